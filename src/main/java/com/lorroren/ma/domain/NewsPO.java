/*
 * Persisted news list item (table tb_news). imgs is @Ignore, so the ORM neither writes nor
 * restores it.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.util.List;

/**
 * 新闻列表信息
 *
 */
@Table(name = "tb_news")
public class NewsPO extends BaseRecord {

    /**
     * 新闻id
     */
    private String newsId;
    /**
     * 新闻标题
     */
    private String title;
    /**
     * 新闻描述
     */
    private String desc;
    /**
     * 创建时间
     */
    private String created;
    /**
     * 新闻图片，查询后缓存在内存中
     */
    @Ignore
    private List<String> imgs;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Creation time, kept as the server's raw string.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Null on rows loaded from the table until setImgs is called.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
