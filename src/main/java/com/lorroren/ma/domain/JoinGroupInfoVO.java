/*
 * Plain value pairing a task or a contact group with its chat group id. businessType says which of
 * the two it is, and linkman and linkGroupId describe tasks.
 */
package com.lorroren.ma.domain;

/**
 * 我参与的进行中的任务(businessType=1)或我作为联络人的联络群(businessType=2)，以及对应的环信群
 *
 */
public class JoinGroupInfoVO {

    /**
     * 任务id或联络群id
     */
    private String businessId;
    /**
     * 标题：任务标题或群名称
     */
    private String title;
    /**
     * 1:任务 2:联络群
     */
    private int businessType;
    /**
     * 环信群id
     */
    private String easemobId;
    /**
     * 任务的联络人
     */
    private String linkman;
    /**
     * 任务的联络群id
     */
    private String linkGroupId;

    public JoinGroupInfoVO() {
    }

    /**
     * Leaves easemobId, linkman and linkGroupId null; use the four-argument form or the setters
     * when the chat group is known.
     */
    public JoinGroupInfoVO(String businessId, String title, int businessType) {
        this.businessId = businessId;
        this.title = title;
        this.businessType = businessType;
    }

    /**
     * Delegates to the three-argument constructor, then sets the chat group id.
     */
    public JoinGroupInfoVO(String businessId, String title, int businessType, String easemobId) {
        this(businessId, title, businessType);
        this.easemobId = easemobId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 1 for a task and 2 for a contact group; 0 after the no-argument constructor until it is set.
     */
    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getEasemobId() {
        return easemobId;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    /**
     * Id of the contact group attached to a task; this is separate from easemobId, which names the
     * chat group.
     */
    public String getLinkGroupId() {
        return linkGroupId;
    }

    public void setLinkGroupId(String linkGroupId) {
        this.linkGroupId = linkGroupId;
    }
}
