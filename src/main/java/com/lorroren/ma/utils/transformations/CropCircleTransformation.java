/*
 * Crops a Picasso bitmap to the circle inscribed in its centre square and leaves the corners
 * transparent; the other round transformations reuse centerShaderPaint for the same centring.
 */
package com.lorroren.ma.utils.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * 圆形裁剪：取图片中间的正方形区域，裁成圆形（圆外透明）。
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, centerShaderPaint(source, size));
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "CropCircleTransformation()";
    }

    /**
     * 以图片中心对齐到 size×size 区域的着色画笔（供圆形、圆角绘制共用）
     */
    static Paint centerShaderPaint(Bitmap source, int size) {
        // CLAMP repeats edge pixels outside the source, though after centring the square drawing
        // area stays within the source.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting by half the size difference centres the source; e.g. 200×100 with size 100
        // shifts x by -50, so columns 50..149 fall on the canvas.
        matrix.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        return paint;
    }
}
