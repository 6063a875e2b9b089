/*
 * Shows the home screen: a pull-to-refresh list of tasks whose header holds an image slider, a
 * scrolling broadcast strip and four entry tiles. asyncLoadData fetches the general, platform and
 * police task lists as Bolts background tasks, then merges them on the UI thread into allTaskList,
 * the list TaskListAdapter reads. A full refresh also starts the broadcast and banner fetches.
 * Background work reaches the views by posting MSG_* codes to homeHandler, and banners is guarded
 * by its own lock. EventBus subscribers registered in onCreateView patch allTaskList, the title
 * bar and visible rows as location, user, task and item-change events arrive.
 */
package com.lorroren.ma.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.android.volley.toolbox.RequestFuture;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.domain.BannerAdviceInfoPO;
import com.lorroren.ma.domain.BroadCastPO;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.param.BaseReq;
import com.lorroren.ma.domain.param.TaskReq;
import com.lorroren.ma.msg.ItemChangeEvent;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.msg.TaskLoadEvent;
import com.lorroren.ma.ui.adapter.TaskListAdapter;
import com.lorroren.ma.ui.base.BaseFragment;
import com.lorroren.ma.ui.event.EventActivity;
import com.lorroren.ma.ui.event.EventDetailActivity;
import com.lorroren.ma.ui.handler.HomeRefreshHandler;
import com.lorroren.ma.ui.news.NewsActivity;
import com.lorroren.ma.ui.news.NewsDetailActivity;
import com.lorroren.ma.ui.rank.ActivityRank;
import com.lorroren.ma.ui.task.TaskDetailActivity;
import com.lorroren.ma.ui.task.TaskListActivity;
import com.lorroren.ma.ui.volunteer.ApplyVolunteerActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.LatLngUtils;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.widget.AutoScrollTextView;
import com.lorroren.ma.widget.ImageTitleItem;
import com.lorroren.ma.widget.slider.SliderLayout;
import com.lorroren.ma.widget.slider.SliderTypes.BaseSliderView;
import com.lorroren.ma.widget.slider.SliderTypes.TextSliderView;
import com.lorroren.ma.widget.slider.tricks.ViewPagerEx;
import com.lorroren.ma.widget.taskrow.TaskRow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    /**
     * Message codes sent to homeHandler count up from MSG_BASE, so MSG_VOLUNTEER_CHANGE is 100 and
     * MSG_RELOAD_DYNAMIC_INFO is 103; each must stay distinct.
     */
    private static final int MSG_BASE = 100;
    public static final int MSG_VOLUNTEER_CHANGE = MSG_BASE;

    public static final int MSG_REFRESH_DATA_LIST = MSG_BASE + 1;

    public static final int MSG_REFRESH_CYCLE_IMAGES = MSG_BASE + 2;

    public static final int MSG_RELOAD_DYNAMIC_INFO = MSG_BASE + 3;

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;

    /**
     * Created in initPullToRefresh over allTaskList itself, so an update reaches the screen by
     * changing that list and then calling notifyDataSetChanged.
     */
    private TaskListAdapter mTaskListAdapter;

    /**
     * Inflated in initListHead and added as the ListView header in initPullToRefresh, so
     * initListHead must run first; the slider, broadcast strip and tiles are all looked up inside
     * it.
     */
    View customListViewHead;

    private HomePresenter presenter;

    SliderLayout mImgSlider;

    /**
     * Paging cursor: the id of the last general task from the latest load, passed back when the
     * list end is reached. It stays null until a load returns general tasks.
     */
    private String curLastTaskId;

    // task
    ImageTitleItem mItiJob;
    // event
    ImageTitleItem mItiEvent;
    // plaza
    ImageTitleItem mItiPlaza;
    // rank
    ImageTitleItem mItiTop;

    private AutoScrollTextView autoScrollTextView;

    private LinearLayout llFliptext;

    private int runCount;

    /**
     * Per-source buffers filled by the background loaders and merged into allTaskList on the UI
     * thread; platformTaskList and customTaskList (the police-list result) come first, the general
     * tasks after them.
     */
    private List<TaskInfoPO> platformTaskList = new ArrayList<>();
    private List<TaskInfoPO> customTaskList = new ArrayList<>();
    private List<TaskInfoPO> normalTaskList = new ArrayList<>();
    private List<TaskInfoPO> allTaskList = new ArrayList<>();
    private List<BannerAdviceInfoPO> banners = new ArrayList<>();
    /**
     * Kept from the last location event so initTitleBanner can restore the city label when the
     * page is shown again.
     */
    private AMapLocation curAMapLocation;
    /**
     * Set by onHiddenChanged. While it is true, item-change events are parked in itemChangeEvent
     * instead of touching row views, and only the newest one is kept.
     */
    private boolean homePageHidden = false;
    private ItemChangeEvent itemChangeEvent = null;
    /**
     * Replaced by initBroadCast on success; reloadVolunteerDynamicData hands it to the strip and
     * itemDataListener indexes into it by tapped position.
     */
    private List<BroadCastPO> broadCastPOs = new ArrayList<>();

    /**
     * Built with this fragment; it receives the MSG_* codes posted from background callbacks and
     * EventBus handlers.
     */
    private HomeRefreshHandler homeHandler = new HomeRefreshHandler(this);

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Registering here and unregistering in onDestroyView limits event delivery to the time
        // the views exist, which matters because several subscribers touch mPullToRefreshListView
        // and the adapter.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        mImgSlider.stopAutoCycle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AMapLocation aMapLocation) {
        // let title valid location textview.
        curAMapLocation = aMapLocation;
        // Every location is stored, even one without a city, but the title is relabelled only when
        // a city is present; otherwise the current label stays.
        if (curAMapLocation != null && StringUtils.isNotBlank(curAMapLocation.getCity())) {
            setLeftBanner(R.mipmap.location_white, curAMapLocation.getCity(), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskLoadEvent event) {
        // The event's tasks go after whatever is already listed; ids already present are not
        // filtered out.
        allTaskList.addAll(event.tasks);
        mTaskListAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread, the thread the adapter reads allTaskList on; the adapter refresh
     * is posted to homeHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysEvent(SystemEvent event) {
        switch (event.messageType) {
            case Constants.SysMsgType.MA_USER_INFO_CHANGE:
                // user role has changed, we must get user home page info
                homeHandler.sendEmptyMessage(MSG_VOLUNTEER_CHANGE);
                break;
            case Constants.SysMsgType.SYSTEM_TASK_LINKMAN_CHANGE:
                // join task
                String taskId = event.applyId;
                // Every task whose id equals applyId is marked as joined with optId as linkman.
                // The copy keeps order and holds the same objects, so after the clear and re-add
                // allTaskList has the same entries with updated fields.
                List<TaskInfoPO> tasks = new ArrayList<>();
                for (TaskInfoPO task : allTaskList) {
                    if (StringUtils.equals(task.getTaskId(), taskId)) {
                        task.setCurUserIsJoin(true);
                        task.setLinkman(event.optId);
                    }
                    tasks.add(task);
                }
                allTaskList.clear();
                allTaskList.addAll(tasks);
                homeHandler.sendEmptyMessage(MSG_REFRESH_DATA_LIST);
                break;
            case Constants.SysMsgType.SYSTEM_TASK_IS_OVER:
                // Here optId, not applyId, carries the task id; every matching task is set to
                // COMPLETED in place.
                String tId = event.optId;
                List<TaskInfoPO> updatedTasks = new ArrayList<>();
                for (TaskInfoPO task : allTaskList) {
                    if (StringUtils.equals(task.getTaskId(), tId)) {
                        task.setTaskState(Constants.TaskState.COMPLETED);
                    }
                    updatedTasks.add(task);
                }
                allTaskList.clear();
                allTaskList.addAll(updatedTasks);
                homeHandler.sendEmptyMessage(MSG_REFRESH_DATA_LIST);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(ItemChangeEvent event) {
        // The null check lets onHiddenChanged replay itemChangeEvent even when nothing was parked.
        if (event == null) {
            return;
        }
        if (event.getListType() == ItemChangeEvent.HOME_TASK_LIST) { // home page

            // Only rows on screen are touched; a position outside the visible range is ignored.
            if (!homePageHidden) {
                int firstVisiblePos = mPullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
                int lastVisiblePos = mPullToRefreshListView.getRefreshableView().getLastVisiblePosition();
                int position = event.getPosition() + 1;  //mPullToRefreshListView 头部额外加了一个 View
                if (position >= firstVisiblePos && position <= lastVisiblePos) {
                    // Worked example: an event position of 5 becomes 6; with firstVisiblePos 4,
                    // the child fetched is 6 - 4 + 1 = 3.
                    View view = mPullToRefreshListView.getRefreshableView().getChildAt(position - firstVisiblePos + 1);
                    // The instanceof check skips children that are not task rows, and an opt type
                    // other than JOIN or EXIT leaves the button text unchanged.
                    if (view instanceof TaskRow) {
                        TaskRow taskRow = (TaskRow)view;
                        if (event.getOptType() == Constants.TaskOptType.JOIN) {
                            taskRow.mTvJoinTo.setText(R.string.cancel);
                        } else if (event.getOptType() == Constants.TaskOptType.EXIT) {
                            taskRow.mTvJoinTo.setText(R.string.join_text);
                        }
                    }
                }
            } else {
                itemChangeEvent = event;
            }

        }
    }

    @Override
    protected void initView() {
        // The order matters: loadData later uses the presenter, and initListHead must create
        // customListViewHead before initPullToRefresh attaches it and builds the adapter that
        // asyncLoadData notifies.
        presenter = new HomePresenter();
        initTitleBanner();
        initListHead();
        initPullToRefresh();
    }

    @Override
    protected void loadData() {
        // Banners come from two places: this presenter call, and the HttpLoader request that the
        // full refresh below starts. Each result replaces banners and schedules a slider rebuild.
        initCycleBannerView();
        asyncLoadData(null);
    }

    private void initListHead() {
        // Inflated with no parent so it can later be added as a ListView header; every header
        // widget is found through this view, not the fragment layout.
        customListViewHead = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_list_head, null);
        mImgSlider = ButterKnife.findById(customListViewHead, R.id.sl_top_view);
        mImgSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);

        mImgSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mImgSlider.setDuration(4000);
        mImgSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        autoScrollTextView = ButterKnife.findById(customListViewHead, R.id.atv_auto_scroll);
        llFliptext = ButterKnife.findById(customListViewHead, R.id.ll_fliptext);

        // Each tile opens one screen: the task list, events, news, or the ranking.
        mItiJob = ButterKnife.findById(customListViewHead, R.id.iti_job);
        mItiJob.setLayoutClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getContext(), TaskListActivity.class));
            }
        });
        mItiEvent = ButterKnife.findById(customListViewHead, R.id.iti_event);
        mItiEvent.setLayoutClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getContext(), EventActivity.class));
            }
        });

        mItiPlaza = ButterKnife.findById(customListViewHead, R.id.iti_plaza);
        mItiPlaza.setLayoutClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getContext(), NewsActivity.class));
            }
        });

        mItiTop = ButterKnife.findById(customListViewHead, R.id.iti_top);
        mItiTop.setLayoutClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getContext(), ActivityRank.class));
            }
        });
    }

    private void initTitleBanner() {
        // Falls back to the location_city string until a location with a city has arrived.
        if (curAMapLocation != null && StringUtils.isNotBlank(curAMapLocation.getCity())) {
            setLeftBanner(R.mipmap.location_white, curAMapLocation.getCity(), null);
        } else {
            setLeftBanner(R.mipmap.location_white, getString(R.string.location_city), null);
        }
        setCenterBanner(getString(R.string.home_title));
        // Resets the right-hand entrance from the current volunteer flag each time the title is
        // rebuilt.
        resetVolunteerEntrance();
    }

    private void initBroadCast() {
        // The presenter call runs on a new plain thread. Its callback only stores the list and
        // posts MSG_RELOAD_DYNAMIC_INFO with a 1000 ms delay, so the strip is rebuilt through
        // homeHandler rather than inside the callback.
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                presenter.getBroadCastList(new CallBack<List<BroadCastPO>>() {
                    @Override
                    public void onSuccess(List<BroadCastPO> object) {
                        // A null list keeps the previous broadcasts and posts nothing; a failure
                        // is ignored the same way.
                        if (object != null) {
                            broadCastPOs.clear();
                            broadCastPOs.addAll(object);
                            Logger.d("get volunteer dyn info lost time: %d", (System.currentTimeMillis() - startTime));
                            homeHandler.sendEmptyMessageDelayed(MSG_RELOAD_DYNAMIC_INFO, 1000);
                        }
                    }

                    @Override
                    public void onFail(MAException e) {

                    }
                });
            }
        }).start();
    }

    public void reloadVolunteerDynamicData() {
        // Passes the broadCastPOs list together with the listener that maps a tapped position back
        // into that same list.
        autoScrollTextView.setData(broadCastPOs, itemDataListener, llFliptext);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page again rebuilds the title, because location or volunteer state may have
        // changed while it was hidden. It then replays the one parked item event and clears it, so
        // that event is not applied twice.
        homePageHidden = hidden;
        if (!hidden) {
            initTitleBanner();
            // user role maybe has changed
            resetVolunteerEntrance();
            onUpdateItemEvent(itemChangeEvent);
            itemChangeEvent = null;
        }
    }

    public void resetVolunteerEntrance() {
        // Volunteers get no right button. Everyone else gets an apply button, which is set again
        // on each call so a role change shows the next time this runs.
        if (AppCache.getInstance().isVolunteer()) {
            hideRightBanner();
        } else {
            setRightTitleBanner(R.string.apply_for_volunteer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MAApplication.getContext(), ApplyVolunteerActivity.class));
                }
            });
        }
    }

    public void refreshDataList() {
        // Only notifies the adapter; callers must change allTaskList first.
        mTaskListAdapter.notifyDataSetChanged();
    }

    public void initImageCycleView() {
        // Rebuilds the slider from scratch: all sliders are removed, then one is added for each
        // banner, in the order of banners.
        mImgSlider.removeAllSliders();
        List<BannerAdviceInfoPO> bannersCopy = new ArrayList<>();
        // Copying under the banners lock keeps the loop off the list that background callbacks
        // clear and refill under the same lock.
        synchronized (banners) {
            bannersCopy.addAll(banners);
        }
        for (BannerAdviceInfoPO banner : bannersCopy) {
            TextSliderView textSliderView = new TextSliderView(MAApplication.getContext());
            textSliderView.description(banner.getTitle()).image(HttpLoader.getInstance().getImgFullUrl(banner.getImgUrl()))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(sliderClickListener);
            // Each slider's bundle carries its banner's opt type and id, which sliderClickListener
            // reads back to choose where to go.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putInt(Constants.ExtraKey.OPT_TYPE, banner.getOptType());
            textSliderView.getBundle().putString(Constants.ExtraKey.OPT_ID, banner.getOptId());
            mImgSlider.addSlider(textSliderView);
        }
    }

    private BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {

            String optId = slider.getBundle().getString(Constants.ExtraKey.OPT_ID);
            int optType = slider.getBundle().getInt(Constants.ExtraKey.OPT_TYPE, 0);
            // An opt type of 0 means no target. A missing key also reads back as 0 here, and a
            // blank id is skipped as well.
            if (optType == 0 || StringUtils.isBlank(optId)) {
                return;
            }
            bannerAdviceJump(optId, optType);
        }
    };

    private AutoScrollTextView.ItemDataListener itemDataListener = new AutoScrollTextView.ItemDataListener() {
        @Override
        public void onItemClick(int position) {
            // A broadcast's opt type is a string, so it is parsed to the int code that
            // bannerAdviceJump expects; the position indexes broadCastPOs as last set.
            bannerAdviceJump(broadCastPOs.get(position).getOptId(), Integer
                    .parseInt(broadCastPOs.get(position).getOptType()));
        }
    };


    /**
     * 轮播图跳转
     */
    private void bannerAdviceJump(String optId, int optType) {
        // Opt type 1 opens task detail with the task marked GOING, 2 opens event detail and 3
        // opens news detail. Type 0 and any unlisted value do nothing. Only type 1 checks for a
        // blank id.
        switch (optType) {
            case 1:
                // task
                if (!StringUtils.isBlank(optId)) {
                    Intent intent = new Intent(getContext(), TaskDetailActivity.class);
                    intent.putExtra(Constants.ExtraKey.TASK_ID, optId);
                    intent.putExtra(Constants.ExtraKey.TASK_STATE, Constants.TaskState.GOING);
                    // The join flag comes from AppCache, so the detail screen opens with the
                    // locally known join state.
                    intent.putExtra(Constants.ExtraKey.JOIN_STATUS, AppCache.getInstance().isJoinTheTask(optId));

                    startActivity(intent);
                }

                break;
            case 2:
                // event
                Intent eventIntent = new Intent(getContext(), EventDetailActivity.class);
                eventIntent.putExtra(Constants.ExtraKey.EVENT_ID, optId);
                startActivity(eventIntent);
                break;
            case 3:
                // news or notice
                Intent newsIntent = new Intent(getContext(), NewsDetailActivity.class);
                newsIntent.putExtra(Constants.ExtraKey.NEWS_ID, optId);
                startActivity(newsIntent);
                break;
            case 0:
                // do nothing
                break;
        }
    }


    private void initPullToRefresh() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull stamps the header with the current date and time, then reloads from the
                // first page.
                String label = DateUtils.formatDateTime(MAApplication.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                asyncLoadData(null);
            }
        });

        // load more when the end of the list is reached
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // If there is no cursor yet (nothing loaded, or the last refresh returned no
                // general tasks), this passes null and so runs a full refresh instead of loading
                // the next page.
                asyncLoadData(curLastTaskId);

            }
        });

        ListView actualListView = mPullToRefreshListView.getRefreshableView();

        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(actualListView);
        // The header is added before setAdapter, as older ListView versions require. It takes list
        // position 0, which is why onUpdateItemEvent shifts event positions by one.
        actualListView.addHeaderView(customListViewHead);
        // HOME_TASK_LIST is the list type that onUpdateItemEvent acts on.
        mTaskListAdapter = new TaskListAdapter(getContext(), titleBar, R.layout.item_task_info_object, ItemChangeEvent.HOME_TASK_LIST, allTaskList);
        actualListView.setAdapter(mTaskListAdapter);
    }


    /**
     * Turns a blocking Volley request into a Bolts task. The request waits on future.get() on a
     * background thread. The continuation then fails tcs on a fault or a non-SUCCESS state, and
     * completes it with null on success.
     */
    private Task<Void> asyncLoadPlatformData() {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                Parameter params = new Parameter();
                TaskReq taskReq = new TaskReq();
                params.addReqParam(taskReq);
                HttpLoader.getInstance().obtainPlatformList(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, Void>() {
            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                if (task.isFaulted()) {
                    tcs.setError(task.getError());
                    return null;
                }
                MAResponse response = task.getResult();
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TaskInfoPO> tasks = JSONArray.parseArray(response.getResult(), TaskInfoPO.class);
                    // An empty or unparseable SUCCESS result keeps the previous platformTaskList,
                    // so a refresh still merges the last platform tasks it received.
                    if (tasks != null && tasks.size() > 0) {
                        // format data
                        formatData(tasks);
                        platformTaskList.clear();
                        platformTaskList.addAll(tasks);
                    }
                    tcs.setResult(null);
                } else {
                    tcs.setError(new Exception(response.getMessage()));
                }

                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        return tcs.getTask();
    }

    /**
     * Same pattern as asyncLoadPlatformData, but it calls obtainPoliceList and stores into
     * customTaskList; an empty success likewise keeps the old contents.
     */
    private Task<Void> asyncLoadPoliceData() {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                Parameter params = new Parameter();
                TaskReq taskReq = new TaskReq();
                params.addReqParam(taskReq);
                HttpLoader.getInstance().obtainPoliceList(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, Void>() {
            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                if (task.isFaulted()) {
                    tcs.setError(task.getError());
                    return null;
                }
                MAResponse response = task.getResult();
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TaskInfoPO> tasks = JSONArray.parseArray(response.getResult(), TaskInfoPO.class);
                    if (tasks != null && tasks.size() > 0) {
                        // format data
                        formatData(tasks);
                        customTaskList.clear();
                        customTaskList.addAll(tasks);
                    }
                    tcs.setResult(null);
                } else {
                    tcs.setError(new Exception(response.getMessage()));
                }

                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        return tcs.getTask();
    }

    private Task<Void> asyncLoadGeneralData(final String lastTaskId) {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {

            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                TaskReq taskReq = new TaskReq();
                // A blank cursor sends a default TaskReq, which requests the first page.
                if (StringUtils.isNotBlank(lastTaskId)) {
                    taskReq.setLastTaskId(lastTaskId);
                    taskReq.setPageType(2); // load more
                }
                Parameter params = new Parameter();
                params.addReqParam(taskReq);
                HttpLoader.getInstance().obtainTaskList(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, Void>() {

            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                if (task.isFaulted()) {
                    tcs.setError(task.getError());
                    return null;
                }
                MAResponse response = task.getResult();
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TaskInfoPO> tasks = JSONArray.parseArray(response.getResult(), TaskInfoPO.class);
                    // An empty or unparseable page empties normalTaskList, so the merge step
                    // appends nothing.
                    normalTaskList.clear();
                    if (tasks != null && tasks.size() > 0) {
                        // format data
                        formatData(tasks);
                        normalTaskList.addAll(tasks);
                    }
                    tcs.setResult(null);
                } else {
                    tcs.setError(new Exception(response.getMessage()));
                }

                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        return tcs.getTask();
    }

    /**
     * asyncLoadData never adds this task to its whenAll list, so the list merge never waits for
     * banners.
     */
    private Task<Void> asyncLoadCycleBannerData() {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                Parameter params = new Parameter();
                params.addReqParam(new BaseReq());
                HttpLoader.getInstance().obtainAdviceList(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, Void>() {
            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                // A failed request or a blank result leaves the banners unchanged but still
                // completes the task, so banner failures never block the list merge.
                if (response != null && StringUtils.isNotBlank(response.getResult())) {
                    // The result is parsed as a JSON array of banners through a TypeReference; an
                    // empty list is ignored, so the old banners stay.
                    List<BannerAdviceInfoPO> list = JSON.parseObject(response.getResult(), new TypeReference<List<BannerAdviceInfoPO>>() {
                    });
                    if (list != null && list.size() > 0) {
                        synchronized (banners) {
                            banners.clear();
                            banners.addAll(list);
                        }
                        // The slider is rebuilt through homeHandler 500 ms later rather than from
                        // this background continuation.
                        homeHandler.sendEmptyMessageDelayed(MSG_REFRESH_CYCLE_IMAGES, 500);
                    }
                }
                tcs.setResult(null);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        return tcs.getTask();
    }

    /**
     * This second banner source calls the presenter on a plain thread. It replaces banners under
     * the same lock and posts the same rebuild message, so whichever source answers last decides
     * what the slider shows.
     */
    private void initCycleBannerView() {
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                presenter.getBannerList(new CallBack<List<BannerAdviceInfoPO>>() {
                    @Override
                    public void onSuccess(List<BannerAdviceInfoPO> object) {
                        synchronized (banners) {
                            banners.clear();
                            banners.addAll(object);
                        }
                        Logger.d("get cycle banner image info lost time: %d", (System.currentTimeMillis() - startTime));
                        homeHandler.sendEmptyMessageDelayed(MSG_REFRESH_CYCLE_IMAGES, 500);
                    }

                    @Override
                    public void onFail(MAException e) {

                    }
                });
            }
        }).start();
    }

    /**
     * A blank cursor means a full refresh: it also starts the broadcast and banner fetches, which
     * are not awaited, and waits for the platform and police lists. A non-blank cursor waits only
     * for the next general page.
     */
    private Task<Void> asyncLoadData(final String lastTaskId) {
        List<Task<Void>> tasks = new ArrayList<>();
        tasks.add(asyncLoadGeneralData(lastTaskId));
        if (StringUtils.isBlank(lastTaskId)) {
            initBroadCast();
            asyncLoadCycleBannerData();
            tasks.add(asyncLoadPlatformData());
            tasks.add(asyncLoadPoliceData());
        }
        // whenAll waits for every task; the merge runs on the UI thread even when a load failed,
        // using whatever the lists held from their last successful fetch, except that a failed
        // next page appends nothing.
        return Task.whenAll(tasks).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                // Only a full refresh ends the pull animation and rebuilds the list from scratch,
                // with platform tasks first and then police tasks.
                if (StringUtils.isBlank(lastTaskId)) {
                    mPullToRefreshListView.onRefreshComplete();
                    allTaskList.clear();
                    allTaskList.addAll(platformTaskList);
                    allTaskList.addAll(customTaskList);
                }
                // On a full refresh the general tasks are appended even if some load failed. If a
                // next-page request fails, normalTaskList still holds the previous page, whose
                // last id is the cursor just used. Nothing is appended, and the next end-of-list
                // event retries the same page.
                if (StringUtils.isBlank(lastTaskId) || !task.isFaulted()) {
                    allTaskList.addAll(normalTaskList);
                }
                // 下一页从本次最后一条普通任务之后加载；本次没有数据时游标不变
                curLastTaskId = normalTaskList.isEmpty() ? lastTaskId : normalTaskList.get(normalTaskList.size() - 1).getTaskId();
                mTaskListAdapter.notifyDataSetChanged();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Rewrites each task in place before it is stored. The lat and lon are replaced by the output
     * of LatLngUtils.wgs84ToGcj02, and the lost date, begin time and end time are reformatted with
     * DateTimeUtils.FormatShow using yyyynMMyddr_HHh. Each list must pass through here once only,
     * because a second pass would convert the coordinates again.
     */
    private void formatData(List<TaskInfoPO> datas) {
        for (int i = 0; i < datas.size(); i++) {
            LatLng wgs_84 = new LatLng(datas.get(i).getLat(), datas.get(i).getLon());
            LatLng gcj_02 = LatLngUtils.wgs84ToGcj02(wgs_84);
            datas.get(i).setLat(gcj_02.latitude);
            datas.get(i).setLon(gcj_02.longitude);
            datas.get(i).setLostDate(
                    DateTimeUtils.FormatShow(datas.get(i).getLostDate(), DateTimeUtils.yyyynMMyddr_HHh));
            datas.get(i).setBeginTime(
                    DateTimeUtils.FormatShow(datas.get(i).getBeginTime(), DateTimeUtils.yyyynMMyddr_HHh));
            datas.get(i).setEndTime(
                    DateTimeUtils.FormatShow(datas.get(i).getEndTime(), DateTimeUtils.yyyynMMyddr_HHh));
        }
    }
}
