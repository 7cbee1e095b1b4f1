/*
 * Lays out six seat views in a horizontal row with weighted spacers between them, and passes
 * listener, label, tag, animation and highlight calls on to every seat. A synchronized map of uid
 * strings records which members are marked as singing. setExtendAt adds to that map, and
 * stopAllLiveAnim clears it. refreshSeat pulls each seat's info from the LinkSingManager singleton
 * and checks the map, so a seat whose member is still marked gets its highlight reapplied.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.kuqunchat.linkSing.LinkSingListener;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.LinkSingerInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.manager.LinkSingManager;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KuqunLinkSingerView extends LinearLayout {
    private ArrayList<KuqunLinkSingerSeatView> seatViews = new ArrayList<>();
    /**
     * Used as a set, since each key maps to itself; the synchronized wrapper makes each single
     * put, remove and lookup atomic.
     */
    private Map<String, String> singingUids = Collections.synchronizedMap(new HashMap<>());

    public KuqunLinkSingerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSeats();
    }

    public KuqunLinkSingerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initSeats() {
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            KuqunLinkSingerSeatView view = new KuqunLinkSingerSeatView(getContext(), i);
            addView(view);
            seatViews.add(view);
            // weighted spacer between adjacent seats
            if (i < 5) {
                View space = new View(getContext());
                LayoutParams lp = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                space.setLayoutParams(lp);
                addView(space);
            }
        }
    }

    void setListener(LinkSingListener listener) {
        if (ListUtils.isNotEmpty(seatViews))
            for (KuqunLinkSingerSeatView seatView : seatViews) {
                if (seatView != null) {
                    seatView.setListener(listener);
                }
            }
    }

    void refreshSeatStates() {
        // The fixed count of 6 relies on refreshSeat's bounds check to skip any index past
        // seatViews.size().
        for (int i = 0; i < 6; i++) {
            refreshSeat(i);
        }
    }

    void refreshSeat(int seatIndex) {
        if (seatIndex >= 0 && seatIndex < seatViews.size()) {
            LinkSingerInfo seatInfo = LinkSingManager.getInstance().getSingerInfo(seatIndex);
            seatViews.get(seatIndex).setLinkSingerInfo(seatInfo);
            // Both sides are decimal strings, so member id 42 matches the key "42" that
            // setExtendAt(42, true) stored; seats with no info, no member or an unmarked member
            // get live drawing switched off instead.
            if ((seatInfo != null
                    && seatInfo.getMember() != null
                    && singingUids.containsKey(String.valueOf(seatInfo.getMember().getMemberId())))) {
                seatViews.get(seatIndex).setExtendAt((int) seatInfo.getMember().getMemberId(), true);
            } else {
                seatViews.get(seatIndex).setLiveDrawing(false);
            }
        }
    }

    void showSingerLabels() {
        for (KuqunLinkSingerSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.showSingerLabel();
            }
        }
    }

    void refreshSeatStatesAll() {
        for (KuqunLinkSingerSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.refreshSeatState();
            }
        }
    }

    void setLiveDrawing(boolean liveDrawing) {
        for (KuqunLinkSingerSeatView seatView : seatViews) {
            if (seatView != null) {
                // Live drawing is only enabled while this row is VISIBLE; a hidden row passes
                // false even when true is requested.
                seatView.setLiveDrawing(liveDrawing && getVisibility() == VISIBLE);
            }
        }
    }

    void setExtendAt(int uid, boolean extendAt) {
        String _uid = String.valueOf(uid);
        // The map is updated before the seats are told, so a refreshSeat that runs afterwards sees
        // the same singing state.
        if (extendAt) {
            singingUids.put(_uid, _uid);
        } else {
            singingUids.remove(_uid);
        }

        for (KuqunLinkSingerSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.setExtendAt(uid, extendAt);
            }
        }
    }

    void clearSinger(int seat) {
        // Removes the entry keyed by the decimal string of the argument; zero, negatives or an
        // empty map leave it untouched, and no seat view is notified.
        if (ListUtils.isNotEmpty(singingUids)
                && seat > 0) {
            singingUids.remove(String.valueOf(seat));
        }
    }

    void stopAllLiveAnim() {
        for (KuqunLinkSingerSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.stopLiveAnim();
            }
        }
        // Cleared after the animations stop, so later refreshes do not reapply any highlight.
        singingUids.clear();
    }

    void updateTag(int tag) {
        for (KuqunLinkSingerSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.updateTag(tag);
            }
        }
    }
}
