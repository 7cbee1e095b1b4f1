// Stand-in for the host app's PoiItem: the host is not part of this module; only what the module calls.
package com.amap.api.services.core;

public class PoiItem {
    public PoiItem() {
    }
    public java.lang.String g() {
        return null;
    }
    public java.lang.Object h() {
        return null;
    }
    public java.lang.String d() {
        return null;
    }
    public int c() {
        return 0;
    }
    public int b() {
        return 0;
    }
    public int a() {
        return 0;
    }
    public java.lang.Object e() {
        return null;
    }
}
