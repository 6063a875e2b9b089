/*
 * Screen that lists tasks, with a filter popup, pull-down reload, and load-more when the last row
 * becomes visible. Every load goes through loadTasks, which asks TaskListPresenter for one page. A
 * null cursor clears allTaskList and refills it, a task-id cursor appends the next page, and the
 * id of the last loaded task becomes the next cursor. EventBus events handled on the main thread
 * patch the list in place: item-change events relabel a visible row's join button, and system
 * events mark a task as joined or completed before the handler is messaged.
 */
package com.lorroren.ma.ui.task;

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
import com.lorroren.ma.ui.handler.TaskListHandler;
import com.lorroren.ma.ui.popup.TaskFilterPopup;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.widget.taskrow.TaskRow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务列表界面，可通过弹出窗口过滤出指定的任务
 */
public class TaskListActivity extends BaseActivity {
    @Bind(R.id.root_content) RelativeLayout mRootContent;
    @Bind(R.id.tv_no_data) TextView mTvNoData;
    @Bind(R.id.pull_refresh_list) PullToRefreshListView mPullToRefreshListView;
    /**
     * Created in initPullToRefresh over allTaskList; notifyDataSetChanged is called on it after
     * each change to that list.
     */
    private TaskListAdapter mTaskListAdapter;

    private List<TaskInfoPO> allTaskList = new ArrayList<TaskInfoPO>();    //所有任务
    private TaskFilterPopup popup = null;

    // 任务列表过滤类型
    private int curFilterType;
    /**
     * Paging cursor: the id of the last task in allTaskList after a successful load. A null or
     * blank value means reload from the first page.
     */
    private String curLastTaskId;

    /**
     * Receives message 1 from onSysEvent after task fields have been updated in place.
     */
    private TaskListHandler handler = new TaskListHandler(this);

