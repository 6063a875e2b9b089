/*
 * Wraps the Easemob group calls: fetching info for one or more groups, and joining or leaving a
 * single group. The info fetch saves the parsed groups into the local Sugar table before reporting
 * them. Join and exit only report true or an MAException and accept a null callback, in which case
 * the outcome is dropped.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.EasemobGroupInfoPO;
import com.lorroren.ma.domain.param.EasemobInfoReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

/**
 * 环信聊天群组信息Dao
 * <p/>
 */
public class EasemobGroupInfoDao {

    /**
     * 获取环信群组信息
     */
    public void getEasemobGroupInfo(final CallBack<List<EasemobGroupInfoPO>> callBack, String... id) {
        // 拼接参数
        String ids = "";
        // The varargs ids are joined with "|", so ("1","2","3") gives "1|2|3"; calling with no ids
        // sends an empty string.
        int i = 0;
        for (String tmp : id) {
            if (i > 0) {
                ids += "|";
            }
            ids += tmp;
            i++;
        }
        
        EasemobInfoReq req = new EasemobInfoReq(ids);
        HttpLoader.getInstance().obtainEasemobGroups(req,new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                // Success is judged by a non-blank body rather than the state; an empty parsed
                // list is reported as failure.
                if (StringUtils.isNotBlank(response.getResult())) {
                    List<EasemobGroupInfoPO> easemobgroupinfolist = JSONArray.parseArray(response.getResult(), EasemobGroupInfoPO.class);
                    if(easemobgroupinfolist!=null && easemobgroupinfolist.size()>0){
                    	// Saved before the callback runs, so the local table already holds these
                    	// groups when onSuccess is called.
                    	EasemobGroupInfoPO.saveInTx(easemobgroupinfolist);
                        callBack.onSuccess(easemobgroupinfolist);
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

	/**
	 * 申请加入环信群组
	 */

	public void joinEasemobGroup(String groupid,final CallBack<Boolean> callBack)
	{
		// The single group id goes through the same EasemobInfoReq type used for the info lookup.
		EasemobInfoReq req = new EasemobInfoReq(groupid);
		HttpLoader.getInstance().joinEasemobGroups(req,new Parameter(),new HttpHandler(){
			@Override
			public void success(MAResponse response){
				// Only state 0 reports true; another state goes to onFail with the server message.
				if(callBack!=null && response.getState()==Constants.Status.SUCCESS)
					callBack.onSuccess(true);
				else if(callBack!=null)
					callBack.onFail(new MAException(response.getMessage()));
			}
			@Override
			public void fail(MAException ex){
				// With a null callback a transport failure is silently dropped.
				if(callBack!=null)
					callBack.onFail(ex);
			}

		});
	}

	/**
	 * 退出环信群组
	 */

	public void exitEasemobGroup(String groupid,final CallBack<Boolean> callBack)
	{

		// Mirrors joinEasemobGroup in every step except the HttpLoader call made.
		EasemobInfoReq req = new EasemobInfoReq(groupid);
		HttpLoader.getInstance().exitEasemobGroups(req,new Parameter(),new HttpHandler(){
			@Override
			public void success(MAResponse response){
				// Same rule as join: only state 0 is reported as true.
				if(callBack!=null && response.getState()==Constants.Status.SUCCESS)
					callBack.onSuccess(true);
				else if(callBack!=null)
					callBack.onFail(new MAException(response.getMessage()));
			}
			@Override
			public void fail(MAException ex){

				if(callBack!=null)
					callBack.onFail(ex);
			}

		});
	}
}
