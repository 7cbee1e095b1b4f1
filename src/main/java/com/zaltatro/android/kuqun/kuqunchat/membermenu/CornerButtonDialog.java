/*
 * Shows a dialog that can only be closed. Clicks on the corner button and on the close image
 * button both go to onClick, which dismisses the dialog. The corner button takes the skin's accent
 * color when the dialog is built and again on each updateSkin call, so it follows skin changes.
 */
package com.zaltatro.android.kuqun.kuqunchat.membermenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.dialog8.OptionRow;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.widget.ButtonCornerView;

/**
 * 描述：弹框无操作，仅关闭弹框功能
 */
public class CornerButtonDialog extends BaseDialog implements View.OnClickListener, SkinUpdatable {

    /**
     * Kept as a field so updateSkin can recolor it after construction.
     */
    private final ButtonCornerView cornerButton;

    public CornerButtonDialog(Context context) {
        super(context, 2131427464);

        cornerButton = findViewById(R.id.fk);
        cornerButton.setOnClickListener(this);
        cornerButton.setNormalColor(SkinColorManager.getInstance().getColor(SkinColorType.ACCENT));

        ImageButton closeButton = findViewById(R.id.fl);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.b2;
    }

    @Override
    protected Bitmap getBackgroundBitmap(Bitmap bitmap, int maxRadius, int roundRectRadius, int roundRectWidth, int roundRectHeight) {
        return null;
    }

    /**
     * Option rows are ignored because this dialog shows no options.
     */
    @Override
    public void addOptionRow(OptionRow option) {
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void updateSkin() {
        if (null != cornerButton) {
            cornerButton.setNormalColor(SkinColorManager.getInstance().getColor(SkinColorType.ACCENT));
        }
    }
}
