/*
 * About screen that shows the app version and closes when the left banner is tapped. initView sets
 * the layout and binds mAppVer, so it must run before initData writes the version text.
 */
package com.lorroren.ma.ui.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.ui.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Bind(R.id.tv_app_ver)
    TextView mAppVer;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
    }

    @Override
    public void addListener() {
       setLeftBannerClick(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
    }

    @Override
    protected void initData() {
        // The cur_app_ver string is used as a format pattern, with the application's version name
        // as its argument.
        mAppVer.setText(String.format(getString(R.string.cur_app_ver),MAApplication.getInstance().getVersionName()));
    }
}
