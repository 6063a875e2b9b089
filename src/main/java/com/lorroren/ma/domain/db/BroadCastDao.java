/*
 * Fetches the broadcast notice list from the server and reports it through a CallBack, storing
 * nothing locally.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.BroadCastPO;
import com.lorroren.ma.utils.Constants;

import java.util.List;

public class BroadCastDao {

    /**
     * 读取广播通知
     */
    public void getBroadCast(final CallBack<List<BroadCastPO>> callBack) {
        Parameter parameter = new Parameter();
        HttpLoader.getInstance().obtainBoastList(parameter,new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if(response.getState() == Constants.Status.SUCCESS){
                    List<BroadCastPO> broadcastlist = JSONArray.parseArray(response.getResult(), BroadCastPO.class);
                    // An empty list is reported as a failure with the server message, so onSuccess
                    // here only ever receives a non-empty list.
                    if(broadcastlist!=null && broadcastlist.size()>0){
                        callBack.onSuccess(broadcastlist);
                        return;
                    }
                }

                callBack.onFail(new MAException(response.getMessage()));
            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }
}
