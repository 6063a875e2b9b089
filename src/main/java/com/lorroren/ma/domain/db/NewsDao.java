/*
 * Wraps the news endpoints: a paged news list, the detail of one item, and a view report. Both
 * fetch methods build a request, hand it to the shared HttpLoader, parse the result array with
 * fastjson and pass it to a CallBack. The view report forwards the caller's own Parameter and
 * HttpHandler unchanged.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.NewsDetailPO;
import com.lorroren.ma.domain.NewsPO;
import com.lorroren.ma.domain.param.NewsDetailReq;
import com.lorroren.ma.domain.param.NewsReq;
import com.lorroren.ma.domain.param.ViewNewsReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

public class NewsDao {

    private static final int NEW_DATA = 1;
    private static final int OLD_DATA = 2;

    public void getNewList(String lastNewsId, final CallBack<List<NewsPO>> callBack) {

        NewsReq newsReq = new NewsReq();
        // With a last id, the request asks for the page after it using OLD_DATA (2). With a blank
        // id, the request keeps the NewsReq defaults.
        if(StringUtils.isNotBlank(lastNewsId)) {
            newsReq.setNewsId(lastNewsId);
            newsReq.setPageType(OLD_DATA);
        }

        HttpLoader.getInstance().obtainNewsList(newsReq, new Parameter(), new HttpHandler() {

            @Override
            public void success(MAResponse response) {
                if(response.getState() == Constants.Status.SUCCESS) {
                    List<NewsPO> newslist = JSONArray.parseArray(response.getResult(), NewsPO.class);
                    // An empty array counts as failure here, so the caller gets onFail with the
                    // server's message rather than an empty list.
                    if(newslist != null && newslist.size() > 0) {
                        callBack.onSuccess(newslist);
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

    public void getNewsDetail(String currentNewsId, final CallBack<List<NewsDetailPO>> callBack) {

        NewsDetailReq newsDetailReq = new NewsDetailReq();
        newsDetailReq.setNewsId(currentNewsId);

        HttpLoader.getInstance().obtainNewsDetail(newsDetailReq, new Parameter(), new HttpHandler() {

            @Override
            public void success(MAResponse response) {
                if(response.getState() == Constants.Status.SUCCESS) {
                    List<NewsDetailPO> newsDetaillist = JSONArray.parseArray(response.getResult(), NewsDetailPO.class);

                    // Unlike the list call, this passes an empty detail array to onSuccess. Only a
                    // failed state or a null parse reaches onFail.
                    if(newsDetaillist != null) {
                        callBack.onSuccess(newsDetaillist);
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

    public void addNewsVIew(String currentNewsId, Parameter parameter, HttpHandler handler) {

        ViewNewsReq viewNewsReq = new ViewNewsReq();
        viewNewsReq.setNewsId(currentNewsId);

        // No response handling happens here; the caller's handler receives success or failure
        // directly.
        HttpLoader.getInstance().addNewsView(viewNewsReq, parameter, handler);
    }

}
