/*
 * ScrollView whose single child is a vertical LinearLayout: a header FrameLayout (zoom view under
 * header view), then the content view. At scroll position zero, a downward drag past the touch
 * slop takes over the gesture and sets the header height to its resting height plus half the drag.
 * On release or cancel, an animator brings the header back to its resting height. The intercept
 * and touch handlers share startY, the zooming flag and headerHeight. Zoom works only after
 * setZoomView and after setHeaderLayoutParams gives a positive fixed height.
 */
package com.lorroren.ma.widget.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉放大头部的 ScrollView：头部由缩放视图（背景图）和头部视图叠放而成，下面是内容视图。
 * 滚动到顶部后继续下拉，头部随手指变高，背景图（centerCrop）随之放大；松手后弹回原高度。
 * 三个视图都由代码设置，布局里不要给它写子View。
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /** 下拉距离与头部增高的比例 */
    private static final float FRICTION = 2.0f;
    /**
     * Length of the spring-back animation in milliseconds.
     */
    private static final long RESTORE_DURATION = 200;

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View contentView;

    /**
     * Resting header height. It starts as WRAP_CONTENT, a negative constant, so canZoom stays
     * false until a fixed pixel height is supplied.
     */
    private int headerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Minimum downward movement in pixels before a drag counts as a pull, so taps and small
     * jitters still reach the children.
     */
    private final int touchSlop;
    /**
     * Y of the last ACTION_DOWN, the origin for both the slop check and the pull distance.
     */
    private float startY;
    private boolean zooming = false;
    private ValueAnimator restoreAnimator;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ScrollView allows only one direct child, so all three views live inside rootContainer.
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 下拉时被放大的视图，铺满头部区域、位于头部视图下方
     */
    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        if (view != null) {
            // Index 0 places the zoom view before any header view already in the frame, so it is
            // drawn beneath it.
            headerContainer.addView(view, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 叠放在缩放视图之上的头部视图（头像、昵称等）
     */
    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            // Appended last, so it is drawn above the zoom view.
            headerContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 头部下面的内容视图
     */
    public void setScrollContentView(View view) {
        if (contentView != null) {
            rootContainer.removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            rootContainer.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 头部区域的大小，其高度即未下拉时的高度
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // If this height is WRAP_CONTENT or MATCH_PARENT, it is negative and zoom stays disabled.
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well because a child may consume the down event, and then
                // onTouchEvent never sees it.
                startY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture away from the child. Later moves
                // then arrive in onTouchEvent, which grows the header.
                if (canZoom() && ev.getY() - startY > touchSlop) {
                    startZoom();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a drag that reaches this view directly when no child took the down event,
                // so interception never started the zoom.
                if (!zooming && canZoom() && ev.getY() - startY > touchSlop) {
                    startZoom();
                }
                if (zooming) {
                    // Measured from the down point, not the previous move, so the height is
                    // absolute. For example, headerHeight 600 and a 300 px pull give 600 + 150 =
                    // 750. Moving back above startY clamps at 600.
                    float pull = Math.max(0, ev.getY() - startY);
                    setHeaderHeight(headerHeight + (int) (pull / FRICTION));
                    // Consumed so the ScrollView does not also scroll the content during the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    // Cancel is treated like up, so an interrupted gesture still springs back.
                    restoreHeader();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 只有设置了固定高度的头部、且已滚动到顶部时才能下拉放大
     */
    private boolean canZoom() {
        // The zero scroll check keeps the pull from starting while the content is scrolled down.
        return zoomView != null && headerHeight > 0 && getScrollY() == 0;
    }

    private void startZoom() {
        zooming = true;
        // Stops a spring-back still running from the previous gesture, so it cannot overwrite the
        // heights set by this pull.
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Reapplying the params requests a new layout, and the MATCH_PARENT zoom view grows with
        // the frame.
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    private void restoreHeader() {
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
        }
        // Animates from the currently laid-out height, so the header returns from wherever it is,
        // even mid-animation.
        restoreAnimator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        restoreAnimator.setDuration(RESTORE_DURATION);
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        restoreAnimator.start();
    }
}
