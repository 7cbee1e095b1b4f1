// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.packprop.entity;

public class PackagePropItem {
    private int type;
    private int status;
    private com.zaltatro.android.kuqun.packprop.entity.PackagePropItem extra;
    private java.lang.String prop_id;
    private int id;
    private java.lang.Object giftInfoBean;
    private java.net.URL icon;
    private int prop_num;
    private int expiretime;
    private java.lang.CharSequence name;
    private int validtime;
    private int starttime;
    private java.lang.CharSequence desc;
    private java.lang.CharSequence typeName;
    private int providetime;
    public PackagePropItem() {
    }
    public int getType() {
        return type;
    }
    public int getStatus() {
        return status;
    }
    public com.zaltatro.android.kuqun.packprop.entity.PackagePropItem getExtra() {
        return extra;
    }
    public java.lang.String getProp_id() {
        return prop_id;
    }
    public int getId() {
        return id;
    }
    public java.lang.Object getGiftInfoBean() {
        return giftInfoBean;
    }
    public java.net.URL getIcon() {
        return icon;
    }
    public int getProp_num() {
        return prop_num;
    }
    public int getExpiretime() {
        return expiretime;
    }
    public java.lang.CharSequence getName() {
        return name;
    }
    public int getValidtime() {
        return validtime;
    }
    public int getStarttime() {
        return starttime;
    }
    public java.lang.CharSequence getDesc() {
        return desc;
    }
    public java.lang.CharSequence getTypeName() {
        return typeName;
    }
    public void setStatus(int a0) {
        this.status = a0;
    }
    public void setStarttime(int a0) {
        this.starttime = a0;
    }
    public void setProp_num(int a0) {
        this.prop_num = a0;
    }
    public int getProvidetime() {
        return providetime;
    }
    public java.lang.CharSequence jump_url;
    public java.lang.String backgroundUrl;
}
