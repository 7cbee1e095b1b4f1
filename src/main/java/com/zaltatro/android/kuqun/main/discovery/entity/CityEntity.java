/*
 * Holds the parsed city list: provinces, each with its own cities, a separate list of ranges, and
 * a status value and failed flag that the loader sets. Provinces, cities and ranges all implement
 * CityItem, so either list can be walked the same way. A city or province reports an empty range,
 * and a range reports an empty code.
 */
package com.zaltatro.android.kuqun.main.discovery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 城市信息
 */
public class CityEntity {

    /**
     * On success the loader replaces both lists with the parser's lists, so these starting
     * capacities only matter for an entity that is never filled.
     */
    public ArrayList<CityItem> provinces = new ArrayList<>(40);
    public ArrayList<CityItem> ranges = new ArrayList<>(8);
    /**
     * Set to 1 by the loader when parsing succeeds and to 0 when it fails. It also stays 0 if the
     * request throws before the response is applied.
     */
    public int status;

    /**
     * True only after a response was applied and could not be parsed. An exception during the
     * request leaves it false, so a false value alone does not mean data arrived.
     */
    public boolean failed;

    /**
     * In the shown implementations, a code and a range are never both meaningful, and the unused
     * one is an empty string rather than null.
     */
    public interface CityItem {

        String getName();

        String getCode();

        String getRange();
    }

    //省分
    public static class ProvinceBase extends CityBase {

        /**
         * Always a non-null list owned by the province. setCities copies the given items into it
         * instead of keeping the caller's list, and getCities hands out this same list, so edits
         * through it change the province.
         */
        private ArrayList<CityItem> cities = new ArrayList<>();

        public ProvinceBase() {
            super();
        }

        public ProvinceBase(String code, String name) {
            super(code, name);
        }

        /**
         * A null argument just empties the list.
         */
        public void setCities(ArrayList<CityItem> cities) {
            this.cities.clear();
            if (null != cities) {
                this.cities.addAll(cities);
            }
        }

        public ArrayList<CityItem> getCities() {
            return cities;
        }
    }

    //城市
    public static class CityBase implements Parcelable, CityItem {

        /**
         * getAdcode and getCode both return this field, so they always agree.
         */
        private String code;

        private String name;

        public CityBase(){

        }

        public CityBase(String code, String name) {
            this.code = code;
            this.name = name;
        }

        /** The area code (adcode) of the city or province. */
        public String getAdcode() {
            return code;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getRange() {
            return "";
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes code and then name, and the CREATOR below reads them back in that order, so any
         * new field must be added to both at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
        }

        public static final Creator<CityBase> CREATOR = new Creator<CityBase>() {
            @Override
            public CityBase createFromParcel(Parcel in) {
                CityBase cityBase = new CityBase();
                cityBase.code = in.readString();
                cityBase.name = in.readString();
                return cityBase;
            }

            @Override
            public CityBase[] newArray(int size) {
                return new CityBase[size];
            }
        };
    }

    //范围
    public static class RangeBase implements CityItem {

        /**
         * Set only by the constructor, since RangeBase has no setters.
         */
        String range;

        String name;

        public RangeBase(String range, String name) {
            this.range = range;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCode() {
            return "";
        }

        @Override
        public String getRange() {
            return range;
        }
    }
}
