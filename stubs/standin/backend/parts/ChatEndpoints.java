// Stand-in backend (not the host): the chat room part's endpoints. Each answer is computed from the call
// and the store, in the JSON shape the module's parser reads (named at each endpoint).
package standin.backend.parts;

import org.json.JSONObject;

import standin.backend.Call;
import standin.backend.Routes;
import standin.backend.Store;

public final class ChatEndpoints {
    private ChatEndpoints() {
    }

    public static void register(Routes routes) {
        // An empty live room: the owner's live shows no one speaking (stats 1) or that ended (stats 2).
        // Sent by kuqunchat.voicenull.VoiceNullApi (userid, roomid, stats, dt) and read as
        // KuqunNetResult (status, errcode, error). The group keeps since when it is empty.
        routes.url("http://api.example/api/v1/liveroom/rpt_stats", ChatEndpoints::emptyLiveReport);
    }

    static JSONObject emptyLiveReport(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "no such group");
        }
        int stats = call.integer("stats", 0);
        if (stats == 1) {
            if (!g.has("empty_live_since")) {
                g.put("empty_live_since", System.currentTimeMillis());
            }
            g.put("empty_live_reporter", call.num("userid", call.userId(store)));
        } else if (stats == 2) {
            g.remove("empty_live_since");
            g.remove("empty_live_reporter");
        } else {
            return Store.fail(1001, "stats must be 1 or 2");
        }
        return Store.ok(new JSONObject().put("roomid", g.optLong("groupid")).put("stats", stats)
                .put("empty", g.has("empty_live_since")));
    }
}
