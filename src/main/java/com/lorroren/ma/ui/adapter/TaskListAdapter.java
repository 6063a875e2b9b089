/*
 * Shows a list of tasks, each drawn by a TaskRow subclass chosen by the task's tag id: people
 * search, object search, scouts or relief. Before binding, getView fills in the task's mark name
 * and tag text from the tag map in AppCache. Every row gets one shared TaskClickListener. It opens
 * the share popup, starts TaskDetailActivity, or posts an ItemChangeEvent on EventBus asking to
 * join or exit. listType goes with each detail intent and event so receivers know which list the
 * row belongs to.
 */
package com.lorroren.ma.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.sharesdk.framework.ShareSDK;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.R;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.msg.ItemChangeEvent;
import com.lorroren.ma.ui.popup.OneKeySharePopup;
import com.lorroren.ma.ui.task.TaskDetailActivity;
import com.lorroren.ma.widget.taskrow.TaskRow;
import com.lorroren.ma.widget.taskrow.TaskRowObjectSearch;
import com.lorroren.ma.widget.taskrow.TaskRowPeopleSearch;
import com.lorroren.ma.widget.taskrow.TaskRowRelief;
import com.lorroren.ma.widget.taskrow.TaskRowScouts;
import com.lorroren.ma.utils.Constants;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务类型adapter
 */
public class TaskListAdapter extends ArrayAdapter<TaskInfoPO> {
    protected Context mContext;
    protected List<TaskInfoPO> mListItems;
    protected LayoutInflater inflater;
    /**
     * Maps tag id to tag info and is read once from AppCache in the constructor; getView resolves
     * both the task mark and the tag id through it.
     */
    private Map<String, TagInfoPO> tags;
    /**
     * One listener shared by all rows; it is built in the constructor so its callbacks reach this
     * adapter's context, list and listType.
     */
    private TaskClickListener taskClickListener;
    private int listType;

    /**
     * 上布局
     */
    private View rootContent;

    public TaskListAdapter(final Context context, View rootContent, int resource, int listType, List<TaskInfoPO> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.listType = listType;
        this.mListItems = objects;
        this.rootContent = rootContent;
        this.inflater = LayoutInflater.from(context);
        tags = AppCache.getInstance().getTagMap();
        taskClickListener = new TaskClickListener() {
            @Override
            public void onClickShare(String taskId, int taskPosition) {
                showOneKeyShare(taskId, taskPosition);
            }

            @Override
            public void gotoTaskDetail(String curTaskId, int position, boolean isJoin, int taskState) {
                goTaskDetailPage(curTaskId, position, isJoin, taskState);
            }

            @Override
            public void sendTaskStatus(int position, boolean isJoin) {
                // The event asks for the opposite of the current state: a joined task (isJoin
                // true) sends EXIT, otherwise JOIN.
                EventBus.getDefault().post(new ItemChangeEvent(listType, position, isJoin ? Constants.TaskOptType.EXIT : Constants.TaskOptType.JOIN));
            }
        };
    }

    @Override
    public TaskInfoPO getItem(int position) {
        // Reads straight from mListItems, the list passed to the constructor.
        return mListItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskInfoPO taskInfo = getItem(position);
        String orgId = taskInfo.getTaskMark();
        String tagId = taskInfo.getTagId();
        String tagName = null;
        // The task mark is also looked up as a tag id, and when found its name is stored on the
        // task for the row to show. Ids missing from the map leave the task's fields as they were.
        if (tags.containsKey(orgId)) {
            tagName = tags.get(orgId).getTagName();
            taskInfo.setTaskMarkName(tagName);
        }
        if (tags.containsKey(tagId)) {
            tagName = tags.get(tagId).getTagName();
            taskInfo.setTagText(tagName);
        }

        // New rows are built for the item's tag. Recycled views are cast to TaskRow and only
        // re-bound by setUpView.
        if (convertView == null) {

            convertView = createTaskRow(mContext, taskInfo, position);
        }

        ((TaskRow) convertView).setUpView(taskInfo, position, taskClickListener);

        return convertView;
    }

