// Stand-in for the host app's SkinCommonIconText: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinCommonIconText {
    public SkinCommonIconText() {
    }
}
