/*
 * Finds the phone's location and turns coordinates into an address line. requestLocation() answers
 * through the callback: null when the service is missing or no location permission is held, the
 * newest cached fix when any enabled provider has one, otherwise one fresh fix from the network or
 * GPS provider. getAddress() is a separate blocking lookup that returns the first address line or
 * an empty string.
 */
package utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * The phone's location (last known fix, else one fresh fix) and its street address.
 */
public final class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    /** Receives the location; null when none can be had. */
    public interface Callback {
        void onLocation(Location location);
    }

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(Context context, Callback callback) {
        // Either fine or coarse permission is enough; the callback gets null at once only when
        // both are refused or the service is absent.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onLocation(null);
            return;
        }
        Location best = null;
        // Keeps the most recent of the enabled providers' cached fixes, compared by their fix
        // times.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            callback.onLocation(best);
            return;
        }
        // The network provider wins over GPS when both are on; with neither on, the callback gets
        // null.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            callback.onLocation(null);
            return;
        }
        // The fix comes later on the main looper, and the callback runs once it arrives.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocation(location);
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
        }, Looper.getMainLooper());
    }

    /** First address line for the coordinates, or "" when the geocoder has none. */
    public static String getAddress(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one result; a lookup that throws is logged and falls through to the
            // empty string.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
