/*
 * Callback for a tap on one TagView label, given the Tag and its index in the list last passed to
 * addTags.
 */
package com.lorroren.ma.widget.tagview;

/**
 * 标签点击回调，position为标签在addTags传入列表中的位置
 */
public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
