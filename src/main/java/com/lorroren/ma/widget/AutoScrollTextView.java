/*
 * Shows one broadcast content string at a time in a TextSwitcher and moves to the next with an
 * upward slide every three seconds. setData stores the list, resets the index, shows the first
 * item and schedules flipTask, which advances curIndex modulo the list size and reposts itself.
 * The attach and detach callbacks stop and restart that loop, and a shared click handler reports
 * curIndex.
 */
package com.lorroren.ma.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorroren.ma.R;
import com.lorroren.ma.domain.BroadCastPO;

import java.util.List;

/**
 * 首页志愿者动态：一行广播文字，每隔几秒向上翻到下一条，点击时回调当前条目的位置。
 * 没有数据时隐藏所在的容器。
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long FLIP_INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    /**
     * 点击当前显示的广播
     */
    public interface ItemDataListener {
        void onItemClick(int position);
    }

    private List<BroadCastPO> data;
    private ItemDataListener listener;
    private int curIndex = 0;

    /**
     * Returns without reposting when fewer than two items are present, which ends the loop; e.g.
     * with three items the index goes 0, 1, 2, 0.
     */
    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            if (data == null || data.size() < 2) {
                return;
            }
            curIndex = (curIndex + 1) % data.size();
            setText(contentAt(curIndex));
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // New text slides in from one view height below, and the old text leaves one height
        // upward, both over 500 ms.
        setInAnimation(verticalMove(1f, 0f));
        setOutAnimation(verticalMove(0f, -1f));
    }

    private static Animation verticalMove(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColor(R.color.widget_auto_scroll_text));
        return tv;
    }

    /**
     * 设置广播数据并从第一条开始滚动
     *
     * @param list      广播列表（点击回调的 position 即此列表中的下标）
     * @param listener  点击回调
     * @param container 承载本控件的布局：无数据时隐藏，点击它同样回调
     */
    public void setData(List<BroadCastPO> list, ItemDataListener listener, LinearLayout container) {
        // Cancelling first keeps repeated setData calls from running several flip loops at once.
        removeCallbacks(flipTask);
        this.data = list;
        this.listener = listener;
        this.curIndex = 0;
        boolean empty = list == null || list.isEmpty();
        if (container != null) {
            container.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        // With no items the text is cleared and no flip is scheduled. A click listener set by an
        // earlier call stays attached, but its size check then blocks the callback.
        if (empty) {
            setCurrentText("");
            return;
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AutoScrollTextView.this.listener != null && data != null && curIndex < data.size()) {
                    AutoScrollTextView.this.listener.onItemClick(curIndex);
                }
            }
        };
        setOnClickListener(click);
        if (container != null) {
            container.setOnClickListener(click);
        }
        // setCurrentText shows the first item without animation; the flip posted next ends at once
        // when there is only one item.
        setCurrentText(contentAt(0));
        postDelayed(flipTask, FLIP_INTERVAL);
    }

    private String contentAt(int position) {
        // A null content is shown as empty text.
        String content = data.get(position).getContent();
        return content == null ? "" : content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The task is removed before reposting so a loop already pending from setData is not
        // doubled.
        removeCallbacks(flipTask);
        if (data != null && data.size() > 1) {
            postDelayed(flipTask, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flipTask);
        super.onDetachedFromWindow();
    }
}
