package com.lorroren.ma.utils;

/**
 * 字符串工具类，所有方法都允许传入null
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null或长度为0
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * null、长度为0或只包含空白字符
     */
    public static boolean isBlank(CharSequence cs) {
        if (isEmpty(cs)) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * 所有参数都不为空白时返回true；没有参数时返回true
     */
    public static boolean isNoneBlank(CharSequence... css) {
        if (css == null) {
            return true;
        }
        for (CharSequence cs : css) {
            if (isBlank(cs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 比较内容是否相同，两个null视为相同
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null || cs1.length() != cs2.length()) {
            return false;
        }
        return cs1.toString().equals(cs2.toString());
    }

    public static boolean notEquals(String s1, String s2) {
        return !equals(s1, s2);
    }

    public static boolean contains(CharSequence seq, CharSequence searchSeq) {
        if (seq == null || searchSeq == null) {
            return false;
        }
        return seq.toString().contains(searchSeq);
    }

    public static boolean startsWith(CharSequence str, CharSequence prefix) {
        if (str == null || prefix == null) {
            return str == prefix;
        }
        return str.toString().startsWith(prefix.toString());
    }

    /**
     * 去掉首尾的控制字符和空格(String.trim)，null返回null
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 去掉首尾的空白字符(Character.isWhitespace)，null返回""
     */
    public static String stripToEmpty(String str) {
        if (str == null) {
            return "";
        }
        int start = 0;
        int end = str.length();
        while (start < end && Character.isWhitespace(str.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(start, end);
    }

    /**
     * null返回""，其他返回String.valueOf
     */
    public static String ValueToEmpty(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
