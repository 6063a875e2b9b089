// Stand-in for EaseUI 2.x EaseCommonUtils: SD-card check and the one-line digest of a message shown in lists.
package com.easemob.easeui.utils;

import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;

public class EaseCommonUtils {

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 文字显示其内容，图片为“[图片]”，位置为其地址 */
    public static String getMessageDigest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return message.getBody() == null ? "" : ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case LOCATION:
                return message.getBody() == null ? "[位置]" : ((LocationMessageBody) message.getBody()).getAddress();
            default:
                return "";
        }
    }
}
