package com.zaltatro.android.kuqun.packprop.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A prop that was used (or sent) in a room: the prop, its record id, the time its use counts from,
 * the room type, and the balance and count the answer left.
 */
public class PackPropUseResult {
    public PackagePropItem item;
    public int id;
    public long validTime;
    public int roomType;
    public long balance;
    public int count;

    public PackPropUseResult(PackagePropItem item, int id, long validTime, int roomType) {
        this.item = item;
        this.id = id;
        this.validTime = validTime;
        this.roomType = roomType;
        this.count = item != null ? item.getProp_num() : 0;
    }

    public List<PackagePropItem> getUsedProps() {
        List<PackagePropItem> used = new ArrayList<>();
        if (item != null) {
            used.add(item);
        }
        return used;
    }
}
