/*
 * Describes one external link entry: its type, URL, state, VIP requirement and sort order. setUrl
 * tags the URL with the current group id, and isAvailable combines visibility, a non-empty URL
 * and, when required, first-recharge status.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.recharge.RechargeDataViewModel;

/**
 * 各种外链入口
 *
 */
public class LinkInfo {

    private int linkType;
    private String url;
    private int state;
    private boolean requireVip;
    private int sortOrder;

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // 有群id时在链接后拼上roomid参数
        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        // The group id is read only at set time, so a later group change leaves the stored URL as
        // it was. For example, with group 5, 'a?x=1' becomes 'a?x=1&roomid=5' and 'a' becomes
        // 'a?roomid=5'.
        if (!TextUtils.isEmpty(url) && groupId > 0) {
            this.url = new StringBuilder(url).append(url.contains("?") ? "&roomid=" : "?roomid=").append(String.valueOf(groupId)).toString();
        } else {
            this.url = url;
        }
    }

    public boolean isOpen() {
        return state == 1;
    }

    public boolean isVisible() {
        // State 1 is both open and visible, state 3 is visible but not open, and any other value
        // is neither.
        return state == 1 || state == 3;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isRequireVip() {
        return requireVip;
    }

    public void setRequireVip(boolean requireVip) {
        this.requireVip = requireVip;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isAvailable() {
        if (!isVisible() || TextUtils.isEmpty(url)) {
            return false;
        }
        // Reached only for a visible link with a URL. It passes when no VIP is required, and
        // otherwise only for a first-recharge user.
        return (!isRequireVip() || (isRequireVip() && RechargeDataViewModel.isFirstRechargeUser()));
    }
}
