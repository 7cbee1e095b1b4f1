// Stand-in for the map SDK's POI search result (outside SDK, not served; shrunk name b.a): the query
// it answers, its places and the number of pages there are.
package com.amap.api.services.b;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class a {
    private final b.Query query;
    private final ArrayList<PoiItem> items;
    private final int pageCount;

    public a(b.Query query, ArrayList<PoiItem> items, int pageCount) {
        this.query = query;
        this.items = items;
        this.pageCount = pageCount;
    }
    /** The number of pages. */
    public int a() {
        return pageCount;
    }
    /** The query answered. */
    public b.Query b() {
        return query;
    }
    /** The places of this page. */
    public ArrayList<PoiItem> c() {
        return items;
    }
}
