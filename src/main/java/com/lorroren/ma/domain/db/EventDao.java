/*
 * Event requests: a paged list, a detail lookup, joining, and counting a view. The list and detail
 * calls parse the response into lists and report through a CallBack. The join and view calls hand
 * the raw response to the caller's HttpHandler without checking it.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.EventDetailPO;
import com.lorroren.ma.domain.EventPO;
import com.lorroren.ma.domain.param.EventDetailReq;
import com.lorroren.ma.domain.param.EventReq;
import com.lorroren.ma.domain.param.JoinQuitEventReq;
import com.lorroren.ma.domain.param.ViewEventReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

public class EventDao {
	private static final int NEW_DATA=1;
	private static final int OLD_DATA=2;

	public void getEventList(String id, final CallBack<List<EventPO>> callBack) {
		EventReq eventReq = new EventReq();
		// Same paging as comments: a non-blank id sets the activity id and page type OLD_DATA (2),
		// while a blank id leaves both unset.
		if(StringUtils.isNotBlank(id)){
			eventReq.setActivityId(id);
			eventReq.setPageType(OLD_DATA);
		}
		HttpLoader.getInstance().obtainEventList(eventReq, new Parameter(), new HttpHandler() {
			@Override
			public void success(MAResponse response) {
				if (response.getState() == Constants.Status.SUCCESS) {
					List<EventPO> eventList = JSONArray.parseArray(response.getResult(), EventPO.class);

					// An empty event list goes to onFail, the same as a failed state.
					if (eventList != null && eventList.size() > 0) {
                        //list on callBack
                        callBack.onSuccess(eventList);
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

    public void getEventDetail(String id,final CallBack<List<EventDetailPO>> callBack){

    	EventDetailReq eventReq = new EventDetailReq();

    	// The id string is passed as-is; this method does no joining of several ids.
    	eventReq.setActivityIds(id);

    	HttpLoader.getInstance().obtainEventDetail(eventReq,new Parameter(),new HttpHandler(){

    		@Override
    		public void success(MAResponse response){
				// A non-zero state or a null list goes to onFail with the server message.
				if(response.getState() == Constants.Status.SUCCESS){
					List<EventDetailPO> eventdetaillist = JSONArray.parseArray(response.getResult(),EventDetailPO.class);
                    // Unlike getEventList, an empty detail list still counts as success; only a
                    // null parse fails.
                    if(eventdetaillist!=null){
                        callBack.onSuccess(eventdetaillist);
						return;
                    }
				}
				callBack.onFail(new MAException(response.getMessage()));
			}
            @Override
			public void fail(MAException ex){
				callBack.onFail(ex);
			}
		});
	}

    //参加活动

    public void joinQuitEvent(String id, HttpHandler handler)
    {

    	JoinQuitEventReq joinquitEventReq = new JoinQuitEventReq();
        //参数
        joinquitEventReq.setActivityId(id);
        // The type is fixed at 1 on every call made through this method.
        joinquitEventReq.setType(1);
        HttpLoader.getInstance().joinQuitEvent(joinquitEventReq,new Parameter(),handler);
    }

    //添加活动点击量
    public void addEventView(String id, Parameter parameter,HttpHandler httpHandler){
        ViewEventReq viewEventReq = new ViewEventReq();
        viewEventReq.setActivityId(id);
        // Unlike the other methods, the caller supplies the Parameter, so request options such as
        // retries come from outside.
        HttpLoader.getInstance().addEventView(viewEventReq, parameter, httpHandler);
    }
}
