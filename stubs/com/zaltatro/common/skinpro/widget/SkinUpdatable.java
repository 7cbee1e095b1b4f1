// Stand-in for the host app's SkinUpdatable: the host is not part of this module; only what the module calls.
// A view that redraws itself when the host's skin changes.
// A view or adapter that recolours itself when the host's skin changes. (The drafted View-method defaults and
// constants clashed with the views that implement it and are gone.)
// Only updateSkin: the other drafted members were the implementing views' own View members and constants
// (VISIBLE, HORIZONTAL...), which as interface members clash with the View they come from.
package com.zaltatro.common.skinpro.widget;

public interface SkinUpdatable {
    void updateSkin();
}
