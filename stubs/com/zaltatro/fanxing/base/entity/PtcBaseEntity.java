// Stand-in for the host app's PtcBaseEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.base.entity;

public interface PtcBaseEntity {
    default java.lang.Object getAccumulation() {
        return null;
    }
}
