/*
 * Pairs a label id with its name and makes the pair Parcelable. writeToParcel writes the int and
 * then the string, and CREATOR reads them back in that order into a new instance.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KuQunLabels implements Parcelable {
    public int labelId; // 标签id
    public String labelName; // 标签信息

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(labelId);
        dest.writeString(labelName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KuQunLabels> CREATOR = new Creator<KuQunLabels>() {
        @Override
        public KuQunLabels createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public KuQunLabels[] newArray(int size) {
            return allocArray(size);
        }

        public KuQunLabels readFromParcel(Parcel in) {
            KuQunLabels i = new KuQunLabels();
            i.labelId = in.readInt();
            // readString returns null when null was written, so labelName can be null after
            // unparceling.
            i.labelName = in.readString();
            return i;
        }

        public KuQunLabels[] allocArray(int size) {
            return new KuQunLabels[size];
        }
    };
}
