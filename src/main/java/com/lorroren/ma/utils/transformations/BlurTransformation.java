/*
 * Blurs a Picasso bitmap into a quarter-size copy. transform shrinks the source, copies its pixels
 * into an int array and runs three rounds of a row blur then a column blur through boxBlur.
 * boxBlur keeps a running window sum per channel and uses clamp for edge positions and index for
 * array offsets. key folds cacheKey into the cache key, so each cacheKey value gets its own cached
 * result.
 */
package com.lorroren.ma.utils.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 高斯模糊的近似：先把图片缩小到1/4，再做三遍横向+纵向的盒式模糊（box blur）。
 * 结果是缩小后的模糊图，由ImageView拉伸显示；cacheKey 区分不同头像的模糊结果（默认头像用 "default_avatar"）。
 */
public class BlurTransformation implements Transformation {

    private static final int SAMPLING = 4;
    private static final int RADIUS = 6;
    private static final int PASSES = 3;

    private final String cacheKey;

    public BlurTransformation(Context context, String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Each side is divided by 4, e.g. 200×120 gives 50×30; sides under 4 pixels would give 0,
        // so they are raised to 1.
        int w = Math.max(1, source.getWidth() / SAMPLING);
        int h = Math.max(1, source.getHeight() / SAMPLING);
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        if (scaled != source) {
            scaled.recycle();
        }
        int[] tmp = new int[w * h];
        // Rows go from pixels into tmp, then columns go back into pixels, so each round ends with
        // the image in pixels again.
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, tmp, w, h, RADIUS, true);
            boxBlur(tmp, pixels, w, h, RADIUS, false);
        }
        Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        source.recycle();
        return result;
    }

    /**
     * 一维盒式模糊：horizontal 为 true 时按行，否则按列；越界的像素取边缘值
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[index(line, clamp(k, len), w, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            // The window holds 13 pixels; at i = 0 it spans -6..6, with the first pixel counted
            // seven times. After each write, the pixel entering on the right is added and the
            // pixel leaving on the left is subtracted.
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[index(line, clamp(i + radius + 1, len), w, horizontal)];
                int sub = in[index(line, clamp(i - radius, len), w, horizontal)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    @Override
    public String key() {
        return "BlurTransformation(" + cacheKey + ")";
    }
}
