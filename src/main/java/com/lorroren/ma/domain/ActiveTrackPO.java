/*
 * Holds one user's live position sample, both as JSON exchanged with the server and as a row of
 * tb_active_track. fastjson annotations on each field and on its getter and setter map keys such
 * as iLon and iLat to the Java properties in both directions. Fields marked @Ignore still travel
 * in JSON but are left out of the ORM table. No setter checks or converts its value, and times
 * stay as strings.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.util.Date;

/**
 * 用户实时轨迹PO
 *
 */
@Table(name = "tb_active_track")
public class ActiveTrackPO extends BaseRecord {

    /**
     * 用户ID
     */
    @JSONField(name = "id")
    private String userId;
    /**
     * 经度
     */
    @JSONField(name = "iLon")
    private double lon;
    /**
     * 纬度
     */
    @JSONField(name = "iLat")
    private double lat;
    /**
     * 道路描述
     */
    @JSONField(name = "cRoad")
    private String road;
    /**
     * 时间
     */
    @JSONField(name = "dRcvTime")
    private String rcvTime;
    /**
     * 标记 G-在线，g-离线
     */
    @JSONField(name = "cGpsFlag")
    private String gpsFlag;
    /**
     * 角度
     */
    @JSONField(name = "angle")
    private double angle;

    /**
     * 本人的任务id
     */
    private String taskId;

    @Ignore
    private String avatar;

    @Ignore
    private String nickname;

    /**
     * startTime, endTime and elapsed keep their own names in JSON and are held as text, so any
     * time arithmetic is left to the code that reads them.
     */
    @JSONField(name = "startTime")
    private String startTime;

    @JSONField(name = "endTime")
    private String endTime;

    @JSONField(name = "elapsed")
    private String elapsed;

    /**
     * Not stored in the table; as a Date it is the only typed timestamp here, unlike the string
     * time fields above.
     */
    @Ignore
    private Date updateTime;


    /**
     * The server's id key maps to userId; the annotation is repeated on getter and setter so
     * writing and parsing use the same key.
     */
    @JSONField(name = "id")
    public String getUserId() {
        return userId;
    }

    @JSONField(name = "id")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JSONField(name = "iLon")
    public double getLon() {
        return lon;
    }

    @JSONField(name = "iLon")
    public void setLon(double lon) {
        this.lon = lon;
    }

    @JSONField(name = "iLat")
    public double getLat() {
        return lat;
    }

    @JSONField(name = "iLat")
    public void setLat(double lat) {
        this.lat = lat;
    }

    @JSONField(name = "cRoad")
    public String getRoad() {
        return road;
    }

    @JSONField(name = "cRoad")
    public void setRoad(String road) {
        this.road = road;
    }

    @JSONField(name = "dRcvTime")
    public String getRcvTime() {
        return rcvTime;
    }

    @JSONField(name = "dRcvTime")
    public void setRcvTime(String rcvTime) {
        this.rcvTime = rcvTime;
    }

    @JSONField(name = "cGpsFlag")
    public String getGpsFlag() {
        return gpsFlag;
    }

    @JSONField(name = "cGpsFlag")
    public void setGpsFlag(String gpsFlag) {
        this.gpsFlag = gpsFlag;
    }

    /**
     * taskId has no JSONField annotation, so its JSON key is its property name, and the ORM stores
     * it.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getElapsed() {
        return elapsed;
    }

    public void setElapsed(String elapsed) {
        this.elapsed = elapsed;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
