/*
 * Shows the current user's tasks as a paged, filterable pull-to-refresh list. Every load goes
 * through loadTasks. A null last id fetches the first page and replaces allTaskList, while a real
 * id appends the next page. After either, curLastTaskId moves to the new last item. The adapter is
 * given allTaskList, which the code only clears and refills and never reassigns, before it calls
 * notifyDataSetChanged. EventBus events that arrive while the activity is registered remove or
 * update entries and then signal the handler.
 */
package com.lorroren.ma.ui.mytask;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.msg.ItemChangeEvent;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.adapter.TaskListAdapter;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.handler.MyTaskListHandler;
import com.lorroren.ma.ui.popup.TaskFilterPopup;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的任务
 */
public class MyTaskActivity extends BaseActivity {

    @Bind(R.id.root_content)
    RelativeLayout mRootContent;//根布局

    @Bind(R.id.tv_no_data)
    TextView mTvNoData;	//暂无数据提示

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;

    private MyTaskPresenter presenter;
    private TaskListAdapter mTaskListAdapter;
    private List<TaskInfoPO> allTaskList = new ArrayList<>();
    /**
     * Null before the first load and after a failed first load. It is sent back when the list is
     * scrolled to the end to fetch the following page.
     */
    private String curLastTaskId ; //当前加载的最后一个item的id
    private TaskFilterPopup popup = null; //菜单popup
    /**
     * Filter type sent with every request. It is ALL until the popup picks another one.
     */
    private int curFilterType ;

    private MyTaskListHandler handler= new MyTaskListHandler(this);

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_task);

        // Registered here and unregistered in onDestroy, so events only arrive while the activity
        // exists.
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);
        // Stays visible until a loadTasks callback dismisses it.
        mSVProgressHUD.show();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void addListener() {
        //退出
        setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPopupFilterWindow();
        initPullToRefresh();
    }

    @Override
    protected void initData() {
        presenter = new MyTaskPresenter();

        curFilterType = Constants.TaskState.ALL;
        loadTasks(null);
        startClearService();
    }

    /**
     * 过滤弹出框
     */
    private void initPopupFilterWindow() {
        //点击某项时回调方法
        TaskFilterPopup.OnItemClickListener onItemClickListener = new TaskFilterPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                // A new filter restarts from the first page, so on success the old list is cleared
                // before the new tasks are added.
                curFilterType = type;
                //重新加载
                loadTasks(null);
            }
        };
        popup = new TaskFilterPopup(mContext,onItemClickListener, null);
        setRightBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.ShowPopupWindow(titleBar);
            }
        });
    }
    /**
     * 初始化PullToRefresh
     */
    private void initPullToRefresh() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MAApplication.getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down reloads the first page under the current filter.
                loadTasks(null);
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Requests the page after the last loaded task. Before any successful load
                // curLastTaskId is null, and that is handled as a first-page load.
                loadTasks(curLastTaskId);
            }
        });
        //Listview
        ListView actualListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        //List Adapter
        mTaskListAdapter = new TaskListAdapter(this,titleBar, R.layout.item_task_info_object, ItemChangeEvent.MY_TASK_LIST, allTaskList);
        actualListView.setAdapter(mTaskListAdapter);

    }

    /**
     * 拉取数据
     * @param  lastTaskId
     */
    private void loadTasks(final String lastTaskId) {
        presenter.getFilterTasks(curFilterType, lastTaskId, new CallBack<List<TaskInfoPO>>() {
            @Override
            public void onSuccess(List<TaskInfoPO> taskInfoPOs) {
                // A blank lastTaskId marks a first-page load: the refresh spinner is stopped and
                // the old list is cleared before the new page is added.
                if (StringUtils.isBlank(lastTaskId)) {
                    //第一次加载
                    MAApplication.toast(R.string.ma_newest_data);
                    mPullToRefreshListView.onRefreshComplete();

                    allTaskList.clear();
                }

                mTvNoData.setVisibility(View.GONE);
                allTaskList.addAll(taskInfoPOs);
                // An empty page comes back through onFail, so the last element is there.
                curLastTaskId = allTaskList.get(allTaskList.size() - 1).getTaskId();
                refreshDataList();

                mSVProgressHUD.dismiss();
            }

            @Override
            public void onFail(MAException e) {
                // A failed page after the first leaves the current list as it is; only a failed
                // first load clears it, resets the paging cursor and shows the no-data hint.
                if (StringUtils.isBlank(lastTaskId)) {
                    allTaskList.clear();
                    curLastTaskId = null;
                    //第一次加载
                    mTvNoData.setVisibility(View.VISIBLE);
                    mPullToRefreshListView.onRefreshComplete();
                    refreshDataList();
                }
                mSVProgressHUD.dismiss();
            }
        });
    }

    //--------------------Event-----------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(ItemChangeEvent event) {

        // 4: 我的任务列表
        if (event != null && event.getListType() == ItemChangeEvent.MY_TASK_LIST) {

            // There is nothing to remove from an empty list.
            if (allTaskList == null || allTaskList.size() == 0) {
                return;
            }
            int position = event.getPosition();
            //删除
            if (event.getOptType() == Constants.TaskOptType.EXIT && position >= 0 && position < allTaskList.size()) {
                allTaskList.remove(position);
                handler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * These events also run on the main thread; each one changes allTaskList and then asks the
     * handler to refresh the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemEvent(SystemEvent event) {

        if (event == null) {
            return;
        }
        switch (event.messageType) {
            case Constants.SysMsgType.SYSTEM_TASK_IS_OVER:// 任务完成
                // Tasks whose id equals optId are marked COMPLETED and left out, and the rest are
                // kept in order. For example, [A, B, C] with optId B becomes [A, C].
                List<TaskInfoPO> remainingTasks = new ArrayList<>();
                for (TaskInfoPO task : allTaskList) {
                    if (StringUtils.equals(task.getTaskId(), event.optId)) {
                        task.setTaskState(Constants.TaskState.COMPLETED);
                    } else {
                        remainingTasks.add(task);
                    }
                }
                allTaskList.clear();
                allTaskList.addAll(remainingTasks);
                handler.sendEmptyMessage(1);
                break;
            // Empties the list without reloading it.
            case Constants.SysMsgType.SYSTEM_USE_DATA_CHANGE:
                allTaskList.clear();
                handler.sendEmptyMessage(1);
                break;
            case Constants.SysMsgType.SYSTEM_TASK_LINKMAN_CHANGE:
                //当前用户接受任务
                String taskId = event.applyId;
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
                handler.sendEmptyMessage(1);
                break;
        }
    }

    /**
     * Redraws the list from allTaskList; the load callbacks call this directly.
     */
    public void refreshDataList() {
        mTaskListAdapter.notifyDataSetChanged();
    }

}
