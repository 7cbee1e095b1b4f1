// Stand-in for the host app's BaseBackgroundDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

// A real dialog: a root frame (generateRootParams) holding the subclass's layout (onCreateLayout), made in
// the constructor; configWindow runs once the window exists.
public class BaseBackgroundDialog extends android.app.Dialog {
    public android.content.Context mContext;
    private android.widget.FrameLayout root;
    private android.view.View contentRoot;

    public BaseBackgroundDialog(android.content.Context context, int theme) {
        super(context, validTheme(context, theme));
        mContext = context;
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        if (validTheme(context, theme) != theme) { // the host's theme, not held here: a plain white window under the layout
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.WHITE));
        }
        root = new android.widget.FrameLayout(context);
        int layout = onCreateLayout();
        if (layout != 0) {
            contentRoot = android.view.LayoutInflater.from(context).inflate(layout, root, false);
            root.addView(contentRoot, generateRootParams());
        }
        setContentView(root);
        configWindow(context);
    }

    /** A theme id that the resources do not hold as a style (a theme follows no reference) falls back to the default dialog theme. */
    private static int validTheme(android.content.Context c, int theme) {
        if (theme == 0) {
            return 0;
        }
        try {
            return "style".equals(c.getResources().getResourceTypeName(theme)) ? theme : 0;
        } catch (android.content.res.Resources.NotFoundException e) {
            return 0;
        }
    }

    protected void configWindow(android.content.Context a0) {
    }
    protected android.widget.FrameLayout.LayoutParams generateRootParams() {
        return new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    protected int onCreateLayout() {
        return 0;
    }
    public android.view.View getContentRoot() {
        return contentRoot;
    }
    public android.view.ViewGroup getLayout() {
        return root;
    }
    public java.lang.Object setDefaultStyle(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setDismissOnClickView(boolean a0) {
        return null;
    }
    public java.lang.Object refresh() {
        return null;
    }
    public java.lang.Object showMenu(boolean a0, int a1) {
        return null;
    }
    public java.lang.Object setDialogStyle(boolean a0, int a1) {
        return null;
    }
    public java.lang.Object g;
    public java.lang.Object setVolumeKeyListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object a(java.lang.Exception a0, android.graphics.drawable.Drawable a1) {
        return null;
    }
    public java.lang.Object setOnImageClickListener(java.lang.Object a0) {
        return null;
    }
}
