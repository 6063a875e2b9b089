/*
 * Base for a single slide. Its setters fill in the URL, description, scale type, click listener
 * and Bundle, each returning this so calls can be chained. Subclasses build the page in getView.
 * They then call bindEventAndShow, which attaches the click handler and starts a Picasso load of
 * the URL into their ImageView.
 */
package com.lorroren.ma.widget.slider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorroren.ma.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 轮播图中的一页：图片地址、描述、缩放方式、点击回调和附带的 Bundle，子类负责生成页面视图。
 */
public abstract class BaseSliderView {

    /**
     * 图片缩放方式
     */
    public enum ScaleType {
        /** 等比放大铺满，裁掉多余部分 */
        CenterCrop
    }

    /**
     * 点击某一页
     */
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    /**
     * Arbitrary data carried with the slide, so a click handler can read it through getBundle.
     */
    private Bundle mBundle;
    private String mUrl;
    private String mDescription;
    /**
     * Null means the image is loaded without fit or crop.
     */
    private ScaleType mScaleType;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    protected String getDescription() {
        return mDescription;
    }

    /**
     * 生成这一页的视图（每次调用生成一个新的）
     */
    public abstract View getView();

    /**
     * 给页面设置点击回调，并用 Picasso 把图片加载到 target
     */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after the view is built still
                // takes effect.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        // The click handler is attached first, so a blank URL skips only the image load.
        if (StringUtils.isBlank(mUrl)) {
            return;
        }
        RequestCreator request = Picasso.with(mContext).load(mUrl);
        if (mScaleType == ScaleType.CenterCrop) {
            // fit() resizes the image to the target's measured size, and centerCrop then fills the
            // target, cropping the overflow.
            request.fit().centerCrop();
        }
        request.into(target);
    }
}
