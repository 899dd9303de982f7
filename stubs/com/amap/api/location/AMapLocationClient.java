// Stand-in for AMap location's AMapLocationClient (location SDK, not rebuilt here): positions come
// from Android's LocationManager, so a test sets them through Robolectric's location shadow.
// startLocation (from any thread) works on the main thread: without a location permission it
// reports error 12; otherwise it reports the newest last-known fix of the mode's providers (unless
// the cache is off) and, unless that already answered a once-only request, asks those providers
// for updates at the option's interval, a once-only request stopping after the first. With no
// fix and no enabled provider it reports error 13. Fixes carry Geocoder address fields when the
// option asks for an address. setLocationOption takes a copy of the option.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            deliver(new AMapLocation(location));
        }
    };

    private final Runnable start = new Runnable() {
        @Override
        public void run() {
            begin();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option.clone();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.removeCallbacks(start);
        main.post(start);
    }

    public void stopLocation() {
        main.removeCallbacks(start);
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The newest fix the GPS and network providers know, or null; error 12 without permission. */
    public AMapLocation getLastKnownLocation() {
        if (!hasPermission()) {
            return permissionError();
        }
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        Location last = newest(providers);
        return last == null ? null : withAddress(new AMapLocation(last));
    }

    private void begin() {
        locationManager.removeUpdates(updates);
        if (!hasPermission()) {
            deliver(permissionError());
            return;
        }
        List<String> providers = new ArrayList<>();
        for (String provider : providersFor(option.getLocationMode())) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        Location cached = option.isLocationCacheEnable() ? newest(providers) : null;
        if (cached != null) {
            deliver(new AMapLocation(cached));
            if (option.isOnceLocation()) {
                return;
            }
        }
        if (providers.isEmpty()) {
            if (cached == null) {
                deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location provider is enabled"));
            }
            return;
        }
        long interval = option.isOnceLocation() ? 0 : option.getInterval();
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, interval, 0f, updates, Looper.getMainLooper());
        }
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location.getErrorCode() == AMapLocation.LOCATION_SUCCESS ? withAddress(location) : location);
        }
    }

    private AMapLocation withAddress(AMapLocation location) {
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            return location;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                // adCode is filled from the Geocoder's postal code here; the real client gives the
                // administrative area code.
                location.setAddress(text(a.getCountryName()), text(a.getAdminArea()), text(a.getLocality()),
                        text(a.getSubLocality()), text(a.getPostalCode()),
                        a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : "", text(a.getFeatureName()));
            }
        } catch (IOException | IllegalArgumentException e) {
            // No address is known: the fields stay empty.
        }
        return location;
    }

    private Location newest(List<String> providers) {
        Location newest = null;
        for (String provider : providers) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static List<String> providersFor(AMapLocationClientOption.AMapLocationMode mode) {
        List<String> providers = new ArrayList<>();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static AMapLocation permissionError() {
        return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location permission is missing");
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
