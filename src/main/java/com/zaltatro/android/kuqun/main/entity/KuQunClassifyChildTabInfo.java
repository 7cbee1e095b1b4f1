/*
 * Holds one child tab entry and moves it through a Parcel. writeToParcel writes the four ints,
 * then name and show, and CREATOR reads them back in that order into a new instance. equals and
 * hashCode ignore sort, name and show, so entries that differ only in those fields become one key
 * in a HashSet or HashMap.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Second-level tab entry. Its identity is id, type and parentId only.
 */
public class KuQunClassifyChildTabInfo implements Parcelable {
    public int id; // 标签ID
    public int sort; // 排序
    public int type; // 标签页类型
    public int parentId; // 状态
    public String name; // 分类名称
    public int show = 1;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(sort);
        dest.writeInt(type);
        dest.writeInt(parentId);

        dest.writeString(name);
        dest.writeInt(show);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in id, parentId and type, multiplying by 31 at each step. For id
        // 1, parentId 2 and type 3 the result is ((17*31+1)*31+2)*31+3 = 507473.
        int result = 17;
        result = 31 * result + id;
        result = 31 * result + parentId;
        result = 31 * result + type;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof also turns away null. It lets a subclass instance count as equal when the
        // three fields match.
        if (!(o instanceof KuQunClassifyChildTabInfo)) return false;

        KuQunClassifyChildTabInfo i = (KuQunClassifyChildTabInfo) o;
        return i.type == this.type && i.parentId == this.parentId && i.id == this.id;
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
            i.id = in.readInt();
            i.sort = in.readInt();
            i.type = in.readInt();
            i.parentId = in.readInt();

            i.name = in.readString();

            i.show = in.readInt();
            return i;
        }

        public KuQunClassifyChildTabInfo[] allocArray(int size) {
            return new KuQunClassifyChildTabInfo[size];
        }
    };
}
