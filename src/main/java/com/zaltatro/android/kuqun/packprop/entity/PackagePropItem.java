/*
 * Holds one backpack prop as the list answer gives it: its two ids (id and prop_id), type, status,
 * count, times and name texts, plus a nested extra part and a gift part. Status, starttime,
 * prop_num and typeName are the only fields with setters, so callers can change only these after
 * parsing; the others stay as read.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * One prop of the backpack, as the prop list answers it (list_v2: data[].list[]).
 */
public class PackagePropItem implements PtcBaseEntity {
    private int id;
    private int prop_id;
    private int type;
    private int status;
    private String name;
    private String icon;
    private String desc;
    private String typeName;
    private int prop_num;
    /**
     * These times are ints, while the use answers carry long timestamps.
     */
    private int expiretime;
    private int validtime;
    private int starttime;
    private int providetime;
    private ExtraBean extra;
    private GiftInfoBean gift_info;
    /**
     * ExtraBean has fields with the same two names; these sit on the item itself, apart from the
     * ones inside extra.
     */
    public String jump_url;
    public String backgroundUrl;

    public PackagePropItem() {
    }
    public int getType() {
        return type;
    }
    public int getStatus() {
        return status;
    }
    public ExtraBean getExtra() {
        return extra;
    }
    public int getProp_id() {
        return prop_id;
    }
    public int getId() {
        return id;
    }
    public GiftInfoBean getGiftInfoBean() {
        return gift_info;
    }
    public String getIcon() {
        return icon;
    }
    public int getProp_num() {
        return prop_num;
    }
    public int getExpiretime() {
        return expiretime;
    }
    public String getName() {
        return name;
    }
    public int getValidtime() {
        return validtime;
    }
    public int getStarttime() {
        return starttime;
    }
    public String getDesc() {
        return desc;
    }
    public String getTypeName() {
        return typeName;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }
    /**
     * PackPropUseResult copies prop_num into its count when it is built, so a later change here
     * does not reach a result made earlier.
     */
    public void setProp_num(int prop_num) {
        this.prop_num = prop_num;
    }
    public int getProvidetime() {
        return providetime;
    }

    /** What a prop opens or shows besides its icon. */
    public static class ExtraBean implements PtcBaseEntity {
        public String bubble;
        public String rgb;
        public String jump_url;
        public String backgroundUrl;
    }

    /** The gift that a gift prop sends. */
    public static class GiftInfoBean implements PtcBaseEntity {
        public int gift_id;
        public long coins;
    }
}
