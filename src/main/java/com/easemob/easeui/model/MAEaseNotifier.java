/*
 * Filters incoming chat messages before any notification: a message is dropped unless its
 * recipient starts with Constants.HX_KEY or AppCache holds join-task info for it. Messages from
 * the system sender become SystemEvent posts on the default EventBus, chosen by their message-type
 * attribute, and never reach the base notifier. All other messages post an unread-count change and
 * then go through the normal EaseNotifier path. Because the method is synchronized, concurrent
 * deliveries are handled one at a time.
 */
package com.easemob.easeui.model;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.easemob.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

public class MAEaseNotifier extends EaseNotifier {
	public MAEaseNotifier(){
		Logger.init(MAEaseNotifier.class.getSimpleName());
	}
	
	@Override
	public synchronized void onNewMsg(final EMMessage message) {
        String from = message.getFrom();
        String to = message.getTo();
        String messageType = message.getStringAttribute(Constants.ChatMsgCustomAttr.MESSAGE_TYPE,null); //消息类型
        String optId= message.getStringAttribute(Constants.ChatMsgCustomAttr.OPT_ID, null); //发消息的人
        String applyId = message.getStringAttribute(Constants.ChatMsgCustomAttr.APPLY_ID, null); // 参加申请ID
        String currentUser = AppCache.getInstance().getCurrentUserId();
        // This early return skips the EventBus posts and the base notification, so a filtered
        // message changes no unread count.
        if(!StringUtils.startsWith(to, Constants.HX_KEY) && AppCache.getInstance().getJoinTaskInfo(to)==null){
        	return ;
        }
        if(StringUtils.equals(from, Constants.EASE_CHAT_SYSTEM)){
        	SystemEvent event = null;
        	// A SYSTEM message without messageType is switched on as "" and matches no case.
        	switch(StringUtils.ValueToEmpty(messageType)){
        	case Constants.SysMsgType.SYSTEM_MSG:
        		event = new SystemEvent(messageType);
        		break;
        	case Constants.SysMsgType.SYSTEM_USE_DATA_CHANGE:
        		event = new SystemEvent(messageType);
        		// Falls back to the localized re-login notice when the message has no content
        		// attribute.
        		event.msgStr = message.getStringAttribute(Constants.ChatMsgCustomAttr.CONTENT, MAApplication.getContext().getString(R.string.user_info_change_need_login_again));
        		break;
        	case Constants.SysMsgType.SYSTEM_TASK_IS_OVER:
        		if(AppCache.getInstance().isJoinTheTask(optId)){
        			event = new SystemEvent(messageType,optId);
        		}
        		break;
        	case Constants.SysMsgType.SYSTEM_TASK_LINKMAN_CHANGE:
            	// If the current user is the operator, the event is built without a membership
            	// check; otherwise membership of the task named by applyId decides.
            	if(StringUtils.equals(optId, currentUser)){
            		event = new SystemEvent(messageType,optId,applyId);
            		break;
            	}
            	if(AppCache.getInstance().isJoinTheTask(applyId)){
            		event = new SystemEvent(messageType,optId,applyId);
            	}
            	break;
        	case Constants.SysMsgType.SYSTEM_TASK_RELATIONSHIP_CHANGE:
        		if(AppCache.getInstance().isJoinTheTask(optId)){
        			event = new SystemEvent(messageType,optId, applyId);
        		}
            	break;
        	}
        	if(event!=null)
        		EventBus.getDefault().post(event);
        	// Posted for every system message that gets this far, even when no specific event was
        	// built.
        	EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_CHAT_UNREAD_NUM_CHANGE));
        }else{
        	EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_CHAT_UNREAD_NUM_CHANGE));
        	super.onNewMsg(message);
        }
    }
}
