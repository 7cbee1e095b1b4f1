/*
 * Reads the prop list answer grouped by type: getData gives one PropTypeData per type, each with
 * its type number and its props. Status, error and errcode are fields inherited from the base
 * entity.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import java.util.List;

/**
 * Answer of the prop list (list_v2): the props grouped by type.
 */
public class PackagePropTypeListEntity extends PackPropBaseEntity {
    private int timestamp;
    private List<PropTypeData> data;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public int getErrcode() {
        return errcode;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public List<PropTypeData> getData() {
        return data;
    }

    /** The props of one type. */
    public static class PropTypeData {
        private int type;
        private List<PackagePropItem> list;

        public int getType() {
            return type;
        }

        public List<PackagePropItem> getList() {
            return list;
        }
    }
}
