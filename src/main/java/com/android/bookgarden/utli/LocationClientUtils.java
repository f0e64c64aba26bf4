/*
 * Holds a lazily created singleton that reports the current city and coordinates. initLocation
 * must run before startLocation, since it sets the context, callback and LocationManager.
 * startLocation first tries each enabled provider's last known fix. If none has one, it subscribes
 * to the first provider. Every fix goes through onLocation, which reverse-geocodes it and calls
 * getLoactionInfo or loactionFail. stopLocation unregisters the listener.
 */
package com.android.bookgarden.utli;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：系统 LocationManager 取位置，Geocoder 取城市名
 */
public class LocationClientUtils {

    private static LocationClientUtils locationIns;
    private Context context;
    private LocationManager locationManager;
    private LocationOcalback callback;

    public interface LocationOcalback {
        void getLoactionInfo(String city, double longitude, double latitude);

        void loactionFail();
    }

    public static LocationClientUtils getLocationIns() {
        if (locationIns == null) {
            locationIns = new LocationClientUtils();
        }
        return locationIns;
    }

    public void initLocation(Context context, LocationOcalback callback) {
        // Only the application context is kept, so the long-lived singleton does not hold onto an
        // activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 有最近的位置就直接用，否则等下一次定位；没有可用的定位方式或没有权限时回调 loactionFail
     */
    public void startLocation() {
        try {
            List<String> providers = locationManager.getProviders(true);
            if (providers.isEmpty()) {
                callback.loactionFail();
                return;
            }
            // Providers are tried in the order getProviders returns them. The first non-null
            // cached fix is used and no updates are requested.
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    onLocation(location);
                    return;
                }
            }
            // A 1000 ms interval and 0 m distance deliver every update. The listener stays
            // registered until stopLocation, and each fix calls the callback again.
            locationManager.requestLocationUpdates(providers.get(0), 1000, 0, listener);
        } catch (SecurityException e) {
            callback.loactionFail();
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(listener);
    }

    private void onLocation(Location location) {
        try {
            // Geocoder takes latitude first, while the callback receives longitude first. Only one
            // address is asked for.
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0 && list.get(0).getLocality() != null) {
                callback.getLoactionInfo(list.get(0).getLocality(), location.getLongitude(), location.getLatitude());
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when geocoding throws, returns nothing, or has no locality, so each fix ends in
        // exactly one callback.
        callback.loactionFail();
    }

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
