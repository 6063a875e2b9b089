/*
 * Paging request for the comments on an activity or a news item. commentId acts as the cursor, and
 * outType with outId names the target.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 留言分页列表请求
 */
public class CommentReq extends BaseReq {

    /**
     * 上一页最后一条留言id，第一页为空
     */
    @HttpParamKV(key = "commentId")
    private String commentId;
    /**
     * 为null时不发送
     */
    @HttpParamKV(key = "pageType")
    private Integer pageType;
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public Integer getPageType() {
        return pageType;
    }

    /**
     * The setter takes a primitive int, so once set, pageType cannot return to null; only a
     * request that never set it leaves it out.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    /**
     * A primitive, so it is 0 when never set, which is neither of the two documented codes.
     */
    public int getOutType() {
        return outType;
    }

    public void setOutType(int outType) {
        this.outType = outType;
    }
}
