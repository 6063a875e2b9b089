/*
 * A RelativeLayout title bar that inflates widget_ma_top_banner into itself and holds references
 * to its left image and text, centre title, and right image and text. All constructors reach init,
 * which applies a default background and a 48 dp minimum height, then applies the banner
 * attributes through the same public setters used at runtime. Left-side setters reveal only the
 * changed child. Right-side setters also hide the other right child and show the right container,
 * so the right side shows an image or text, not both.
 */
package com.lorroren.ma.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroren.ma.R;
import com.lorroren.ma.utils.ToolUtils;

/**
 * 页面顶部的标题栏：左侧返回区域（图片+文字）、中间标题、右侧文字或图片。
 * 标题、左右两侧的文字和图片可以在布局中用bannerTitle、bannerLeftImage、bannerLeftTitle、
 * bannerLeftVisible、bannerRightTitle、bannerRightImage属性设置。
 */
public class MATopBanner extends RelativeLayout {

    private static final int DEFAULT_HEIGHT_DP = 48;

    private LinearLayout leftLayout;
    private ImageView leftImage;
    private TextView leftTitle;
    private TextView titleView;
    private LinearLayout rightLayout;
    private ImageView rightImage;
    private TextView rightTitle;

    public MATopBanner(Context context) {
        this(context, null);
    }

    public MATopBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MATopBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_ma_top_banner, this);
        leftLayout = (LinearLayout) findViewById(R.id.ma_banner_left_layout);
        leftImage = (ImageView) findViewById(R.id.ma_banner_left_image);
        leftTitle = (TextView) findViewById(R.id.ma_banner_left_title);
        titleView = (TextView) findViewById(R.id.ma_banner_title);
        rightLayout = (LinearLayout) findViewById(R.id.ma_banner_right_layout);
        rightImage = (ImageView) findViewById(R.id.ma_banner_right_image);
        rightTitle = (TextView) findViewById(R.id.ma_banner_right_title);

        // Applied only when the layout gave no background, since the superclass constructor has
        // already set any android:background.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.ma_top_banner_bg));
        }
        // ToolUtils.dp2px turns the 48 dp height into pixels for this display.
        setMinimumHeight(ToolUtils.dp2px(context, DEFAULT_HEIGHT_DP));

        // Views built in code have no attributes, so only the defaults above apply.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MATopBanner);
        try {
            String title = ta.getString(R.styleable.MATopBanner_bannerTitle);
            if (title != null) {
                setTitle(title);
            }
            int leftImg = ta.getResourceId(R.styleable.MATopBanner_bannerLeftImage, 0);
            if (leftImg != 0) {
                setLeftImageResource(leftImg);
            }
            String left = ta.getString(R.styleable.MATopBanner_bannerLeftTitle);
            if (left != null) {
                setLeftTitle(left);
            }
            // The left area stays visible unless bannerLeftVisible is false; setLeftImageResource
            // and setLeftTitle do not show it again.
            leftLayout.setVisibility(ta.getBoolean(R.styleable.MATopBanner_bannerLeftVisible, true) ? VISIBLE : GONE);
            // The right image is applied before the right title, so when both attributes are given
            // the title is shown and the image is hidden.
            int rightImg = ta.getResourceId(R.styleable.MATopBanner_bannerRightImage, 0);
            if (rightImg != 0) {
                setRightImageResource(rightImg);
            }
            String right = ta.getString(R.styleable.MATopBanner_bannerRightTitle);
            if (right != null) {
                setRightTitle(right);
            }
        } finally {
            // The finally block recycles the TypedArray even if a setter throws.
            ta.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置左侧图片并显示
     */
    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    /**
     * Only the image is hidden or shown; the left area and its text keep their state.
     */
    public void setLeftImageVisibility(boolean visible) {
        leftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置左侧文字并显示
     */
    public void setLeftTitle(String title) {
        leftTitle.setText(title);
        leftTitle.setVisibility(VISIBLE);
    }

    public void setLeftTitleVisibility(boolean visible) {
        leftTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /**
     * Only the clickable flag changes; a listener set earlier is kept.
     */
    public void setLeftLayoutClickable(boolean clickable) {
        leftLayout.setClickable(clickable);
    }

    /**
     * 右侧显示图片（不显示文字）
     */
    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
        rightTitle.setVisibility(GONE);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightImageVisibility(boolean visible) {
        rightImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 右侧显示文字（不显示图片）
     */
    public void setRightTitle(int resId) {
        setRightTitle(getResources().getString(resId));
    }

    /**
     * Private, so callers pass a string resource to the public overload; the attribute path in
     * init uses this overload directly.
     */
    private void setRightTitle(String title) {
        rightTitle.setText(title);
        rightTitle.setVisibility(VISIBLE);
        rightImage.setVisibility(GONE);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightTitleVisibility(boolean visible) {
        rightTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickable(boolean clickable) {
        rightLayout.setClickable(clickable);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE rather than a boolean.
     */
    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }
}
