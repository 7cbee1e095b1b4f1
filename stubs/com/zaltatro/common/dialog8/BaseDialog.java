// Stand-in for the host app's BaseDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseDialog extends android.app.Dialog {
    // A dialog whose content is the layout that onCreateLayout names (or createContentView builds),
    // inflated in the constructor so that subclasses can look up its views from their fields.
    public android.content.Context mContext;
    private android.view.View layout;
    public BaseDialog(android.content.Context context) {
        this(context, 0);
    }
    public BaseDialog(android.content.Context context, int theme) {
        super(context, knownTheme(context, theme));
        mContext = context;
        int layoutId = onCreateLayout();
        if (layoutId != 0) {
            layout = android.view.LayoutInflater.from(context).inflate(layoutId, null);
        } else {
            layout = createContentView();
        }
        if (layout == null) {
            layout = new android.widget.FrameLayout(context);
        }
        setContentView(layout);
        configWindow(context);
    }
    /** The host's dialog themes are not here: an unknown theme id falls back to the default. */
    private static int knownTheme(android.content.Context context, int theme) {
        if (theme == 0) {
            return 0;
        }
        try {
            context.getResources().getResourceName(theme);
            return theme;
        } catch (android.content.res.Resources.NotFoundException e) {
            return 0;
        }
    }
    protected void configWindow(android.content.Context context) {
    }
    protected android.graphics.Bitmap getBackgroundBitmap(android.graphics.Bitmap bitmap, int x, int y, int width, int height) {
        return bitmap;
    }
    public android.view.View getLayout() {
        return layout;
    }
    public void updateSkin() {
    }
    public void addOptionRow(com.zaltatro.common.dialog8.OptionRow row) {
    }
    public java.lang.Object setTitleView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setButtonText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setBodyView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setPlayProgress(int a0, int a1) {
        return null;
    }
    public java.lang.Object setDurationText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setRunning(boolean a0) {
        return null;
    }
    public java.lang.Object setRecordProgress(int a0) {
        return null;
    }
    public java.lang.Object setPlaying(boolean a0) {
        return null;
    }
    public java.lang.Object setExtraView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setNegativeText(java.lang.String a0) {
        return null;
    }
    protected int onCreateLayout() {
        return 0;
    }
    public java.lang.Object dismissDialog() {
        return null;
    }
    public java.lang.Object getTitleArea() {
        return null;
    }
    public java.lang.Object setBodyViews(android.view.View[] a0) {
        return null;
    }
    protected android.view.View createContentView() {
        return null;
    }
    public java.lang.Object setDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        return null;
    }
    public java.lang.Object setChoiceListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setBodyViews(android.view.View a0) {
        return null;
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object setBodyViews(android.widget.RelativeLayout a0) {
        return null;
    }
    public java.lang.Object setCountdownVisible(boolean a0) {
        return null;
    }
}
