/*
 * Shows a paged leaderboard: it first loads the current user's profile and own rank, then sets up
 * the pull-to-refresh list and requests rank pages. Each page's nicknames and avatars are filled
 * from one batched user lookup before the page is appended. The activity keeps the accumulated
 * list the adapter reads, the id of the last loaded rank used as the next page's cursor, and a
 * flag that lets only one page request run at a time. Reaching the last visible item requests the
 * next page from that cursor.
 */
package com.lorroren.ma.ui.rank;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.domain.RankPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.ui.adapter.RankListAdapter;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityRank extends BaseActivity {

    @Bind(R.id.pull_refresh_rank_list)
    PullToRefreshListView mPullToRefreshListView;

    /**
     * Backing list shared with the adapter; pages are only appended to it, so notifyDataSetChanged
     * is enough to refresh the view.
     */
    private List<RankPO> allRankList = new ArrayList<>();
    private RankListAdapter mRankListAdapter;
    /**
     * Rank id of the last appended entry, passed as the cursor when the next page is requested;
     * null before the first page arrives.
     */
    private String curLastRankId;
    /**
     * True when no page request is in flight; asyncLoadData clears it and every success and
     * failure path sets it back.
     */
    private boolean curPageLoaded = true;
    private RankPO selfRankPO;

    private RankPresenter presenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank);
        ButterKnife.bind(this);
    }

    @Override
    public void addListener() {
        this.setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRank.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new RankPresenter();

        // Profile and own rank are fetched in sequence so the self entry carries the user's avatar
        // and nickname before the adapter receives it; the list is only set up once both calls
        // succeed.
        presenter.getCurUserInfo(new CallBack<UserInfoPO>() {
            @Override
            public void onSuccess(final UserInfoPO object) {
                presenter.getMyRank(new CallBack<RankPO>() {
                    @Override
                    public void onSuccess(RankPO rankPO) {
                        rankPO.setIsSelf(true);
                        rankPO.setAvatar(object.getAvatar());
                        rankPO.setNickname(object.getNickname());
                        selfRankPO = rankPO;
                        initPullToRefresh();
                    }

                    @Override
                    public void onFail(MAException e) {

                    }
                });
            }

            @Override
            public void onFail(MAException e) {

            }
        });
    }

    private void initPullToRefresh() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MAApplication.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Refresh only stamps the update time; the indicator is closed half a second later
                // without loading any data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                asyncLoadData(curLastRankId);
            }
        });

        ListView actualListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        mRankListAdapter = new RankListAdapter(this, selfRankPO, R.layout.item_ranking_list, allRankList);
        actualListView.setAdapter(mRankListAdapter);

        // A null cursor requests the first page.
        asyncLoadData(null);
    }

    private void asyncLoadData(final String lastRankId) {

        // Drops overlapping calls, such as repeated last-item events while a page is still
        // loading.
        if (!curPageLoaded) return;
        curPageLoaded = false;
        mSVProgressHUD.show();

        presenter.getRankList(lastRankId, new CallBack<List<RankPO>>() {
            @Override
            public void onSuccess(final List<RankPO> rankPOs) {
                // Joins the page's user ids with '|', e.g. ids a, b, c become "a|b|c", so one
                // request fetches every profile.
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for (RankPO rp :rankPOs) {
                    if (index > 0) sb.append("|");
                    sb.append(rp.getUserId());
                    index ++;
                }
                presenter.getOtherUserInfo(sb.toString(), new CallBack<List<UserInfoPO>>() {
                    @Override
                    public void onSuccess(List<UserInfoPO> object) {
                        int index = 0;
                        // Matches each rank to its profile by user id; index tracks the rank's
                        // position so the element in rankPOs is updated in place.
                        for (RankPO rank : rankPOs) {
                            for (UserInfoPO ui : object) {
                                if (StringUtils.equals(rank.getUserId(), ui.getUserId())) {
                                    rankPOs.get(index).setNickname(ui.getNickname());
                                    rankPOs.get(index).setAvatar(ui.getAvatar());
                                }
                            }
                            index ++;
                        }

                        allRankList.addAll(rankPOs);
                        // Advances the cursor to the last rank now held, e.g. after appending
                        // ranks up to id "40" the next request passes "40".
                        curLastRankId = allRankList.get(allRankList.size() - 1).getRankId();
                        mRankListAdapter.notifyDataSetChanged();
                        curPageLoaded = true;
                        mSVProgressHUD.dismiss();
                    }

                    @Override
                    public void onFail(MAException e) {
                        curPageLoaded = true;
                        mSVProgressHUD.dismiss();
                    }
                });
            }

            @Override
            public void onFail(MAException e) {
                // A failed first page (blank cursor) just ends the refresh indicator, while a
                // failed later page is reported as no more data.
                if (StringUtils.isBlank(lastRankId)) {
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    MAApplication.toast(R.string.ma_no_more_data);
                }
                curPageLoaded = true;
                mSVProgressHUD.dismiss();
            }
        });
    }
}
