// Stand-in for AMap's Marker (map SDK with native libraries, not rebuilt here): a marker the map
// holds; no info window is drawn, so hideInfoWindow has nothing to hide.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void hideInfoWindow() {
    }
}
