/*
 * Holds one box entry's gift id, prop id, prop icon, refund and accumulation as a plain data bean;
 * every field except accumulation has both a getter and a setter.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class BoxInfoBean implements PtcBaseEntity {

    private int gift_id;
    private int prop_id;
    private String prop_icon;
    private int refund;
    private PackPropUseEntity.Accumulation accumulation;

    /**
     * Satisfies the PtcBaseEntity override; accumulation has no setter here, so this class never
     * assigns it itself.
     */
    @Override
    public PackPropUseEntity.Accumulation getAccumulation() {
        return accumulation;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getProp_id() {
        return prop_id;
    }

    public void setProp_id(int prop_id) {
        this.prop_id = prop_id;
    }

    public String getProp_icon() {
        return prop_icon;
    }

    public void setProp_icon(String prop_icon) {
        this.prop_icon = prop_icon;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }
}
