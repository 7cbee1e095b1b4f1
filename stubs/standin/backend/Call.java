// Stand-in backend (not the host): one incoming request, its query and form parameters merged, and its body.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {
    public final String method;
    public final String path;
    /** Query parameters, then form fields of the body (a body field wins). */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final String body;
    /** The body's bytes as sent (an uploaded file). */
    public final byte[] bytes;

    Call(String method, String path, String rawQuery, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.body = new String(body, StandardCharsets.UTF_8);
        this.bytes = body;
        parse(rawQuery);
        if (contentType != null && contentType.contains("application/x-www-form-urlencoded")) {
            parse(this.body);
        }
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A parameter from the query, the form body or a JSON body; null if none. */
    public String str(String name) {
        String v = params.get(name);
        if (v == null) {
            JSONObject j = json();
            if (j != null && j.has(name)) {
                v = j.opt(name).toString();
            }
        }
        return v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    public long num(String name, long def) {
        String v = str(name);
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int integer(String name, int def) {
        return (int) num(name, def);
    }

    /** The body as a JSON object, or null if it is not one. */
    public JSONObject json() {
        String b = body.trim();
        if (!b.startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(b);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The signed-in user of the call: its userid/memberid/kugouid parameter, else the user whose token it carries
     * (the host's common parameter "token"), else the store's user.
     */
    public long userId(Store store) {
        for (String k : new String[]{"userid", "memberid", "user_id", "uid"}) {
            long v = num(k, 0);
            if (v > 0) {
                return v;
            }
        }
        String token = str("token", "");
        JSONArray users = store.data.optJSONArray("users");
        for (int i = 0; !token.isEmpty() && users != null && i < users.length(); i++) {
            if (token.equals(users.optJSONObject(i).optString("token"))) {
                return users.optJSONObject(i).optLong("userid");
            }
        }
        return store.meId();
    }
}
