package com.zaltatro.android.kuqun.main.entity.banner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of banners plus the carousel interval. CoolGroupBannerAdapter calls size() on banners,
 * so it must not be null there.
 */
public class KuQunBannerBean implements Parcelable {

    public static class BannerItem implements Parcelable {
        public String imageUrl; // 图片地址
        public int sortOrder; // 位置

        public KuQunBannerJumpInfo jumpInfo; // 跳转信息

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeInt(sortOrder);
            // writeParcelable records the class name ahead of the fields, so a null jumpInfo
            // round-trips as null.
            dest.writeParcelable(jumpInfo, flags);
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
                i.sortOrder = in.readInt();
                // The loader from KuQunBannerJumpInfo resolves the class name written by
                // writeParcelable.
                i.jumpInfo = in.readParcelable(KuQunBannerJumpInfo.class.getClassLoader());
                return i;
            }

            public BannerItem[] allocArray(int size) {
                return new BannerItem[size];
            }
        };
    }

    public int page; // 页号
    public int pageSize; // 每页记录数
    public int total; // 总记录数
    public int interval; // banner轮播间隔时间

    public List<BannerItem> banners; // Banner项目

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        dest.writeInt(pageSize);
        dest.writeInt(total);
        dest.writeInt(interval);
        // banners is written last. createTypedArrayList rebuilds it with BannerItem.CREATOR, and
        // no list is preallocated, unlike KuQunClassifyTabInfo.children.
        dest.writeTypedList(banners);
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
            i.page = in.readInt();
            i.pageSize = in.readInt();
            i.total = in.readInt();
            i.interval = in.readInt();
            i.banners = in.createTypedArrayList(BannerItem.CREATOR);
            return i;
        }

        public KuQunBannerBean[] allocArray(int size) {
            return new KuQunBannerBean[size];
        }
    };
}
