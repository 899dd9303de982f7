package com.elnenix.sdy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * Stores objects as JSON text in a preferences file of their own.
 */
public class SharedPreferencesUtils {
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces the whole value under key.
     */
    public void setObject(String key, Object object) {
        // apply() writes to disk in the background, but getObject sees the new value at once.
        preferences.edit().putString(key, JSON.toJSONString(object)).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        // null here means nothing is stored under key.
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }
}
