// Stand-in for AigeStudio WheelPicker 1.x (com.aigestudio.wheelpicker.core.AbstractWheelDecor): a
// decoration the picker draws behind the selected row.
package com.aigestudio.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** 选中行装饰：画布已裁到选中行，rectLast/rectNext 为其上一行与下一行。 */
public abstract class AbstractWheelDecor {
    public abstract void drawDecor(Canvas canvas, Rect rectLast, Rect rectNext, Paint paint);
}
