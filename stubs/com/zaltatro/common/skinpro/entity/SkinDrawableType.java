// Stand-in for the host app's SkinDrawableType: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.entity;

public class SkinDrawableType {
    public SkinDrawableType() {
    }
    public static java.lang.Object TITLE_BACKGROUND;
}
