// Stand-in for EaseUI 2.x EaseChatFragment as forked by the app (arguments "user_id" and "chatType" 1 单聊 / 2 群聊,
// plus setChatInputMenuVisibility, setInputMenuExtendClick, resetChatUser): a message list and a text input row,
// views built in code.
package com.easemob.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {
    private static final int CHATTYPE_GROUP = 2;

    public interface EaseChatFragmentListener {
        /** 发送前设置消息的扩展属性 */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    private EaseChatFragmentListener chatFragmentListener;
    private EaseChatInputMenu.ExtendInputMenuClickListener extendClickListener;
    private String toChatUsername;
    private int chatType = 1;
    private EMConversation conversation;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private boolean inputMenuVisible = true;

    private ListView listView;
    private LinearLayout inputMenu;
    private EditText inputView;
    private Button sendButton;
    private Button extendButton;
    private final MessageAdapter adapter = new MessageAdapter();

    /** 新消息属于当前会话时刷新列表（监听在投递消息的线程被调用） */
    private final EMEventListener eventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent event) {
            if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) return;
            EMMessage message = (EMMessage) event.getData();
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            String id = group ? message.getTo() : message.getFrom();
            if (group != (chatType == CHATTYPE_GROUP) || id == null || !id.equals(toChatUsername)) return;
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh(isResumed());
                }
            });
        }
    };

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        chatType = args.getInt("chatType", 1);
        toChatUsername = args.getString("user_id");
        conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == CHATTYPE_GROUP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setContentDescription("消息列表");
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setStackFromBottom(true);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        inputMenu = new LinearLayout(context);
        inputMenu.setOrientation(LinearLayout.HORIZONTAL);
        inputMenu.setGravity(Gravity.CENTER_VERTICAL);
        inputMenu.setPadding(pad, pad, pad, pad);
        extendButton = new Button(context);
        extendButton.setText("+");
        extendButton.setContentDescription("更多");
        extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extendClickListener != null) extendClickListener.extendClick();
            }
        });
        inputView = new EditText(context);
        inputView.setContentDescription("输入框");
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setContentDescription("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString());
            }
        });
        inputMenu.addView(extendButton);
        inputMenu.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputMenu.addView(sendButton);
        root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        extendButton.setVisibility(extendClickListener != null ? View.VISIBLE : View.GONE);
        inputMenu.setVisibility(inputMenuVisible ? View.VISIBLE : View.GONE);
        return root;
    }

    /** 显示时（宿主也直接调用它来刷新）：监听新消息，刷新列表并把会话标为已读 */
    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(eventListener);
        refresh(true);
    }

    @Override
    public void onStop() {
        EMChatManager.getInstance().unregisterEventListener(eventListener);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        inputMenu = null;
        inputView = null;
        sendButton = null;
        extendButton = null;
    }

    /** 显示或隐藏输入栏；视图还没建好时建好后生效 */
    public void setChatInputMenuVisibility(boolean visible) {
        inputMenuVisible = visible;
        if (inputMenu != null) inputMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 输入栏“+”按钮的点击，设置后按钮才显示 */
    public void setInputMenuExtendClick(EaseChatInputMenu.ExtendInputMenuClickListener listener) {
        extendClickListener = listener;
        if (extendButton != null) extendButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /** 在本页切换到另一个会话（聊天类型不变） */
    public void resetChatUser(String username) {
        toChatUsername = username;
        getArguments().putString("user_id", username);
        conversation = EMChatManager.getInstance().getConversation(username, chatType == CHATTYPE_GROUP);
        refresh(isResumed());
    }

    /** 返回键：关闭所在的页面 */
    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    public EditText getInputView() {
        return inputView;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public ListView getMessageListView() {
        return listView;
    }

    private void sendTextMessage(String content) {
        if (content.length() == 0) return;
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        if (chatType == CHATTYPE_GROUP) message.setChatType(EMMessage.ChatType.GroupChat);
        if (chatFragmentListener != null) chatFragmentListener.onSetMessageAttributes(message);
        EMChatManager.getInstance().sendMessage(message, null);
        inputView.setText("");
        refresh(true);
    }

    /** 主线程调用 */
    private void refresh(boolean markRead) {
        if (conversation == null) return;
        if (markRead) conversation.markAllMessagesAsRead();
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        if (listView != null && !messages.isEmpty()) listView.setSelection(messages.size() - 1);
    }

    private static class RowHolder {
        TextView name;
        TextView content;
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            if (convertView == null) {
                Context context = parent.getContext();
                int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                holder = new RowHolder();
                holder.name = new TextView(context);
                holder.content = new TextView(context);
                row.addView(holder.name);
                row.addView(holder.content);
                row.setTag(holder);
                convertView = row;
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            final EMMessage message = messages.get(position);
            boolean sent = message.getDirect() == EMMessage.Direct.SEND;
            ((LinearLayout) convertView).setGravity(sent ? Gravity.END : Gravity.START);
            holder.name.setText(message.getFrom());
            String content = EaseCommonUtils.getMessageDigest(message);
            holder.content.setText(message.getStatus() == EMMessage.Status.FAIL ? content + "（发送失败）" : content);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) chatFragmentListener.onAvatarClick(message.getFrom());
                }
            });
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) chatFragmentListener.onMessageBubbleClick(message);
                }
            });
            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatFragmentListener != null) chatFragmentListener.onMessageBubbleLongClick(message);
                    return true;
                }
            });
            return convertView;
        }
    }
}
