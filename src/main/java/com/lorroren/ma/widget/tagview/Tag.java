/*
 * Plain mutable data for one TagView label: an int id, a string customId, display text, and a
 * selection flag that TagView reads when it builds the label.
 */
package com.lorroren.ma.widget.tagview;

/**
 * TagView中的一个标签
 */
public class Tag {

    /**
     * 在列表中的序号
     */
    public int id;
    /**
     * 业务id（如标签id）
     */
    public String customId;
    /**
     * 显示的文字
     */
    public String text;
    /**
     * 是否选中
     */
    public boolean isSelected;

    public Tag(int id, String customId, String text) {
        this.id = id;
        this.customId = customId;
        this.text = text;
    }
}
