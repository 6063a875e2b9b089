/*
 * Looks up one Easemob user by id, reading the local table first and calling the server only on a
 * miss. A server result is saved locally, so a later call for the same id is answered from the
 * database without a request.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.EasemobUserInfoPO;
import com.lorroren.ma.domain.param.EasemobInfoReq;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

/**
 * 获取环信用户信息
 */
public class EasemobUserInfoDao {
    public void getEasemobUserInfo(String id,final CallBack<EasemobUserInfoPO> callBack) {
         // Matches on the user_id column; when several rows match, the first one is returned.
         List<EasemobUserInfoPO> easemobuserinfolist = EasemobUserInfoPO.find(EasemobUserInfoPO.class,"user_id=?",id);
             if(easemobuserinfolist==null || easemobuserinfolist.size()==0){
                 EasemobInfoReq req = new EasemobInfoReq(id);
                 HttpLoader.getInstance().obtainEasemobUsers(req, new Parameter(), new HttpHandler() {
                     @Override
                     public void success(MAResponse response) {
                         if (StringUtils.isNotBlank(response.getResult())) {
                             // The server may return several users; all of them are saved but only
                             // the first is passed to the callback.
                             List<EasemobUserInfoPO> easemobuserinfolist = JSONArray.parseArray(response.getResult(), EasemobUserInfoPO.class);
                             if(easemobuserinfolist!=null && easemobuserinfolist.size()>0){
                                 //save in local db
                                 EasemobUserInfoPO.saveInTx(easemobuserinfolist);
                                 callBack.onSuccess(easemobuserinfolist.get(0));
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
             } else{
                 // On a cache hit the callback runs before this method returns.
                 callBack.onSuccess(easemobuserinfolist.get(0));
             }
        }
}
