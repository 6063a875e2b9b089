/*
 * Shows tasks near the user's cached location in a pull-to-refresh list, sorted by distance.
 * NearbyPresenter fetches tasks for the cached postcode and coordinates. The callback computes
 * distances, sorts the tasks and appends them to allTaskList, the list the adapter draws from.
 * EventBus events update rows in place: an item event flips a row's join label, or is kept until
 * the page is shown again. A system event marks a task completed or sets its linkman, then posts
 * to NearbyHandler. initView must run before loadData, because it creates the presenter and the
 * adapter.
 */
package com.lorroren.ma.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.msg.ItemChangeEvent;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.adapter.TaskListAdapter;
import com.lorroren.ma.ui.base.BaseFragment;
import com.lorroren.ma.ui.handler.NearbyHandler;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.widget.taskrow.TaskRow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 附近
 */
public class NearbyFragment extends BaseFragment {

    /**
     * Stays null until initView runs; asyncLoadData depends on it.
     */
    private NearbyPresenter presenter;

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;

    //获取最新数据
    private LatLng curLatLng;
    /**
     * The location and postcode are copied from AppCache in initView and again on each
     * pull-to-refresh, not on every load.
     */
    private String curPostcode;
    /**
     * Holds the id of the last task in allTaskList after each successful load.
     */
    private String curLastTaskId;

    private TaskListAdapter mTaskListAdapter;
    /**
     * The adapter keeps this same list object, so the code only ever clears and refills it; it
     * never assigns a new list.
     */
    private List<TaskInfoPO> allTaskList = new ArrayList<>();

    /**
     * Updated by onHiddenChanged and decides whether an item event is applied now or stored.
     */
    private boolean nearbyPageHidden = false;
    /**
     * Holds only the latest event received while hidden; an earlier stored event is overwritten.
     */
    private ItemChangeEvent itemChangeEvent = null;

