// Stand-in for the host app's BaseMenuDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseMenuDialog extends android.app.Dialog {
    private android.widget.LinearLayout layout;
    public BaseMenuDialog() {
        this(com.zaltatro.common.app.KGCommonApplication.getContext());
    }
    public BaseMenuDialog(android.content.Context context) {
        super(context);
        mContext = context;
    }
    /** Builds the body from the views the dialog makes (createViews, else createBodyViews, else createContentViews) on first show. */
    private void ensureContent() {
        if (layout != null) {
            return;
        }
        layout = new android.widget.LinearLayout(getContext());
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        android.view.View[] views = createViews();
        if (views == null) {
            views = createBodyViews();
        }
        if (views == null) {
            views = createContentViews();
        }
        if (views != null) {
            for (android.view.View v : views) {
                if (v != null) {
                    layout.addView(v);
                }
            }
        }
        if (layout.findViewById(com.zaltatro.common.R.id.cap) == null) {
            // the host menu's divider and its bottom (close) button, under the body; they show once the menu names
            // the button (setButtonText), else the menu closes on a touch outside
            divider = new android.view.View(getContext());
            divider.setVisibility(buttonText == null ? android.view.View.GONE : android.view.View.VISIBLE);
            divider.setId(com.zaltatro.common.R.id.cah);
            layout.addView(divider, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
            android.widget.Button close = new android.widget.Button(getContext());
            close.setId(com.zaltatro.common.R.id.cap);
            close.setText(buttonText);
            close.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dismiss();
                }
            });
            close.setVisibility(divider.getVisibility());
            layout.addView(close);
        }
        setContentView(layout);
        // the host's menu dialogs are sheets across the bottom of the screen
        if (getWindow() != null) {
            getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(android.view.Gravity.BOTTOM);
        }
        onViewsCreated();
    }
    /** Called once the body views are in place (what the host dialog calls after createViews). */
    protected void onViewsCreated() {
    }
    @Override
    public <T extends android.view.View> T findViewById(int id) {
        ensureContent();
        return super.findViewById(id);
    }
    public java.lang.Object setDefaultStyle(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleView(android.view.View a0) {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    private java.lang.String buttonText;
    private android.view.View divider;
    public java.lang.Object setButtonText(java.lang.String buttonText) {
        this.buttonText = buttonText;
        return null;
    }
    /** The menu's body: it goes into the menu's layout, above its bottom button. */
    public java.lang.Object setBodyView(android.view.View view) {
        getLayout().addView(view, getLayout().indexOfChild(divider));
        return null;
    }
    public android.widget.LinearLayout getLayout() {
        ensureContent();
        return layout;
    }
    @Override
    public void show() {
        ensureContent();
        super.show();
    }
    /** The menu's root view (its layout). */
    public android.view.View getRoot() {
        return getLayout();
    }
    public android.content.Context mContext;
    public java.lang.Object setPlayerConfigured(boolean a0) {
        return null;
    }
    public boolean needRecreate() {
        return false;
    }
    public java.lang.Object setHeaderView(java.lang.Object a0) {
        return null;
    }
    public void resizeLayoutForMiui12() {
    }
    /** The menu's bottom (cancel) button text. */
    public android.widget.TextView getButtonTextView() {
        return getLayout().findViewById(com.zaltatro.common.R.id.cap);
    }
    public java.lang.Object setHadSetBgOnce(boolean a0) {
        return null;
    }
    public java.lang.Object setListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object show(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object showDefault(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object showWithType(java.lang.Object a0, int a1, int a2, boolean a3) {
        return null;
    }
    /** The menu's items view: it goes into the menu's layout. */
    public java.lang.Object setMenuView(android.view.View view) {
        getLayout().addView(view);
        return null;
    }
    public java.lang.Object initStyle() {
        return null;
    }
    public java.lang.Object hideButtons() {
        return null;
    }
    public java.lang.Object goneBodyDivider() {
        return null;
    }
    protected android.view.View[] createViews() {
        return null;
    }
    public java.lang.Object setHeaderView(android.view.View a0) {
        return null;
    }
    public java.lang.Object updateBackground(android.graphics.drawable.GradientDrawable a0) {
        return null;
    }
    public java.lang.Object initDialogStyle() {
        return null;
    }
    public java.lang.Object setButtonAreaVisible(boolean a0) {
        return null;
    }
    public java.lang.Object hideTitleArea() {
        return null;
    }
    /** The container of the body views (the views createBodyViews made). */
    public android.view.View getBodyContainer() {
        return getLayout();
    }
    public java.lang.Object setButtonsVisible(boolean a0) {
        return null;
    }
    public java.lang.Object goneTitleDivider() {
        return null;
    }
    public android.widget.LinearLayout getBottomDialogMain() {
        return null;
    }
    public java.lang.Object hideTitleBar() {
        return null;
    }
    protected android.view.View[] createBodyViews() {
        return null;
    }
    /** The content views of a dialog that names them so (the gift panel's recharge dialogs). */
    protected android.view.View[] createContentViews() {
        return null;
    }
    /** A view above the menu: the stand-in menu shows none. */
    public void setExtraView(android.view.View a0) {
    }
    /** The cancel button's text: the cancel button of the menu's layout shows it and closes the menu. */
    public void setNegativeText(java.lang.String negativeText) {
        android.widget.TextView cancel = getLayout().findViewById(com.zaltatro.common.R.plurals.kuqun_manager_menu_cancel);
        if (cancel != null) {
            cancel.setVisibility(android.view.View.VISIBLE);
            cancel.setText(negativeText);
            cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dismiss();
                }
            });
        }
    }
}
