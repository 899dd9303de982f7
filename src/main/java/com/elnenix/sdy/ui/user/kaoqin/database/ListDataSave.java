/*
 * Saves one list of map coordinates as a Gson JSON string under a key the caller chooses, in a
 * private SharedPreferences file, and reads it back as LatLng objects.
 */
package com.elnenix.sdy.ui.user.kaoqin.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ListDataSave(Context mContext, String preferenceName) {
        preferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public <LatLng> void setDataList(String tag, List<com.amap.api.maps.model.LatLng> datalist) {
        // A null or empty list writes nothing, so the list saved before stays; otherwise clear
        // removes every key in the file, leaving only this tag.
        if( datalist != null && datalist.size() > 0 ){
            Gson gson = new Gson();
            String strJson = gson.toJson(datalist);
            editor.clear();
            editor.putString(tag,strJson);
            editor.commit();
        }

    }

    public <LatLng> List<com.amap.api.maps.model.LatLng> getDataList(String tag) {
        List<com.amap.api.maps.model.LatLng> datalist = new ArrayList<>();
        String strJson = preferences.getString(tag, null);

        // A missing key gives an empty list rather than null; the TypeToken makes Gson rebuild
        // LatLng elements rather than generic maps.
        if (null == strJson) {
            return datalist;
        }

        return new Gson().fromJson(strJson, new TypeToken<List<com.amap.api.maps.model.LatLng>>(){}.getType());
    }
}
