/*
 * Turns the raw bytes of the city list response into a CityEntity. parseCityData decodes UTF-8 and
 * checks the JSON envelope. It then hands the data object's adcode array to parseProvinces, which
 * calls parseCities on each province's children, and the range array to parseRanges. Items with
 * missing or empty fields are dropped one by one, and the whole result is null only for empty
 * input or a bad envelope.
 */
package com.zaltatro.android.kuqun.main.discovery.parser;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酷群城市列表数据解析
 */
public class CityParser {

    /**
     * Returns null for null or empty bytes, unparseable JSON, a status that is missing or 0, a
     * missing data object, or a missing adcode or range array. If both arrays are present but
     * empty, the result is still a non-null entity with empty lists:
     * {"status":1,"data":{"adcode":[],"range":[]}} gives no provinces and no ranges. The returned
     * entity's status and failed fields stay at their defaults, and the caller sets them.
     */
    public CityEntity parseCityData(byte[] bytes) {
        CityEntity entity = new CityEntity();
        if (null == bytes || bytes.length == 0) {
            entity = null;
        } else {
            String cityArray = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                cityArray = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject = new JSONObject(cityArray);
                // optInt gives 0 when status is absent or not numeric, so those cases fail just
                // like an explicit 0. Any other value, such as 1 or 2, passes.
                if (jsonObject.optInt("status") == 0) {
                    entity = null;
                } else {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (null == data) {
                        entity = null;
                    } else {
                        JSONArray adcode = data.optJSONArray("adcode");
                        JSONArray range = data.optJSONArray("range");
                        if (null == adcode || null == range) {
                            entity = null;
                        } else {
                            // Both parsed lists replace the entity's preallocated ones.
                            entity.provinces = parseProvinces(adcode);
                            entity.ranges = parseRanges(range);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                entity = null;
            }
        }
        return entity;
    }

    //解析各省列表
    private ArrayList<CityEntity.CityItem> parseProvinces(JSONArray provinces) {
        // Keeps array order. A province is skipped when it is not an object, lacks adcode or name,
        // has a missing or empty children array, or has no child that survives parseCities.
        // Example: a province with two children, one missing its name, is kept with only the other
        // city.
        ArrayList<CityEntity.CityItem> list = new ArrayList<>();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject proItem = provinces.optJSONObject(i);
            if (null != proItem) {
                CityEntity.ProvinceBase province = new CityEntity.ProvinceBase();
                // optString yields an empty string for a missing key, and the isEmpty check below
                // then rejects it.
                String code = proItem.optString("adcode");
                String name = proItem.optString("name");
                JSONArray cities = proItem.optJSONArray("children");
                if (TextUtils.isEmpty(code)
                        || TextUtils.isEmpty(name)
                        || null == cities
                        || cities.length() == 0) {
                    continue;
                }
                //解析对应省的城市
                ArrayList<CityEntity.CityItem> cityList = parseCities(cities);
                if (null == cityList || cityList.size() == 0) {
                    continue;
                }
                province.setCode(code);
                province.setName(name);
                province.setCities(cityList);
                list.add(province);
            }
        }
        return list;
    }

    //解析各省下的城市列表
    private ArrayList<CityEntity.CityItem> parseCities(JSONArray cities) {
        // Keeps each object that has both a non-empty adcode and a non-empty name, in array order.
        // The result may be empty but is never null.
        ArrayList<CityEntity.CityItem> list = new ArrayList<>();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject cityItem = cities.optJSONObject(i);
            if (null != cityItem) {
                String code = cityItem.optString("adcode");
                String name = cityItem.optString("name");
                if (TextUtils.isEmpty(code)
                        || TextUtils.isEmpty(name)) {
                    continue;
                }
                CityEntity.CityBase city = new CityEntity.CityBase(code, name);
                list.add(city);
            }
        }
        return list;
    }

    //解析范围列表
    private ArrayList<CityEntity.CityItem> parseRanges(JSONArray ranges) {
        // Uses the same filtering as parseCities, but on range and name. Each kept item becomes a
        // RangeBase, whose code is empty.
        ArrayList<CityEntity.CityItem> list = new ArrayList<>();
        for (int i = 0; i < ranges.length(); i++) {
            JSONObject rangeItem = ranges.optJSONObject(i);
            if (null != rangeItem) {
                String range = rangeItem.optString("range");
                String name = rangeItem.optString("name");
                if (TextUtils.isEmpty(range)
                        || TextUtils.isEmpty(name)) {
                    continue;
                }
                CityEntity.RangeBase rangeBase = new CityEntity.RangeBase(range, name);
                list.add(rangeBase);
            }
        }
        return list;
    }
}
