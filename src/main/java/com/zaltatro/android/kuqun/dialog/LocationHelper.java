/*
 * Turns the coordinates and area code cached in the FM preference store into location objects, and
 * answers permission and location-service questions. Coordinates read as a fixed sentinel when
 * absent. In that case getLocationInfo substitutes a default position and code,
 * getValidLocationInfo marks the result invalid, and getAmapLocation returns null.
 */
package com.zaltatro.android.kuqun.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.normal.presenter.LocationResult;
import com.zaltatro.common.location.LocationInfo;
import com.zaltatro.common.location.LocationPermission;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.PreferenceUtils;

public class LocationHelper {
    public static LocationResult getLocationInfo() {
        // The default passed here marks a coordinate that was never stored; the checks below
        // compare against the same value.
        float lat = com.zaltatro.common.module.fm.FmPreferences.getInstance().getFloat("latitude_gd", 2.1474836E09F);
        float lng = com.zaltatro.common.module.fm.FmPreferences.getInstance().getFloat("longitude_gd", 2.1474836E09F);
        String adcode = com.zaltatro.common.module.fm.FmPreferences.getInstance().getString("adcode_gd", "");

        // Both coordinates must be stored; if only one is, this is treated as no location at all.
        boolean hasLocation = lat < 2.1474836E09F && lng < 2.1474836E09F;

        LocationResult result = new LocationResult();
        if (!hasLocation) {
            // 默认广州天河
            result.latitude = 23.119638442993164D;
            result.longitude = 113.38656616210938D;
            adcode = String.valueOf(440106);
        } else {
            result.latitude = lat;
            result.longitude = lng;
        }

        try {
            if (!TextUtils.isEmpty(adcode)) {
                result.adcode = Integer.parseInt(adcode);
            }
            // A parsed code with fewer than six digits is replaced, e.g. "4401" parses to 4401,
            // has four digits and becomes 440106.
            if (String.valueOf(result.adcode).length() < 6) {
                // adcode不足6位时使用默认值
                result.adcode = 440106;
            }
        } catch (Exception e) {
            // A non-numeric code such as "abc" makes parseInt throw and also ends at 440106.
            result.adcode = 440106;
        }
        // Set valid whether or not a stored position was found, unlike getValidLocationInfo.
        result.valid = true;
        return result;
    }

    public static LocationResult getValidLocationInfo() {
        float lat = com.zaltatro.common.module.fm.FmPreferences.getInstance().getFloat("latitude_gd", 2.1474836E09F);
        float lng = com.zaltatro.common.module.fm.FmPreferences.getInstance().getFloat("longitude_gd", 2.1474836E09F);
        String adcode = com.zaltatro.common.module.fm.FmPreferences.getInstance().getString("adcode_gd", "");

        boolean hasLocation = lat < 2.1474836E09F && lng < 2.1474836E09F;

        LocationResult result = new LocationResult();
        if (!hasLocation) {
            // Coordinates and adcode are left as a new LocationResult holds them; only valid tells
            // the caller there is no position.
            result.valid = false;
        } else {
            result.latitude = lat;
            result.longitude = lng;
            result.valid = true;

            try {
                if (!TextUtils.isEmpty(adcode)) {
                    result.adcode = Integer.parseInt(adcode);
                }
                if (String.valueOf(result.adcode).length() < 6) {
                    // adcode不足6位时使用默认值
                    result.adcode = 440106;
                }
            } catch (Exception e) {
                result.adcode = 440106;
            }

            result.valid = true;
        }

        return result;
    }

    /**
     * 记录拒绝定位权限的时间，refused为true时清零
     */
    public static void saveLocationPermissionRefused(final Context context, final boolean refused) {
        // The preference write runs inside a Runnable handed to BackgroundThread, which is why
        // context and refused are final.
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PreferenceUtils.putLong(context, "KEY_KUQUN_REFUSED_LOCATION_PERMISSION", refused ? 0L : System.currentTimeMillis());
            }
        });

    }


    /**
     * 判断是否有定位权限
     */
    public static boolean hasLocationPermission(Context context) {
        return LocationPermission.hasPermission(context);
    }

    public static LocationInfo getAmapLocation() {
        float lat = com.zaltatro.common.module.fm.FmPreferences.getInstance().getFloat("latitude_gd", 2.1474836E09F);
        float lng = com.zaltatro.common.module.fm.FmPreferences.getInstance().getFloat("longitude_gd", 2.1474836E09F);
        String adcode = com.zaltatro.common.module.fm.FmPreferences.getInstance().getString("adcode_gd", "");
        // Stricter than getValidLocationInfo: it also needs a non-empty adcode, so stored
        // coordinates with no code give null here but a valid result there.
        if (Float.compare(lat, 2.1474836E09F) == 0
            || Float.compare(lng, 2.1474836E09F) == 0
            || TextUtils.isEmpty(adcode)) {
            return null;
        }
        LocationInfo gLocation = new LocationInfo();
        gLocation.setLatitude(lat);
        gLocation.setLongitude(lng);
        gLocation.setAdcode(adcode);
        return gLocation;
    }

    /** The last position cached (see getAmapLocation). */
    public static LocationInfo getLastLocation() {
        return getAmapLocation();
    }

    /** The cached position only, without defaults (see getValidLocationInfo). */
    public static LocationResult getCachedLocation() {
        return getValidLocationInfo();
    }

    /** Whether the phone's location service is on (GPS or network). */
    public static boolean isLocationEnabled(Context context) {
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null manager reads as off; either provider being enabled is enough.
        return manager != null && (manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }
}
