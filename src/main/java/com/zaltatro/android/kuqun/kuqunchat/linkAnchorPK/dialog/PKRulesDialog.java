/*
 * Shows the PK rules in a status dialog as a title and three numbered rule lines, hides the fourth
 * line, and turns the inherited center button into a single acknowledgement button. Showing the
 * dialog records in preferences that these details were seen. Every dismissal, from the button or
 * any other path, is reported through the close listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunchat.pk.b.PkStatusDialog;
import com.zaltatro.common.datacollect.ClickCollector;
import com.zaltatro.common.utils.DisplayUtils;

public class PKRulesDialog extends PkStatusDialog implements View.OnClickListener {

    /**
     * May be null; when set, it is called with the center button as its view on each dismissal.
     */
    private View.OnClickListener closeListener;

    public PKRulesDialog(Context context, View.OnClickListener closeListener) {
        super(context, null);
        this.closeListener = closeListener;

        TextView tv = (TextView) findViewById(R.id.pk_rule_title);
        tv.setText("PK新玩法");
        tv = (TextView) findViewById(R.id.pk_rule_text1);
        tv.setText(KuqunUtils2.formatText("1、PK新玩法以PK值进行PK，正常情况下1唱币=1PK值。"));
        tv = (TextView) findViewById(R.id.pk_rule_text2);
        tv.setText("2、PK期间，随机出现主播任务，收集指定礼物PK值翻倍（每次倍率随机）。");
        tv = (TextView) findViewById(R.id.pk_rule_text3);
        tv.setText("3、PK期间，随机出现玩家任务，送礼富豪值翻倍或获得珍稀道具。");

        // The fourth rule line is hidden and the title and first three lines are forced visible,
        // so the layout's default visibility does not matter.
        findViewById(R.id.pk_rule_text4).setVisibility(View.GONE);
        for (int id : new int[]{R.id.pk_rule_title, R.id.pk_rule_text1, R.id.pk_rule_text2, R.id.pk_rule_text3}) {
            findViewById(id).setVisibility(View.VISIBLE);
        }

        centerView.setText("知道了");
        centerView.setVisibility(View.VISIBLE);
        // The cast requires the container's layout params to be LinearLayout params; any other
        // type throws a ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = DisplayUtils.dip2px(24.0F);
        container.setLayoutParams(params);
        centerView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The preference flag is set only after super.show() has returned.
        KuqunPreferences.setShowPkNewDetail(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (closeListener != null) {
            // Because centerView is always passed, the listener cannot tell a button click from
            // any other dismissal.
            closeListener.onClick(centerView);
        }
    }

    public void onOkClick(View view) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            // Any Throwable from click tracking is swallowed, so a tracking failure never stops
            // the dialog from closing.
            ClickCollector.getInstance().onClick(v);
        } catch (Throwable throwable) {
        }

        onOkClick(v);
    }
}
