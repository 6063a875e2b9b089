/*
 * Shows a list of image URLs in a full-screen, focusable popup with a swipeable pager and a
 * "current/total" label. The constructor sets up two things: a ZoomGalleryAdapter whose page tap
 * dismisses the popup, and a page-change listener that keeps the label in sync. showPop clamps the
 * start index and selects that page without animation. It then refreshes the label and shows the
 * window centred in the anchor's window. Loading each image is left to the caller's
 * instantiateItem callback.
 */
package com.lorroren.ma.widget.popzoomgalley;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorroren.ma.R;

import java.util.List;

/**
 * 全屏查看图片：黑底弹窗，左右滑动切换，图片可缩放，底部显示“当前/总数”，单击图片或按返回键关闭。
 */
public class PopZoomGallery extends PopupWindow {

    private final ViewPager mViewPager;
    private final TextView mTvIndex;
    /**
     * Cached list size, zero for a null list. It is used both to clamp the start position and as
     * the label's total.
     */
    private final int mCount;

    public PopZoomGallery(Context context, List<String> imgUrls, ZoomGalleryAdapter.ZoomGalleryInstantiateItem instantiateItem) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_pop_zoom_gallery, null);
        mViewPager = (ViewPager) contentView.findViewById(R.id.widget_zoom_gallery_pager);
        mTvIndex = (TextView) contentView.findViewById(R.id.widget_zoom_gallery_index);
        mCount = imgUrls == null ? 0 : imgUrls.size();
        // Every page shares this one listener, so tapping any image closes the popup.
        mViewPager.setAdapter(new ZoomGalleryAdapter(context, imgUrls, instantiateItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the popup take focus, so key events such as back are delivered to it.
        setFocusable(true);
        // 背景不为空时，返回键才能关闭弹窗
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.widget_gallery_bg)));
    }

    /**
     * 从第 startPosition 张开始全屏显示
     *
     * @param anchor 用来取得窗口的任意一个已显示的View
     */
    public void showPop(View anchor, int startPosition) {
        // Clamps the index into 0..mCount-1, e.g. startPosition 5 with 3 images gives 2. With an
        // empty list, mCount-1 is -1, min gives -1 and max lifts it back to 0.
        int position = Math.max(0, Math.min(startPosition, mCount - 1));
        // When the target is already the current item, ViewPager delivers no selection event, e.g.
        // position 0 on a fresh pager. That is why the label is set explicitly next.
        mViewPager.setCurrentItem(position, false);
        showIndex(position);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void showIndex(int position) {
        // For example, position 0 of 3 shows "1/3". With one image or none the label is hidden.
        mTvIndex.setText((position + 1) + "/" + mCount);
        mTvIndex.setVisibility(mCount > 1 ? View.VISIBLE : View.GONE);
    }
}
