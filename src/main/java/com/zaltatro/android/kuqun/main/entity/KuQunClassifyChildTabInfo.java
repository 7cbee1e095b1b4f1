package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Second-level tab entry. Its identity is tabId, type and status only.
 */
public class KuQunClassifyChildTabInfo implements Parcelable {
    public int tabId; // 标签ID
    public int sortOrder; // 排序
    public int type; // 标签页类型
    public int status; // 状态
    public String title; // 分类名称
    /**
     * Defaults to 1 for objects built directly; unparceling overwrites it.
     */
    public int enabled = 1;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabId);
        dest.writeInt(sortOrder);
        dest.writeInt(type);
        dest.writeInt(status);

        dest.writeString(title);
        dest.writeInt(enabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + tabId;
        result = 31 * result + status;
        result = 31 * result + type;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof KuQunClassifyChildTabInfo)) return false;

        KuQunClassifyChildTabInfo i = (KuQunClassifyChildTabInfo) o;
        return i.type == this.type && i.status == this.status && i.tabId == this.tabId;
    }

    public static final Creator<KuQunClassifyChildTabInfo> CREATOR = new Creator<KuQunClassifyChildTabInfo>() {
        @Override
        public KuQunClassifyChildTabInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public KuQunClassifyChildTabInfo[] newArray(int size) {
            return allocArray(size);
        }

        public KuQunClassifyChildTabInfo readFromParcel(Parcel in) {
            KuQunClassifyChildTabInfo i = new KuQunClassifyChildTabInfo();
            i.tabId = in.readInt();
            i.sortOrder = in.readInt();
            i.type = in.readInt();
            i.status = in.readInt();

            i.title = in.readString();

            i.enabled = in.readInt();
            return i;
        }

        public KuQunClassifyChildTabInfo[] allocArray(int size) {
            return new KuQunClassifyChildTabInfo[size];
        }
    };
}
