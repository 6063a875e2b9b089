/*
 * Robolectric tests that drive the task detail screen against the stub server. Most tests log in
 * and open the task with the intent a task list row sends. They then wait until the embedded chat
 * fragment is ready and check map markers, dialogs, started intents and chat conversations.
 * Private state of the activity is read by field name through reflection, so renaming those fields
 * breaks these tests. Two tests stop the shared server and restart it on the same port in a
 * finally block, so later tests can still reach it.
 */
package com.lorroren.ma.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MATestBase;
import com.lorroren.ma.R;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.msg.ItemChangeEvent;
import com.lorroren.ma.ui.chat.ChatActivity;
import com.lorroren.ma.ui.chatgroup.ChatGroupMemberActivity;
import com.lorroren.ma.ui.task.TaskDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9-J12: task detail on the map, group members, task group chat, one-to-one chat. */
public class TaskDetailTest extends MATestBase {

    @Test
    public void memberSeesLostPlaceAndMembersAndSendsLocationAndPhotoToGroup() throws Exception {
        // The last known GPS position is set before the screen opens, so it already exists when
        // the screen starts locating.
        here(30.2765, 120.1305);
        TaskDetailActivity a = open("13800000001", "20001", true);
        assertEquals("寻找走失老人陈阿婆", text(a, R.id.ma_banner_title));
        List<Marker> points = field(a, "mTaskPoints");
        // Task points arrive asynchronously, so the test polls until the single point of task
        // 20001 is a marker.
        waitFor(() -> points.size() == 1);
        // A tolerance of 1e-9 means the marker must carry the stored latitude unchanged.
        assertEquals(30.277, points.get(0).getPosition().latitude, 1e-9);
        // the members' last positions: a volunteer and a goods device; the user's own is left to the location layer
        Map<String, Marker> markers = field(a, "mMarkerList");
        // Refresh is clicked inside the condition, so each poll sends a new position request until
        // exactly two markers are keyed by user id.
        waitFor(() -> {
            click(a, R.id.iv_map_refresh);
            return markers.size() == 2;
        });
        // The marker's Bundle carries marker_type: 3 for the volunteer and 4 for the goods device.
        assertEquals(3, type(markers.get("10003")));
        assertEquals(4, type(markers.get("10005")));
        // The info window is opened only after this marker's avatar flag turns true.
        waitFor(() -> ((Bundle) markers.get("10003").getObject()).getBoolean("is_load_avatar"));
        markers.get("10003").showInfoWindow();
        MapView map = (MapView) a.findViewById(R.id.map_view);
        assertEquals("王队长", ((TextView) map.findViewById(R.id.tv_volunteer_nickname)).getText().toString());
        map.findViewById(R.id.tv_show_volunteer_detail).performClick();
        // The detail link starts a chat with the member's chat id, which is "hxid" followed by the
        // user id in this data.
        assertEquals("hxid10003", shadowOf(a).getNextStartedActivity().getStringExtra("user_id"));
        // Opening the task as joined shows the chat input row.
        assertEquals(View.VISIBLE, inputRow(a).getVisibility());
        // the lost person's photos open in the zoom gallery
        waitFor(() -> a.findViewById(R.id.iv_loser_avatar).getVisibility() == View.VISIBLE);
        click(a, R.id.iv_loser_avatar);
        PopupWindow gallery = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The gallery pager has one page per photo of the lost person, two here.
        assertEquals(2, ((ViewPager) gallery.getContentView().findViewById(R.id.widget_zoom_gallery_pager)).getAdapter().getCount());

        // The task's group conversation id is "eg" followed by the task id.
        EMConversation group = EMChatManager.getInstance().getConversation("eg20001", true);
        click(a, R.id.ll_send_location);
        confirm(a.getString(R.string.is_share_location_to_group));
        assertEquals(EMMessage.Type.LOCATION, group.getLastMessage().getType());
        assertEquals(EMMessage.ChatType.GroupChat, group.getLastMessage().getChatType());

        // Storage is mounted and the camera permission granted first, so the picture tap goes on
        // to start the capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.ll_send_pic);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes three bytes to the file the camera intent named as output, so the result
        // handler finds a file to send.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(EMMessage.Type.IMAGE, group.getLastMessage().getType());
        assertEquals(EMMessage.ChatType.GroupChat, group.getLastMessage().getChatType());
    }

