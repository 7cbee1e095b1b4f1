// Own type of the module (core part), written from its caller (util.KuqunEntryHelper).
package com.zaltatro.android.kuqun.create.category;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.KuqunEntryHelper;

/**
 * The dialog that starts creating a group (KuqunEntryHelper, entry state 5). It offers the two actions
 * the entry acts on (KuqunEntryHelper.dispatchKuqunAction: 1 the live auth from the start, 2 the auth
 * again with the entry's extra info); a choice closes it and goes to callback.onAction. faceId is its
 * theme (0: the default).
 */
public class CategoryDialog extends Dialog {
    public CategoryDialog(int faceId, final KuqunEntryHelper.Callback callback) {
        super(callback.getFragment().getActivity(), faceId);
        LinearLayout choices = new LinearLayout(getContext());
        choices.setOrientation(LinearLayout.VERTICAL);
        int[] labels = {R.string.kuqun_create_category_auth, R.string.kuqun_create_category_reauth};
        for (int i = 0; i < labels.length; i++) {
            final int action = i + 1;
            TextView choice = new TextView(getContext());
            choice.setText(labels[i]);
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    callback.onAction(action, callback);
                }
            });
            choices.addView(choice);
        }
        setContentView(choices);
    }
}
