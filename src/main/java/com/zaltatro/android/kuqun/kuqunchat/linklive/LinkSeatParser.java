/*
 * Turns a live-room JSON string into a ParsedLinkInfo that holds the live style and a list of
 * KuQunSeat entries. parseLiveInfo reads the root object and writes live_mode, frd_mode and
 * manage_link straight into the KuqunGroupStatusManager singleton as a side effect. It then hands
 * the seats array to parseSeats. A caller that only uses the returned style and seats still finds
 * the shared status manager updated.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunSeat;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦数据解析器。
 */
public class LinkSeatParser {

    public static class ParsedLinkInfo {
        /** 连麦样式 */
        public int liveStyle;
        /** 连麦位点列表 */
        public List<KuQunSeat> seats;

        public ParsedLinkInfo(int liveStyle, List<KuQunSeat> seats) {
            this.liveStyle = liveStyle;
            this.seats = seats;
        }
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object. In those cases
     * the status manager is left untouched, because the JSONObject constructor is the only call
     * here that can throw JSONException.
     */
    public static ParsedLinkInfo parseLiveInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            // Absent keys read as 0 through optInt, so a payload without live_mode still sets the
            // live status to 0; the same holds for frd_mode and manage_link.
            KuqunGroupStatusManager.getInstance().setLiveStatus(root.optInt("live_mode"));
            KuqunGroupStatusManager.getInstance().setRoleType(root.optInt("frd_mode"));
            int liveStyle = root.optInt("live_style");
            KuqunGroupStatusManager.getInstance().setManageLinkState(root.optInt("manage_link"));
            List<KuQunSeat> seats = parseSeats(root);
            return new ParsedLinkInfo(liveStyle, seats);
        } catch (JSONException e) {
            DebugLog.printException(e);
        }
        return null;
    }

    /**
     * Never returns null. A missing, non-array or empty seats field gives an empty list. Array
     * entries that are not objects are skipped, so the list can be shorter than the array, for
     * example three entries with one null yield two seats.
     */
    public static List<KuQunSeat> parseSeats(JSONObject json) {
        List<KuQunSeat> result = new ArrayList<>();
        JSONArray seats = json.optJSONArray("seats");
        if (seats != null && seats.length() > 0) {
            for (int i = 0; i < seats.length(); i++) {
                JSONObject item = seats.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                final KuQunSeat seat = new KuQunSeat();
                seat.seatNo = item.optInt("seatnum");
                seat.status = item.optInt("status");
                seat.img = item.optString("img");
                seat.gender = item.optInt("gender");
                seat.memberId = item.optLong("member_id");
                seat.glamour = item.optInt("glamour");
                seat.headwear = item.optString("headwear");
                seat.gifUrl = item.optString("gif_url");
                seat.hatUrl = item.optString("hat_url");
                // gif_url wins when it is present; otherwise the hat URL is copied in. Missing
                // strings read as empty through optString, so if both are absent gifUrl stays
                // empty.
                if (TextUtils.isEmpty(seat.gifUrl)) {
                    seat.gifUrl = seat.hatUrl;
                }
                result.add(seat);
            }
        }
        return result;
    }
}
