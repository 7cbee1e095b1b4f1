/*
 * Shows a PackPropView as a bottom-anchored, full-width dialog that cannot be dismissed by the
 * user. The view is supplied at construction and passed items and a send listener through the
 * dialog. show() goes through applyWindowLayout() and then records a tracking event.
 */
package com.zaltatro.android.kuqun.packprop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.List;

public class PackPropDialog extends Dialog {
    private PackPropView propView;

    public PackPropDialog(Context context, PackPropView propView) {
        // propView is dereferenced before the field is assigned, so a null view fails here. The
        // night-mode flag picks one of two style resource ids.
        super(context, propView.isNightMode() ? 2131624161 : 2131624006);
        this.propView = propView;
    }

    public void setPropListener(PackPropView.PackPropDialogListener listener) {
        if (this.propView != null) {
            this.propView.setDialogListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.propView.getView());
        // Outside taps and the back key are both ignored, so the dialog closes only when code
        // dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void applyWindowLayout() {
        // super.show() runs first because the first show triggers onCreate, which sets the content
        // view before the window attributes are changed.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Night mode uses a fixed 295dp height; otherwise the window wraps its content.
        layoutParams.height = this.propView.isNightMode() ? DisplayUtils.dp2px(295f) : WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    public void setItems(List<PackagePropItem> items) {
        // A null or empty list is ignored, so the previously shown pages stay.
        if (items != null && items.size() > 0 && propView != null) {
            this.propView.setItems(items);
        }
    }

    @Override
    public void show() {
        applyWindowLayout();
        // A tracking failure is swallowed so it cannot stop the dialog from showing.
        try {
            DataCollector.getInstance().trackDialogShow(this);
        } catch (Throwable e1) {
        }
    }
}
