/*
 * Names one item by optId and sends its kind under "type", using the OptType codes 1 to 3. optType
 * is an int, so it is always sent, as "0" if never set.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class ImageListReq extends BaseReq {
    @HttpParamKV(key = "optId")
    private String optId;

    @HttpParamKV(key = "type")
    private int optType;

    public interface OptType{
        int TASK=1;
        int EVENT=2;
        int NEWS=3;
    }

    public String getOptId() {
        return optId;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }
}
