/*
 * Holds one recharge activity entry with a banner, a popup address and a type, which Gson can fill
 * from JSON and which can be reset in place.
 */
package com.zaltatro.android.kuqun.recharge.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class RechargeActivityBean implements PtcBaseEntity {

    private String banner;

    /**
     * Gson reads this field from the JSON key popup_url instead of the field name.
     */
    @SerializedName("popup_url")
    private String popupUrl;

    private int type;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Resets to empty strings and zero rather than null, so getters called after release still
     * return non-null strings.
     */
    public void release() {
        this.banner = "";
        this.popupUrl = "";
        this.type = 0;
    }
}
