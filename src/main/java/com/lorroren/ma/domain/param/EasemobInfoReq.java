package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 环信群、环信用户查询及加入退出环信群请求
 */
public class EasemobInfoReq extends BaseSafeCloudReq {

    /**
     * 业务id、用户id或环信群id，多个用|分隔
     */
    @HttpParamKV(key = "ids")
    private String ids;

    public EasemobInfoReq(String ids) {
        this.ids = ids;
    }

    public String getIds() {
        return ids;
    }
}
