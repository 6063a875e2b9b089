/*
 * Draws a map pin that holds a user's avatar. The pin is a circle filling the bitmap's width plus
 * a triangle pointing to the bottom centre, filled with the widget_map_marker colour. The avatar
 * is then cropped to a smaller circle inside the pin. The border is 2 dp converted to pixels with
 * the display density, and key joins userId with the requested size.
 */
package com.lorroren.ma.utils.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.lorroren.ma.R;
import com.squareup.picasso.Transformation;

/**
 * 地图标记：把头像画进一个 width×height 的大头针（上部圆形、下部尖角指向坐标点）。
 * 大头针用标记色填充，头像裁成圆形放在圆内，留出一圈边；
 * 结果交给 GetMarkerIcon 设为 Marker 的图标（Marker 的锚点是 (0.5, 1.0)，即尖角）。
 */
public class MapMarkerTransformation implements Transformation {

    private static final int BORDER_DP = 2;

    private final String userId;
    private final int width;
    private final int height;
    private final int markerColor;
    private final float border;

    public MapMarkerTransformation(Context context, String userId, int width, int height) {
        this.userId = userId;
        this.width = width;
        this.height = height;
        this.markerColor = context.getResources().getColor(R.color.widget_map_marker);
        this.border = BORDER_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = Math.max(1, width);
        // Height is kept at least equal to the width so the circle fits; e.g. 80×60 becomes 80×80,
        // which puts the tip right at the circle's bottom.
        int h = Math.max(w, height);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float cx = w / 2f;
        float radius = w / 2f;
        float cy = radius;

        // 大头针：圆 + 指向底部中点的三角
        Path pin = new Path();
        pin.addCircle(cx, cy, radius, Path.Direction.CW);
        double angle = Math.toRadians(40);
        // The triangle's base is the chord 40° either side of straight down from the centre, at cy
        // + r·cos40°, and its apex is the bottom centre at (cx, h).
        pin.moveTo(cx - radius * (float) Math.sin(angle), cy + radius * (float) Math.cos(angle));
        pin.lineTo(cx + radius * (float) Math.sin(angle), cy + radius * (float) Math.cos(angle));
        pin.lineTo(cx, h);
        pin.close();
        Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pinPaint.setColor(markerColor);
        canvas.drawPath(pin, pinPaint);

        // 头像：取中间正方形，缩放到内圆直径后画成圆形
        float inner = Math.max(1f, radius - border);
        int side = Math.min(source.getWidth(), source.getHeight());
        // The scale maps the source's shorter side onto the inner circle's diameter. The matrix
        // moves the source centre to the origin, scales it, then moves it to the circle centre.
        float scale = inner * 2 / side;
        Matrix matrix = new Matrix();
        matrix.setTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(cx, cy);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        avatarPaint.setShader(shader);
        canvas.drawCircle(cx, cy, inner, avatarPaint);

        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "MapMarkerTransformation(" + userId + ", " + width + "x" + height + ")";
    }
}
