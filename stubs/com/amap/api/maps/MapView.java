// Stand-in for AMap's MapView (map SDK with native libraries, not rebuilt here): a plain view with a
// map-coloured background that owns an AMap holding the map's state. The camera is kept across
// onSaveInstanceState / onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(242, 239, 233));
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.zoom")) {
            map.restoreCamera(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble("amap.lat"), savedInstanceState.getDouble("amap.lng")),
                    savedInstanceState.getFloat("amap.zoom"), 0, 0));
        }
    }

    /**
     * Empty here; the real view resumes and pauses its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble("amap.lat", camera.target.latitude);
        outState.putDouble("amap.lng", camera.target.longitude);
        outState.putFloat("amap.zoom", camera.zoom);
    }
}
