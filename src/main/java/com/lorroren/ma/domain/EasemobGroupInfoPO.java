/*
 * Links a user group id to its Easemob chat group id, stored in tb_easemob_group and filled from
 * JSON, where the group id arrives under the key id.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * 环信群组信息
 *
 */
@Table(name = "tb_easemob_group")
public class EasemobGroupInfoPO extends BaseRecord {

    /**
     * 用户组id
     */
    @Column(name = "group_id")
    @JSONField(name = "id")
    private String groupId;

    /**
     * 环信群组id
     */
    @Column(name = "easemob_group_id")
    @JSONField(name = "easemobGroupId")
    private String easemobGroupId;

    @JSONField(name = "id")
    public String getGroupId() {
        return groupId;
    }

    @JSONField(name = "id")
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @JSONField(name = "easemobGroupId")
    public String getEasemobGroupId() {
        return easemobGroupId;
    }

    /**
     * The annotation, not the setter's name, binds the easemobGroupId key to this method when
     * parsing.
     */
    @JSONField(name = "easemobGroupId")
    public void setEasmobGroupId(String easmobGroupId) {
        this.easemobGroupId = easmobGroupId;
    }
}
