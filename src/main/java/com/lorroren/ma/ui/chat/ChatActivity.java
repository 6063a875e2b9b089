/*
 * Hosts a chat screen for one conversation by placing an EaseChatFragment inside this activity and
 * feeding it the user id and chat type from the launching intent. initView builds and attaches the
 * fragment, then initData uses ChatPresenter to set the banner title. The title is a fixed
 * system-notice string, the other user's nickname loaded through a callback, or a task title for
 * group chats, which also records the task id. EventBus events arriving on a background thread can
 * close the page: one when the user stops being a volunteer while in a group chat, one when the
 * current task ends. isNeedCloseChat and showMsg carry that state so the closing dialog is shown
 * again on resume until it is answered.
 */
package com.lorroren.ma.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.ButterKnife;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.widget.MAAlertDialog;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity {
    /**
     * Conversation id as the chat service knows it. Single chats convert it with
     * ToolUtils.toMAUserId before the user lookup, while group chats pass it unchanged to the task
     * lookup.
     */
    private String toChatUsername;
    // 聊天类型
    private int toChatType;
    private ChatPresenter presenter;
    private EaseChatFragment chatFragment;

    /**
     * Set by background events and cleared only when the closing dialog is answered. While it
     * stays true, every onResume shows the dialog again with showMsg.
     */
    private boolean isNeedCloseChat = false;
    private String showMsg = "";

    /**
     * Business id of the task behind a group chat. initChatTitle sets it only when task info is
     * found, and SYSTEM_TASK_IS_OVER events are compared against it.
     */
    private String curTaskId = null;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mSVProgressHUD.show();

        // getExtras() is read without a null check, so the launching intent must carry extras. The
        // chat type falls back to single when absent.
        toChatUsername = getIntent().getExtras().getString(Constants.ExtraKey.USER_ID);
        toChatType = getIntent().getExtras().getInt(Constants.ExtraKey.CHAT_TYPE, Constants.ChatType.SINGLE);
        chatFragment = new EaseChatFragment();
        // The fragment reads the same user id and chat type from its own arguments, so both must
        // match the values held here.
        Bundle args = new Bundle();
        args.putInt(Constants.ExtraKey.CHAT_TYPE, toChatType);
        args.putString(Constants.ExtraKey.USER_ID, toChatUsername);
        chatFragment.setArguments(args);
        chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentListener() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {

            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String username) {
                // Only group chats react, and tapping your own avatar is ignored. The current user
                // id is first converted with toEasemobId so both sides are compared in the chat
                // service's id form. Any other member's avatar opens a new single chat with that
                // member.
                if(toChatType != Constants.ChatType.SINGLE
                        && !StringUtils.equals(username, ToolUtils.toEasemobId(AppCache.getInstance().getCurrentUserId()))) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra(Constants.ExtraKey.USER_ID, username);
                    intent.putExtra(Constants.ExtraKey.CHAT_TYPE, Constants.ChatType.SINGLE);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });

        // commit() only schedules the transaction, so the fragment is not attached yet when the
        // next statement runs.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_easemob_chat_container, chatFragment).commit();

        // After 800 ms the input menu is made visible and the progress HUD shown at the start of
        // initView is dismissed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chatFragment.setChatInputMenuVisibility(true);
                mSVProgressHUD.dismiss();
            }
        }, 800);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // make sure only one chat activity is opened
        String username = intent.getStringExtra(Constants.ExtraKey.USER_ID);
        // A matching user id keeps this screen and takes the default handling. A different id
        // finishes this screen and starts a fresh one with the new intent, so the old conversation
        // is not reused for another user.
        if (StringUtils.equals(username, toChatUsername)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * BACKGROUND mode delivers events off the main thread, so each UI change below is posted with
     * runOnUiThread. The flag and message are set first, so onResume can still show the dialog if
     * the activity is paused before the posted runnable runs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSysMsgEvent(SystemEvent event) {
        if (event != null ) {
            switch (event.messageType) {
                case Constants.SysMsgType.MA_USER_INFO_CHANGE :
                    // Applies only to non-single chats, and only when AppCache now reports the
                    // user as not a volunteer.
                    if(toChatType != Constants.ChatType.SINGLE
                            && !AppCache.getInstance().isVolunteer()) {
                        isNeedCloseChat = true;
                        showMsg = getString(R.string.your_volunteer_state_change);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAlertAndClosePage();
                            }
                        });

                    }
                    break;
                case Constants.SysMsgType.SYSTEM_TASK_IS_OVER :
                    // curTaskId is only set for group chats whose task info was found, so only the
                    // chat of the task named by event.optId closes.
                    if (StringUtils.equals(curTaskId, event.optId)) {
                        isNeedCloseChat = true;
                        showMsg = getString(R.string.current_task_is_over);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAlertAndClosePage();
                            }
                        });
                    }
                    break;

            }

        }
    }

    private void showAlertAndClosePage() {
        // Any answer, confirm or not, clears the flag before finishing, which stops onResume from
        // showing the dialog again.
        new MAAlertDialog(mContext, showMsg, null, false, false, new MAAlertDialog.AlertDialogListener(){
            @Override
            public void onResult(boolean confirm, Bundle bundle) {
                isNeedCloseChat = false;
                finish();
            }
        }).resetOkText(getString(R.string.confirm))
            .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCloseChat) {
            showAlertAndClosePage();
        }
    }


    @Override
    public void onBackPressed() {
        // Back handling is passed to the chat fragment instead of the default activity behaviour.
        chatFragment.onBackPressed();
    }

    @Override
    protected void initData() {
        // The title lookup uses toChatUsername and toChatType, so it depends on initView having
        // read them from the intent first.
        presenter = new ChatPresenter();
        initChatTitle();
    }

    private void initChatTitle() {
        if(toChatType == Constants.ChatType.SINGLE){
            // The system account is matched by its fixed chat id and gets a fixed title without
            // any lookup.
            if (StringUtils.equals(toChatUsername, Constants.EASE_CHAT_SYSTEM)) {
                setBannerTitle(getString(R.string.system_notice));
            } else {
                // The nickname arrives through the callback. On failure the banner keeps whatever
                // title it already had.
                presenter.getUserInfo(ToolUtils.toMAUserId(toChatUsername), new CallBack<UserInfoPO>() {
                    @Override
                    public void onSuccess(UserInfoPO object) {
                        setBannerTitle(object.getNickname());
                    }

                    @Override
                    public void onFail(MAException e) {

                    }
                });
            }

        } else {
            // The task lookup is synchronous and may return null, in which case the title stays
            // unchanged and curTaskId stays null.
            JoinGroupInfoVO taskInfo = presenter.getTaskInfo(toChatUsername) ;
            if (taskInfo != null) {
                curTaskId = taskInfo.getBusinessId();
                setBannerTitle(taskInfo.getTitle());
            }
        }

    }

    @Override
    public void addListener() {
        setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
