/*
 * Crops the centre square of a Picasso bitmap into a circle and, when borderWidth is positive,
 * strokes a ring of borderColor on the same circle, filling it through CropCircleTransformation's
 * centred shader paint.
 */
package com.lorroren.ma.utils.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * 带边框的圆形头像：取图片中间的正方形裁成圆形，再沿圆周画一圈指定宽度和颜色的边框（单位px）。
 */
public class BorderedCircleTransform implements Transformation {

    private final int borderWidth;
    private final int borderColor;

    public BorderedCircleTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float center = size / 2f;
        // The radius is cut by half the border so the centred stroke ends at the bitmap edge; e.g.
        // size 100 and border 4 give radius 48, with the ring covering 46..50.
        canvas.drawCircle(center, center, center - borderWidth / 2f,
                CropCircleTransformation.centerShaderPaint(source, size));
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawCircle(center, center, center - borderWidth / 2f, border);
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "BorderedCircleTransform(borderWidth=" + borderWidth + ", color=" + borderColor + ")";
    }
}
