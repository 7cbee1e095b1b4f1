// Stand-in for the host app's SkinUpdatable: the host is not part of this module; only what the module calls.
// A view or adapter that recolours itself when the host's skin changes. (The drafted View-method defaults and
// constants clashed with the views that implement it and are gone.)
package com.zaltatro.common.skinpro.widget;

public interface SkinUpdatable {
    void updateSkin();
}
