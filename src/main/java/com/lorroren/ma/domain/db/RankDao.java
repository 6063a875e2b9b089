/*
 * Fetches a single rank record and a paged rank list from the server and delivers them through
 * CallBack. getMyRank never reports a non-success state as an error: it falls back to a default
 * RankPO, and only transport failures reach onFail. getRankList pages the same way as the other
 * list calls, sending the last rank id with OLD_DATA.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.RankPO;
import com.lorroren.ma.domain.param.RankReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

public class RankDao {

    private static final int NEW_DATA = 1;
    private static final int OLD_DATA = 2;

    public void getMyRank(final CallBack<RankPO> callBack) {

        HttpLoader.getInstance().obtainMyRank(new HttpHandler() {

            @Override
            public void success(MAResponse response) {

                RankPO rankPO = null;

                if(response.getState() == Constants.Status.SUCCESS) {
                    rankPO = JSON.parseObject(response.getResult(), RankPO.class);

                    if(rankPO != null) {
                        callBack.onSuccess(rankPO);
                        return;
                    }
                }

                // Reached on a non-success state or a null parse. The caller still gets onSuccess,
                // with a RankPO built from (-1, null, true), so it must check those fields rather
                // than rely on onFail.
                rankPO = new RankPO(-1 , null, true);
                callBack.onSuccess(rankPO);
            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }

    public void getRankList(String lastRankId, final CallBack<List<RankPO>> callBack) {

        RankReq rankReq = new RankReq();
        if(StringUtils.isNotBlank(lastRankId)) {
            rankReq.setRankId(lastRankId);
            rankReq.setPageType(OLD_DATA);
        }

        HttpLoader.getInstance().obtainRankList(rankReq, new Parameter(), new HttpHandler() {

            @Override
            public void success(MAResponse response) {

                if(response.getState() == Constants.Status.SUCCESS) {
                    List<RankPO> ranks = JSONArray.parseArray(response.getResult(), RankPO.class);
                    // Here an empty page is an error: it goes to onFail with the server's message.
                    if(ranks != null && ranks.size() > 0) {
                        callBack.onSuccess(ranks);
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
