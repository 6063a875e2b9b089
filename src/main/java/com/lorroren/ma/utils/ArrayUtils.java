package com.lorroren.ma.utils;

import java.util.Arrays;

/**
 * 数组工具类
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean contains(int[] array, int value) {
        if (array != null) {
            for (int item : array) {
                if (item == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 用分隔符连接数组元素，跳过空白元素；数组为null或结果为空时返回defaultStr
     */
    public static String toString(String[] array, String separator, String defaultStr) {
        return array == null ? defaultStr : ToolUtils.listToString(Arrays.asList(array), separator, defaultStr);
    }
}
