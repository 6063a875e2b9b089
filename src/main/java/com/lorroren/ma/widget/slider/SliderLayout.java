/*
 * RelativeLayout holding a ViewPagerEx fed by a list of BaseSliderView pages, plus a row of dot
 * indicators. Adding or clearing slides notifies the adapter, rebuilds the dots and restarts the
 * timer. One Runnable advances the page and reposts itself every mDuration. Touch down, detach and
 * stopAutoCycle remove it. Touch up, attach, duration changes and slide changes repost it, but
 * only while mAutoCycle is set and there are at least two slides. Page selection recolours the
 * dots.
 */
package com.lorroren.ma.widget.slider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorroren.ma.R;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.widget.slider.SliderTypes.BaseSliderView;
import com.lorroren.ma.widget.slider.tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片横幅：ViewPager 加一排指示点。
 * 多于一页时每隔 duration 毫秒翻到下一页（最后一页之后回到第一页），手指按住时暂停，stopAutoCycle 后不再轮播。
 */
public class SliderLayout extends RelativeLayout {

    /**
     * 翻页动画
     */
    public enum Transformer {
        /** 手风琴：当前页向一侧收拢，下一页从另一侧展开 */
        Accordion(new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset from the centre in page widths. A page to the left
                // pivots on its left edge, a page to the right on its right edge.
                page.setPivotX(position < 0 ? 0 : page.getWidth());
                // Width shrinks linearly with the offset: position -0.25 gives scale 0.75, and 0.5
                // gives 0.5. The scale is clamped at 0 beyond one page away.
                page.setScaleX(Math.max(0f, position < 0 ? 1f + position : 1f - position));
            }
        });

        private final ViewPager.PageTransformer transformer;

        Transformer(ViewPager.PageTransformer transformer) {
            this.transformer = transformer;
        }
    }

    /**
     * 指示点的位置（RelativeLayout 规则）
     */
    public enum PresetIndicators {
        /** 底部居中 */
        Center_Bottom(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM);

        /**
         * RelativeLayout verbs, each added to the indicator's params without an anchor.
         */
        private final int[] rules;

        PresetIndicators(int... rules) {
            this.rules = rules;
        }
    }

    private static final long DEFAULT_DURATION = 4000;
    private static final int DOT_SIZE_DP = 6;

    private final ViewPagerEx mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Backs the adapter. Its size drives the page count, the dot count and whether cycling runs.
     */
    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private long mDuration = DEFAULT_DURATION;
    /**
     * Only stopAutoCycle changes it, and nothing sets it back to true.
     */
    private boolean mAutoCycle = true;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mSliders.size();
            if (count > 1) {
                // Wraps with modulo, e.g. current 2 of 3 slides gives 0.
                int next = (mViewPager.getCurrentItem() + 1) % count;
                // The jump back to the first page is instant; every other step scrolls smoothly.
                mViewPager.setCurrentItem(next, next != 0);
            }
            // Reposts even if the count has dropped below two, so the loop runs until the callback
            // is removed.
            postDelayed(this, mDuration);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getView builds a fresh view on each call, so every instantiation gets its own view.
            View view = mSliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 轮播页被整体替换，全部重新生成
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPagerEx(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The indicator starts at the bottom centre.
        setPresetIndicator(PresetIndicators.Center_Bottom);
    }

    public void setPresetTransformer(Transformer transformer) {
        // The true flag makes the pager draw its pages in reverse order while the transformer
        // runs.
        mViewPager.setPageTransformer(true, transformer.transformer);
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rules go onto a fresh params object, so a second call replaces the earlier placement
        // rather than adding to it.
        for (int rule : presetIndicator.rules) {
            lp.addRule(rule);
        }
        // 6 dp margin on every side of the dot row.
        int margin = ToolUtils.dp2px(getContext(), 6);
        lp.setMargins(margin, margin, margin, margin);
        mIndicator.setLayoutParams(lp);
    }

    /**
     * 自动翻页的间隔（毫秒）
     */
    public void setDuration(long duration) {
        mDuration = duration;
        // The new interval takes effect at once: the pending tick is dropped and rescheduled from
        // now.
        restartCycle();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void stopAutoCycle() {
        mAutoCycle = false;
        // With mAutoCycle false, later restartCycle calls post nothing, so cycling stays off.
        removeCallbacks(mCycleTask);
    }

    public void removeAllSliders() {
        mSliders.clear();
        // The adapter returns POSITION_NONE for every page, so this rebuilds all existing pages.
        mAdapter.notifyDataSetChanged();
        rebuildIndicator();
        restartCycle();
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
        rebuildIndicator();
        restartCycle();
    }

    private void restartCycle() {
        removeCallbacks(mCycleTask);
        // Removing first keeps at most one tick queued.
        if (mAutoCycle && mSliders.size() > 1) {
            postDelayed(mCycleTask, mDuration);
        }
    }

    private void rebuildIndicator() {
        mIndicator.removeAllViews();
        int size = ToolUtils.dp2px(getContext(), DOT_SIZE_DP);
        for (int i = 0; i < mSliders.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot on each side, so neighbouring dots sit one dot width apart; at 6 dp the
            // margins are 3 dp.
            lp.setMargins(size / 2, 0, size / 2, 0);
            mIndicator.addView(dot, lp);
        }
        // Hidden when there are zero or one slides.
        mIndicator.setVisibility(mSliders.size() > 1 ? VISIBLE : GONE);
        // Colours the dots now, because changing the pages may not trigger onPageSelected.
        updateIndicator(mViewPager.getCurrentItem());
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // A new oval is made for every dot on each update. Only the dot whose index matches
            // the selected page gets the selected colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(getResources().getColor(i == selected
                    ? R.color.widget_slider_indicator_selected : R.color.widget_slider_indicator_normal));
            mIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播，抬起后重新计时
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // dispatchTouchEvent sees every event before the children, so even a press on a
                // clickable slide pauses the timer.
                removeCallbacks(mCycleTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reposting restarts the full interval from the moment of release.
                restartCycle();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts the tick that onDetachedFromWindow removed.
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves no tick queued while the view is out of the window.
        removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }
}
