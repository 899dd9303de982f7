// Stand-in for AMap's BitmapDescriptor (map SDK with native libraries, not rebuilt here): an icon;
// nothing is drawn, so it holds nothing.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
