/*
 * Shows a small popup list of preset names with optional descriptions, reports the tapped row
 * index to a listener and then closes. The constructor builds an ArrayAdapter whose getView fills
 * each row's description and toggles a second view, then setupDialog inflates the given layout,
 * wires the click handler and configures the window size and offset. Names and descriptions line
 * up by index, and row 0 never shows a description. Callers register a listener with
 * setOnItemSelectListener and open the popup with show2.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.ListViewCompat;

public class ListPickerDialog {
    private ListViewCompat listView;
    public final String[] descriptions;
    public final String[] names;
    private ArrayAdapter<String> adapter;
    private Dialog dialog;
    private Activity activity;
    private OnItemSelectListener itemSelectListener;
    private boolean descriptionsEnabled = false;

    /**
     * Default preset of eight names and eight matching descriptions, the first description empty,
     * with descriptionsEnabled false.
     */
    public ListPickerDialog(Activity activity, int layoutRes, int height) {
        this(activity, layoutRes, height, new String[] { "\u81ea\u5b9a\u4e49", "1314", "520", "365", "99", "66", "10", "1" }, new String[] {
                "", "\u4e00\u751f\u4e00\u4e16", "\u6211\u7231\u4f60", "\u5929\u5929\u60f3\u4f60", "\u957f\u957f\u4e45\u4e45", "\u516d\u516d\u5927\u987a", "\u5341\u5168\u5341\u7f8e", "\u4e00\u5fc3\u4e00\u610f"
        }, false);
    }

    public ListPickerDialog(Activity activity, int layoutRes, int height, String[] names, String[] descriptions, boolean descriptionsEnabled) {
        this.names = names;
        this.descriptions = descriptions;
        this.descriptionsEnabled = descriptionsEnabled;
        this.activity = activity;
        this.adapter = new ArrayAdapter<String>(activity, R.layout.d9, R.id.wz, this.names) {

            public View getView(int pos, View view, ViewGroup parent) {
                view = super.getView(pos, view, parent);
                TextView tvDescription = (TextView) view.findViewById(R.id.x0);
                // Only rows 1 up to descriptions.length - 1 get text here; with the default
                // eight-entry arrays that is rows 1 to 7.
                if (pos < descriptions.length && pos > 0) {
                    tvDescription.setText((CharSequence) descriptions[pos]);
                    // When descriptionsEnabled is false the description is shown; when it is true,
                    // visibility depends on whether the text is empty.
                    if (!descriptionsEnabled) {
                        tvDescription.setVisibility(View.VISIBLE);
                    } else {
                        tvDescription.setVisibility(TextUtils.isEmpty((CharSequence)descriptions[pos]) ? 8 : 0);
                    }
                }
                // Row 0 hides its description whatever the arrays contain.
                if (pos == 0) {
                    tvDescription.setVisibility(View.GONE);
                }
                // Only the last row hides this view; every other row sets it visible again because
                // row views are recycled.
                if (pos == names.length - 1) {
                    view.findViewById(2131908019).setVisibility(View.GONE);
                } else {
                    view.findViewById(2131908019).setVisibility(View.VISIBLE);
                }
                return view;
            }
        };
        // Runs after the adapter exists, since setupDialog attaches it to the list.
        this.setupDialog(layoutRes, this.adapter);
    }

    public void setupDialog(int res, ListAdapter adapter) {
        View contentView = LayoutInflater.from(this.activity).inflate(res, null);
        this.listView = (ListViewCompat) contentView.findViewById(R.id.a4b);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            // With no listener a tap does nothing and the dialog stays open; with one, the index
            // is reported before the dialog closes.
            public void handleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position);
                    dismiss();
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Data collection errors are caught as Throwable so they cannot stop the selection
                // from being handled.
                try {
                    DataCollector.getInstance().onItemClick(parent, view, position, id);
                } catch (Throwable throwable) {
                }
                handleItemClick(parent, view, position, id);
            }
        });
        this.listView.setAdapter(adapter);
        // show is overridden so the decor background is applied before every show and each show is
        // reported to data collection.
        this.dialog = new Dialog(this.activity, R.style.g) {
            public void showWithBackground() {
                applyBackground();
                super.show();
            }
            @Override
            public void show() {
                showWithBackground();
                try {
                    DataCollector.getInstance().onDialogShow(this);
                } catch (Throwable throwable) {
                }
            }
        };
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setContentView(contentView);
        // These fields are edited in place on the window's params: 110dp wide, wrap-content tall,
        // offset 92dp on x and 50dp on y.
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.windowAnimations = R.style.f;
        params.gravity = 85;
        params.width = ScreenUtils.dip2px(this.activity, 110.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = ScreenUtils.dip2px(this.activity, 92.0f);
        params.y = ScreenUtils.dip2px(this.activity, 50.0f);
        // Clears the decor view's padding so the content sits against the window edges.
        this.dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * Gives the decor view the themed rounded drawable; when it is a GradientDrawable it first
     * gets a 4dp corner radius and a 1px stroke.
     */
    private void applyBackground() {
        ViewGroup decorView = (ViewGroup)this.dialog.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
       Drawable background = KuqunThemeUtils.getTopRoundedDrawable();
      if (background instanceof GradientDrawable) {
           GradientDrawable gradientDrawable = (GradientDrawable)background;
           gradientDrawable.setCornerRadius((float)ScreenUtils.dip2px(this.activity, 4.0f));
          gradientDrawable.setStroke(1, -1);
           background = gradientDrawable;
           KuqunViewUtils.setViewBackground(decorView, background);
       } else {
            KuqunViewUtils.setViewBackground(decorView, background);
        }
    }

    /**
     * Resets the height to wrap content and reattaches the same adapter so the list rebuilds its
     * rows; does nothing while listView or dialog is null.
     */
    public void resetAdapter() {
        if (this.listView != null && this.dialog != null) {
            this.dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.listView.setAdapter(this.adapter);
        }
    }

    /**
     * Opens only when not already showing, so repeated calls do not re-run the background and
     * tracking in the overridden show.
     */
    public void show2() {
        if (this.dialog != null && !this.dialog.isShowing()) {
           this.dialog.show();
        }
    }

    /**
     * Closes only a showing dialog; a list selection calls this right after reporting the index.
     */
    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * The listener is set on the dialog that setupDialog creates in the constructor.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(listener);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    interface OnItemSelectListener {
        void onItemSelected(int pos);
    }

}
