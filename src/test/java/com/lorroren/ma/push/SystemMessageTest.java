package com.lorroren.ma.push;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorroren.ma.MATestBase;
import com.lorroren.ma.R;
import com.lorroren.ma.ui.main.MainActivity;
import com.lorroren.ma.ui.task.TaskDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J33: messages pushed over chat reach the app through its notifier. */
public class SystemMessageTest extends MATestBase {

    @Test
    public void taskIsOverMessageClosesOpenTaskScreen() {
        loginToMain("13800000001", "123456");
        // Messages are delivered only after chat login as this user has completed.
        waitFor(() -> "hxid10001".equals(EMChatManager.getInstance().getCurrentUser()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        intent.putExtra("task_id", "20001");
        // The screen is opened as a task the user has joined.
        intent.putExtra("is_join_task_status", true);
        intent.putExtra("task_state", 3);
        TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        waitFor(() -> "寻找走失老人陈阿婆".equals(((TextView) task.findViewById(R.id.ma_banner_title)).getText().toString()));

        // optId names the task opened above, and that is the screen the over dialog closes once
        // confirmed.
        receive("SYSTEM", "hxid10001", "task is over", "messageType", "100_0", "optId", "20001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals(task.getString(R.string.current_task_is_over),
                ((TextView) over.findViewById(R.id.ma_dialog_message)).getText().toString());
        over.findViewById(R.id.ma_dialog_ok).performClick();
        assertTrue(task.isFinishing());
    }

    @Test
    public void systemMessageWithoutTypeCountsAsUnread() {
        MainActivity main = loginToMain("13800000001", "123456");
        waitFor(() -> "hxid10001".equals(EMChatManager.getInstance().getCurrentUser()));
        // The count is taken before sending because the badge may already count earlier messages.
        // It must then show this count plus one.
        int unread = EMChatManager.getInstance().getUnreadMsgsCount();
        receive("SYSTEM", "hxid10001", "hello");
        TextView badge = (TextView) main.findViewById(R.id.tv_unread_msg_num);
        waitFor(() -> String.valueOf(unread + 1).equals(badge.getText().toString()));
    }

    /** The chat server hands a message in, as the SDK does. */
    private static void receive(String from, String to, String text, String... attributes) {
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setFrom(from);
        msg.setReceipt(to);
        msg.addBody(new TextMessageBody(text));
        // Attributes come as key/value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < attributes.length; i += 2) {
            msg.setAttribute(attributes[i], attributes[i + 1]);
        }
        EMChatManager.getInstance().deliverIncomingMessage(msg);
    }
}
