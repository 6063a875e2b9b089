package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 用户反馈请求
 */
public class FeedbackReq extends BaseReq {

    @HttpParamKV(key = "content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
