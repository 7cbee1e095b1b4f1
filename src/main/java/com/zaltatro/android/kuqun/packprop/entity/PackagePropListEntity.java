package com.zaltatro.android.kuqun.packprop.entity;

import java.util.List;

/**
 * A flat list of props with the server time it was read at.
 */
public class PackagePropListEntity extends PackPropBaseEntity {
    private int timestamp;
    private List<PackagePropItem> data;

    public PackagePropListEntity() {
    }

    public PackagePropListEntity(int timestamp, List<PackagePropItem> data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public List<PackagePropItem> getData() {
        return data;
    }
}
