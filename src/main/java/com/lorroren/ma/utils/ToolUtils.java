package com.lorroren.ma.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

/**
 * 常用工具方法
 */
public final class ToolUtils {

    private ToolUtils() {
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取输入框中去掉首尾空格的文字，从不返回null
     */
    public static String getEditTextValue(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    /**
     * 用户id转换成环信id: "hxid" + userId
     */
    public static String toEasemobId(String userId) {
        return userId == null ? null : Constants.HX_KEY + userId;
    }

    /**
     * 环信id转换成用户id，去掉"hxid"前缀
     */
    public static String toMAUserId(String easemobId) {
        if (StringUtils.startsWith(easemobId, Constants.HX_KEY)) {
            return easemobId.substring(Constants.HX_KEY.length());
        }
        return easemobId;
    }

    public static String listToString(List<String> list, String separator) {
        return listToString(list, separator, "");
    }

    /**
     * 用分隔符连接列表元素，跳过null和空白元素；列表为null或结果为空时返回defaultStr
     */
    public static String listToString(List<String> list, String separator, String defaultStr) {
        if (list == null) {
            return defaultStr;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (StringUtils.isBlank(item)) {
                continue;
            }
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.length() == 0 ? defaultStr : sb.toString();
    }

    /**
     * 是否已经获得权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 给html内容加上样式，使图片宽度不超过WebView
     */
    public static String getAutoWidthImgHtmlData(String html) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100% !important;height:auto !important;}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Map转换成 k1=v1&k2=v2 的形式，用于打印日志
     */
    public static String MapToStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
