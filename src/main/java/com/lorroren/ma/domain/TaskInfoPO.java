/*
 * Holds one search task: a lost person's details, place and coordinates, contact, timing, state
 * and linked group. It serves both as a row of tb_task_info and as the JSON object exchanged with
 * the server. The fields before the auxiliary marker are stored, and so is tagId; the rest are
 * marked @Ignore and live only in memory for display, such as members, images, distance and join
 * status. Several fields take short JSON keys (name, age, sex, date, road, title) through
 * annotations on both the field and its accessors, and dates and times are kept as strings.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.util.List;

/**
 * 任务信息
 *
 */
@Table(name = "tb_task_info")
public class TaskInfoPO extends BaseRecord {
    /**
     * 任务id
     */
    private String taskId;
    /**
     * 走失者名字
     */
    @JSONField(name = "name")
    private String lostName;
    /**
     *  走失者年龄，必填
     */
    @JSONField(name = "age")
    private int lostAge;
    /**
     * 走失者性别，必填，1:男  2:女
     */
    @JSONField(name = "sex")
    private int lostSex;
    /**
     * 走失者走失日期/发现日期，必填
     */
    @JSONField(name = "date")
    private String lostDate;

    /**
     * 走失者走失地点，必填
     */
    @JSONField(name = "road")
    private String lostPlace;

    /**
     * 任务发起人
     */
    private String linkman;
    /**
     * 联系人电话
     */
    private String tel;
    /**
     * 任务标题, 必填
     */
    @JSONField(name = "title")
    private String taskTitle;
    /**
     * 任务内容
     */
    private String content;
    /**
     * 发起者名称
     */
    private String publishName;
    /**
     * 发起者头像
     */
    private String publishAvatar;
    /**
     *  任务标记
     */
    private String taskMark;

    /**
     *  任务标记Name
     */
    private String taskMarkName;
    /**
     * 经度， 必填
     */
    private double lon;
    /**
     * 纬度， 必填
     */
    private double lat;
    /**
     * 创建时间
     */
    private String created;
    /**
     * 开始时间 yyyy-MM-dd HH:mm:ss
     */
    private String beginTime;
    /**
     * 结束时间 yyyy-MM-dd HH:mm:ss
     */
    private String endTime;
    /**
     * 任务状态  1-寻找中 2-已发现(已完成)
     */
    private int taskState;
    /**
     * 发布时间
     */
    private String publishTime;

    /**
     * 热度
     */
    private int hot;

    /**
     * 任务类型 1：普通寻找任务， 2：老人走失
     */
    @Column(name = "task_type")
    private int taskType;

    /**
     * 关联群组Id
     */
    @Column(name = "link_group_id")
    private String linkGroupId;

    //以下为辅助属性======

    /**
     * 标签id
     */
    private String tagId;

    /**
     * 标签文本
     */
    @Ignore
    private String tagText;

    /**
     *  轨迹
     */
    @Ignore
    private String path;

    /**
     * 当前用户是否已参加
     */
    @Ignore
    private boolean curUserIsJoin;

    /**
     * 距离当前用户的距离
     */
    @Ignore
    private Float distance;

    /**
     *  寻找者
     */
    @Ignore
    private List<UserInfoPO> members;

    /**
     * 图片
     */
    @Ignore
    private  List<String> imgs;

    /**
     * The chat group id is kept out of the table; linkGroupId is the stored group link.
     */
    @Ignore
    private String easemobGroupId;

    /**
     * taskId has no JSONField or Column annotation, so JSON uses the key taskId and the ORM its
     * default naming.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The JSON key name maps to lostName; annotating both getter and setter keeps writing and
     * parsing on the same key.
     */
    @JSONField(name = "name")
    public String getLostName() {
        return lostName;
    }

    @JSONField(name = "name")
    public void setLostName(String lostName) {
        this.lostName = lostName;
    }

    /**
     * age is an int, so it reads as 0 when the JSON lacks the key.
     */
    @JSONField(name = "age")
    public int getLostAge() {
        return lostAge;
    }

    @JSONField(name = "age")
    public void setLostAge(int lostAge) {
        this.lostAge = lostAge;
    }

    /**
     * sex is a plain int with no range check: parsing {"sex":2} stores 2, and any other number is
     * stored as it is.
     */
    @JSONField(name = "sex")
    public int getLostSex() {
        return lostSex;
    }

    @JSONField(name = "sex")
    public void setLostSex(int lostSex) {
        this.lostSex = lostSex;
    }

    /**
     * The lost or found date stays a string under the key date; nothing here parses or checks its
     * format.
     */
    @JSONField(name = "date")
    public String getLostDate() {
        return lostDate;
    }

    @JSONField(name = "date")
    public void setLostDate(String lostDate) {
        this.lostDate = lostDate;
    }

    @JSONField(name = "title")
    public String getTaskTitle() {
        return taskTitle;
    }

    @JSONField(name = "title")
    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * taskState is 0 until set, a value outside the 1 and 2 listed on the field.
     */
    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    /**
     * endTime and beginTime are strings in the documented yyyy-MM-dd HH:mm:ss pattern; nothing
     * here parses or orders them.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * The JSON key road carries the place where the person was lost.
     */
    @JSONField(name = "road")
    public String getLostPlace() {
        return lostPlace;
    }

    @JSONField(name = "road")
    public void setLostPlace(String lostPlace) {
        this.lostPlace = lostPlace;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getPublishAvatar() {
        return publishAvatar;
    }

    public void setPublishAvatar(String publishAvatar) {
        this.publishAvatar = publishAvatar;
    }

    public String getTaskMark() {
        return taskMark;
    }

    public void setTaskMark(String taskMark) {
        this.taskMark = taskMark;
    }

    /**
     * Stored under the explicit column task_type; like taskState, it is 0 until set.
     */
    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    /**
     * Members are never stored in the table; the list reference is kept and returned as given,
     * with no copy.
     */
    public List<UserInfoPO> getMembers() {
        return members;
    }

    public void setMembers(List<UserInfoPO> members) {
        this.members = members;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    /**
     * The current user's join status is set from outside and held only in memory; it starts as
     * false.
     */
    public boolean isCurUserIsJoin() {
        return curUserIsJoin;
    }

    public void setCurUserIsJoin(boolean curUserIsJoin) {
        this.curUserIsJoin = curUserIsJoin;
    }

    public String getEasemobGroupId() {
        return easemobGroupId;
    }

    public void setEasemobGroupId(String easemobGroupId) {
        this.easemobGroupId = easemobGroupId;
    }

    /**
     * distance is a boxed Float, so it stays null until set, which keeps an unknown distance apart
     * from 0.
     */
    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    /**
     * path holds the track as a string, in memory only.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTaskMarkName() {
        return taskMarkName;
    }

    public void setTaskMarkName(String taskMarkName) {
        this.taskMarkName = taskMarkName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Stored under the explicit column link_group_id.
     */
    public String getLinkGroupId() {
        return linkGroupId;
    }

    public void setLinkGroupId(String linkGroupId) {
        this.linkGroupId = linkGroupId;
    }


}
