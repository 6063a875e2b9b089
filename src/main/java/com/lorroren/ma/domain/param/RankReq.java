/*
 * Holds the parameters for a paged rank request: rankId, pageType and pageSize are each sent under
 * their own name. pageSize starts at 20, and rankId and pageType are omitted until set, because
 * null values are skipped.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class RankReq extends BaseReq {

    @HttpParamKV(key = "rankId")
    private String rankId;
    @HttpParamKV(key = "pageType")
    private Integer pageType;
    @HttpParamKV(key = "pageSize")
    private Integer pageSize = 20;

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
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
