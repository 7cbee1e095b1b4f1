/*
 * A bottom-anchored dialog base. The constructor inflates the subclass's view through
 * createContentView and wires the show and dismiss callbacks to the overridable onShown and
 * onDismissed hooks. toggle is the entry point for opening: before showing, it sets the window to
 * screen width, wrap-content height and bottom gravity, with an optional animation. Calling toggle
 * on a dialog that is already showing only calls onHide, which does nothing unless a subclass
 * overrides it. The window and the screen width are captured once in the constructor and reused by
 * applyWindowParams.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.reflect.ReflectUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.base.NavigationBarCompat;

public abstract class BaseGiftDialog2 extends Dialog {
    protected Context context;
    protected View contentView;
    protected int screenWidth;
    protected Window window;

    public BaseGiftDialog2(Context context) {
        this(context, true);
    }

    public BaseGiftDialog2(Context mContext, boolean isUserCustomInflater) {
        this(mContext, isUserCustomInflater, R.style.h);
    }

    public BaseGiftDialog2(Context mContext, boolean isUserCustomInflater, int styleId) {
        super(mContext, styleId);
        this.context = mContext;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // When the flag is false, the plain inflater is replaced by one cloned onto the hosting
        // activity; when true, the default inflater is used as is.
        if (!isUserCustomInflater) {
            mInflater = createInflater(mInflater);
        }
        // createContentView runs inside the superclass constructor chain, so fields a subclass
        // assigns in its own constructor or field initializers are not yet set when it is called.
        contentView = createContentView(mInflater);
        setContentView(contentView);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setCanceledOnTouchOutside(true);
        // Measured once here and never updated, so the width used by applyWindowParams does not
        // follow later display changes.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        window = getWindow();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onShown();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NavigationBarCompat.apply(getWindow());
    }

    public boolean toggle() {
        try {
            // A showing dialog is not dismissed here; closing it depends on the subclass
            // overriding onHide.
            if (isShowing()) {
                onHide();
            } else {
                applyWindowParams();
                super.show();
            }
            return true;
        } catch (Exception e) {
            // Any failure while toggling is logged and reported as false instead of propagating.
            DebugLog.printException(e);
            return false;
        }
    }

    public void onHide() {}

    public void applyWindowParams() {
        WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
        if (hasWindowAnimation()) {
            wmLayoutParams.windowAnimations = getWindowAnimationStyle();
        }
        wmLayoutParams.width = screenWidth;
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT and gravity 80 is Gravity.BOTTOM, so the
        // dialog spans the screen width and sits at the bottom.
        wmLayoutParams.height = -2;
        window.setAttributes(wmLayoutParams);
        window.setGravity(80);
    }

    public LayoutInflater createInflater(LayoutInflater mInflater) {
        try {
            Context dialogContext = getContext();
            Activity activity;
            // A Dialog built with a theme wraps its context in a ContextThemeWrapper, so the base
            // context is taken as the activity; if that is not an Activity, the cast throws and
            // the catch returns the original inflater.
            if (dialogContext instanceof ContextThemeWrapper) {
                activity = (Activity) ((ContextThemeWrapper) dialogContext).getBaseContext();
            } else {
                activity = (Activity) dialogContext;
            }
            LayoutInflater clonedInflater = mInflater.cloneInContext(activity);
            // Clear the copied factory so the activity can be installed as the inflater's factory
            ReflectUtils.setField(LayoutInflater.class, "mFactory", clonedInflater, null);
            clonedInflater.setFactory(activity);
            return clonedInflater;
        } catch (Exception e) {
            return mInflater;
        }
    }

    protected abstract View createContentView(LayoutInflater layoutInflater);

    protected void onShown() {
    }

    protected void onDismissed() {
    }

    /**
     * Returning false leaves whatever windowAnimations the dialog style already sets.
     */
    protected boolean hasWindowAnimation() {
        return true;
    }

    protected int getWindowAnimationStyle() {
        return R.style.c;
    }

}
