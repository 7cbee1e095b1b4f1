// Stand-in for the map SDK's POI search (outside SDK, not served; shrunk name b.b): b() searches the
// places of a query (keyword, type, city, page) around a point on the stand-in backend (config key
// amap.poi.search) on a worker thread and tells the listener on the main thread (code 1000: success).
package com.amap.api.services.b;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class b {
    private final Query query;
    private a listener;
    private c bound;

    public b() {
        this(null, null);
    }
    /**
     * The context is not used in this stub, unlike the SDK's search, which needs it.
     */
    public b(android.content.Context context, Query query) {
        this.query = query;
    }
    public void a(a listener) {
        this.listener = listener;
    }
    public void a(c bound) {
        this.bound = bound;
    }
    /** Searches, then tells the listener. */
    public java.lang.Object b() {
        final Query q = query;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 1800;
                com.amap.api.services.b.a result = null;
                try {
                    Map<String, Object> p = new LinkedHashMap<String, Object>();
                    p.put("keyword", q.keyword);
                    p.put("type", q.type);
                    p.put("city", q.city);
                    p.put("page", q.page);
                    p.put("pageSize", q.pageSize);
                    if (bound != null && bound.center != null) {
                        p.put("latitude", bound.center.a());
                        p.put("longitude", bound.center.b());
                        p.put("radius", bound.radius);
                    }
                    HostHttp.Result res = HostHttp.send("GET",
                            HostHttp.withQuery(ServerRoutes.url("amap.poi.search"), HostHttp.encodeParams(p)), null, null);
                    if (res.code == 200) {
                        JSONObject data = new JSONObject(res.text()).getJSONObject("data");
                        ArrayList<PoiItem> items = new ArrayList<PoiItem>();
                        JSONArray pois = data.getJSONArray("pois");
                        for (int i = 0; i < pois.length(); i++) {
                            JSONObject o = pois.getJSONObject(i);
                            items.add(new PoiItem(o.optString("title"),
                                    new LatLonPoint(o.optDouble("latitude"), o.optDouble("longitude")),
                                    o.optString("address"), o.optString("province"), o.optString("city"),
                                    o.optString("district"), o.optString("adcode")));
                        }
                        result = new com.amap.api.services.b.a(q, items, data.optInt("page_count"));
                        code = 1000;
                    }
                } catch (Exception e) {
                    // Any failure, whether a non-200 answer or a body that does not parse, ends
                    // with code 1800 and a null result, whereas the SDK reports distinct error
                    // codes by cause.
                    code = 1800;
                }
                final int rCode = code;
                final com.amap.api.services.b.a answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.a(answer, rCode);
                        }
                    }
                });
            }
        }).start();
        return null;
    }

    /** What to search: a keyword, a type, a city, the page (from 0) and its size. */
    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int page;
        int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }
        public void a(int page) {
            this.page = page;
        }
        public void b(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /** Told the places found. */
    public interface a {
        void a(PoiItem item, int rCode);

        void a(com.amap.api.services.b.a result, int rCode);
    }

    /** Where to search: around a point, within a radius in metres. */
    public static class c {
        final LatLonPoint center;
        final int radius;

        /**
         * The distance-sort flag is ignored, so places keep the backend's order, unlike the SDK's
         * bound, which sorts them by distance when it is true.
         */
        public c(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
        }
    }
}
