// Stand-in for the host app's SkinBackgroundType: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.entity;

public class SkinBackgroundType {
    public SkinBackgroundType() {
    }
    public static java.lang.Object MAIN;
}
