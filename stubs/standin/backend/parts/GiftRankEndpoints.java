// Stand-in backend (not the host): the gift ranks part's endpoint. The group gift rank is computed from the
// store's giftlog (each sent gift: groupid, coins, time in seconds; a gift without a time counts as now), in
// the JSON shape gift.network.GiftRankApi's parser reads. It takes over the gifts part's KUQUN_GIFT_RANK
// (loaded after it) and adds the rank's period, which the rank pages ask for.
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Routes;
import standin.backend.Store;

public final class GiftRankEndpoints {
    private GiftRankEndpoints() {
    }

    public static void register(Routes routes) {
        // The groups ranked by the coins of the gifts sent in them, most first (a tie: the lower group id
        // first): status, errcode, error, data.remains (seconds left in the period, "" for a rolling one)/
        // groups[].group_id/name/img/score/promotion/changes/online_count/capacity/live_status/live_mode/
        // play_mode. days 1: today (since 00:00 UTC), 7: the last seven days, 3: by hours (hours 0: this hour
        // so far, hours h > 0: the h whole hours before this one); no days: all gifts. top caps the list.
        routes.key("KUQUN_GIFT_RANK", (call, store) -> {
            long now = System.currentTimeMillis() / 1000;
            int days = call.integer("days", 0);
            int hours = call.integer("hours", 0);
            long from = Long.MIN_VALUE;
            long to = Long.MAX_VALUE;
            String remains = "";
            if (days == 1) {
                from = now - now % 86400;
                remains = String.valueOf(from + 86400 - now);
            } else if (days == 7) {
                from = now - 7 * 86400L;
            } else if (days == 3) {
                long hour = now - now % 3600;
                from = hours > 0 ? hour - hours * 3600L : hour;
                to = hours > 0 ? hour : Long.MAX_VALUE;
                remains = String.valueOf(hour + 3600 - now);
            }
            java.util.Map<Long, Long> scores = new java.util.HashMap<>();
            JSONArray log = Store.list(store.data, "giftlog");
            for (int i = 0; i < log.length(); i++) {
                JSONObject g = log.getJSONObject(i);
                long time = g.optLong("time", now);
                time = time > 100000000000L ? time / 1000 : time;
                if (time >= from && time < to && g.optLong("groupid") > 0) {
                    scores.merge(g.optLong("groupid"), g.optLong("coins"), Long::sum);
                }
            }
            java.util.List<java.util.Map.Entry<Long, Long>> ranked = new java.util.ArrayList<>(scores.entrySet());
            ranked.sort((a, b) -> a.getValue().equals(b.getValue()) ? Long.compare(a.getKey(), b.getKey())
                    : Long.compare(b.getValue(), a.getValue()));
            int top = Math.max(1, call.integer("top", 100));
            JSONArray groups = new JSONArray();
            for (java.util.Map.Entry<Long, Long> e : ranked) {
                JSONObject g = store.group(e.getKey());
                if (g == null || e.getValue() <= 0 || groups.length() >= top) {
                    continue;
                }
                groups.put(new JSONObject().put("group_id", e.getKey()).put("name", g.optString("name"))
                        .put("img", g.optString("img")).put("score", e.getValue()).put("promotion", 0).put("changes", 0)
                        .put("online_count", Store.list(g, "online").length()).put("capacity", g.optInt("capacity"))
                        .put("live_status", 0).put("live_mode", -1).put("play_mode", 0));
            }
            return Store.ok(new JSONObject().put("remains", remains).put("groups", groups));
        });
    }
}
