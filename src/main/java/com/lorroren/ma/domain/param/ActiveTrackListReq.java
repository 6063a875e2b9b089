/*
 * Holds the parameters for an active-track list request: ids is sent under "ids" and locationType
 * under "gType". The shorter constructors chain to the full one, defaulting ids to "" and gType to
 * 2.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class ActiveTrackListReq extends BaseSafeCloudReq {

    @HttpParamKV(key = "ids")
    private String ids;
    @HttpParamKV(key = "gType")
    private int locationType;

    public ActiveTrackListReq() {
        // A blank ids value is dropped by BaseReq.trans2Map, so this request sends no "ids" key.
        this("");
    }

    public ActiveTrackListReq(String ids) {
        this(ids,2);
    }

    public ActiveTrackListReq(String ids, int locationType) {
        this.ids = ids;
        this.locationType = locationType;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }
}
