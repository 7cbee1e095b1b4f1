// Own type of the module, written from its callers (KuqunMiniGridAdapter builds them, ExposureTracker
// reads them): one banner row of a group list, its row position, whether it was reported while in
// view, and the banner's id.
package com.zaltatro.android.kuqun.main.normal.data;

public class ExposureItem {
    public int position;
    public boolean exposed;
    public int itemId;

    public ExposureItem(int position, boolean exposed, int itemId) {
        this.position = position;
        this.exposed = exposed;
        this.itemId = itemId;
    }
}