    private TaskListPresenter presenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_list);
        // Registered here and unregistered in onDestroy before super, so the @Subscribe methods
        // below receive events only between these two points.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void addListener() {
        this.setLeftBannerClick(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TaskListActivity.this.finish();
            }
        });

        //初始化popupwindow和事件监听器
		initPopupFilterWindow();
        initPullToRefresh();
    }

    @Override
    protected void initData() {
        // loadTasks needs presenter, mPullToRefreshListView and mTaskListAdapter, so the views
        // must be bound and initPullToRefresh must have run before this first load.
        presenter = new TaskListPresenter();

        // The screen starts unfiltered and loads from the first page with a null cursor.
        curFilterType = Constants.TaskState.ALL;
        loadTasks(null);
    }

    private void initPopupFilterWindow() {
        this.popup = new TaskFilterPopup(this,new TaskFilterPopup.OnItemClickListener(){
			@Override
			public void onItemClick(int type) {
                // The chosen type is used by every later load, load-more pages included, and the
                // reload starts from the first page so rows from the previous filter are cleared.
                TaskListActivity.this.curFilterType = type;
                loadTasks(null);
			}
        });

        this.setRightBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskListActivity.this.popup.ShowPopupWindow(titleBar);
            }
        });
    }

    private void initPullToRefresh() {
        // 设置 Pull-to-Refresh监听器
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time as an abbreviated date and time and shows it as the
                // last-updated label before reloading.
                String label = DateUtils.formatDateTime(MAApplication.getContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadTasks(null);
            }
        });

        // 设置 Pull-To-Refresh 滚动到底部监听器
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Passing the current cursor makes loadTasks append the next page instead of
                // replacing the list.
                loadTasks(curLastTaskId);
            }
        });

        // The inner ListView of the pull-to-refresh wrapper is the view that receives the context
        // menu and the adapter.
        ListView actualListView = mPullToRefreshListView.getRefreshableView();

        //设置listView的菜单选择显示事件
        registerForContextMenu(actualListView);

        //初始化数据
        mTaskListAdapter = new TaskListAdapter(this, titleBar, R.layout.item_task_info_object, ItemChangeEvent.BTN_TASK_LIST, allTaskList);
        actualListView.setAdapter(mTaskListAdapter);
    }

    private void loadTasks(final String lastTaskId) {
        // The progress HUD is dismissed in both the success and the failure callback.
        mSVProgressHUD.show();
        presenter.getFilterTasks(this.curFilterType, lastTaskId, new CallBack<List<TaskInfoPO>>() {
            @Override
            public void onSuccess(List<TaskInfoPO> object) {
                // A blank cursor means a full reload: the pull-to-refresh spinner is stopped and
                // the list is cleared before appending, so the new first page replaces the old
                // rows.
                if (StringUtils.isBlank(lastTaskId)) {
                    MAApplication.toast(R.string.ma_newest_data);
                    mPullToRefreshListView.onRefreshComplete();
                    allTaskList.clear();
                }
                mTvNoData.setVisibility(View.GONE);
                allTaskList.addAll(object);
                // The cursor moves only when the list has rows. Example: the first page returns
                // tasks A to J, so the cursor becomes J's id; if the next page comes back empty,
                // the list is unchanged and the cursor stays at J.
                if (!allTaskList.isEmpty()) {
                    curLastTaskId = allTaskList.get(allTaskList.size() - 1).getTaskId();
                }
                mTaskListAdapter.notifyDataSetChanged();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onFail(MAException e) {
                // A failed next page leaves the existing list untouched. Only a failed full reload
                // empties the list, resets the paging cursor and shows the no-data text.
                if (StringUtils.isBlank(lastTaskId)) {
                    allTaskList.clear();
                    curLastTaskId = null;
                    mTvNoData.setVisibility(View.VISIBLE);
                    mPullToRefreshListView.onRefreshComplete();
                    mTaskListAdapter.notifyDataSetChanged();
                }
                mSVProgressHUD.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(ItemChangeEvent event) {
        // Only events for the task-list row type are handled; events for other list types are
        // ignored.
        if (event != null && event.getListType() == ItemChangeEvent.BTN_TASK_LIST) {
            int firstVisiblePos = mPullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
            int lastVisiblePos = mPullToRefreshListView.getRefreshableView().getLastVisiblePosition();
            // The event's position is one less than the ListView position, so one is added before
            // comparing with the visible range.
            final int position = event.getPosition() + 1;
            if (position >= firstVisiblePos && position <= lastVisiblePos) {
                // getChildAt counts only the visible children, so the first visible position is
                // subtracted. Example: event position 4 gives position 5; with first visible 3,
                // the row is child index 2.
                final View view = mPullToRefreshListView.getRefreshableView().getChildAt(position - firstVisiblePos);
                // Only TaskRow children are relabelled; any other view at that index is skipped.
                if (view instanceof TaskRow) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TaskRow taskRow = (TaskRow)view;
                            // JOIN turns the button label to cancel, EXIT turns it back to join,
                            // and any other opt type leaves it as it is.
                            if (event.getOptType() == Constants.TaskOptType.JOIN) {
                                taskRow.mTvJoinTo.setText(R.string.cancel);
                            } else if (event.getOptType() == Constants.TaskOptType.EXIT) {
                                taskRow.mTvJoinTo.setText(R.string.join_text);
                            }
                        }
                    });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysEvent(SystemEvent event) {
        switch (event.messageType) {
            case Constants.SysMsgType.SYSTEM_TASK_LINKMAN_CHANGE:{//任务被接受,修改任务的linkman，并更新状态为已参加
                // For this message applyId carries the task id and optId carries the new linkman.
                String taskId = event.applyId;
                List<TaskInfoPO> tasks = new ArrayList<TaskInfoPO>();
                // Task objects are edited in place and copied in the same order into a new list
                // that is put back into allTaskList, so size and order do not change; every task
                // whose id matches is updated.
                for(TaskInfoPO task : allTaskList){
                    if(StringUtils.equals(task.getTaskId(), taskId)){
                        task.setCurUserIsJoin(true);
                        task.setLinkman(event.optId);
                    }
                    tasks.add(task);
                }
                allTaskList.clear();
                allTaskList.addAll(tasks);
                handler.sendEmptyMessage(1);
            }break;
            case Constants.SysMsgType.SYSTEM_TASK_IS_OVER:{//任务已结束，更新任务状态
                // Here the task id comes from optId, not applyId.
                String tId = event.optId;
                List<TaskInfoPO> updatedTasks = new ArrayList<TaskInfoPO>();
                for(TaskInfoPO task : allTaskList){
                    if(StringUtils.equals(task.getTaskId(), tId)){
                        task.setTaskState(Constants.TaskState.COMPLETED);
                    }
                    updatedTasks.add(task);
                }
                allTaskList.clear();
                allTaskList.addAll(updatedTasks);
                handler.sendEmptyMessage(1);
            }break;
            default:
                break;
        }
    }

    /**
     * Redraws the rows from the current allTaskList; as an adapter call, it must run on the main
     * thread.
     */
    public void refreshDataList() {
        mTaskListAdapter.notifyDataSetChanged();
    }
}
