// Stand-in for AigeStudio WheelPicker 1.x (com.aigestudio.wheelpicker.core.AbstractWheelPicker): a
// wheel View holding a list of strings and one selected index; a vertical drag moves the selection
// by the rows dragged, a tap above or below the selected row moves it by one, and setItemIndex
// selects directly. Every selection (and the first layout) is reported through the listener.
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/** 滚轮选择器的数据、选中项、触摸与回调；绘制由子类完成。 */
public abstract class AbstractWheelPicker extends View {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    protected final List<String> data = new ArrayList<>();
    protected int itemIndex;
    /** 拖动中的偏移（像素，向下为正）。 */
    protected float dragOffset;
    protected final float textSize;
    protected AbstractWheelDecor wheelDecor;
    protected boolean ignorePadding;
    private SimpleWheelChangeListener listener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    /** 滚轮变化回调，方法默认为空。 */
    public static class SimpleWheelChangeListener {
        public void onWheelScrollStateChanged(int state) {
        }

        public void onWheelSelected(int index, String data) {
        }
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is fixed at 16sp and attrs are not read, whereas the library's picker
        // takes its text size from the view's XML attributes.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 换数据后选中第一项。 */
    public void setData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        itemIndex = 0;
        requestLayout();
        invalidate();
    }

    public void setOnWheelChangeListener(SimpleWheelChangeListener listener) {
        this.listener = listener;
    }

    /** ignorePadding 为 true 时装饰横跨整个宽度，否则只在内边距以内。 */
    public void setWheelDecor(boolean ignorePadding, AbstractWheelDecor decor) {
        this.ignorePadding = ignorePadding;
        wheelDecor = decor;
        invalidate();
    }

    /** 选中某一项（越界时取最近的一项）并回调 onWheelSelected。 */
    public void setItemIndex(int index) {
        if (data.isEmpty()) return;
        itemIndex = Math.max(0, Math.min(data.size() - 1, index));
        dragOffset = 0;
        invalidate();
        if (listener != null) listener.onWheelSelected(itemIndex, data.get(itemIndex));
    }

    protected float itemHeight() {
        return textSize * 2.5f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && oldw == 0 && oldh == 0) setItemIndex(itemIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (listener != null) listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    dragOffset = event.getY() - downY;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int step;
                // A release jumps straight to the nearest row with no animation, whereas the
                // library's picker keeps the fling going and scrolls to rest.
                if (dragging) {
                    step = -Math.round(dragOffset / itemHeight());
                } else {
                    performClick();
                    float center = getHeight() / 2f;
                    step = event.getY() < center - itemHeight() / 2 ? -1 : event.getY() > center + itemHeight() / 2 ? 1 : 0;
                }
                setItemIndex(itemIndex + step);
                if (dragging && listener != null) listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
