package com.lorroren.ma.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorroren.ma.MAApplication;

/**
 * SharedPreferences的封装，单例
 */
public final class PrefsUtils {

    private static final String PREFS_NAME = "ma_prefs";

    private PrefsUtils() {
    }

    /**
     * 每次都从当前Application获取（系统会缓存同名的SharedPreferences）
     */
    private SharedPreferences prefs() {
        return MAApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static class PrefsUtilsHolder {
        private static final PrefsUtils INSTANCE = new PrefsUtils();
    }

    public static PrefsUtils getInstance() {
        return PrefsUtilsHolder.INSTANCE;
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
