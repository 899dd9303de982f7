// Stand-in for AMap's BitmapDescriptorFactory (map SDK with native libraries, not rebuilt here).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    /**
     * The id is ignored here; the real factory loads that image as the icon.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
