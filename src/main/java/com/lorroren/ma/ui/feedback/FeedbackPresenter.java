/*
 * Thin presenter that passes a feedback request and its callback to the shared HttpLoader, which
 * reports back through the HttpHandler.
 */
package com.lorroren.ma.ui.feedback;

import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.db.TagInfoDao;
import com.lorroren.ma.domain.param.FeedbackReq;

/**
  * 类包名：com.lorroren.ma.ui.feedback
  * 文件名：FeedbackPresenter
  * 描   述：反馈界面的发起请求
  */

public   class FeedbackPresenter {

    private TagInfoDao tagInfoDao = new TagInfoDao();

    /**
     * 提交意见反馈
     */
    public void submitSuggetion(FeedbackReq feedbackReq, HttpHandler handler) {
        // A new Parameter object is built for each call.
        HttpLoader.getInstance().submitFeedback(feedbackReq, new Parameter(), handler);
    }

}
