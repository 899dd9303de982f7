// Stand-in for AMap's CameraUpdate (map SDK with native libraries, not rebuilt here): a change of
// centre or of zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition position) {
        return new CameraPosition(target != null ? target : position.target,
                zoom != null ? zoom : position.zoom, position.tilt, position.bearing);
    }
}
