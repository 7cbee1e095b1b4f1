// Stand-in for the host app's SkinResourceKey: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.attrs;

public class SkinResourceKey {
    public SkinResourceKey() {
    }
    public static java.lang.Object MAIN_BG;
}
