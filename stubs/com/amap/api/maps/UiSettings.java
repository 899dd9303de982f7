// Stand-in for AMap's UiSettings (map SDK with native libraries, not rebuilt here).
package com.amap.api.maps;

public class UiSettings {
    /**
     * Ignored here, unlike the real settings, which show or hide the button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
