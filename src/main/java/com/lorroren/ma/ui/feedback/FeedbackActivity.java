/*
 * Feedback screen that sends the text typed into one EditText to the server. initView must inflate
 * the layout before ButterKnife binds editFeedbackText, and initData creates the presenter that
 * the submit listener uses. The right banner button checks the text, shows the progress HUD and
 * submits it. The HTTP callback hides the HUD, shows the result as a toast and closes the screen
 * only on success. The left banner button simply closes it.
 */
package com.lorroren.ma.ui.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.domain.param.FeedbackReq;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;

/**
 * 类包名：com.lorroren.ma.ui.feedback
 * 文件名：FeedbackActivity
 * 描   述：反馈界面
 */
public class FeedbackActivity extends BaseActivity{

    @Bind(R.id.edt_feedback)
    EditText editFeedbackText;

    private FeedbackPresenter feedbackPresenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

    }

    @Override
    public void addListener() {
        setLeftBannerClick(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightBannerClick(new NoDoubleClickListener(){

            @Override
            public void onNoDoubleClick(View v) {
                // Empty input stops here with a toast, before any request is built or the progress
                // indicator is shown.
                if(StringUtils.isEmpty(ToolUtils.getEditTextValue(editFeedbackText))){
                    MAApplication.toast(getResources().getString(R.string.content_null));
                    return;
                }
                FeedbackReq feedbackReq= new FeedbackReq();
                feedbackReq.setContent(ToolUtils.getEditTextValue(editFeedbackText));
                mSVProgressHUD.show();
                feedbackPresenter.submitSuggetion(feedbackReq, new HttpHandler() {
                    @Override
                    public void success(MAResponse response) {
                        mSVProgressHUD.dismiss();
                        // SUCCESS closes the screen; ERROR keeps it open so the text can be sent
                        // again; any other state only hides the HUD, with no message.
                        if (response.getState() == Constants.Status.SUCCESS) {
                            MAApplication.toast(response.getMessage());
                            finish();
                        } else if (response.getState() == Constants.Status.ERROR) {
                            MAApplication.toast(response.getMessage());
                        }

                    }

                    @Override
                    public void fail(MAException ex) {
                        // A network failure keeps the screen and its text, and shows a generic
                        // message.
                        MAApplication.toast(R.string.network_fail);
                        mSVProgressHUD.dismiss();
                    }
                });
                
            }
        });

    }

    @Override
    protected void initData() {
        // The submit listener uses this presenter, so it must be set before any tap on the right
        // banner.
        feedbackPresenter = new FeedbackPresenter();
    }
}
