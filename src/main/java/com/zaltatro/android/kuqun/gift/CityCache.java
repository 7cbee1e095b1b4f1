/*
 * Keeps one static city list that setCities replaces and getCities returns; it is null until the
 * first set.
 */
package com.zaltatro.android.kuqun.gift;

import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class CityCache {

    private static ArrayList<CityEntity.CityBase> cities;

    public static void setCities(List<CityEntity.CityBase> list) {
        if (cities == null) {
            cities = new ArrayList<>();
        }
        // Clearing first makes each call replace the entries rather than append to them.
        cities.clear();
        cities.addAll(list);
    }

    public static ArrayList<CityEntity.CityBase> getCities() {
        return cities == null ? null : cities;
    }
}
