/*
 * Shows a dialog with two buttons and reports which one was pressed to a ChoiceListener, as index
 * 0 for the left button and 1 for the right. The constructor inflates the button layout, sets this
 * dialog as the click handler of both buttons and passes the layout to setBodyViews. setMessage
 * builds a centered text body once and passes it to setBodyViews on every call. The listener may
 * be set at any time, and clicks that happen while it is null are dropped.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;

public class ChoiceDialog extends BaseDialog implements View.OnClickListener {

    public interface ChoiceListener {
        void onChoice(int index);
    }

    private RelativeLayout container;
    private TextView leftButton;

    private TextView rightButton;

    private Context context;

    private ChoiceListener listener;

    public ChoiceDialog(final Context context) {
        super(context);
        this.context = context;

        // Inflated with a null parent, so the view is attached only through setBodyViews below.
        View dialogMainLayout = getLayoutInflater().inflate(R.layout.kuqun_dialog_choice, null);
        leftButton = (TextView) dialogMainLayout.findViewById(R.id.leftButton);
        rightButton = (TextView) dialogMainLayout.findViewById(R.id.rightButton);
        setBodyViews(dialogMainLayout);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        setButtonText(context.getResources().getString(R.string.comm_result_missing_cancle));
        setDismissOnClickView(true);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are mapped, and any other view whose click reaches here is
        // ignored.
        if (listener != null) {
            if (v.getId() == R.id.leftButton) {
                listener.onChoice(0);
            } else if (v.getId() == R.id.rightButton) {
                listener.onChoice(1);
            }
        }
    }

    public void setMessage(String message) {
        // The body is built on the first call only. Later calls reuse it and update its
        // text.
        if (container == null) {
            container = new RelativeLayout(this.context);
            TextView textView = new TextView(context);
            // The width fills the container and the height comes from a dimension resource, so the
            // text is centered in a fixed-height band.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) this.context.getResources().getDimension(R.dimen.comm_dialog_dip_110));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setTextSize(16);
            textView.setText(message);
            textView.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
            textView.setGravity(Gravity.CENTER);
            container.addView(textView, params);
        }
        ((TextView) container.getChildAt(0)).setText(message);
        setBodyViews(container);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

}