    @Test
    public void joinShowsChatInputAndQuitHidesIt() {
        // Opening with joined set to false hides the chat input until the user joins.
        TaskDetailActivity a = open("13800000001", "20005", false);
        assertEquals(View.GONE, inputRow(a).getVisibility());
        click(a, R.id.ll_join_task);
        confirm(a.getString(R.string.alert_ask_is_join));
        // The label changes only after the server replies, so the test waits for it.
        waitFor(() -> a.getString(R.string.cancel_task).equals(text(a, R.id.tv_is_join)));
        assertEquals(View.VISIBLE, inputRow(a).getVisibility());
        assertTrue(AppCache.getInstance().isJoinTheTask("20005"));
        // The member list is fetched straight from the server, so the join must have been stored
        // there and not only in the cache.
        assertTrue(memberIds("20005").contains("10001"));

        // The same button now quits the task.
        click(a, R.id.ll_join_task);
        confirm(a.getString(R.string.alert_ask_is_exit_task));
        waitFor(() -> a.getString(R.string.join_task).equals(text(a, R.id.tv_is_join)));
        assertEquals(View.GONE, inputRow(a).getVisibility());
        assertFalse(memberIds("20005").contains("10001"));
    }

    @Test
    public void linkmanSeesScoutsRouteAndCannotQuit() throws Exception {
        // Task 20003 has four points, which form the scout route for its linkman.
        TaskDetailActivity a = open("13800000001", "20003", true);
        List<Marker> points = field(a, "mTaskPoints");
        waitFor(() -> points.size() == 4);
        assertEquals("北山街入口", points.get(0).getTitle());
        // The route polyline has one vertex per task point.
        assertEquals(4, ((Polyline) field(a, "scoutPolyline")).getPoints().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_switch_group).getVisibility());

