/*
 * Persisted activity detail (table tb_event_detail). It holds an html title and body, the start
 * and end times, the publisher and the current user's join state. The counters hot and commentNum
 * are strings, while the state, join flag and capacity fields are ints.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Table;

/**
 * 活动详情
 *
 */
@Table(name = "tb_event_detail")
public class EventDetailPO extends BaseRecord {

    /**
     * 活动id
     */
    private String activityId;
    /**
     * 活动标题(html)
     */
    private String title;
    /**
     * 活动内容(html)
     */
    private String content;
    /**
     * 开始时间
     */
    private String beginTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 热度
     */
    private String hot;
    /**
     * 留言数
     */
    private String commentNum;
    /**
     * 发布者的用户id
     */
    private String publishId;
    /**
     * 活动状态 1,2:未开始 3,5:进行中 4:已结束
     */
    private int activityState;
    /**
     * 当前用户是否已参加 1:已参加 2:未参加
     */
    private int isJoin;
    /**
     * 最多参加人数
     */
    private int maxCount;
    /**
     * 已参加人数
     */
    private int userNum;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * title and content hold html, so they need html rendering rather than plain-text display.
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

    /**
     * Begin and end times are kept as the server's raw strings.
     */
    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    /**
     * Several codes share one phase: 1 and 2 mean not started, 3 and 5 running, 4 ended. A phase
     * check must test the whole set, not a single value.
     */
    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    /**
     * 1 means joined and 2 means not joined; 0, the int default, appears when no value was set.
     */
    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    /**
     * maxCount and userNum together give the capacity and the current head count of the activity.
     */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }
}
