/*
 * Pager adapter that builds one full-size PhotoView per image URL and attaches the shared click
 * listener. It then hands the view to the caller's callback, which loads the picture. Each page
 * object is the view itself, so isViewFromObject compares identity and destroyItem just removes
 * the view. A null list gives zero pages.
 */
package com.lorroren.ma.widget.popzoomgalley;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorroren.ma.widget.photoview.PhotoView;

import java.util.List;

/**
 * 全屏图集的页面：每页一个 PhotoView，图片由调用方在 onItemInstantiate 中加载，单击图片回调 onClickListener。
 */
public class ZoomGalleryAdapter extends PagerAdapter {

    /**
     * 每生成一页时回调，调用方把 imgUrl 对应的图片加载到 view
     */
    public interface ZoomGalleryInstantiateItem {
        void onItemInstantiate(ViewGroup container, int position, PhotoView view, String imgUrl);
    }

    private final Context mContext;
    /**
     * May be null. getCount then reports zero, so instantiateItem is never asked for a position.
     */
    private final List<String> mImgUrls;
    private final ZoomGalleryInstantiateItem mInstantiateItem;
    private final View.OnClickListener mOnClickListener;

    public ZoomGalleryAdapter(Context context, List<String> imgUrls, ZoomGalleryInstantiateItem instantiateItem,
                              View.OnClickListener onClickListener) {
        mContext = context;
        mImgUrls = imgUrls;
        mInstantiateItem = instantiateItem;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mImgUrls == null ? 0 : mImgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is created for every instantiation; destroyed pages are not recycled.
        PhotoView photoView = new PhotoView(mContext);
        photoView.setOnClickListener(mOnClickListener);
        // Added before the callback runs, so the caller receives a view already attached to the
        // container.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mInstantiateItem != null) {
            // Without a callback the page stays blank but still closes the popup on tap.
            mInstantiateItem.onItemInstantiate(container, position, photoView, mImgUrls.get(position));
        }
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
