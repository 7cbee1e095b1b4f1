/*
 * Holds one top-level tab with its list of child tabs and sends the whole tree through a Parcel.
 * writeToParcel writes the scalar fields, then children as a typed list. CREATOR reads the scalars
 * back in the same order and fills a fresh list through KuQunClassifyChildTabInfo.CREATOR, so each
 * child goes through that class's own parcel code.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KuQunClassifyTabInfo implements Parcelable {
    public int id; // 标签ID
    public String name; // 标签名称
    public int type; // 标签页类型
    public int isDefault; // 排序
    public int isAlert; // 标签状态
    /**
     * show defaults to 1 and module to 0 when the object is built directly rather than
     * unparceled.
     */
    public int show = 1;
    public int module = 0;

    public ArrayList<KuQunClassifyChildTabInfo> children; // 二级标签数据

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(isDefault);
        dest.writeInt(isAlert);
        dest.writeInt(show);
        dest.writeInt(module);
        // children must stay last here and in readFromParcel, because the list's count and
        // elements follow the seven scalar values.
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
            i.id = in.readInt();
            i.name = in.readString();
            i.type = in.readInt();
            i.isDefault = in.readInt();
            i.isAlert = in.readInt();
            i.show = in.readInt();
            i.module = in.readInt();
            // The list is created before reading, so children is never null on an unparceled
            // instance, even when it holds no entries.
            i.children = new ArrayList<KuQunClassifyChildTabInfo>();
            in.readTypedList(i.children, KuQunClassifyChildTabInfo.CREATOR);
            return i;
        }

        public KuQunClassifyTabInfo[] allocArray(int size) {
            return new KuQunClassifyTabInfo[size];
        }
    };
}
