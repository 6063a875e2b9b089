/*
 * Holds the newsIds value, which is set through setNewsId and sent under "newsIds".
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class NewsDetailReq extends BaseReq {

    @HttpParamKV(key = "newsIds")
    private String newsIds;

    public String getNewsIds() {
        return newsIds;
    }

    public void setNewsId(String newsIds) {
        this.newsIds = newsIds;
    }
}
