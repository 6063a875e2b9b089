/*
 * Intercepts navigation to two fixed custom-scheme URLs and turns each into a call on the supplied
 * listener, so page content can ask the host screen to share or close. Any other URL loads
 * normally.
 */
package com.lorroren.ma.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

public class MAWebViewClient extends WebViewClient {

    private static final String TAG =  MAWebViewClient.class.getSimpleName();

    private Context mContext;
    private IWebViewListener listener;

    public MAWebViewClient(Context context, IWebViewListener listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean isHandle = false;
        // The listener is called without a null check, so the constructor must receive a non-null
        // one.
        if (StringUtils.equals(Constants.Scheme.SCHEME_SHARE, url)) {
            this.listener.oneKeyShare();
            isHandle = true;
        } else if (StringUtils.equals(Constants.Scheme.SCHEME_CLOSE, url)) {
            this.listener.closeWindow();
            isHandle = true;
        }

        // Returning true stops the WebView from trying to load the custom-scheme URL itself; false
        // lets every other URL load in place.
        return isHandle;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

    }


}
