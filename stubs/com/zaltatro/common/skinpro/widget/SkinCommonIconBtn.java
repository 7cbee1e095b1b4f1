// Stand-in for the host app's SkinCommonIconBtn: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public class SkinCommonIconBtn {
    public SkinCommonIconBtn() {
    }
}
