/*
 * An ImageView that draws through a combined matrix: baseMatrix fits the drawable, centred, into
 * the padded content area, and suppMatrix holds the user's zoom and pan. Touches go first to a
 * ScaleGestureDetector for pinch zoom and then to a GestureDetector for double tap, drag and
 * single tap. Each handler edits suppMatrix and calls applyMatrix, which composes both matrices,
 * corrects the translation and sets the image matrix. resetMatrix rebuilds both matrices when the
 * drawable or the size changes.
 */
package com.lorroren.ma.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按比例居中显示，双指缩放（1~3倍）、双击放大/还原、放大后可拖动，单击触发点击事件。
 * 放大时不让父控件（如 ViewPager）截获手势。
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** 图片适配控件大小的矩阵 */
    private Matrix baseMatrix;
    /** 用户缩放、拖动的矩阵 */
    private Matrix suppMatrix;
    /**
     * A reused buffer for reading suppMatrix, so getScale allocates nothing.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The target is clamped to 1..3, and the step is the target divided by the current
                // scale; e.g. at 2.5 with factor 1.4 the target 3.5 becomes 3 and the step is 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fitted view; otherwise the image doubles around
                // the tapped point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false when not zoomed leaves the image fixed.
                if (getScale() <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to make the image follow the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 防止父类构造过程中调用时矩阵还没创建
        if (baseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * 当前的放大倍数（1 为未放大）
     */
    private float getScale() {
        suppMatrix.getValues(values);
        // Reads only the x scale, which equals the whole zoom as long as suppMatrix holds only
        // uniform scales and translations.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            // The parent may intercept only while the image is not zoomed and a single finger is
            // down.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        suppMatrix.reset();
        baseMatrix.reset();
        // If the drawable or the view has no size yet, baseMatrix stays the identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 合成矩阵；图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rect);
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = fix(rect.left, rect.right, vw);
            float dy = fix(rect.top, rect.bottom, vh);
            // The correction is also stored in suppMatrix so later gestures start from the
            // corrected position.
            suppMatrix.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
    }

    private static float fix(float start, float end, int size) {
        float len = end - start;
        // Shorter than the view: centre it, e.g. length 300 in 500 starting at 0 moves by 100.
        // Longer: close any gap, e.g. a start of 50 moves by -50, or an end of 400 in 500 moves by
        // 100.
        if (len <= size) {
            return (size - len) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
