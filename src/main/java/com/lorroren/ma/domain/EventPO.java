/*
 * Persisted activity list item (table tb_event) with id, title, description and string counters.
 * images is marked @Ignore, so the ORM neither stores it nor restores it.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.util.List;

/**
 * 活动列表信息
 *
 */
@Table(name = "tb_event")
public class EventPO extends BaseRecord {

    /**
     * 活动id
     */
    private String activityId;
    /**
     * 活动标题
     */
    private String title;
    /**
     * 活动描述
     */
    private String desc;
    /**
     * 热度
     */
    private String hot;
    /**
     * 留言数
     */
    private String commentNum;
    /**
     * 活动图片，查询后缓存在内存中
     */
    @Ignore
    private List<String> images;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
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

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * Returns null on a row loaded from the table until setImages is called on that instance.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
