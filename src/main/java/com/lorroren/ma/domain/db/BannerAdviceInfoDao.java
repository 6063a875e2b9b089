/*
 * Serves banner advice entries, preferring the local Sugar table and falling back to the server.
 * getLocalData reads every row of tb_banner_advice and calls obtainBannerData only when that table
 * is empty. A successful fetch replaces the whole table, so the next getLocalData call is answered
 * locally. Only a non-empty list counts as success.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.BannerAdviceInfoPO;
import com.lorroren.ma.domain.param.TaskReq;
import com.lorroren.ma.utils.Constants;

import java.util.List;

public class BannerAdviceInfoDao {
    
    /**
     * The local-hit path calls the callback without a null check, so callers must pass one here,
     * unlike obtainBannerData.
     */
    public void getLocalData(CallBack<List<BannerAdviceInfoPO>> callBack) {
        List<BannerAdviceInfoPO> list = BannerAdviceInfoPO.findWithQuery(BannerAdviceInfoPO.class,
                "select * from tb_banner_advice");
        if (list != null && list.size() > 0) {
            callBack.onSuccess(list);
        } else {
            obtainBannerData(callBack);
        }
    }

    public void obtainBannerData(final CallBack<List<BannerAdviceInfoPO>> callBack) {
        TaskReq req = new TaskReq();
        HttpLoader.getInstance().obtainAdviceList(req, new Parameter(),
                new HttpHandler() {
                    @Override
                    public void success(MAResponse response) {
                        if (response.getState() == Constants.Status.SUCCESS) {
                            // Parsed with a TypeReference into a typed list; an empty list is
                            // treated like a failure and leaves the old rows in place.
                            List<BannerAdviceInfoPO> list = JSON.parseObject(
                                    response.getResult(),
                                    new TypeReference<List<BannerAdviceInfoPO>>() {
                                    });
                            // Old rows are removed only when a non-empty replacement exists, then
                            // the new list is saved in one Sugar transaction.
                            if (list != null && list.size() > 0) {
                                // 删除旧数据
                                BannerAdviceInfoPO.deleteAll(BannerAdviceInfoPO.class);
                                // 保存新数据
                                BannerAdviceInfoPO.saveInTx(list);
                                // With a null callback the table is still refreshed; control then
                                // falls to the null-checked onFail below, which does nothing.
                                if(callBack != null){
                                    callBack.onSuccess(list);
                                    return;
                                }
                            }
                        }
                        if (callBack != null) {
                            callBack.onFail(new MAException(response.getMessage()));
                        }

                    }

                    @Override
                    public void fail(MAException ex) {
                        if (callBack != null) {
                            callBack.onFail(ex);
                        }
                    }

                });
    }
    
    /**
     * 查看是否有数据存在
     */
    public void haveData(){
        BannerAdviceInfoPO.findAll(BannerAdviceInfoPO.class);
    }

}
