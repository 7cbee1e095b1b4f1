package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Top-level classify tab holding its second-level children.
 */
public class KuQunClassifyTabInfo implements Parcelable {
    public int tabId; // 标签ID
    public String name; // 标签名称
    public int type; // 标签页类型
    public int sortOrder; // 排序
    public int status; // 标签状态
    /**
     * visible defaults to 1 and extra to 0 when the object is built directly rather than
     * unparceled.
     */
    public int visible = 1;
    public int extra = 0;

    public ArrayList<KuQunClassifyChildTabInfo> children; // 二级标签数据

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(sortOrder);
        dest.writeInt(status);
        dest.writeInt(visible);
        dest.writeInt(extra);
        // children is written last, after all scalar fields, and is read back last with the child
        // CREATOR.
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KuQunClassifyTabInfo> CREATOR = new Creator<KuQunClassifyTabInfo>() {
        @Override
        public KuQunClassifyTabInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public KuQunClassifyTabInfo[] newArray(int size) {
            return allocArray(size);
        }

        public KuQunClassifyTabInfo readFromParcel(Parcel in) {
            KuQunClassifyTabInfo i = new KuQunClassifyTabInfo();
            i.tabId = in.readInt();
            i.name = in.readString();
            i.type = in.readInt();
            i.sortOrder = in.readInt();
            i.status = in.readInt();
            i.visible = in.readInt();
            i.extra = in.readInt();
            // A fresh list is always created before reading, so children is never null after
            // unparceling.
            i.children = new ArrayList<KuQunClassifyChildTabInfo>();
            in.readTypedList(i.children, KuQunClassifyChildTabInfo.CREATOR);
            return i;
        }

        public KuQunClassifyTabInfo[] allocArray(int size) {
            return new KuQunClassifyTabInfo[size];
        }
    };
}
