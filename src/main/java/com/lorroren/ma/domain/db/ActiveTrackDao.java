/*
 * Fetches vehicle track data from the server through HttpLoader and hands the parsed lists to a
 * CallBack. The live-track request joins a set of device ids into one pipe-separated string, while
 * the history request passes a caller-built request object straight through. Both methods turn a
 * missing body, a failed state or a null parse into onFail carrying the server message, and pass
 * transport failures on unchanged.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.ActiveTrackPO;
import com.lorroren.ma.domain.HistoryTrackVO;
import com.lorroren.ma.domain.param.ActiveTrackListReq;
import com.lorroren.ma.domain.param.HistoryTrackListReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;
import java.util.Set;

public class ActiveTrackDao {


    /**
     * 批量获取实时轨迹车辆信息
     */
    public void getActiveTrackList(Set<String> deviceidlist, final CallBack<List<ActiveTrackPO>> callBack) {
    	// Builds the pipe-joined id string, and the counter i keeps the separator off the front,
    	// so the set {"a","b"} gives "a|b"; the capacity of 20 chars per id only sizes the builder
    	// up front.
    	int i=0;
    	StringBuilder sb = new StringBuilder(deviceidlist.size()*20);
    	for(String s : deviceidlist){
    		if(i>0)
    			sb.append("|");
    		sb.append(s);
    		i++;
    	}
    	// An empty set is rejected before any request is sent, and the empty string the loop
    	// produced is thrown away.
    	if(deviceidlist.size()==0) {
    		callBack.onFail(new MAException("can't NULL"));
    		return;
    	}
        ActiveTrackListReq activetracklistreq = new ActiveTrackListReq(sb.toString());
        HttpLoader.getInstance().obtainActiveTrackList(activetracklistreq,new Parameter(),
                new HttpHandler() {
                    @Override
                    public void success(MAResponse response) {
                        // Success is judged by a non-blank body, not by the response state, so any
                        // response with a body is parsed; an empty parsed list still counts as
                        // success.
                        if (StringUtils.isNotBlank(response.getResult())) {
							List<ActiveTrackPO> list = JSONArray.parseArray(response.getResult(),ActiveTrackPO.class);
							if(list!=null){
								callBack.onSuccess(list);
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
	 * 历史车辆轨迹信息
	 */
    public void getHistoryTrackList(HistoryTrackListReq historytracklistreq,final CallBack<List<HistoryTrackVO>> callBack) {
        HttpLoader.getInstance().obtainHistoryTrackList(historytracklistreq,new Parameter(),
                new HttpHandler() {
                    @Override
                    public void success(MAResponse response) {
                        // Unlike the live-track call, this checks the response state first; a null
                        // parse result falls through to onFail.
                        if (response.getState() == Constants.Status.SUCCESS) {
                           List<HistoryTrackVO> list = JSONArray.parseArray(response.getResult(), HistoryTrackVO.class);
						   if(list!=null){
							   callBack.onSuccess(list);
							   return;
						   }
                        }
						callBack.onFail(new MAException(response.getMessage()));
                    }

                    @Override
                    public void fail(MAException ex) {
                        callBack.onFail(ex);
                    }
                }
        );

    }
}
