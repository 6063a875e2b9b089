/*
 * A vertical, centred LinearLayout that inflates widget_image_title_item into itself and fills its
 * icon and title from the itiIcon and itiTitle attributes; setLayoutClickListener puts the click
 * handler on the whole item.
 */
package com.lorroren.ma.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorroren.ma.R;

/**
 * 首页入口项：上方图标、下方标题，整块可点击。
 * 图标和标题在布局中用 itiIcon、itiTitle 属性设置（res/values/attrs_widgets.xml）。
 */
public class ImageTitleItem extends LinearLayout {

    public ImageTitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widget_image_title_item, this);
        ImageView icon = (ImageView) findViewById(R.id.widget_iti_icon);
        TextView title = (TextView) findViewById(R.id.widget_iti_title);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTitleItem);
        int iconRes = ta.getResourceId(R.styleable.ImageTitleItem_itiIcon, 0);
        // A resource id of 0 means the attribute is absent, so the layout's own image is kept; a
        // missing title sets null text.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        title.setText(ta.getString(R.styleable.ImageTitleItem_itiTitle));
        // The TypedArray is recycled only after both reads.
        ta.recycle();
    }

    /**
     * 点击整块区域时回调
     */
    public void setLayoutClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
