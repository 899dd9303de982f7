// Stand-in for AMap location's listener (location SDK, not rebuilt here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
