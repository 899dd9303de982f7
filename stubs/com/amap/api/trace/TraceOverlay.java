// Stand-in for AMap trace's TraceOverlay (map SDK with native libraries, not rebuilt here): the app
// only creates it on a map; it draws nothing.
package com.amap.api.trace;

import com.amap.api.maps.AMap;

public class TraceOverlay {

    public TraceOverlay(AMap map) {
    }
}
