package com.lorroren.ma.utils;

/**
 * 字符校验工具类
 */
public final class CharUtils {

    private CharUtils() {
    }

    /**
     * 校验字符串是否只由字母、数字或汉字组成，空串返回false
     *
     * @param str          待校验的字符串
     * @param allowChinese 是否允许汉字
     * @param onlyChinese  是否只允许汉字（如真实姓名）
     */
    public static boolean isLetterDigitOrChinese(String str, boolean allowChinese, boolean onlyChinese) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            boolean chinese = c >= '\u4e00' && c <= '\u9fa5';
            boolean letterOrDigit = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
            if (onlyChinese) {
                if (!chinese) {
                    return false;
                }
            } else if (!letterOrDigit && !(allowChinese && chinese)) {
                return false;
            }
        }
        return true;
    }
}
