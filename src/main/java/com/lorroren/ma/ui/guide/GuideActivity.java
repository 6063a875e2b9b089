/*
 * First-run guide that pages through four full-screen pictures and ends on a button that leads to
 * login. initView builds one ImageView per entry of pics for the pager and a matching row of
 * clickable dots. addListener keeps the dot highlight and the enter button in step with the
 * selected page. onClick records the first-run flag before sending the enter button to the login
 * screen, and maps dot taps back to pages by their view id. initDots, setCurDot and the click path
 * share currentIndex and dots.
 */
package com.lorroren.ma.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorroren.ma.R;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.PrefsUtils;
import com.lorroren.ma.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类包名：com.lorroren.ma.ui.guide
 * 文件名：GuideActivity
 * 描   述：启动导航
 */
public class GuideActivity extends BaseActivity {
    private List<View> views;
    private final static int[] pics = {R.mipmap.guide1, R.mipmap.guide2,
            R.mipmap.guide3, R.mipmap.guide4};
    /**
     * Dot views get ids BASE_DOT_ID + index, which is 100 to 103 for four pictures, so onClick can
     * recognise them.
     */
    private static final int BASE_DOT_ID = 100;
    /**
     * Index of the one dot that is currently enabled.
     */
    private int currentIndex;
    private ImageView[] dots; //底部小点图片
    private int dotSize;

    @Bind(R.id.vp_guide)
    ViewPager vpGuide;

    @Bind(R.id.iv_enter_app)
    ImageView ivEnterApp;

    @Bind(R.id.ll_dot)
    LinearLayout lldots;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        dotSize = ToolUtils.dp2px(mContext, 8);
        LayoutParams mParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        views = new ArrayList<>(pics.length);
        ImageView iv;
        for (int i=0; i<pics.length; i++) {
            iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(pics[i]);
            views.add(iv);
        }

        // This must come after ButterKnife.bind and the dotSize computation, because it adds dots
        // of that size to lldots.
        initDots();
        vpGuide.setAdapter(new GuideViewPagerAdapter(views));
        // The dots are built and kept in step with the page, but their strip is hidden, so dot
        // taps cannot arrive while it stays GONE.
        lldots.setVisibility(View.GONE);
    }

    @Override
    public void addListener() {
        vpGuide.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurDot(position);
                // With four pictures, only position 3 shows the enter button.
                boolean isLast = position == pics.length-1;
                ivEnterApp.setVisibility(isLast?View.VISIBLE:View.GONE);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void initData() {

    }



    @OnClick(R.id.iv_enter_app)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_enter_app:
                //本应用首次运行 (存储到sp文件中)
                PrefsUtils.getInstance().put(Constants.SharedPref.APP_FIRST_TIME_RUN,false);
                // Finishing after the start removes the guide from the back stack, so Back from
                // login does not return here.
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;
            default:
                // Example: id 102 lies in 100..103 and its tag is 2, so page 2 and its dot are
                // selected.
                if (v.getId() >= BASE_DOT_ID && v.getId() < pics.length + BASE_DOT_ID) {
                    int position = (Integer) v.getTag();
                    setCurView(position);
                    setCurDot(position);
                } else {
                    super.onClick(v);
                }
                break;
        }
    }

    /**
     * 设置当前view
     */
    private void setCurView(int position) {
        // Out-of-range positions are ignored instead of reaching the pager.
        if (position < 0 || position >= pics.length) {
            return;
        }
        vpGuide.setCurrentItem(position);
    }

    /**
     * 初始化底部小点
     */
    private void initDots() {
        dots = new ImageView[pics.length];
        LayoutParams mParams = new LayoutParams(dotSize, dotSize);
        mParams.gravity = Gravity.CENTER_VERTICAL;

        //循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            ImageView ivDot = new ImageView(this);
            ivDot.setClickable(true);
            ivDot.setLayoutParams(mParams);
            ivDot.setImageResource(R.drawable.dot);
            ivDot.setPadding(2, 2, 2, 2);
            // Every dot starts disabled; the enabled state marks the current one.
            ivDot.setEnabled(false);
            ivDot.setOnClickListener(this);
            ivDot.setTag(i);
            ivDot.setId(i + BASE_DOT_ID);
            lldots.addView(ivDot);
            dots[i] = ivDot;
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(true);
    }

    /**
     * 当前底部小点
     */
    private void setCurDot(int position) {
        // Returning when position equals currentIndex matters, because the two steps below would
        // otherwise enable and then disable the same dot, leaving none marked.
        if (position < 0 || position > pics.length - 1
                || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = position;
    }


}
