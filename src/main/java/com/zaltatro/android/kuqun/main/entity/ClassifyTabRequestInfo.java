package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging and location parameters for a classify tab request, passed as a Parcelable.
 */
public class ClassifyTabRequestInfo implements Parcelable {
    public int page; // 页码值
    public int pageSize; // 行大小

    public double lat;
    public double lng;
    public int distance; // 距离

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        dest.writeInt(pageSize);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(distance);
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
            i.page = in.readInt();
            i.pageSize = in.readInt();

            i.lat = in.readDouble();
            i.lng = in.readDouble();
            i.distance = in.readInt();
            return i;
        }

        public ClassifyTabRequestInfo[] allocArray(int size) {
            return new ClassifyTabRequestInfo[size];
        }
    };
}
