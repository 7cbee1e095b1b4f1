// Stand-in for the host app's SkinImageType: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.entity;

public class SkinImageType {
    public SkinImageType() {
    }
    public static java.lang.Object BACKGROUND;
}
