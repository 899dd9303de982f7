// Stand-in for AMap's LocationSource (map SDK with native libraries, not rebuilt here): where the
// map's my-location layer gets its fixes.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
