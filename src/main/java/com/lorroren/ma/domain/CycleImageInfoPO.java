/*
 * Carries one banner slide in memory: what it opens (optType plus optId), its image URL and title,
 * and a loaded image object. It has no table annotation.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;

/**
 * banner图
 *
 */

public class CycleImageInfoPO extends BaseRecord {

    /**
     * banner对应的操作类型
     */
    private int optType;
    /**
     * 文章id或者寻宝活动的Id
     */
    private String optId;
    /**
     * 图片Url
     */
    private String imgUrl;
    /**
     * banner标题
     */
    private String title;

    //以下为辅助属性

    private Object image;

    /**
     * Arguments come in the order optId, optType, imgUrl, title, not in field order; since no
     * other constructor exists, every instance needs all four.
     */
    public CycleImageInfoPO(String optId, int optType, String imgUrl, String title) {
        this.imgUrl = imgUrl;
        this.optId = optId;
        this.optType = optType;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public String getOptId() {
        return optId;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Untyped holder for the image; only setImage fills it, never the constructor.
     */
    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }
}
