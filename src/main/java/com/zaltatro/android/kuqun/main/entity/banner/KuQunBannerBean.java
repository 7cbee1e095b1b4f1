package com.zaltatro.android.kuqun.main.entity.banner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One banner block (size, id, position) with its items. CoolGroupBannerAdapter calls size() on items,
 * so it must not be null there.
 */
public class KuQunBannerBean implements Parcelable {

    public static class BannerItem implements Parcelable {
        public String imageUrl; // 图片地址
        public int jumpType; // 跳转类型

        public KuQunBannerJumpInfo jumpData; // 跳转信息

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeInt(jumpType);
            // writeParcelable records the class name ahead of the fields, so a null jumpData
            // round-trips as null.
            dest.writeParcelable(jumpData, flags);
        }

        public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
            @Override
            public BannerItem createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public BannerItem[] newArray(int size) {
                return allocArray(size);
            }

            public BannerItem readFromParcel(Parcel in) {
                BannerItem i = new BannerItem();
                i.imageUrl = in.readString();
                i.jumpType = in.readInt();
                // The loader from KuQunBannerJumpInfo resolves the class name written by
                // writeParcelable.
                i.jumpData = in.readParcelable(KuQunBannerJumpInfo.class.getClassLoader());
                return i;
            }

            public BannerItem[] allocArray(int size) {
                return new BannerItem[size];
            }
        };
    }

    public int width; // 宽
    public int height; // 高
    public int bannerId; // banner ID
    public int position; // 位置

    public List<BannerItem> items; // Banner项目

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bannerId);
        dest.writeInt(position);
        // items is written last. createTypedArrayList rebuilds it with BannerItem.CREATOR, and
        // no list is preallocated, unlike KuQunClassifyTabInfo.children.
        dest.writeTypedList(items);
    }

    public static final Creator<KuQunBannerBean> CREATOR = new Creator<KuQunBannerBean>() {
        @Override
        public KuQunBannerBean createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public KuQunBannerBean[] newArray(int size) {
            return allocArray(size);
        }

        public KuQunBannerBean readFromParcel(Parcel in) {
            KuQunBannerBean i = new KuQunBannerBean();
            i.width = in.readInt();
            i.height = in.readInt();
            i.bannerId = in.readInt();
            i.position = in.readInt();
            i.items = in.createTypedArrayList(BannerItem.CREATOR);
            return i;
        }

        public KuQunBannerBean[] allocArray(int size) {
            return new KuQunBannerBean[size];
        }
    };
}
