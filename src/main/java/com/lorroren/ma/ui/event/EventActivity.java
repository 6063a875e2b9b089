/*
 * Shows a paged list of events with pull-to-refresh and load-more. asyncLoadData with a blank id
 * fetches the first page and clears the list, while a non-blank id requests the next page for that
 * event id. curLastEventId holds the id of the last loaded event as the cursor. Results reach the
 * list through handler, which appends them to allEventList, the same list the adapter wraps, and
 * notifies the adapter. initData starts the first load and then wires up the refresh, load-more
 * and handler pieces.
 */
package com.lorroren.ma.ui.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorroren.ma.domain.EventPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.ui.adapter.EventListAdapter;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EventActivity extends BaseActivity {


    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    private EventListAdapter mEventListAdapter;
    /**
     * This backing list is shared with mEventListAdapter and is only changed in place, never
     * replaced, so the adapter sees every update.
     */
    private List<EventPO> allEventList = new ArrayList<EventPO>();
    private Handler handler;
    private String curLastEventId;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event);
        ButterKnife.bind(this);
    }

    @Override
    public void addListener() {
        setLeftBannerClick(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    EventPresenter presenter;
    @Override
    protected void initData() {
        presenter = new EventPresenter();
        asyncLoadData(null);
        initPullToRefresh();
    }

    private void initPullToRefresh(){

        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time, abbreviated, as the last-updated
                // text.
                String label = DateUtils.formatDateTime(MAApplication.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                asyncLoadData(null);
                // The refresh spinner is also closed after 500 ms, whatever the outcome of the
                // load.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                asyncLoadData(curLastEventId);
            }
        });


        // The handler is created with no explicit Looper, so messages are handled on the thread
        // that runs initPullToRefresh. A message with what set to 1 carries one page of events to
        // append.
        handler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    allEventList.addAll((List<EventPO>)msg.obj);
                    mEventListAdapter.notifyDataSetChanged();
                }

            }
        };


        ListView actualListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        mEventListAdapter = new EventListAdapter(this, R.layout.item_event_info, allEventList);
        actualListView.setAdapter(mEventListAdapter);


    }

    private void asyncLoadData(final String lastEventId){
        mSVProgressHUD.show();
        presenter.getEventList(lastEventId, new CallBack<List<EventPO>>() {
            @Override
            public void onSuccess(List<EventPO> object) {
                // A blank id marks a refresh. The list is cleared here, and the new page is
                // appended when the handler message is handled, so the page replaces the old
                // contents.
                if(StringUtils.isBlank(lastEventId)){
                    MAApplication.toast(R.string.ma_newest_data);
                    mPullToRefreshListView.onRefreshComplete();
                    allEventList.clear();
                }

                // The page is copied into a new list before it is posted, so the message does not
                // hold the callback's own list.
                List<EventPO> tempEventList=new ArrayList<EventPO>();
                tempEventList.addAll(object);
                Message m=new Message();
                m.what=1;
                m.obj=tempEventList;
                handler.sendMessage(m);
                // The last element's activity id becomes the cursor. For example, a page ending
                // with id 42 makes the next load-more call pass 42.
                curLastEventId=tempEventList.get(tempEventList.size()-1).getActivityId();
                mTvNoData.setVisibility(View.GONE);

                mSVProgressHUD.dismiss();
            }

            @Override
            public void onFail(MAException ex) {
                // The pull-to-refresh view should be call onRefreshComplete when the swipe refresh view
                // finished swiping.
                if(StringUtils.isBlank(lastEventId)){
                    mPullToRefreshListView.onRefreshComplete();
                }else{
                    MAApplication.toast(R.string.ma_no_more_data);
                }
                mSVProgressHUD.dismiss();
            }
        });
    }



}
