// Stand-in for the host app's Dimens: the host is not part of this module; only what the module calls.
package com.zaltatro.common.res;

public class Dimens {
    public Dimens() {
    }
    public static int dialog8_margin_horizontal = com.zaltatro.common.R.dimen.dialog8_margin_horizontal;
    public static int dialog8_background_radius = com.zaltatro.common.R.dimen.dialog8_background_radius;
}
