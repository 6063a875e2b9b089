package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 发表留言请求
 */
public class WriteCommentReq extends BaseReq {

    @HttpParamKV(key = "content")
    private String content;
    /**
     * 活动或新闻的id
     */
    @HttpParamKV(key = "outId")
    private String outId;
    /**
     * 2:活动 3:新闻
     */
    @HttpParamKV(key = "outType")
    private int outType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public int getOutType() {
        return outType;
    }

    public void setOutType(int outType) {
        this.outType = outType;
    }
}
