/*
 * Describes a tag, with name, description, type and parent tag, stored in tb_tag_info and parsed
 * from JSON. A tag id can arrive under two JSON keys, id and tagId, and both end up in tagId.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * 标签信息
 *
 */
@Table(name = "tb_tag_info")
public class TagInfoPO extends BaseRecord {

    /**
     * 标签的id
     */
    @Column(name = "tag_id")
    @JSONField(name = "id")
    private String tagId;
    /**
     * 标签名称
     */
    @Column(name = "tag_name")
    @JSONField(name = "name")
    private String tagName;
    /**
     * 标签描述
     */
    @Column(name = "desc")
    private String desc;
    /**
     * 标签类别
     */
    @Column(name = "tag_type")
    @JSONField(name = "type")
    private int tagType;
    /**
     * 父级tagId
     */
    @Column(name = "parent_id")
    private String parentId;

    /**
     * Receives the JSON key tagId, for payloads where the tag id comes under that name instead of
     * id.
     */
    @JSONField(name = "tagId")
    private String userDetailTagId;

    /**
     * 是否显示 0：不显示， 1：显示
     */
    private int show;

    @JSONField(name = "id")
    public String getTagId() {
        return tagId;
    }

    @JSONField(name = "id")
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @JSONField(name = "name")
    public String getTagName() {
        return tagName;
    }

    @JSONField(name = "name")
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The JSON key type carries the tag category; the column is tag_type.
     */
    @JSONField(name = "type")
    public int getTagType() {
        return tagType;
    }

    @JSONField(name = "type")
    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @JSONField(name = "tagId")
    public String getUserDetailTagId() {
        return userDetailTagId;
    }

    /**
     * Copies the value into tagId as well: parsing {"tagId":"7"} leaves both fields at 7. If the
     * JSON has both id and tagId, whichever setter is called last decides tagId.
     */
    @JSONField(name = "tagId")
    public void setUserDetailTagId(String tagId) {
        this.userDetailTagId = tagId;
        this.tagId = userDetailTagId;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
