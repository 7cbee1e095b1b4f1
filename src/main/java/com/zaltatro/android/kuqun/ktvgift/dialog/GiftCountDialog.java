/*
 * Shows a small dialog at the bottom-right of the screen that lists gift counts to pick from,
 * using one of two adapters on the same list view. The constructor builds a shortcut adapter for 5
 * down to 1 and a preset adapter of counts with text labels. It then calls setup, which inflates
 * the layout, wires row taps and builds the dialog on the preset list. switchAdapter swaps between
 * the two lists later. A tap reports the row position to the listener and closes the dialog, and
 * the themed background is reapplied each time the dialog is shown.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.widget.ListViewCompat;

public class GiftCountDialog {

    /**
     * presetCounts and presetLabels are parallel arrays indexed by row position. Index 0 is the
     * custom-entry row and has an empty label, so row 2, for example, shows "520" with
     * presetLabels[2] beside it.
     */
    public final String[] presetCounts = new String[]{"自定义", "1314", "520", "365", "99", "66", "10", "1"};
    public final String[] presetLabels = new String[]{"", "一生一世", "我爱你", "天天想你", "长长久久", "六六大顺", "十全十美", "一心一意"};
    /**
     * Counts for the shortcut list, from highest to lowest. Its adapter shows no label text.
     */
    public final String[] shortcutCounts = new String[]{"5", "4", "3", "2", "1"};

    private ArrayAdapter<String> countAdapter;
    private ArrayAdapter<String> presetAdapter;
    private Dialog dialog;
    private Activity activity;
    private View contentView;
    private ListViewCompat listView;
    private int selectedIndex = 0;
    private GiftCountListener listener;
    private int offset;

    public GiftCountDialog(Activity activity, int layout, int offset) {
        this.activity = activity;
        this.offset = offset;

        // Binds each count into R.id.uc of R.layout.cz and always hides R.id.ud, so shortcut rows
        // carry no label.
        countAdapter = new ArrayAdapter<String>(activity, R.layout.cz, R.id.uc, shortcutCounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View selectionView = super.getView(position, convertView, parent);

                TextView tv = (TextView) selectionView.findViewById(R.id.ud);
                tv.setVisibility(View.GONE);

                // Both branches set visibility because rows are recycled through convertView. A
                // view reused from the last row would otherwise keep R.id.ue hidden in other rows.
                if (position == shortcutCounts.length - 1) {
                    selectionView.findViewById(R.id.ue).setVisibility(View.GONE);
                } else {
                    selectionView.findViewById(R.id.ue).setVisibility(View.VISIBLE);
                }
                return selectionView;
            }
        };

        presetAdapter = new ArrayAdapter<String>(activity, R.layout.cz, R.id.uc, presetCounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View selectionView = super.getView(position, convertView, parent);
                TextView tv = (TextView) selectionView.findViewById(R.id.ud);
                // Rows 1 and up get their label and are made visible again. This matters because a
                // view recycled from row 0 arrives with the label hidden.
                if (position < presetLabels.length) {
                    if (position > 0) {
                        tv.setText(presetLabels[position]);
                        tv.setVisibility(View.VISIBLE);
                    }
                }
                if (position == 0) {
                    tv.setVisibility(View.GONE);
                }

                // Only the last preset row, index 7, hides R.id.ue. Every other row shows it again
                // for the same recycling reason.
                if (position == presetCounts.length - 1) {
                    selectionView.findViewById(R.id.ue).setVisibility(View.GONE);
                } else {
                    selectionView.findViewById(R.id.ue).setVisibility(View.VISIBLE);
                }

                return selectionView;
            }
        };

        // The dialog starts on the preset list.
        setup(layout, presetAdapter);
    }

    public void setup(int layout, ListAdapter adapter) {
        // The layout is inflated without a parent, so the root's layout_ attributes are dropped.
        // The window attributes set at the end of setup decide the size instead.
        contentView = LayoutInflater.from(activity).inflate(layout, null);

        listView = (ListViewCompat) contentView.findViewById(R.id.a2z);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The analytics call is wrapped so that any failure, even an Error, cannot stop
                // the selection from being delivered.
                try {
                    DataCollector.getInstance().onItemClick(parent, view, position, id);
                } catch (Throwable th) {
                }
                // Without a listener, a tap neither reports nor closes the dialog. The position is
                // the row in whichever adapter is current, so the receiver must know which list is
                // showing.
                if (listener != null) {
                    listener.onSelected(position);
                    dismiss();
                }
            }
        });
        listView.setAdapter(adapter);

        // This anonymous Dialog subclass overrides show so that the background is reapplied before
        // every display and the show event is logged afterwards.
        dialog = new Dialog(activity, R.style.e) {

            void showWithBackground() {
                applyBackground();
                super.show();
            }

            @Override
            public void show() {
                showWithBackground();

                try {
                    DataCollector.getInstance().onDialogShow(this);
                } catch (Throwable th) {
                }
            }
        };
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);

        // With RIGHT|BOTTOM gravity, x and y count inward from those edges. The window is
        // therefore 110dp wide, sits 92dp from the right edge and 50dp from the bottom, and its
        // height follows the content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.d;
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp.width = DisplayUtil.dip2px(activity, 110);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = DisplayUtil.dip2px(activity, 92);
        lp.y = DisplayUtil.dip2px(activity, 50);
        // Clears the decor view's default padding so the content reaches the window edges.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * Fetches a drawable from KuqunThemeUtils. A GradientDrawable gets 4dp rounded corners and a
     * 1px white border before it is set on the decor view, and any other drawable is set as it is.
     */
    private void applyBackground() {
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
        if (root != null) {
            Drawable drawable = KuqunThemeUtils.getGradientDrawable();
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gd = (GradientDrawable) drawable;
                gd.setCornerRadius(DisplayUtil.dip2px(activity, 4));
                gd.setStroke(1, Color.WHITE);
                KuqunViewUtils.setBackgroundCompat(root, gd);
            } else {
                KuqunViewUtils.setBackgroundCompat(root, drawable);
            }
        }
    }

    /**
     * Type 0 selects the shortcut list and any other value selects the preset list. Returns early
     * if the list or dialog is missing.
     */
    public void switchAdapter(int type) {
        if (listView == null || dialog == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (type == 0) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            listView.setAdapter(countAdapter);

        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setAdapter(presetAdapter);
        }
    }

    /**
     * Shows the dialog only when it is not already showing, so the overridden show and its logging
     * run once per opening.
     */
    public void show2() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so calling it twice is harmless.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The listener is attached to the dialog that setup built. Calling setup again creates a new
     * dialog that does not carry it.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void setListener(GiftCountListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the position of the tapped row.
     */
    interface GiftCountListener {

        void onSelected(int position);

    }


}
