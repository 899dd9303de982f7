// Stand-in for AMap's BitmapDescriptor (map SDK with native libraries, not rebuilt here): the
// resource an icon is made from.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
