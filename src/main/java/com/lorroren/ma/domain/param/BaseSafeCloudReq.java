/*
 * Replaces BaseReq's default ver with the safe-cloud API version for every subclass.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.utils.Constants;

public class BaseSafeCloudReq extends BaseReq {

    public BaseSafeCloudReq(){
        this.ver = Constants.MA_SAFE_CLOUD_API_VER;
    }
}
