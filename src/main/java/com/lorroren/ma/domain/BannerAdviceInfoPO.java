/*
 * Describes a home page banner notice, stored in tb_banner_advice and read from JSON; the image
 * URL arrives under the key url, and optType says which kind of content optId points to.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * 首页Banner公告
 *
 */
@Table(name = "tb_banner_advice")
public class BannerAdviceInfoPO extends BaseRecord {

    /**
     * 公告头图
     */
    @Column(name = "img_url")
    @JSONField(name = "url")
    private String imgUrl;
    /**
     * 公告栏对应的操作id
     */
    @Column(name = "opt_id")
    private String optId;
    /**
     * 公告对应的操作类型
     */
    @Column(name = "opt_type")
    private int optType;
    /**
     * 公告标题
     */
    @Column(name = "title")
    private String title;

    @JSONField(name = "url")
    public String getImgUrl() {
        return imgUrl;
    }

    @JSONField(name = "url")
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOptId() {
        return optId;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    /**
     * Meant to hold one of the OptType constants; nothing here rejects other numbers.
     */
    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Constants for optType: with optType 1, optId names a task; with 2, an event; with 3, a news
     * article.
     */
    public interface OptType {
        /**
         * 公告栏对应任务
         */
        int TASK = 1;
        /**
         * 公告栏对应寻宝活动
         */
        int EVENT = 2;
        /**
         * 公告栏对应新闻文章
         */
        int NEWS = 3;
    }
}
