/*
 * Flow layout that turns a list of Tag objects into TextViews and wraps them into rows, with an 8
 * dp gap between tags and between rows. addTags replaces every child and keeps the list that
 * getSelectedTagCustomId later scans. Selection styling is fixed from isSelected when a label is
 * built, so a changed flag needs another addTags. onMeasure and onLayout use the same break rule:
 * a tag starts a new row only if the row already holds something and the tag would overflow the
 * available width.
 */
package com.lorroren.ma.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorroren.ma.R;
import com.lorroren.ma.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云：标签按行排列，一行放不下时换行；选中的标签高亮显示。
 * 点击标签只回调OnTagClickListener，选中状态由调用者修改Tag.isSelected后再次addTags刷新。
 */
public class TagView extends ViewGroup {

    /**
     * Gap in pixels, used both between tags in a row and between rows.
     */
    private final int spacing;
    private final int paddingH;
    private final int paddingV;
    /**
     * The list last passed to addTags, or an empty list; the selection getters read it.
     */
    private List<Tag> mTags = new ArrayList<>();
    private OnTagClickListener mClickListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = ToolUtils.dp2px(context, 8);
        paddingH = ToolUtils.dp2px(context, 12);
        paddingV = ToolUtils.dp2px(context, 5);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * 显示这些标签（替换原来显示的标签）
     */
    public void addTags(List<Tag> tags) {
        // Null becomes an empty list, so the getters never meet null.
        mTags = tags == null ? new ArrayList<Tag>() : tags;
        removeAllViews();
        for (int i = 0; i < mTags.size(); i++) {
            // The index i is captured by the tag's click listener, matching its position in tags.
            addView(createTagView(mTags.get(i), i));
        }
    }

    /**
     * 选中标签的customId
     */
    public List<String> getSelectedTagCustomId() {
        List<String> ids = new ArrayList<>();
        for (Tag tag : mTags) {
            // Null entries are skipped here, although they still get an empty label on screen.
            if (tag != null && tag.isSelected) {
                ids.add(tag.customId);
            }
        }
        return ids;
    }

    /**
     * 选中标签的customId，用separator连接；没有选中时返回""
     */
    public String getSelectedTagCustomId(String separator) {
        return ToolUtils.listToString(getSelectedTagCustomId(), separator);
    }

    private View createTagView(final Tag tag, final int position) {
        TextView tv = new TextView(getContext());
        // A null tag shows empty text and the unselected style.
        tv.setText(tag == null ? "" : tag.text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        boolean selected = tag != null && tag.isSelected;
        // Sets the selected view state as well as the explicit background and colour below.
        tv.setSelected(selected);
        tv.setBackgroundResource(selected ? R.drawable.ma_tag_selected : R.drawable.ma_tag_normal);
        tv.setTextColor(getResources().getColor(selected ? R.color.ma_tag_selected_text : R.color.ma_tag_normal_text));
        tv.setPadding(paddingH, paddingV, paddingH, paddingV);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onTagClick(tag, position);
                }
            }
        });
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width there is no limit, so all tags stay in one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(maxLineWidth, 0), MeasureSpec.AT_MOST);
        // Height is unconstrained, so each tag takes its own text height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // Example: maxLineWidth 300, spacing 16, widths 120, 120, 80. The row reaches
            // 120+16+120=256, and 256+16+80=352 > 300, so the third tag wraps and totalHeight adds
            // the row height plus spacing. The lineWidth > 0 test puts an oversized first tag on a
            // row of its own rather than leaving an empty row.
            if (lineWidth > 0 && lineWidth + spacing + w > maxLineWidth) {
                totalHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // Widest row so far, used as the content width when the width is not exact.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is added without a trailing gap; with no children the total stays 0.
        totalHeight += lineHeight;

        // An EXACTLY width is kept as given. Otherwise resolveSize uses the widest row plus
        // padding, limited to the parent's size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Mirrors the break test in onMeasure. x already includes the gap after the previous
            // tag, and the x > left padding test keeps the first tag of a row from wrapping.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // A gap follows every tag, but the one after the last tag in a row is never drawn
            // into.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
