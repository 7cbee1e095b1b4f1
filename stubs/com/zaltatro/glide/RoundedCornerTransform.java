// Stand-in for the host app's RoundedCornerTransform: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class RoundedCornerTransform {
    public RoundedCornerTransform() {
    }
    public RoundedCornerTransform(android.content.Context a0, float a1, float a2) {
    }
    public RoundedCornerTransform(android.content.Context a0, float[] a1) {
    }
    public RoundedCornerTransform(android.content.Context a0, int a1, int a2) {
    }
    public RoundedCornerTransform(android.app.Activity a0, float[] a1) {
    }
    public RoundedCornerTransform(com.zaltatro.android.common.activity.AbsBaseActivity a0, float a1, float a2) {
    }
}
