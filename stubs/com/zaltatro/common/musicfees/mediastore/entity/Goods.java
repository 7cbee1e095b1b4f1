// Stand-in for the host app's Goods: the host is not part of this module; only what the module calls.
package com.zaltatro.common.musicfees.mediastore.entity;

public class Goods {
    public Goods() {
    }
}
