package com.lorroren.ma.tabs;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.EaseConversationList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MATestBase;
import com.lorroren.ma.R;
import com.lorroren.ma.ui.aboutus.AboutUsActivity;
import com.lorroren.ma.ui.chat.ChatActivity;
import com.lorroren.ma.ui.adapter.TaskListAdapter;
import com.lorroren.ma.ui.editinfo.EditMyInfoActivity;
import com.lorroren.ma.ui.editpwd.EditMyPasswordActivity;
import com.lorroren.ma.ui.event.EventActivity;
import com.lorroren.ma.ui.feedback.FeedbackActivity;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.main.MainActivity;
import com.lorroren.ma.ui.mytag.MyTagActivity;
import com.lorroren.ma.ui.mytask.MyTaskActivity;
import com.lorroren.ma.ui.news.NewsActivity;
import com.lorroren.ma.ui.rank.ActivityRank;
import com.lorroren.ma.ui.task.TaskDetailActivity;
import com.lorroren.ma.ui.task.TaskListActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.lorroren.ma.tabs.TaskLists.filter;
import static com.lorroren.ma.tabs.TaskLists.ids;
import static com.lorroren.ma.tabs.TaskLists.pullDown;
import static com.lorroren.ma.tabs.TaskLists.refreshable;
import static com.lorroren.ma.tabs.TaskLists.scrollToEnd;
import static com.lorroren.ma.tabs.TaskLists.tasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5, J6, J13, J20, J23, J28: the four tabs of the main screen, shown one at a time, and my tasks. */
public class MainTabsTest extends MATestBase {

