// Stand-in for AMap's MyLocationStyle (map SDK with native libraries, not rebuilt here): the look
// of the my-location dot, which the stand-in map does not draw, so the settings are accepted only.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
