/*
 * Screen that shows one web page whose address arrives as an intent extra, runs it with JavaScript
 * enabled, and routes the page's custom-scheme share and close requests back to itself through the
 * client it installs. initData uses the view and the address that initView sets up, so it depends
 * on running after initView.
 */
package com.lorroren.ma.ui.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.Constants.ExtraKey;
import com.lorroren.ma.utils.StringUtils;

public class WebViewActivity extends BaseActivity implements IWebViewListener{

    @Bind(R.id.wv_web_view)
    WebView mWebView;

    private String loadUrl = "";
    private int loadUrlType;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        this.loadUrl = getIntent().getStringExtra(ExtraKey.LOAD_URL);
        this.loadUrlType = getIntent().getIntExtra(ExtraKey.LOAD_URL_TYPE, 0);
    }

    @Override
    public void addListener() {

    }

    @Override
    protected void initData() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Passing this activity as the listener is what lets share and close links reach
        // oneKeyShare and closeWindow below.
        mWebView.setWebViewClient(new MAWebViewClient(mContext, this));
        mWebView.loadUrl(loadUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // Back steps through the page history first; only when there is no earlier page does the
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            isHandle = true;
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }

        return isHandle;
    }

    @Override
    public void oneKeyShare() {
        // 分享当前显示的页面：标题取网页标题（没有时用应用名），链接取当前地址（没有时用传入的地址）
        String title = StringUtils.isBlank(mWebView.getTitle()) ? getString(R.string.app_name) : mWebView.getTitle();
        String url = StringUtils.isBlank(mWebView.getUrl()) ? loadUrl : mWebView.getUrl();
        // The resolved title is passed as both of the first two arguments, and the last argument
        // is empty.
        showOneKeyShare(title, title, url, "");
    }

    @Override
    public void closeWindow() {
        this.finish();
    }
}
