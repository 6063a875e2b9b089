/*
 * Crops the centre square of a Picasso bitmap into a rounded rectangle and, when borderWidth is
 * positive, strokes a border of borderColor along the same outline. The fill uses the shared
 * centred shader paint from CropCircleTransformation, and key includes all three settings so
 * different borders are cached separately.
 */
package com.lorroren.ma.utils.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * 圆角边框：取图片中间的正方形，裁成圆角矩形，并画一圈指定宽度和颜色的边框（单位px）。
 * 头像列表统一使用 (Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE)。
 */
public class BorderTransformation implements Transformation {

    private final int borderWidth;
    private final int radius;
    private final int borderColor;

    public BorderTransformation(int borderWidth, int radius, int borderColor) {
        this.borderWidth = borderWidth;
        this.radius = radius;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A stroke is centred on its path, so insetting the rectangle by half the width keeps the
        // stroke inside the bitmap; e.g. width 4 on a 100 px square gives a 2..98 rectangle whose
        // stroke reaches 0..100.
        float half = borderWidth / 2f;
        RectF rect = new RectF(half, half, size - half, size - half);
        canvas.drawRoundRect(rect, radius, radius, CropCircleTransformation.centerShaderPaint(source, size));
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "BorderTransformation(borderWidth=" + borderWidth + ", radius=" + radius + ", color=" + borderColor + ")";
    }
}
