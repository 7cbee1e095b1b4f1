/*
 * Holds the jump target kept in KuQunBannerBean.BannerItem.jumpData and carries it through a
 * Parcel. BannerItem writes it with writeParcelable and reads it back through this CREATOR, which
 * builds a new instance field by field.
 */
package com.zaltatro.android.kuqun.main.entity.banner;

import android.os.Parcel;
import android.os.Parcelable;

public class KuQunBannerJumpInfo implements Parcelable {
    public int groupId; // 跳转的群ID
    public String url; // 跳转地址

    @Override
    public int describeContents() {
        // Returns 0 because only an int and a string are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // groupId comes before url. readFromParcel must keep this order, or the int and
        // string are read from the wrong slots.
        dest.writeInt(groupId);
        dest.writeString(url);
    }

    public static final Creator<KuQunBannerJumpInfo> CREATOR = new Creator<KuQunBannerJumpInfo>() {
        @Override
        public KuQunBannerJumpInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public KuQunBannerJumpInfo[] newArray(int size) {
            return allocArray(size);
        }

        public KuQunBannerJumpInfo readFromParcel(Parcel in) {
            KuQunBannerJumpInfo i = new KuQunBannerJumpInfo();
            i.groupId = in.readInt();
            // url comes back null if it was null when written.
            i.url = in.readString();
            return i;
        }

        public KuQunBannerJumpInfo[] allocArray(int size) {
            return new KuQunBannerJumpInfo[size];
        }
    };
}
