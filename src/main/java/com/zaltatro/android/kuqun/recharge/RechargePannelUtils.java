/*
 * Static helpers over recharge panel lists. getGiftDescription picks the bonus texts that apply to
 * an amount and joins them into one tip line, which is empty when nothing applies. The other two
 * helpers return a filtered or shortened list. The list passed in is not modified, but
 * limitPannels can return a view backed by it.
 */
package com.zaltatro.android.kuqun.recharge;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RechargePannelUtils {
    /**
     * Works on a copy sorted by rmb, highest first, so the first match in each category is the
     * largest tier not above amount. It collects at most one first-recharge text, only when
     * isFirstRecharge is set, and one large text. For example, first-recharge tiers 100, 50 and 10
     * with amount 60 yield the 50 tier's text. A panel with both flags can supply both texts.
     */
    private static List<String> collectGiftTexts(List<RechargePannelBean> list, boolean isFirstRecharge, int amount) {
        List<String> giftTexts = new ArrayList<>();
        if (list == null) {
            return giftTexts;
        }
        List<RechargePannelBean> list2 = new ArrayList<>(list);
        // highest rmb first
        Collections.sort(list2, new Comparator<RechargePannelBean>() {
            public int compare(RechargePannelBean o1, RechargePannelBean o2) {
                return (int) (o2.getRmb() - o1.getRmb());
            }
        });
        boolean hadFirstGift = false;
        boolean hadLargeGift = false;
        for (int i = 0; i < list2.size(); i++) {
            RechargePannelBean pannel = list2.get(i);
            if (isFirstRecharge && amount >= pannel.getRmb() && pannel.isFirstRecharge() && !hadFirstGift && !TextUtils.isEmpty(pannel.getText())) {
                giftTexts.add(pannel.getText());
                hadFirstGift = true;
            }
            if (amount >= pannel.getRmb() && pannel.isLargeDERecharge() && !hadLargeGift && !TextUtils.isEmpty(pannel.getText())) {
                giftTexts.add(pannel.getText());
                hadLargeGift = true;
            }
        }
        return giftTexts;
    }

    /**
     * For example, A and B become "说明：额外获得A，B", joined by the full-width comma.
     */
    private static String joinGiftTexts(List<String> giftTexts) {
        if (giftTexts == null || giftTexts.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("说明：").append("额外获得");
        for (int i = 0; i < giftTexts.size(); i++) {
            builder.append(giftTexts.get(i));
            if (i != giftTexts.size() - 1) {
                builder.append("，");
            }
        }
        return builder.toString();
    }

    public static String getGiftDescription(List<RechargePannelBean> list, boolean isFirstRecharge, int amount) {
        return joinGiftTexts(collectGiftTexts(list, isFirstRecharge, amount));
    }

    /**
     * A null list gives null. Otherwise a copy is returned that keeps the original order without
     * the first-recharge panels.
     */
    public static List<RechargePannelBean> removeFirstRecharge(List<RechargePannelBean> list) {
        if (list == null) {
            return null;
        }
        List<RechargePannelBean> result = new ArrayList<>(list);
        Iterator<RechargePannelBean> iter = result.iterator();
        while (iter.hasNext()) {
            if (iter.next().isFirstRecharge()) {
                iter.remove();
            }
        }
        return result;
    }

    /**
     * Keeps the first fromType panels, e.g. 6 panels with fromType 4 give the first 4. A list no
     * longer than fromType is returned as is.
     */
    public static List<RechargePannelBean> limitPannels(List<RechargePannelBean> list, int fromType) {
        if (list == null || list.size() <= fromType) {
            return list;
        }
        return list.subList(0, fromType);
    }
}
