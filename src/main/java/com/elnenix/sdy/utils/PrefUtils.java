package com.elnenix.sdy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnenix.sdy.app.MyApplication;

import java.text.SimpleDateFormat;

/**
 * Lazily created singleton over one private preferences file; every setter writes through a shared
 * editor and commits synchronously.
 */
public final class PrefUtils {
    public static final String PREFERENCE_NAME = "yunzhitx";
    private static SharedPreferences mSharedPreferences;
    private static PrefUtils mPrefUtilsByChat;
    private static SharedPreferences.Editor editor;


    private PrefUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance() {
        if (mPrefUtilsByChat == null) {
            mPrefUtilsByChat = new PrefUtils(MyApplication.getInstance());
        }
        // A fresh editor is taken on every getInstance call, so setters must be reached through
        // getInstance rather than a cached instance reference.
        editor = mSharedPreferences.edit();
        return mPrefUtilsByChat;
    }

    public void setUserName(String userName) {
        editor.putString("username", userName);
        editor.commit();
    }

    public String getUserName() {
        String str = mSharedPreferences.getString("username", "");
        return str;
    }

    public void isLogin(boolean istrue) {
        editor.putBoolean("islogin", istrue);
        editor.commit();
    }

    public boolean getIsLogin() {
        boolean str = mSharedPreferences.getBoolean("islogin", false);
        return str;
    }

    public void setToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() {
        String str = mSharedPreferences.getString("token", "");
        return str;
    }

    public void setDeviceID(String token) {
        editor.putString("deviceId", token);
        editor.commit();
    }

    public String getDeviceID() {
        String str = mSharedPreferences.getString("deviceId", "");
        return str;
    }

    public void setTownId(String townId) {
        editor.putString("townId", townId);
        editor.commit();
    }

    public String getTownId() {
        String str = mSharedPreferences.getString("townId", "");
        return str;
    }

    public void setTownImage(String townImage) {
        editor.putString("townImage", townImage);
        editor.commit();
    }

    public String getTownImage() {
        String str = mSharedPreferences.getString("townImage", "");
        return str;
    }

    public void setTownName(String key) {
        editor.putString("townName", key);
        editor.commit();
    }

    public String getTownName() {
        String str = mSharedPreferences.getString("townName", "");
        return str;
    }

    public void setLat(String lat) {
        editor.putString("latitude", lat);
        editor.commit();
    }

    public String getLat() {
        // Returns null when no latitude was stored, unlike getUserLat, which reads the same key
        // with a fixed fallback.
        String str = mSharedPreferences.getString("latitude", null);
        return str;
    }

    public void setLon(String lon) {
        editor.putString("longitude", lon);
        editor.commit();
    }

    /**
     * Reads the same "longitude" key as getUserLot but yields null when unset instead of a
     * default.
     */
    public String getLot() {
        String str = mSharedPreferences.getString("longitude", null);
        return str;
    }

    public void setUsetId(String lon) {
        editor.putString("userid", lon);
        editor.commit();
    }

    public String getUserId() {
        String str = mSharedPreferences.getString("userid", "");
        return str;
    }

    /**
     * Writes the same "userid" key as setUsetId, so the two setters overwrite each other.
     */
    public void setKaoQinUsetId(String lon) {
        editor.putString("userid", lon);
        editor.commit();
    }

    public String getKaoQinUserId() {
        String str = mSharedPreferences.getString("userid", "");
        return str;
    }

    /**
     * Shares the "latitude" key with setLat; either setter changes what both getters return.
     */
    public void setUserLat(String lat) {
        editor.putString("latitude", lat);
        editor.commit();
    }


    public String getUserLat() {
        String str = mSharedPreferences.getString("latitude", "30.657420");
        return str;
    }

    public void setUserLon(String lon) {
        editor.putString("longitude", lon);
        editor.commit();
    }


    public String getUserLot() {
        String str = mSharedPreferences.getString("longitude", "104.065712");
        return str;
    }

    /**
     * Stores false under "firstIn"; since getIsFirstIn defaults to true, the first-run flag only
     * ever turns off.
     */
    public void setIsFirstIn() {
        editor.putBoolean("firstIn", false);
        editor.commit();
    }

    public boolean getIsFirstIn() {
        boolean str = mSharedPreferences.getBoolean("firstIn", true);
        return str;
    }

    public void setMacAddr(String lon) {
        editor.putString("macAddr", lon);
        editor.commit();
    }

    public String getMacAddr() {
        String str = mSharedPreferences.getString("macAddr", "");
        return str;
    }

    public void setChangeTown(boolean isChange) {
        editor.putBoolean("isChange", isChange);
        editor.commit();
    }

    public boolean isChangeTown() {
        boolean str = mSharedPreferences.getBoolean("isChange", false);
        return str;
    }

    public void setIsStartXunluo(boolean isStart) {
        // The key is today's local date, e.g. "2024-05-01", so the flag resets each day and every
        // day leaves its own entry in the file.
        String key = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        editor.putBoolean(key, isStart);
        editor.commit();
    }

    public boolean getIsStartXunluo() {
        // Must use the same pattern as the setter or the day's flag is never found and false is
        // returned.
        String key = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        boolean str = mSharedPreferences.getBoolean(key, false);
        return str;
    }
}
