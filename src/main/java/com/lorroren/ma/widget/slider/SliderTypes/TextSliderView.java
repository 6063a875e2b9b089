/*
 * Slide that inflates widget_slider_text, showing an image with a description that is hidden when
 * blank. Each getView call inflates a new view and lets the base class bind the click and start
 * the image load.
 */
package com.lorroren.ma.widget.slider.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroren.ma.R;
import com.lorroren.ma.utils.StringUtils;

/**
 * 图片加底部描述文字的轮播页。
 */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated without a parent; SliderLayout's adapter adds it to the pager.
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_slider_text, null);
        ImageView image = (ImageView) view.findViewById(R.id.widget_slider_image);
        TextView description = (TextView) view.findViewById(R.id.widget_slider_description);
        description.setText(getDescription());
        description.setVisibility(StringUtils.isBlank(getDescription()) ? View.GONE : View.VISIBLE);
        bindEventAndShow(view, image);
        return view;
    }
}
