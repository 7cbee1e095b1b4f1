/*
 * Packs a tab id and type with a latitude, longitude and adcode into one Parcelable value for
 * passing between Android components. writeToParcel flattens the five fields in a fixed order, and
 * CREATOR rebuilds a new instance by reading them back in that same order.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassifyTabRequestInfo implements Parcelable {
    public int tabId;
    public int tabType;

    public double latitude;
    public double longitude;
    public int adcode;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is two ints, two doubles, then an int. A Parcel has no field names, so
        // readFromParcel must read the same types in the same sequence.
        dest.writeInt(tabId);
        dest.writeInt(tabType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(adcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassifyTabRequestInfo> CREATOR = new Creator<ClassifyTabRequestInfo>() {
        @Override
        public ClassifyTabRequestInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public ClassifyTabRequestInfo[] newArray(int size) {
            return allocArray(size);
        }

        public ClassifyTabRequestInfo readFromParcel(Parcel in) {
            ClassifyTabRequestInfo i = new ClassifyTabRequestInfo();
            i.tabId = in.readInt();
            i.tabType = in.readInt();

            i.latitude = in.readDouble();
            i.longitude = in.readDouble();
            i.adcode = in.readInt();
            return i;
        }

        public ClassifyTabRequestInfo[] allocArray(int size) {
            return new ClassifyTabRequestInfo[size];
        }
    };
}
