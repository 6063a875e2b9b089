/*
 * Shows news as a pull-to-refresh list that is loaded a page at a time through NewsPresenter.
 * initData creates the presenter and requests the first page with a null cursor, then wires the
 * refresh and last-item listeners and attaches the adapter to allNewsList. Pulling down reloads
 * from the start, and reaching the last row asks for the page after curLastNewsId. asyncLoadData
 * lets one request run at a time through curPageLoaded, and its callback either replaces or
 * extends the shared list before notifying the adapter.
 */
package com.lorroren.ma.ui.news;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.domain.NewsPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.ui.adapter.NewsListAdapter;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    /**
     * Passed to the adapter when it is created; the callbacks change this same instance in place
     * and then call notifyDataSetChanged.
     */
    private List<NewsPO> allNewsList = new ArrayList<>();
    private NewsListAdapter mNewsListAdapter;
    private NewsPresenter presenter;
    /**
     * Id of the last news item now in the list, used as the cursor for the next page; it stays
     * null until the first page arrives.
     */
    private String curLastNewsId;
    /**
     * False while a page request is outstanding; asyncLoadData drops calls made in that time
     * instead of queueing them.
     */
    private boolean curPageLoaded=true;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news);
        ButterKnife.bind(this);
    }

    @Override
    public void addListener() {
        setLeftBannerClick(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                NewsActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        presenter=new NewsPresenter();
        // The first load starts before initPullToRefresh creates mNewsListAdapter, which onSuccess
        // uses, so the callback has to arrive after the next line has run.
        asyncLoadData(null);
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MAApplication.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reloads from the first page. The delayed onRefreshComplete below also closes the
                // indicator when this call is dropped because a request is already running.
                asyncLoadData(null);
                // Call onRefreshComplete when the list has been refreshed.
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
                asyncLoadData(curLastNewsId);
            }
        });
        ListView actualListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        mNewsListAdapter = new NewsListAdapter(this, R.layout.item_news_info, allNewsList);
        actualListView.setAdapter(mNewsListAdapter);
    }

    /**
     * A null or blank lastNewsId means a fresh load, and on success the list is cleared before the
     * page is added. Otherwise the page is appended: after a first page ending with id 20, the
     * last-item listener calls this with 20, the returned items go after the existing ones, and
     * the cursor moves to the new last id. A failure with a cursor is reported as no more data.
     */
    private void asyncLoadData(final String lastNewsId) {
        if(curPageLoaded){
            curPageLoaded=false;
            mSVProgressHUD.show();
            presenter.getNewsList(lastNewsId, new CallBack<List<NewsPO>>() {
                @Override
                public void onSuccess(List<NewsPO> object) {
                    if (StringUtils.isBlank(lastNewsId)) {
                        MAApplication.toast(R.string.ma_newest_data);
                        mPullToRefreshListView.onRefreshComplete();
                        allNewsList.clear();
                    }
                    mTvNoData.setVisibility(View.GONE);
                    allNewsList.addAll(object);
                    curLastNewsId = allNewsList.get(allNewsList.size() - 1).getNewsId();
                    mPullToRefreshListView.setVisibility(View.GONE);
                    mNewsListAdapter.notifyDataSetChanged();
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    curPageLoaded=true;
                    mSVProgressHUD.dismiss();
                }

                @Override
                public void onFail(MAException ex) {
                    if (StringUtils.isBlank(lastNewsId)) {
                        mPullToRefreshListView.onRefreshComplete();
                    } else {
                        MAApplication.toast(R.string.ma_no_more_data);
                    }
                    curPageLoaded=true;
                    mSVProgressHUD.dismiss();
                }
            });
        }
    }
}
