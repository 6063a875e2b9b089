/*
 * Shows a bottom sheet of share targets for one piece of content and hands the chosen target to
 * the ShareSDK library. The constructor stores the title, body, link and image, inflates the
 * layout, lets ButterKnife bind the rows to the click handlers, and sets up the window. Each click
 * handler checks the target app where it can, then calls share, which fills a Platform.ShareParams
 * differently per platform and sends it. Each handler path ends with the popup dismissed, whether
 * the share was sent, the app was missing or the user cancelled.
 */
package com.lorroren.ma.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.utils.StringUtils;

public class OneKeySharePopup extends PopupWindow {

    private Context mContext;
    private View mMenuView;

    @Bind(R.id.ll_share_wechat)
    LinearLayout mLlShareWechat;
    @Bind(R.id.ll_share_wechatmoments)
    LinearLayout mLlShareWechatMoments;
    @Bind(R.id.ll_share_sinaweibo)
    LinearLayout mLlShareSinaWeibo;
    @Bind(R.id.ll_share_qq)
    LinearLayout mLlShareQQ;
    @Bind(R.id.btn_cancel)
    Button btnCancel;

    /**
     * These keys only select a branch in share; they are matched against the switch cases, not
     * passed to the SDK.
     */
    private static final String SHARE_WECHAT = "Wechat";
    private static final String SHARE_WECHAT_MOMENTS = "WechatMoments";
    private static final String SHARE_SINA_WEIBO = "SinaWeibo";
    private static final String SHARE_QQ = "QQ";

    private String shareUrl = "";
    private String shareTitle = "";
    private String shareBody = "";
    private String shareImgUrl = "";

    /**
     * Title, body and url are stored as given; only a blank image url is replaced with a default
     * image address, so every share carries an image.
     */
    public OneKeySharePopup(Context context, String shareTitle, final String shareBody, String shareUrl, String shareImgUrl) {
        super(context);
        mContext = context;
        this.shareTitle = shareTitle;
        this.shareBody = shareBody;
        this.shareUrl = shareUrl;
        this.shareImgUrl = shareImgUrl;
        if (StringUtils.isBlank(this.shareImgUrl)) {
            this.shareImgUrl = "http://share-img.example/ma_share_qrcode.png";
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_onekeyshare, null);

        // Binding has to come after inflation, because the bound fields and click handlers are
        // found inside mMenuView.
        ButterKnife.bind(this, mMenuView);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any finger-up above the top edge of the share panel counts as a tap on the surrounding
        // area and closes the popup; with the panel top at 600px, lifting at y=400 dismisses and
        // lifting at y=700 does not. Returning true keeps the gesture on this view, so the later
        // ACTION_UP still reaches this listener.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.ll_share_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @OnClick(R.id.ll_share_wechat)
    public void OnClickShareWechat() {
        // isClientValid tells whether the app can take the share; if it cannot, a toast is shown
        // and the popup closes without sharing.
        if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
            share(SHARE_WECHAT);
        } else {
            MAApplication.toast(R.string.ma_share_wechat_fail);
            this.dismiss();
        }

    }


    @OnClick(R.id.ll_share_wechatmoments)
    public void OnClickShareWechatMoments() {
        if (ShareSDK.getPlatform(WechatMoments.NAME).isClientValid()) {
            share(SHARE_WECHAT_MOMENTS);
        } else {
            // Moments reuses the WeChat failure message.
            MAApplication.toast(R.string.ma_share_wechat_fail);
            this.dismiss();
        }
    }


    @OnClick(R.id.ll_share_sinaweibo)
    public void OnClickShareSinaWeibo() {
        if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
            share(SHARE_SINA_WEIBO);
        } else {
            MAApplication.toast(R.string.ma_share_weibo_fail);
            this.dismiss();
        }
    }


    @OnClick(R.id.ll_share_qq)
    public void OnClickShareQQ() {
        // QQ goes straight to share without a client check.
        share(SHARE_QQ);
    }

    @OnClick(R.id.btn_cancel)
    public void OnCancel() {
        this.dismiss();
    }


    /**
     * Builds one ShareParams per call and picks the platform from the key. Each target gets a
     * different set of fields, and the dismiss at the end runs for every key.
     */
    private void share(String platformToShare) {
        Platform platform;
        Platform.ShareParams sp = new Platform.ShareParams();
        switch (platformToShare) {
            case SHARE_WECHAT:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(4);
                sp.setTitle(shareTitle);
                sp.setText(shareBody);
                sp.setUrl(shareUrl);
                sp.setImageUrl(shareImgUrl);
                platform.share(sp);
                break;
            case SHARE_WECHAT_MOMENTS:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setShareType(4);
                sp.setTitle(shareTitle);
                // Moments gets an empty text, so only the title, link and image are sent.
                sp.setText("");
                sp.setUrl(shareUrl);
                sp.setImageUrl(shareImgUrl);
                platform.share(sp);
                break;
            case SHARE_SINA_WEIBO:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                sp.setShareType(4);
                // Weibo gets no title; the link is appended to the body on a new line, so body
                // "Hi" and url "u" become "Hi\nu".
                sp.setText(shareBody + "\n" + shareUrl);
                sp.setUrl(shareUrl);
                sp.setImageUrl(shareImgUrl);
                platform.share(sp);
                break;
            case SHARE_QQ:
                platform = ShareSDK.getPlatform(QQ.NAME);
                sp.setTitle(shareTitle);
                sp.setText(shareBody);
                // QQ takes the link through setTitleUrl rather than setUrl, and no share type is
                // set for it.
                sp.setTitleUrl(shareUrl);
                sp.setImageUrl(shareImgUrl);
                platform.share(sp);
                break;
            default:
                this.dismiss();
                break;
        }
        this.dismiss();
    }

}
