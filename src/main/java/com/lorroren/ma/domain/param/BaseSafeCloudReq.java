package com.lorroren.ma.domain.param;

/**
 * Base for one family of requests; it replaces the default ver with its own value.
 */
public class BaseSafeCloudReq extends BaseReq {

    public BaseSafeCloudReq(){
        this.ver = "3.3.3";
    }
}
