/*
 * Reads the cached latitude, longitude and area code from FmPreferences and packs them into a
 * LocationResult. getCurrentLocation always returns a valid result and substitutes fixed fallback
 * coordinates and a fallback code when nothing is stored. getLocationIfAvailable marks the result
 * invalid instead. recordLocationPermissionRefused stores the refusal time separately, off the
 * calling thread.
 */
package com.zaltatro.android.kuqun.util;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.normal.presenter.LocationResult;
import com.zaltatro.common.module.fm.FmPreferences;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.PreferenceUtil;

public class KuqunLocationHelper {

    public static LocationResult getCurrentLocation() {
        //首先获取当前位置
        float latitude = FmPreferences.getInstance().getFloat("latitude_gd", 2.1474836E9F);
        float longtitude = FmPreferences.getInstance().getFloat("longitude_gd", 2.1474836E9F);
        String adCode = FmPreferences.getInstance().getString("adcode_gd", "");

        // Both coordinates must be below the default used for a missing key, so if either key was
        // never written the location counts as absent.
        boolean hasLocation = latitude < 2.1474836E9F && longtitude < 2.1474836E9F;

        LocationResult locationCache = new LocationResult();
        if(!hasLocation) //无定位时使用默认位置
        {
            locationCache.latitude = 23.119638442993164;
            locationCache.longitude = 113.38656616210938;
            adCode = String.valueOf(440106);
        } else {
            locationCache.latitude = latitude;
            locationCache.longitude = longtitude;
        }

        // An area code with fewer than six digits, or one that fails to parse, is replaced by the
        // fallback. For example, "4401" parses to 4401, has four digits and becomes 440106, and
        // "abc" throws and is caught.
        try {
            if(!TextUtils.isEmpty(adCode))
            {
                locationCache.adcode= Integer.parseInt(adCode);
            }
            if (String.valueOf(locationCache.adcode).length() < 6)
            {
                locationCache.adcode = 440106;
            }
        } catch (Exception e) {
            locationCache.adcode = 440106;
        }

        locationCache.valid = true;

        return locationCache;
    }

    public static LocationResult getLocationIfAvailable() {
        //首先获取当前位置
        float latitude = FmPreferences.getInstance().getFloat("latitude_gd", 2.1474836E9F);
        float longtitude = FmPreferences.getInstance().getFloat("longitude_gd", 2.1474836E9F);
        String adCode = FmPreferences.getInstance().getString("adcode_gd", "");

        boolean hasLocation = latitude < 2.1474836E9F && longtitude < 2.1474836E9F;

        LocationResult locationCache = new LocationResult();
        // Unlike getCurrentLocation, no coordinates or area code are filled in when nothing is
        // stored, so callers must check valid before reading them.
        if(!hasLocation)
        {
            locationCache.valid = false;
        } else {
            locationCache.latitude = latitude;
            locationCache.longitude = longtitude;
            locationCache.valid = true;

            try {
                if(!TextUtils.isEmpty(adCode))
                {
                    locationCache.adcode= Integer.parseInt(adCode);
                }

                if (String.valueOf(locationCache.adcode).length() < 6)
                {
                    locationCache.adcode = 440106;
                }
            } catch (Exception e) {
                locationCache.adcode = 440106;
            }

            locationCache.valid = true;
        }

        return locationCache;
    }

    public static void recordLocationPermissionRefused(final Context context, final boolean refused) {
        // The write runs on the background executor, so a read made right after this call may
        // still see the old value. Refusing stores the current time in milliseconds, and allowing
        // stores 0.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PreferenceUtil.putLong(context, "KEY_KUQUN_REFUSED_LOCATION_PERMISSION", refused ? System.currentTimeMillis() : 0L);
            }
        });
    }
}
