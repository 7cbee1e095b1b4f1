// Stand-in backend (not the host): the in-memory store every endpoint reads and changes. Seeded from seed.json
// (next to this file) at each Backend.start(); a part may keep its own data under its own key of data.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Store {
    /** The whole store: "me", "users", "groups", "songs", "gifts", "giftlog", and whatever parts add. */
    public final JSONObject data;

    public Store(JSONObject data) {
        this.data = data;
    }

    static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("standin/backend/seed.json is not on the class path");
            }
            return new Store(new JSONObject(new String(Backend.readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The seed as a fresh JSON object (e.g. for what a part builds once at start). */
    public static JSONObject seed() {
        return seeded().data;
    }

    /** The signed-in user's id. */
    public long meId() {
        return data.optLong("me");
    }

    public JSONObject me() {
        return user(meId());
    }

    public JSONObject user(long id) {
        return find(data.optJSONArray("users"), "userid", id);
    }

    public JSONArray groups() {
        return list(data, "groups");
    }

    public JSONObject group(long id) {
        return find(groups(), "groupid", id);
    }

    public JSONObject song(long id) {
        return find(data.optJSONArray("songs"), "songid", id);
    }

    public JSONObject gift(long id) {
        return find(data.optJSONArray("gifts"), "giftid", id);
    }

    /** The array under name in o, made empty if missing. */
    public static JSONArray list(JSONObject o, String name) {
        JSONArray a = o.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                o.put(name, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The object in a whose field key equals id, or null. */
    public static JSONObject find(JSONArray a, String key, long id) {
        if (a == null) {
            return null;
        }
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optLong(key) == id) {
                return o;
            }
        }
        return null;
    }

    public static boolean contains(JSONArray a, long v) {
        if (a == null) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.optLong(i) == v) {
                return true;
            }
        }
        return false;
    }

    /** Adds v once; false if it was there. */
    public static boolean add(JSONArray a, long v) {
        if (contains(a, v)) {
            return false;
        }
        a.put(v);
        return true;
    }

    /** Removes v; false if it was not there. */
    public static boolean remove(JSONArray a, long v) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optLong(i) == v) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** {"status":1,"errcode":0,"error":"","data":data} */
    public static JSONObject ok(Object data) {
        try {
            JSONObject o = new JSONObject().put("status", 1).put("errcode", 0).put("error", "");
            if (data != null) {
                o.put("data", data);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"status":0,"errcode":errcode,"error":error} */
    public static JSONObject fail(int errcode, String error) {
        try {
            return new JSONObject().put("status", 0).put("errcode", errcode).put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of o with only the named fields. */
    public static JSONObject pick(JSONObject o, String... names) {
        JSONObject c = new JSONObject();
        try {
            for (String n : names) {
                if (o.has(n)) {
                    c.put(n, o.get(n));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return c;
    }
}
