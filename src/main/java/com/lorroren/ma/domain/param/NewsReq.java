/*
 * Holds the parameters for a paged news request: newsId, pageType and pageSize are each sent under
 * their own name. pageSize starts at 20, and newsId and pageType are omitted until set, because
 * null values are skipped.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class NewsReq extends BaseReq {

    @HttpParamKV(key = "newsId")
    private String newsId;
    @HttpParamKV(key = "pageType")
    private Integer pageType;
    @HttpParamKV(key = "pageSize")
    private Integer pageSize = 20;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public Integer getPageType() {
        return pageType;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
