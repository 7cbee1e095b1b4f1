// Stand-in for the host app's KGProgressDialog: the host is not part of this module; only what the module calls.
// The host's loading dialog: a platform progress dialog whose text is the loading text.
// A plain dialog with a progress spinner and a loading text.
package com.zaltatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KGProgressDialog extends Dialog {
    public KGProgressDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setPadding(32, 32, 32, 32);
        content.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        content.addView(loadingText);
        setContentView(content);
    }
    public KGProgressDialog(android.app.Activity activity) {
        this((Context) activity);
    }
    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
    private final TextView loadingText;
}
