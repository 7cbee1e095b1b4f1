// Stand-in for the host app's SkinCustomCheckbox: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinCustomCheckbox {
    public SkinCustomCheckbox() {
    }
}
