// Stand-in for the host app's FeeQueryItem: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fee.query.entity;

public class FeeQueryItem {
    public FeeQueryItem() {
    }
    public java.lang.Object setSourceType(int a0) {
        return null;
    }
    /** The hash of the song whose fees are asked. */
    public java.lang.String hash;
    public java.lang.Object setHash(java.lang.String a0) {
        hash = a0;
        return this;
    }
    public java.lang.Object setName(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setQueryType(java.lang.Object a0) {
        return null;
    }
}
