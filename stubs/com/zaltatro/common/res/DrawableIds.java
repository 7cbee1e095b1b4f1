// Stand-in for the host app's DrawableIds: the host is not part of this module; only what the module calls.
package com.zaltatro.common.res;

public class DrawableIds {
    public DrawableIds() {
    }
    public static int msg_red_dot_three_number = com.zaltatro.android.kuqun.R.drawable.msg_red_dot_three_number;
    public static int msg_red_dot_two_number = com.zaltatro.android.kuqun.R.drawable.msg_red_dot_two_number;
    public static int msg_red_dot_single_number = com.zaltatro.android.kuqun.R.drawable.msg_red_dot_single_number;
}
