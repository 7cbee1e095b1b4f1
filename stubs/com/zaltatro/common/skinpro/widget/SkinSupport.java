// Stand-in for the host app's SkinSupport: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public interface SkinSupport {
    void updateSkin();
}
