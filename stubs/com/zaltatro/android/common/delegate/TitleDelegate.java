// Stand-in for the host app's TitleDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class TitleDelegate {
    public TitleDelegate() {
    }
    public static java.lang.Object OnDropDownMenuListener;
    public static java.lang.Object OnBannerClickListener;
    public static java.lang.Object OnRightClickListener;
    public static java.lang.Object OnTitleClickListener;
    public static java.lang.Object OnBackClickListener;
    public static java.lang.Object OnRightButtonClickListener;
    public static java.lang.Object OnMenuClickListener;
    public static java.lang.Object OnTitleButtonClickListener;
    public interface OnRightTextClickListener {
        void onRightTextClick(android.view.View v);
    }
}
