/*
 * Robolectric tests of the task list screen: each test logs in, builds TaskListActivity and waits
 * until the adapter holds the six tasks the test server returns, then clicks the filter menu or a
 * row's buttons. Results are checked three ways: the adapter's items, the Intent of the next
 * started activity, and the server's own state read back through post. The last two tests build a
 * TaskListAdapter directly over tasks fetched by detail, so a row can be bound without the
 * activity. The helpers at the end find a bound row, take the next started Intent and read a
 * task's hot count.
 */
package com.lorroren.ma.tabs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorroren.ma.MATestBase;
import com.lorroren.ma.R;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.ui.adapter.TaskListAdapter;
import com.lorroren.ma.ui.chat.ChatActivity;
import com.lorroren.ma.ui.main.MainActivity;
import com.lorroren.ma.ui.popup.OneKeySharePopup;
import com.lorroren.ma.ui.task.TaskDetailActivity;
import com.lorroren.ma.ui.task.TaskListActivity;
import com.lorroren.ma.ui.volunteer.ApplyVolunteerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.lorroren.ma.tabs.TaskLists.filter;
import static com.lorroren.ma.tabs.TaskLists.ids;
import static com.lorroren.ma.tabs.TaskLists.popup;
import static com.lorroren.ma.tabs.TaskLists.tasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7, J8: the task list with its state filter and the actions of a task row. */
public class TaskListTest extends MATestBase {

    @Test
    public void taskListFiltersByState() {
        loginToMain("13800000001", "123456");
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        TaskListAdapter tasks = tasks(list.getWindow().getDecorView());
        // The filter tests compare counts against this unfiltered total of six.
        waitFor(() -> tasks.getCount() == 6);
        filter(list, R.id.tv_filter_going);
        waitFor(() -> tasks.getCount() == 3);
        // The three ongoing tasks must appear in this exact order, highest id first.
        assertEquals(Arrays.asList("20005", "20003", "20001"), ids(tasks));
        filter(list, R.id.tv_filter_finish);
        waitFor(() -> tasks.getCount() == 1);
        // Only one task is left under the finished filter, and its state is 4.
        assertEquals(4, tasks.getItem(0).getTaskState());
    }

    @Test
    public void rowJoinsMessagesTheLinkmanSharesAndOpensTheDetail() {
        loginToMain("13800000001", "123456");
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        TaskListAdapter tasks = tasks(list.getWindow().getDecorView());
        waitFor(() -> tasks.getCount() == 6);

        // 参与 20005：确认后参加，打开任务详情
        row(list, tasks, "20005").findViewById(R.id.tv_join_to).performClick();
        // The join click only shows a confirmation dialog; the join happens after its OK button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ma_dialog_ok).performClick();
        Intent joined = awaitIntent(list, TaskDetailActivity.class);
        assertEquals("20005", joined.getStringExtra("task_id"));
        // The detail screen is opened in joined mode, not just for viewing.
        assertTrue(joined.getBooleanExtra("is_join_task_status", false));
        // The server's member list for 20005 must now include member 10001, so the join really
        // reached the server and is not only a screen change.
        assertTrue(post("commonweal/task/getMemberList.action", "taskIds=20005").contains("10001"));

        // 已参加的 20001：私信联系人 10003
        View row = row(list, tasks, "20001");
        row.findViewById(R.id.tv_msg_to).performClick();
        Intent chat = awaitIntent(list, ChatActivity.class);
        // The chat is opened with the linkman's id 10003 behind an "hxid" prefix, not with the
        // bare member id.
        assertEquals("hxid10003", chat.getStringExtra("user_id"));

        row.findViewById(R.id.tv_share).performClick();
        PopupWindow share = popup();
        assertTrue(share instanceof OneKeySharePopup && share.isShowing());
        // The share popup is closed before the row's next button is clicked.
        share.dismiss();

        // The hot count is read before the click, so the check below needs an increase of exactly
        // one, e.g. 7 before and 8 after.
        int hot = hot("20001");
        row.findViewById(R.id.ll_seek_info).performClick();
        Intent detail = awaitIntent(list, TaskDetailActivity.class);
        assertEquals("20001", detail.getStringExtra("task_id"));
        // Opening from the row body passes list type 2, unlike the join path above.
        assertEquals(2, detail.getIntExtra("list_type", 0));
        waitFor(() -> hot("20001") == hot + 1);
    }

