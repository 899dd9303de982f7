/*
 * Keeps user, token, town, location and day-keyed flags in one private SharedPreferences file
 * behind a lazily built singleton. getInstance creates the singleton on first use and refreshes
 * the static editor that every setter writes through, so setters work only on an instance obtained
 * from it. Each setter commits synchronously. Some accessor pairs share a key and overwrite each
 * other, and getters supply their own defaults for absent keys.
 */
package com.elnenix.sdy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnenix.sdy.app.MyApplication;

import java.text.SimpleDateFormat;

public final class PrefUtils {
    public static final String PREFERENCE_NAME = "yunzhitx";
    /**
     * Set once, when the singleton is first built, and shared by all callers.
     */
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
        // Runs on every call, not just the first; editor is assigned nowhere else.
        editor = mSharedPreferences.edit();
        return mPrefUtilsByChat;
    }

    public void setUserName(String userName) {
        editor.putString("username", userName);
        editor.commit();
    }

    public String getUserName() {
        return mSharedPreferences.getString("username", "");
    }

    /**
     * Stored under islogin; getIsLogin reads false until this runs.
     */
    public void isLogin(boolean isLogin) {
        editor.putBoolean("islogin", isLogin);
        editor.commit();
    }

    public boolean getIsLogin() {
        return mSharedPreferences.getBoolean("islogin", false);
    }

    public void setToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() {
        return mSharedPreferences.getString("token", "");
    }

    public void setDeviceID(String deviceId) {
        editor.putString("deviceId", deviceId);
        editor.commit();
    }

    public String getDeviceID() {
        return mSharedPreferences.getString("deviceId", "");
    }

    public void setTownId(String townId) {
        editor.putString("townId", townId);
        editor.commit();
    }

    public String getTownId() {
        return mSharedPreferences.getString("townId", "");
    }

    public void setTownImage(String townImage) {
        editor.putString("townImage", townImage);
        editor.commit();
    }

    public String getTownImage() {
        return mSharedPreferences.getString("townImage", "");
    }

    public void setTownName(String townName) {
        editor.putString("townName", townName);
        editor.commit();
    }

    public String getTownName() {
        return mSharedPreferences.getString("townName", "");
    }

    public void setLat(String lat) {
        editor.putString("latitude", lat);
        editor.commit();
    }

    /**
     * Null when unset, whereas getUserLat reads the same key with a fixed fallback.
     */
    public String getLat() {
        return mSharedPreferences.getString("latitude", null);
    }

    public void setLon(String lon) {
        editor.putString("longitude", lon);
        editor.commit();
    }

    public String getLot() {
        return mSharedPreferences.getString("longitude", null);
    }

    /**
     * Same userid key as setKaoQinUsetId, so each pair reads the other's last write.
     */
    public void setUsetId(String userId) {
        editor.putString("userid", userId);
        editor.commit();
    }

    public String getUserId() {
        return mSharedPreferences.getString("userid", "");
    }

    public void setKaoQinUsetId(String userId) {
        editor.putString("userid", userId);
        editor.commit();
    }

    public String getKaoQinUserId() {
        return mSharedPreferences.getString("userid", "");
    }

    public void setUserLat(String lat) {
        editor.putString("latitude", lat);
        editor.commit();
    }


    /**
     * Returns 30.657420 when no latitude is stored, instead of null as getLat does.
     */
    public String getUserLat() {
        return mSharedPreferences.getString("latitude", "30.657420");
    }

    public void setUserLon(String lon) {
        editor.putString("longitude", lon);
        editor.commit();
    }


    /**
     * Reads the longitude key that both setLon and setUserLon write; falls back to 104.065712.
     */
    public String getUserLot() {
        return mSharedPreferences.getString("longitude", "104.065712");
    }

    /**
     * One-way: only ever stores false, and getIsFirstIn reads true until then.
     */
    public void setIsFirstIn() {
        editor.putBoolean("firstIn", false);
        editor.commit();
    }

    public boolean getIsFirstIn() {
        return mSharedPreferences.getBoolean("firstIn", true);
    }

    public void setMacAddr(String macAddr) {
        editor.putString("macAddr", macAddr);
        editor.commit();
    }

    public String getMacAddr() {
        return mSharedPreferences.getString("macAddr", "");
    }

    public void setChangeTown(boolean isChange) {
        editor.putBoolean("isChange", isChange);
        editor.commit();
    }

    public boolean isChangeTown() {
        return mSharedPreferences.getBoolean("isChange", false);
    }

    /**
     * Key is today's date as yyyy-MM-dd from the device clock and zone, so each day has its own
     * flag and earlier days' keys remain stored.
     */
    public void setIsStartXunluo(boolean isStart) {
        String key = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        editor.putBoolean(key, isStart);
        editor.commit();
    }

    /**
     * Reads only today's key, so yesterday's flag reads false after midnight.
     */
    public boolean getIsStartXunluo() {
        String key = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        return mSharedPreferences.getBoolean(key, false);
    }
}
