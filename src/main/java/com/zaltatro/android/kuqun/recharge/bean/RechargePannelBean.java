/*
 * Describes one recharge option for a panel: the rmb and coins values, a spec bit field, and an
 * icon and text to show. The two boolean helpers each test one bit of spec, so an option can carry
 * both flags at once.
 */
package com.zaltatro.android.kuqun.recharge.bean;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class RechargePannelBean implements PtcBaseEntity {

    private long rmb;
    private long coins;

    private int spec;// 	额外规格（1 : 首充专属 10 : 大额专属 11: 不限，两种都有）
    private String icon;// 	面板图标
    private String text;// 	面板文案

    public long getRmb() {
        return rmb;
    }

    public void setRmb(long rmb) {
        this.rmb = rmb;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public int getSpec() {
        return spec;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Tests bit 0 of spec; with spec 3 both this and isLargeDERecharge return true, with spec 2
     * only isLargeDERecharge does.
     */
    public boolean isFirstRecharge(){
        return (spec & 0x01) != 0;
    }
    /**
     * Tests bit 1 of spec, independent of bit 0.
     */
    public boolean isLargeDERecharge(){
        return (spec & 0x02) != 0;
    }
}
