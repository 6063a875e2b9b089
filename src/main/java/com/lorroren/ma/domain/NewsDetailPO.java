/*
 * Persisted news detail (table tb_news_detail) holding an html title and body, the creation time,
 * and the string counters hot and commentNum.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Table;

/**
 * 新闻详情
 *
 */
@Table(name = "tb_news_detail")
public class NewsDetailPO extends BaseRecord {

    /**
     * 新闻id
     */
    private String newsId;
    /**
     * 新闻标题(html)
     */
    private String title;
    /**
     * 新闻内容(html)
     */
    private String content;
    /**
     * 创建时间
     */
    private String created;
    /**
     * 热度
     */
    private String hot;
    /**
     * 留言数
     */
    private String commentNum;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Holds html, so it needs html rendering.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    /**
     * Stored as a string like hot, so it must be converted to a number before any arithmetic.
     */
    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }
}
