/*
 * Shows the chat conversation list. It loads every conversation that has messages, sorts them
 * newest first, drops the one named with the current user's own id and any group chat not among
 * the user's ongoing tasks, and feeds the result to the list widget. refresh refills the shared
 * conversationList in place and asks the widget to redraw; it runs on resume, when the fragment is
 * shown, on selected system events and after a context-menu delete. A connection listener either
 * sets the conflict flag or posts connect and disconnect to a handler, and onConnectionConnected
 * and onConnectionDisconnected hide or show the error banner. Tapping a row opens task details for
 * a group chat or a one-to-one chat otherwise.
 */
package com.lorroren.ma.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.base.BaseFragment;
import com.lorroren.ma.ui.chat.ChatActivity;
import com.lorroren.ma.ui.handler.EasemobConnectHandler;
import com.lorroren.ma.ui.task.TaskDetailActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.db.InviteMessageDao;
import com.easemob.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {
    @Bind(R.id.ease_conversation_list)
    EaseConversationList easeConversationListView;
    @Bind(R.id.fl_error_item)
    FrameLayout errorItemContainer;
    @Bind(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * Last value passed to onHiddenChanged, so that onResume skips the refresh while the fragment
     * is hidden.
     */
    private boolean hidden;
    private static final String EXTRA_IS_CONFLICT = "isConflict";
    /*** isConflict 当前用户被踢下线或账号被移除时 置为true  ***/
    private boolean isConflict;
    /**
     * Created in onCreateView; loadConversationList calls it, so it must be set before any list
     * load.
     */
    private MessagePresenter presenter;

    /**
     * The same list instance is handed to the widget in initConversationList, so refresh clears
     * and refills it rather than replacing it, and the widget sees the new contents.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Registered here and unregistered in onDestroyView, so onSysEvent is only delivered while
        // the bound views exist.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);

        presenter = new MessagePresenter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_IS_CONFLICT, false)) {
        } else {
            super.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    protected void initView() {
        initTitleBanner();
        initConversationList();
    }

    @Override
    protected void loadData() {

    }

    private void initTitleBanner() {
        setCenterBanner(getString(R.string.main_msg));
    }

    /**
     * Delivered on the main thread because refresh touches views. Only user-info change,
     * task-linkman change and task-over events post an unread-count change and reload the list;
     * any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysEvent(SystemEvent event) {
        switch (event.messageType) {
            case Constants.SysMsgType.MA_USER_INFO_CHANGE:
            case Constants.SysMsgType.SYSTEM_TASK_LINKMAN_CHANGE:
            case Constants.SysMsgType.SYSTEM_TASK_IS_OVER:
                EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_CHAT_UNREAD_NUM_CHANGE));
                refresh();
                break;
        }
    }

    /**
     * Runs once from initView. It fills the list, registers the list for the long-press delete
     * menu and sets the click and touch listeners. It also adds the connection listener, which
     * onDestroy removes.
     */
    private void initConversationList() {
        conversationList.addAll(loadConversationList());
        easeConversationListView.init(conversationList);

        registerForContextMenu(easeConversationListView);
        // set click listener
        easeConversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = easeConversationListView.getItem(position);
                String username = conversation.getUserName();
                // A conversation named with the current chat user's own id shows a toast instead
                // of opening a chat.
                if (StringUtils.equals(username, EMChatManager.getInstance().getCurrentUser())) {
                    MAApplication.toast(R.string.cannot_chat_with_yourself);
                } else {
                    Intent intent = null;

                    // For a group chat, the join info is looked up by group id. Business type 1
                    // means its business id is the task id. Otherwise the business id names a
                    // linked group, which is resolved to its task and flagged as a linkman group.
                    // Each null lookup returns without opening anything.
                    if (conversation.isGroup()) {
                        intent = new Intent(getContext(), TaskDetailActivity.class);
                        JoinGroupInfoVO task = AppCache.getInstance().getJoinTaskInfo(conversation.getUserName());
                        if(task == null) return ;
                        String taskId = null;
                        if(task.getBusinessType() == 1){
                            taskId = task.getBusinessId();
                        }else {
                            taskId = task.getBusinessId() ;
                            JoinGroupInfoVO joinGroupInfoVO = AppCache.getInstance().getJoinTaskByLinkGroupId(taskId);
                            if(joinGroupInfoVO == null) return ;
                            taskId = joinGroupInfoVO.getBusinessId();
                            intent.putExtra(Constants.ExtraKey.IS_LINKMANE_GROUP,true);
                        }

                        // These extras mark the task as joined and in the going state for the
                        // detail screen.
                        intent.putExtra(Constants.ExtraKey.TASK_ID, taskId);
                        intent.putExtra(Constants.ExtraKey.JOIN_STATUS,true);
                        intent.putExtra(Constants.ExtraKey.TASK_STATE,Constants.TaskState.GOING);

                    } else {
                        intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra(Constants.ExtraKey.CHAT_TYPE, Constants.ChatType.SINGLE);
                        intent.putExtra(Constants.ExtraKey.USER_ID, username);
                    }

                    startActivity(intent);
                }
            }
        });

        EMChatManager.getInstance().addConnectionListener(connectionListener);

        // Returning false lets the list still handle scrolling and clicks after the keyboard is
        // hidden.
        easeConversationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the addConnectionListener call in initConversationList.
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // While a conflict is flagged, showing the fragment no longer reloads the list.
        if (!hidden && !isConflict) {
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is written only when true; restoring it is read by onActivityCreated.
        if (isConflict) {
            outState.putBoolean(EXTRA_IS_CONFLICT, true);
        }
    }

    public void refresh() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        easeConversationListView.refresh();
    }

    private EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // -1023: 账号被移除, -1014: 账号在其他设备登录
            if (error == -1023 || error == -1014) {
                // A removed account or a login elsewhere sets only the conflict flag; no banner
                // message is sent.
                isConflict = true;
            } else {
                // Other disconnects are posted to the handler rather than touching views inside
                // the listener callback.
                handler.sendEmptyMessage(EasemobConnectHandler.EASE_DISCONNECT);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(EasemobConnectHandler.EASE_CONNECT);
        }
    };

    /**
     * Built during construction. The listener above reads this field only when a callback fires,
     * after both fields are set.
     */
    private EasemobConnectHandler handler = new EasemobConnectHandler(this);

    public void onConnectionConnected() {
        // errorItemContainer is nulled by unbind in onDestroyView, and handler messages can still
        // arrive after that.
        if (errorItemContainer != null) {
            errorItemContainer.setVisibility(View.GONE);
        }
    }

    public void onConnectionDisconnected() {
        if (errorItemContainer != null) {
            errorItemContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取所有会话
     */
    public List<EMConversation> loadConversationList() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation，并记录每个会话最后一条消息的时间用于排序
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iterating a Hashtable's values needs the table's own lock, because its synchronized
        // methods lock only single calls.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Only conversations with at least one message get a sort key, taken from the time
                // of their last message.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A failed sort is printed, and the pairs are then used in whatever order they hold.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        // The app's user id is converted to its chat id so that the conversation with oneself can
        // be filtered out below.
        String curUserId = ToolUtils.toEasemobId(AppCache.getInstance().getCurrentUserId());
        List<String> myJoinGoingTaskEasemobIds = presenter.getMyGoingTaskEasemobIds();

        boolean isValid = false;
        boolean isHaveGoingTask = false;
        // With a null or empty id list, group chats are not filtered at all. For example, with ids
        // [g1] and conversations g1, g2 and u, the result is g1 and u; with no ids, all three
        // stay.
        if(myJoinGoingTaskEasemobIds != null && myJoinGoingTaskEasemobIds.size() > 0) isHaveGoingTask = true;
        for (Pair<Long, EMConversation> sortItem : sortList) {
            String chatUserName = sortItem.second.getUserName();
            if(!StringUtils.equals(curUserId, chatUserName)){
                if(isHaveGoingTask && sortItem.second.isGroup()){
                    for(String s : myJoinGoingTaskEasemobIds){
                        if(StringUtils.equals(s,chatUserName)){
                            isValid = true;
                            break;
                        }
                    }
                    if(isValid) list.add(sortItem.second);
                    // Reset for the next group conversation.
                    isValid = false;
                }else{
                    list.add(sortItem.second);
                }
            }
        }
        // 列表为空时显示“没有消息”提示
        tvNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

        // Order stays newest first, from the sorted pairs.
        return list;
    }


    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList 待排序的会话列表
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts in descending time order. For example, times 100 and 200 compare as 1, so the 200
        // pair comes first. Equality uses longValue because == on two Long objects compares
        // identity.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the conversation list is registered for a context menu, so this menu always belongs
        // to a list row.
        getActivity().getMenuInflater().inflate(R.menu.ma_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The delete_conversation item also deletes the messages. Any other item still deletes the
        // conversation but passes false, which keeps the history.
        boolean deleteMessage = false;
        if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = true;
        }
        // The row position comes from the adapter context-menu info set by the list.
        EMConversation tobeDeleteCons = easeConversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (tobeDeleteCons == null) {
            return true;
        }
        try {
            // 删除和某个user会话，如果需要保留聊天记录，传false
            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
            // Invite messages stored under the same name are deleted too. A failure in either step
            // is printed, and the list is still refreshed.
            InviteMessageDao inviteMessageDao = new InviteMessageDao(getActivity());
            inviteMessageDao.deleteMessage(tobeDeleteCons.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        refresh();

        return true;
    }
}