    @Test
    public void homeShowsBannersBroadcastMergedTasksAndOpensShortcuts() {
        MainActivity main = loginToMain("13800000001", "123456");
        View home = tab(main, "tab_home").getView();
        TaskListAdapter tasks = tasks(home);
        waitFor(() -> tasks.getCount() == 5);
        // 平台任务、警方任务在前，普通任务在后
        assertEquals(Arrays.asList("20006", "20003", "20001", "20005", "20002"), ids(tasks));
        // 1.5 s of main-looper time passes so the slides and the broadcast line are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The slide pager is the first child of sl_top_view.
        ViewPager slides = (ViewPager) ((ViewGroup) home.findViewById(R.id.sl_top_view)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        TextSwitcher broadcast = (TextSwitcher) home.findViewById(R.id.atv_auto_scroll);
        assertEquals("王队长发布了寻人任务：寻找走失儿童小宇", ((TextView) broadcast.getCurrentView()).getText().toString());

        assertOpens(main, home.findViewById(R.id.iti_job), TaskListActivity.class);
        assertOpens(main, home.findViewById(R.id.iti_event), EventActivity.class);
        assertOpens(main, home.findViewById(R.id.iti_plaza), NewsActivity.class);
        assertOpens(main, home.findViewById(R.id.iti_top), ActivityRank.class);
    }

    @Test
    public void nearbyListsTasksByDistanceFromTheLocation() {
        MainActivity main = loginToMain("13800000001", "123456");
        // The location is set before the tab opens, so its first load already has it.
        AppCache.getInstance().setLocationInfo(new LatLng(30.259, 120.163), "330102", "0571");
        click(main, R.id.tv_tab_nearby);
        // Switching tabs hides the home fragment rather than removing it.
        assertTrue(tab(main, "tab_home").isHidden());
        TaskListAdapter tasks = tasks(tab(main, "tab_nearby").getView());
        waitFor(() -> tasks.getCount() == 5);
        assertEquals(Arrays.asList("20005", "20002", "20003", "20001", "20006"), ids(tasks));
        // Distances never decrease down the list; equal ones are allowed.
        for (int i = 1; i < tasks.getCount(); i++) {
            assertTrue(tasks.getItem(i - 1).getDistance() <= tasks.getItem(i).getDistance());
        }
    }

    @Test
    public void homeKeepsItsTasksWhenTheServerIsUnreachable() {
        MainActivity main = loginToMain("13800000001", "123456");
        View home = tab(main, "tab_home").getView();
        TaskListAdapter tasks = tasks(home);
        waitFor(() -> tasks.getCount() == 5);
        List<String> shown = ids(tasks);
        // The server is stopped so every request fails, then restarted on the same port so later
        // tests reach it where the app expects it.
        int port = server.port();
        server.stop();
        try {
            // 下拉刷新时三个列表都取不到：刷新照样结束，列表不变
            PullToRefreshListView ptr = refreshable(home);
            pullDown(home);
            assertTrue(ptr.isRefreshing());
            waitFor(() -> !ptr.isRefreshing());
            assertEquals(shown, ids(tasks));
            // 下一页取不到：不再把上一页重复加进来
            boolean[] changed = {false};
            tasks.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    changed[0] = true;
                }
            });
            scrollToEnd(home);
            waitFor(() -> changed[0]);
            assertEquals(shown, ids(tasks));
        } finally {
            server = StubServer.start(port);
        }
    }

    @Test
    public void nearbyRefreshEndsUntilTheLocationIsKnown() {
        MainActivity main = loginToMain("13800000001", "123456");
        // 已定位，但还不知道所在地区
        AppCache.getInstance().setLocationInfo(new LatLng(30.259, 120.163), "", "0571");
        click(main, R.id.tv_tab_nearby);
        View nearby = tab(main, "tab_nearby").getView();
        pullDown(nearby);
        // With no region, the refresh ends at once, without a wait.
        assertFalse(refreshable(nearby).isRefreshing());

        // Setting the region does not refresh by itself; a second pull is needed.
        AppCache.getInstance().setLocationInfo(new LatLng(30.259, 120.163), "330102", "0571");
        waitFor(() -> refreshable(nearby).getScrollY() == 0); // 下拉头已收回
        pullDown(nearby);
        waitFor(() -> tasks(nearby).getCount() == 5);
        assertFalse(refreshable(nearby).isRefreshing());
    }

    @Test
    public void messagesTabListsConversationsOfGoingTasksAndDeletesOne() {
        MainActivity main = loginToMain("13800000001", "123456");
        waitFor(() -> "hxid10001".equals(EMChatManager.getInstance().getCurrentUser()));
        click(main, R.id.tv_tab_msg);
        Fragment msg = tab(main, "tab_msg");
        EaseConversationList list = (EaseConversationList) msg.getView().findViewById(R.id.ease_conversation_list);
        assertEquals(View.VISIBLE, msg.getView().findViewById(R.id.tv_no_data).getVisibility());

        // 消息页显示时收到的消息立即列出
        receive("hxid10004", "eg20004"); // 已结束任务的群聊不显示
        receive("hxid10003", null);
        receive("hxid10003", null);
        receive("hxid10004", "eg20001");
        // Three senders, but the finished task's group is left out, so there are two
        // conversations.
        assertEquals(2, list.getAdapter().getCount());
        // The conversation order isn't fixed, so the single chat is found by name.
        int single = "hxid10003".equals(list.getItem(0).getUserName()) ? 0 : 1;
        assertEquals("eg20001", list.getItem(1 - single).getUserName());
        assertEquals(2, list.getItem(single).getUnreadMsgCount());
        TextView unread = (TextView) main.findViewById(R.id.tv_unread_msg_num);
        // The badge counts every message: 1 + 2 + 1 = 4, including the unlisted group.
        assertEquals("4", unread.getText().toString());

        // Tapping a task's group conversation opens that task's detail, not a chat.
        list.performItemClick(null, 1 - single, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20001", detail.getStringExtra("task_id"));

        // 读过单聊，回到主页时未读数随之减少
        list.performItemClick(null, single, 0);
        follow(main, ChatActivity.class).finish();
        // Finishing the chat screen doesn't resume main here, so onResume is called directly to
        // refresh the badge: 4 − 2 = 2.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("2", unread.getText().toString());

        // Deleting removes the conversation from the chat SDK as well as from the list.
        msg.onContextItemSelected(menuItem(R.id.delete_conversation, single));
        assertNull(EMChatManager.getInstance().getAllConversations().get("hxid10003"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("eg20001", list.getItem(0).getUserName());
    }

    @Test
    public void meTabShowsTheUserAndOpensEachEntry() {
        MainActivity main = loginToMain("13800000001", "123456");
        click(main, R.id.tv_tab_myself);
        View me = tab(main, "tab_myself").getView();
        waitFor(() -> "张志愿".contentEquals(((TextView) me.findViewById(R.id.tv_my_nickname)).getText()));
        assertEquals("志愿者", ((TextView) me.findViewById(R.id.tv_my_tag)).getText().toString());
        assertEquals(main.getString(R.string.main_myself), ((TextView) main.findViewById(R.id.ma_banner_title)).getText().toString());

        assertOpens(main, me.findViewById(R.id.rl_my_task), MyTaskActivity.class);
        assertOpens(main, me.findViewById(R.id.rl_my_edit_info), EditMyInfoActivity.class);
        assertOpens(main, me.findViewById(R.id.rl_my_edit_pwd), EditMyPasswordActivity.class);
        assertOpens(main, me.findViewById(R.id.rl_my_tag), MyTagActivity.class);
        assertOpens(main, me.findViewById(R.id.rl_about_us), AboutUsActivity.class);
        assertOpens(main, me.findViewById(R.id.rl_feedback), FeedbackActivity.class);
    }

    @Test
    public void myTasksWithTheFilter() {
        MainActivity main = loginToMain("13800000001", "123456");
        click(main, R.id.tv_tab_myself);
        tab(main, "tab_myself").getView().findViewById(R.id.rl_my_task).performClick();
        MyTaskActivity mine = follow(main, MyTaskActivity.class);
        TaskListAdapter tasks = tasks(mine.getWindow().getDecorView());
        waitFor(() -> tasks.getCount() == 2);
        assertEquals(Arrays.asList("20003", "20001"), ids(tasks));

        // 没有已结束的任务：第一页为空时显示“暂无任务”
        filter(mine, R.id.tv_filter_finish);
        waitFor(() -> tasks.getCount() == 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_no_data).getVisibility());
        filter(mine, R.id.tv_filter_going);
        waitFor(() -> tasks.getCount() == 2);
        assertEquals(View.GONE, mine.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void logoutFromMeTabGoesBackToLogin() {
        MainActivity main = loginToMain("13800000001", "123456");
        // Wait for chat login so logout has a chat session to end.
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        click(main, R.id.tv_tab_myself);
        tab(main, "tab_myself").getView().findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ma_dialog_ok).performClick();
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logging out also turns auto login off.
        assertFalse(AppCache.getInstance().getAutoLogin());
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() == null);
    }

    private static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Each call consumes the next started activity, so every entry is checked by its own click.
     */
    private static void assertOpens(MainActivity main, View entry, Class<?> screen) {
        entry.performClick();
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** 聊天服务器送来一条消息：groupId 为空时是单聊 */
    private static void receive(String from, String groupId) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        // A single chat is addressed to the logged-in user's chat id.
        message.setReceipt(groupId != null ? groupId : "hxid10001");
        message.setChatType(groupId != null ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.addBody(new TextMessageBody("你好"));
        EMChatManager.getInstance().deliverIncomingMessage(message);
        // The main looper is idled so the list and badge have caught up before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 会话列表长按菜单中的一项 */
    private static RoboMenuItem menuItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public AdapterView.AdapterContextMenuInfo getMenuInfo() {
                // The long-pressed row has no view, and its position doubles as the id.
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }
}
