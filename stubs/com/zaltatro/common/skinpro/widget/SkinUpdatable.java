// Stand-in for the host app's SkinUpdatable: the host is not part of this module; only what the module calls.
// A view that redraws itself when the host's skin changes.
package com.zaltatro.common.skinpro.widget;

public interface SkinUpdatable {
    void updateSkin();
}
