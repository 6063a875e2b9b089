// Stand-in for AigeStudio WheelPicker 1.x (com.aigestudio.wheelpicker.view.WheelCrossPicker): the
// concrete wheel a layout names; draws five rows - the decoration behind the selected row, the
// selected item's text dark and its neighbours light - shifted while dragged.
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

/** 平直样式的滚轮，显示五行。 */
public class WheelCrossPicker extends AbstractWheelPicker {
    /**
     * Five rows and the two text colours are fixed here, so the library's item-count and
     * text-colour settings have no effect on this wheel.
     */
    private static final int VISIBLE_ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String s : data) textWidth = Math.max(textWidth, paint.measureText(s));
        int w = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowH = itemHeight();
        float centerY = getHeight() / 2f;
        int left = ignorePadding ? 0 : getPaddingLeft();
        int right = ignorePadding ? getWidth() : getWidth() - getPaddingRight();
        Rect selected = new Rect(left, (int) (centerY - rowH / 2), right, (int) (centerY + rowH / 2));
        if (wheelDecor != null) {
            Rect rectLast = new Rect(left, (int) (selected.top - rowH), right, selected.top);
            Rect rectNext = new Rect(left, selected.bottom, right, (int) (selected.bottom + rowH));
            canvas.save();
            canvas.clipRect(selected);
            wheelDecor.drawDecor(canvas, rectLast, rectNext, paint);
            canvas.restore();
        }
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - itemIndex) * rowH + dragOffset;
            if (y < -rowH || y > getHeight() + rowH) continue;
            paint.setColor(i == itemIndex ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(data.get(i), x, y + baseline, paint);
        }
    }
}
