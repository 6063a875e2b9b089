/*
 * Request parameters for task queries: a code, a position, task ids and state, and paging fields.
 * Each field carries an HttpParamKV key. The no-argument constructor leaves every field null
 * except pageSize, while the three-argument constructor fills only the paging fields.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class TaskReq extends BaseReq {

    @HttpParamKV(key = "code")
    private String code;

    /**
     * Boxed Double, so an unset position stays null rather than 0.0; the same holds for lon.
     */
    @HttpParamKV(key = "lat")
    private Double lat;

    @HttpParamKV(key = "lon")
    private Double lon;

    @HttpParamKV(key = "taskIds")
    private String taskIds;

    @HttpParamKV(key = "taskState")
    private Integer taskState;

    /**
     * Defaults to 20. The three-argument constructor overwrites it, while the no-argument
     * constructor keeps it.
     */
    @HttpParamKV(key = "pageSize")
    private Integer pageSize = 20;

    /**
     * Tagged with the key taskId rather than lastTaskId, and kept separate from the taskIds key
     * above.
     */
    @HttpParamKV(key = "taskId")
    private String lastTaskId;

    @HttpParamKV(key = "pageType")
    private Integer pageType;

    public TaskReq(){

    }

    /**
     * The int arguments are boxed into Integer fields, so paging values set through this
     * constructor are never null.
     */
    public TaskReq(String lastTaskId, int pageType, int pageSize){
        this.lastTaskId = lastTaskId;
        this.pageType = pageType;
        this.pageSize = pageSize;
    }

    public String getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(String taskIds) {
        this.taskIds = taskIds;
    }

    public String getLastTaskId() {
        return lastTaskId;
    }

    public void setLastTaskId(String lastTaskId) {
        this.lastTaskId = lastTaskId;
    }

    public Integer getPageType() {
        return pageType;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Integer getTaskState() {
        return taskState;
    }

    public void setTaskState(Integer taskState) {
        this.taskState = taskState;
    }
}