        click(a, R.id.ll_join_task);
        // A linkman's quit tap opens a dialog that refuses the quit; confirming it leaves both the
        // label and the server membership unchanged.
        confirm(a.getString(R.string.linkman_can_not_cancel_task));
        assertEquals(a.getString(R.string.cancel_task), text(a, R.id.tv_is_join));
        assertTrue(memberIds("20003").contains("10001"));
    }

    @Test
    public void groupMembersAreSortedAndATapOpensTheChat() throws Exception {
        // A second user logs in with a direct post. The returned ak authorises the join request
        // that follows, so the opened task has three members.
        String ak = JSON.parseObject(post("commonweal/account/login.action", "loginName=13800000003&password=E1DB6F0379E148A24BE84916D1457BD0"))
                .getJSONObject("result").getString("ak");
        post("commonweal/task/joinQuit.action", "taskId=20003&type=1&ak=" + ak);
        TaskDetailActivity a = open("13800000001", "20003", true);
        Map<String, UserInfoPO> members = field(a, "members");
        waitFor(() -> members.size() == 3);
        click(a, R.id.ll_group_member);
        ChatGroupMemberActivity m = follow(a, ChatGroupMemberActivity.class);
        waitFor(() -> m.findViewById(R.id.tv_group_member_num).getVisibility() == View.VISIBLE);
        // The count text is the string resource formatted with 3.
        assertEquals(String.format(m.getString(R.string.all_group_member), 3), text(m, R.id.tv_group_member_num));
        // The linkman is shown apart from the grid, and the grid then holds the other members in
        // the order checked below.
        assertEquals("张志愿", text(m, R.id.tv_linkman_nickname));
        GridView grid = (GridView) m.findViewById(R.id.gv_group_member_avatar);
        assertEquals("王队长", ((UserInfoPO) grid.getAdapter().getItem(0)).getNickname());
        assertEquals("赵医生", ((UserInfoPO) grid.getAdapter().getItem(1)).getNickname());

        // Getting the row with a null convert view builds a fresh view; clicking it opens a
        // one-to-one chat with that member.
        grid.getAdapter().getView(1, null, grid).performClick();
        ChatActivity chat = follow(m, ChatActivity.class);
        assertEquals("hxid10004", chat.getIntent().getStringExtra("user_id"));
    }

    @Test
    public void typedMessageAppearsInTheTaskGroupConversation() {
        TaskDetailActivity a = open("13800000001", "20001", true);
        // A fresh group conversation lists only the sent message, so the count is 1.
        assertEquals(1, send(a, "大家注意文三路口"));
        EMMessage last = EMChatManager.getInstance().getConversation("eg20001", true).getLastMessage();
        assertEquals("大家注意文三路口", ((TextMessageBody) last.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, last.getChatType());
    }

    @Test
    public void oneToOneChatIsTitledWithTheNicknameAndShowsTypedMessage() {
        loginToMain("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("user_id", "hxid10003");
        // A chatType of 1 opens a one-to-one chat, as the ChatType.Chat check below confirms.
        intent.putExtra("chatType", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> "王队长".equals(text(chat, R.id.ma_banner_title)));
        // One idle second lets pending main-looper work run first, so "before" counts the messages
        // already loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int before = EMChatManager.getInstance().getConversation("hxid10003").getAllMessages().size();
        assertEquals(before + 1, send(chat, "收到，马上到"));
        EMMessage last = EMChatManager.getInstance().getConversation("hxid10003").getLastMessage();
        assertEquals(EMMessage.ChatType.Chat, last.getChatType());
    }

    @Test
    public void actionsTappedBeforeTheTaskHasLoadedAskToWait() {
        loginToMain("13800000001", "123456");
        // a task removed on the server: its detail never loads
        TaskDetailActivity a = Robolectric.buildActivity(TaskDetailActivity.class, detail("29999", true)).setup().get();
        for (int id : new int[]{R.id.ll_join_task, R.id.ll_send_pic, R.id.ll_send_location, R.id.ll_group_member}) {
            click(a, id);
        }
        // Each tap should show the same toast, but only the last one, from the group member tap,
        // is checked.
        assertEquals(a.getString(R.string.pls_wait_for_a_minute), lastToast());
    }

    @Test
    public void locationRefreshHandlerRepeatsCode100() {
        loginToMain("13800000001", "123456");
        TaskDetailActivity a = Robolectric.buildActivity(TaskDetailActivity.class, detail("29999", true)).setup().get();
        // Message 100 reposts itself. After 2.5 s of looper time one is still queued, which shows
        // the refresh keeps repeating.
        a.getLocationRefreshHandler().sendEmptyMessage(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(a.getLocationRefreshHandler().hasMessages(100));
    }

    @Test
    public void pageWhoseFollowUpRequestsFailClosesInsteadOfStalling() throws Exception {
        loginToMain("13800000001", "123456");
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        // The controller stops at resume without visible(), so the detail reply is not yet
        // processed.
        ActivityController<TaskDetailActivity> c = Robolectric.buildActivity(TaskDetailActivity.class, detail("20001", true))
                .create().start().postCreate(null).resume();
        // the detail reply waits on the main looper; the member, image, track and chat group
        // requests sent after it meet a network error
        Thread.sleep(2000);
        int port = server.port();
        server.stop();
        try {
            // visible() runs the queued reply. Its follow-up requests meet the stopped server, and
            // the activity must finish with the network failure toast.
            c.visible();
            waitFor(() -> c.get().isFinishing());
            assertEquals(c.get().getString(R.string.network_fail), lastToast());
        } finally {
            server = StubServer.start(port);
        }
    }

    @Test
    public void refreshRestartsOnReturnToATaskWithoutHistoryTracks() throws Exception {
        // the ended 20004 has no tracks between its begin and end
        loginToMain("13800000003", "123456");
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        ActivityController<TaskDetailActivity> c = Robolectric.buildActivity(TaskDetailActivity.class, detail("20004", true)).setup();
        TaskDetailActivity a = c.get();
        waitFor(() -> chat(a) != null);
        // A pause and resume must start the refresh timer again even when the task has no history
        // tracks.
        c.pause().resume();
        assertTrue(field(a, "timer") != null);
    }

    @Test
    public void ownTrailFollowsAMoveOfMoreThan100m() throws Exception {
        here(30.2765, 120.1305);
        TaskDetailActivity a = open("13800000001", "20001", true);
        waitFor(() -> field(a, "latelyLocation") != null);
        // A move of 0.01 degrees of latitude is about 1.1 km, well over the 100 m threshold.
        here(30.2865, 120.1305);
        // Eleven seconds of looper time let the periodic location check run and append the new fix
        // to the trail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        List<LatLng> trail = field(a, "myHistoryTracks");
        assertEquals(30.2865, trail.get(trail.size() - 1).latitude, 1e-9);
    }

    @Test
    public void groupMembersScreenOpenedWithoutAListEndsItsProgress() {
        // Clearing the static member list makes the screen open with nothing to show. Its progress
        // dialog must still close.
        TaskDetailActivity.groupMember = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupMemberActivity.class);
        intent.putExtra("task_id", "20001");
        Robolectric.buildActivity(ChatGroupMemberActivity.class, intent).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    // ------------------------------------------------------------------

    /** Logs in, then opens the task as a task list row does and waits for the load chain to add the chat. */
    private static TaskDetailActivity open(String phone, String taskId, boolean joined) {
        // Waiting for a current chat user makes sure the chat login has finished before the screen
        // opens.
        loginToMain(phone, "123456");
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        TaskDetailActivity a = Robolectric.buildActivity(TaskDetailActivity.class, detail(taskId, joined)).setup().get();
        // Both the fragment and its input view must exist, because send and inputRow use them.
        waitFor(() -> chat(a) != null && chat(a).getInputView() != null);
        // One idle second lets the remaining load callbacks settle before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    /** The intent a task list row sends for the task. */
    private static Intent detail(String taskId, boolean joined) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("is_join_task_status", joined);
        // The task state 3 and list position 0 are the same for every test here.
        intent.putExtra("task_state", 3);
        intent.putExtra("item_position", 0);
        intent.putExtra("list_type", ItemChangeEvent.BTN_TASK_LIST);
        return intent;
    }

    /** Types into the chat fragment's input and sends; returns the number of rows its list shows. */
    private static int send(FragmentActivity a, String text) {
        // After the click, idling runs the send so the list adapter includes the new row.
        chat(a).getInputView().setText(text);
        chat(a).getSendButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return chat(a).getMessageListView().getAdapter().getCount();
    }

    private static EaseChatFragment chat(FragmentActivity a) {
        return (EaseChatFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_easemob_chat_container);
    }

    private static View inputRow(FragmentActivity a) {
        // The input's parent is the row whose visibility reflects join state.
        return (View) chat(a).getInputView().getParent();
    }

    private static void confirm(String message) {
        // The latest dialog is the one the previous click opened, so confirm must directly follow
        // that click.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.ma_dialog_message)).getText().toString());
        d.findViewById(R.id.ma_dialog_ok).performClick();
        // Idling lets the OK handler and its posted work finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void here(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix carries the current time.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static String memberIds(String taskId) {
        // This returns the raw reply body, which callers search for a user id with contains.
        return post("commonweal/task/getMemberList.action", "taskIds=" + taskId);
    }

    private static int type(Marker marker) {
        // The marker's attached object is a Bundle holding its type.
        return ((Bundle) marker.getObject()).getInt("marker_type");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class and throws NoSuchFieldException for a
        // missing name, failing the test.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