    @Test
    public void nonVolunteerJoiningFromARowIsSentToApply() {
        // This user is a non-volunteer, so joining should lead to the volunteer application and
        // not to the task.
        follow(login("13800000002", "123456"), MainActivity.class);
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        TaskListAdapter tasks = tasks(list.getWindow().getDecorView());
        waitFor(() -> tasks.getCount() == 6);
        row(list, tasks, "20005").findViewById(R.id.tv_join_to).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ma_dialog_ok).performClick();
        awaitIntent(list, ApplyVolunteerActivity.class);
        // Being sent to apply must not add member 10002 to the task on the server.
        assertFalse(post("commonweal/task/getMemberList.action", "taskIds=20005").contains("10002"));
    }

    @Test
    public void aRowReusedBeforeItsLookupsReturnLeavesEachTaskItsOwnImagesAndMembers() {
        MainActivity main = loginToMain("13800000001", "123456");
        List<TaskInfoPO> items = detail("20001|20005");
        TaskInfoPO lost = items.get(0), child = items.get(1);
        // The adapter is built directly so the test controls when each row is bound and reused.
        TaskListAdapter tasks = new TaskListAdapter(main, null, R.layout.item_task_info_object, 2, items);
        // 行先显示 20001，图片和成员还没查到就被复用去显示 20005
        View row = tasks.getView(0, null, null);
        // Rebinding the same view to position 1 before the lookups for 20001 return is the race
        // under test.
        tasks.getView(1, row, null);
        waitFor(() -> lost.getImgs() != null && lost.getMembers() != null && child.getImgs() != null && child.getMembers() != null);
        assertEquals(2, lost.getImgs().size());
        assertEquals(2, lost.getMembers().size()); // 两名志愿者，手环不算
        assertEquals(1, child.getImgs().size());
        // The reused row must show 20005's single image and none left over from 20001's two.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ll_lost_image_info)).getChildCount());
        assertEquals(child.getMembers().size(), ((ViewGroup) row.findViewById(R.id.ll_volunteer_list)).getChildCount());
    }

    @Test
    public void aTaskOfAnUnknownTypeGetsARow() {
        MainActivity main = loginToMain("13800000001", "123456");
        List<TaskInfoPO> items = detail("20006");
        // The tag is replaced so the task's type is one the adapter does not recognise.
        items.get(0).setTagId("3_444444444444444444444444444444");
        View row = new TaskListAdapter(main, null, R.layout.item_task_info_object, 2, items).getView(0, null, null);
        // The row is still bound and shows the task name.
        assertEquals("社区独居老人走访", ((TextView) row.findViewById(R.id.tv_task_name)).getText().toString());
    }

    /** 服务器给出的任务，和列表加载到的一样 */
    private static List<TaskInfoPO> detail(String taskIds) {
        // Ids are joined with "|", e.g. "20001|20005", and the "result" array is parsed into one
        // TaskInfoPO per task.
        return JSON.parseArray(JSON.parseObject(post("commonweal/task/getDetail.action", "taskIds=" + taskIds))
                .getString("result"), TaskInfoPO.class);
    }

    /** 该任务的一行，和列表显示它时一样由适配器绑定 */
    private static View row(Activity a, TaskListAdapter tasks, String taskId) {
        // The search is linear and uses the adapter's item order.
        for (int i = 0; i < tasks.getCount(); i++) {
            if (taskId.equals(tasks.getItem(i).getTaskId())) {
                // A fresh view is bound (convertView null) with the real ListView as parent, as
                // when the list lays the row out.
                return tasks.getView(i, null, TaskLists.list(a.getWindow().getDecorView()));
            }
        }
        // A missing id fails the test and names the id.
        throw new AssertionError("no task " + taskId);
    }

    private static Intent awaitIntent(Activity from, Class<?> screen) {
        // peek does not consume the Intent, so the wait can poll it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // get consumes it, so the next call sees the next started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the target class name is checked here; extras are left to the caller.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int hot(String taskId) {
        // Only the first result object is read, so a single task id is expected.
        return JSON.parseObject(post("commonweal/task/getDetail.action", "taskIds=" + taskId))
                .getJSONArray("result").getJSONObject(0).getIntValue("hot");
    }
}
