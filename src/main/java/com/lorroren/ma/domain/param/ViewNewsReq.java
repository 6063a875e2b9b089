package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 阅读新闻请求
 */
public class ViewNewsReq extends BaseReq {

    @HttpParamKV(key = "newsId")
    private String newsId;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
