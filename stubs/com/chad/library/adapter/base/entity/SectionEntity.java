// Stand-in for the outside list-adapter library's SectionEntity (BaseRecyclerViewAdapterHelper, not served by
// any registry here), which the module calls under a shrunk name (com.a.a.a.a.b.b_2): a list item that is
// either a section header or holds one item t.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
