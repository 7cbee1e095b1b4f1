/*
 * Carries one group's logo URL, id, name, member count and selected flag, and passes all five
 * fields through a Parcel.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupBean implements Parcelable {

    public String logoUrl;

    public int groupId;

    public String groupName;

    public int memberCount;

    public boolean selected;

    /**
     * Returns the default Object text, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean is written as an int, 1 for true and 0 for false, because Parcel is given it
     * through writeInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logoUrl);
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeInt(memberCount);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Parcelable.Creator<GroupBean> CREATOR = new Parcelable.Creator<GroupBean>() {


        @Override
        public GroupBean createFromParcel(Parcel source) {
            GroupBean group = new GroupBean();
            // 读取顺序须与 writeToParcel 一致
            group.logoUrl = source.readString();
            group.groupId = source.readInt();
            group.groupName = source.readString();
            group.memberCount = source.readInt();
            // Only 1 reads back as true, and any other int gives false.
            group.selected = source.readInt() == 1;
            return group;
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };
}
