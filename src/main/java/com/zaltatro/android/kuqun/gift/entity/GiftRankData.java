/*
 * Holds one gift rank response: server status fields, the parsed rank items and the requested tab
 * type, where status 1 counts as success.
 */
package com.zaltatro.android.kuqun.gift.entity;

import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

public class GiftRankData {
    public int errorCode;
    public String errorMessage;
    public boolean parsed;
    public ArrayList<RankItem> items = new ArrayList<>();
    public int status;
    public int type;

    public boolean isSuccess() {
        return this.status == 1;
    }

    public boolean hasItems() {
        return !CollectionUtils.isEmpty(this.items);
    }
}