    /**
     * @param taskInfo The task info object.
     * @return the row view for the task's tag; an unknown tag gets the relief row
     */
    public TaskRow createTaskRow(Context context, TaskInfoPO taskInfo, int position) {
        TaskRow taskRow = null;
        switch (taskInfo.getTagId()) {
            case Constants.TagId.FIND_PEOPLE_ID:
                taskRow = new TaskRowPeopleSearch(context, taskInfo, position, this);
                break;
            case Constants.TagId.FIND_OBJECT_ID:
                taskRow = new TaskRowObjectSearch(context, taskInfo, position, this);
                break;
            case Constants.TagId.SCOUTS_ID:
                taskRow = new TaskRowScouts(context, taskInfo, position, this);
                break;
            case Constants.TagId.RELIEF_ID:
            default:
                taskRow = new TaskRowRelief(context, taskInfo, position, this);
                break;
        }
        return taskRow;
    }

    /**
     * View type codes returned by getItemViewType; each must stay below TOTAL_TYPE_NUM, which
     * getViewTypeCount reports.
     */
    private static final int TOTAL_TYPE_NUM = 4;
    private static final int TASK_TYPE_PEOPLE_SEARCH = 0;
    private static final int TASK_TYPE_OBJECT_SEARCH = 1;
    private static final int TASK_TYPE_SCOUTS = 2;
    private static final int TASK_TYPE_RELIEF = 3;

    @Override
    public int getViewTypeCount() {
        return TOTAL_TYPE_NUM;
    }

    @Override
    public int getItemViewType(int position) {
        TaskInfoPO taskInfo = getItem(position);
        // -1 stays for a null item or a tag id that matches none of the four cases. That value
        // equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so such rows are not recycled, while
        // createTaskRow still builds them as relief rows.
        int type = -1;
        if (taskInfo != null) {
            switch (taskInfo.getTagId()) {
                case Constants.TagId.FIND_OBJECT_ID:
                    type = TASK_TYPE_OBJECT_SEARCH;
                    break;
                case Constants.TagId.FIND_PEOPLE_ID:
                    type = TASK_TYPE_PEOPLE_SEARCH;
                    ;
                    break;
                case Constants.TagId.SCOUTS_ID:
                    type = TASK_TYPE_SCOUTS;
                    break;
                case Constants.TagId.RELIEF_ID:
                    type = TASK_TYPE_RELIEF;
                    break;

            }
        }
        return type;
    }

    /**
     * Event listener for each list item
     */
    public interface TaskClickListener {
        public void onClickShare(String taskId, int position);

        public void gotoTaskDetail(String curTaskId, int position, boolean isJoin, int taskState);

        public void sendTaskStatus(int position, boolean isJoin);
    }

    /**
     * Jump to details
     *
     * @param curTaskId The current task id.
     * @param position  The position
     */
    private void goTaskDetailPage(String curTaskId, int position, boolean isJoin, int taskState) {
        // Extras carry the task id, join status, task state, position and listType, so the detail
        // page can report changes for the right row of the right list.
        Intent intent = new Intent(mContext, TaskDetailActivity.class);
        intent.putExtra(Constants.ExtraKey.TASK_ID, curTaskId);
        intent.putExtra(Constants.ExtraKey.JOIN_STATUS, isJoin);
        intent.putExtra(Constants.ExtraKey.TASK_STATE, taskState);
        intent.putExtra(Constants.ExtraKey.ITEM_POSITION, position);
        intent.putExtra(Constants.ExtraKey.LIST_TYPE, listType);

        mContext.startActivity(intent);
    }

    /**
     * Start Share
     */
    protected void showOneKeyShare(String taskId, int position) {
        // A position outside the list is ignored and no popup shows.
        if (position >= 0 && position < mListItems.size()) {
            TaskInfoPO taskInfoPO = mListItems.get(position);
            String shareTitle = taskInfoPO.getTaskTitle();
            // The body is the task title followed by the share_task_title text.
            String shareBody = shareTitle + mContext.getString(R.string.share_task_title);
            String shareUrl = HttpLoader.getInstance().getShareFullUrl(taskId, Constants.ShareType.TASK);
            // The first task image is shared when there is one; otherwise the image string stays
            // empty.
            String shareImg = "";
            List<String> imgs = taskInfoPO.getImgs();
            if (imgs != null && imgs.size() > 0)
                shareImg = HttpLoader.getInstance().getImgFullUrl(imgs.get(0));

            // 初始化分享SDK
            ShareSDK.initSDK(mContext);
            // The popup is anchored at the bottom of rootContent, the layout the caller passed in.
            OneKeySharePopup oneKeySharePopup = new OneKeySharePopup(mContext, shareTitle, shareBody, shareUrl, shareImg);
            // Displays a pop-up window and sets its location in the window
            oneKeySharePopup.showAtLocation(this.rootContent, Gravity.BOTTOM, 0, 0);
        }
    }
}