    /**
     * Receives message 1 after onSysEvent changes task data.
     */
    private NearbyHandler handler = new NearbyHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        // Registration here is paired with unregistering in onDestroyView; EventBus rejects a
        // second registration of the same subscriber.
        EventBus.getDefault().register(this);
        // Binding must come before initView touches mPullToRefreshListView or mTvNoData.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        this.presenter = new NearbyPresenter();
        this.curLatLng = AppCache.getInstance().getCurLatLng();
        this.curPostcode = AppCache.getInstance().getCurPostcode();
        initTitleBanner();
        initPullToRefresh();
    }

    @Override
    protected void loadData() {
        // A null lastTaskId means a fresh load that replaces the whole list.
        asyncLoadData(null);
    }

    private void initTitleBanner() {
        setCenterBanner(getString(R.string.main_nearby));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.nearbyPageHidden = hidden;
        if (!hidden){
            // The banner is set again because it is redrawn each time the page becomes visible.
            initTitleBanner();
            // Replays the event stored while hidden, once; a null event is ignored.
            onUpdateItemEvent(itemChangeEvent);
            itemChangeEvent = null;
        }
    }

    private void initPullToRefresh() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MAApplication.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A refresh re-reads the location and postcode, so a location found after startup
                // is used here.
                curLatLng = AppCache.getInstance().getCurLatLng();
                curPostcode = AppCache.getInstance().getCurPostcode();
                asyncLoadData(null);
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        ListView actualListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        // The adapter gets allTaskList itself, so changes to that list appear after
        // notifyDataSetChanged.
        mTaskListAdapter = new TaskListAdapter(getContext(), super.titleBar, R.layout.item_task_info_object, ItemChangeEvent.NEARLY_TASK_LIST, allTaskList);
        actualListView.setAdapter(mTaskListAdapter);
    }

    private void asyncLoadData(final String lastTaskId) {
        double lat = 0;
        double lng = 0;
        // Without a location or postcode no request is made; onRefreshComplete still stops the
        // pull-to-refresh spinner.
        if (curLatLng == null || StringUtils.isBlank(curPostcode)) {
            MAApplication.toast(R.string.is_finding_location);
            mPullToRefreshListView.onRefreshComplete();
            return;
        }
        // Always true here, since the null case returned above.
        if (curLatLng != null) {
            lat = curLatLng.latitude;
            lng = curLatLng.longitude;
        }
        // The progress HUD is dismissed in both onSuccess and onFail.
        mSVProgressHUD.show();
        presenter.getNearTaskList(lastTaskId, curPostcode, lat, lng, new CallBack<List<TaskInfoPO>>() {
            @Override
            public void onSuccess(List<TaskInfoPO> object) {
                // For a fresh load the old rows are cleared only when the response arrives, so
                // they stay on screen until then.
                if (StringUtils.isBlank(lastTaskId)) {
                    MAApplication.toast(R.string.ma_newest_data);
                    mPullToRefreshListView.onRefreshComplete();
                    allTaskList.clear();
                }
                // The no-data view reflects only this response, not the accumulated list.
                if (object == null || object.size() == 0) {
                    mTvNoData.setVisibility(View.VISIBLE);
                } else {
                    mTvNoData.setVisibility(View.GONE);
                }

                // The location is read again at response time, so distances use the latest cached
                // position, not the one sent with the request.
                LatLng curLatLng = AppCache.getInstance().getCurLatLng();
                if(curLatLng != null && object != null){
                    for(TaskInfoPO po : object){
                        LatLng taskLatLng = new LatLng(po.getLat(), po.getLon());
                        // Tasks without usable coordinates get -1 from calculateLineDistance.
                        po.setDistance(calculateLineDistance(curLatLng, taskLatLng));
                    }
                    // Non-negative distances are sorted ascending and negative ones go last; for
                    // example, distances 300, -1 and 120 end up as 120, 300, -1.
                    Collections.sort(object, new Comparator<TaskInfoPO>() {
                        @Override
                        public int compare(TaskInfoPO lhs, TaskInfoPO rhs) {
                            if(lhs.getDistance() == -1 && rhs.getDistance() == -1){
                                return 0;
                            }else if(lhs.getDistance() < 0 || rhs.getDistance() < 0){
                                return lhs.getDistance() < 0 ? 1 : -1;
                            }else{
                                return lhs.getDistance().compareTo(rhs.getDistance());
                            }

                        }
                    });
                }
                mSVProgressHUD.dismiss();
                if (object != null) {
                    // New tasks are appended, so a call with a lastTaskId extends the existing
                    // list.
                    allTaskList.addAll(object);
                }
                if (!allTaskList.isEmpty()) {
                    curLastTaskId = allTaskList.get(allTaskList.size() - 1).getTaskId();
                }
                mTaskListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(MAException e) {
                // A failed fresh load just stops the refresh spinner; a failed follow-up load
                // shows the "no more data" toast.
                if (StringUtils.isBlank(lastTaskId)) {
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    MAApplication.toast(R.string.ma_no_more_data);
                }
                mSVProgressHUD.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(ItemChangeEvent event) {
        if (event == null) {
            return;
        }
        if (event.getListType() != ItemChangeEvent.NEARLY_TASK_LIST) {
            return;
        }
        if (!this.nearbyPageHidden){
            int firstVisiblePosition = mPullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
            int lastVisiblePosition = mPullToRefreshListView.getRefreshableView().getLastVisiblePosition();

            // The event position is shifted by one before it is compared with the ListView's
            // visible range. getChildAt needs an index relative to the first visible row: event
            // position 6 becomes 7, and with the first visible row at 5 that is child 2.
            int position = event.getPosition() + 1;
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View listItem = mPullToRefreshListView.getRefreshableView().getChildAt(position - firstVisiblePosition);
                // Rows outside the visible range, or not drawn as TaskRow, are not touched here.
                if (listItem instanceof TaskRow) {
                    TaskRow taskRow = (TaskRow) listItem;
                    if (event.getOptType() == Constants.TaskOptType.JOIN) {
                        taskRow.mTvJoinTo.setText(R.string.cancel);
                    } else if (event.getOptType() == Constants.TaskOptType.EXIT) {
                        taskRow.mTvJoinTo.setText(R.string.join_text);
                    }
                }
            }
        }else{
            this.itemChangeEvent = event;
        }
    }

    /**
     * 监听系统消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysEvent(SystemEvent event) {
        // Each handled case edits the matching TaskInfoPO objects in place, then signals the
        // handler; other message types are ignored.
        switch (event.messageType) {
            case Constants.SysMsgType.SYSTEM_TASK_IS_OVER: {
                String tId = event.optId;
                // The rebuilt list holds the same objects in the same order, so clearing and
                // refilling allTaskList keeps the adapter's contents apart from the edited fields.
                List<TaskInfoPO> updatedTasks = new ArrayList<>();
                for (TaskInfoPO item : allTaskList){
                    if(StringUtils.equals(item.getTaskId(), tId)){
                        item.setTaskState(Constants.TaskState.COMPLETED);
                    }
                    updatedTasks.add(item);
                }
                allTaskList.clear();
                allTaskList.addAll(updatedTasks);

                handler.sendEmptyMessage(1);
                break;
            }
            case Constants.SysMsgType.SYSTEM_TASK_LINKMAN_CHANGE: {
                // For a linkman change, the task is matched by applyId and optId becomes its
                // linkman.
                String targetId = event.applyId;
                List<TaskInfoPO> updatedTasks = new ArrayList<>();
                for (TaskInfoPO item : allTaskList) {
                    if (StringUtils.equals(item.getTaskId(), targetId)) {
                        item.setCurUserIsJoin(true);
                        item.setLinkman(event.optId);
                    }
                    updatedTasks.add(item);
                }
                allTaskList.clear();
                allTaskList.addAll(updatedTasks);

                handler.sendEmptyMessage(1);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 刷新任务列表
     */
    public void refreshDataList() {
        // Redraws the list from allTaskList; as with any Android adapter notification, it belongs
        // on the main thread.
        mTaskListAdapter.notifyDataSetChanged();
    }

    /**
     * 计算两个坐标位置间的直线距离
     *
     * @return 单位米
     */
    private float calculateLineDistance(LatLng startLatLng, LatLng endLatLng) {
        // -1 marks "no distance" and makes the sort comparator place that task last.
        if(startLatLng == null || endLatLng == null){
            return -1;
        }
        // Math.max(x, 0.01) <= 0.01 holds exactly when x <= 0.01. So coordinates (0, 0) give -1,
        // while (0.005, 30) still get a real distance.
        if (Math.max(endLatLng.latitude, 0.01) <= 0.01 && Math.max(endLatLng.longitude, 0.01) <= 0.01) {
            return -1;
        }
        // The result is a straight-line distance in meters.
        return AMapUtils.calculateLineDistance(startLatLng, endLatLng);
    }
}
