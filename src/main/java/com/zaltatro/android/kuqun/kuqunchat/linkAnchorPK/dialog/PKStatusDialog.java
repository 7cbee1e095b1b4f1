/*
 * Shows the anchor-linking status dialog, whose contents follow the mode read from the PKManager
 * singleton. refreshState maps the current mode to the button text, title, panel visibility,
 * progress bar color and the two anchors' avatars and names. The views keep their last values
 * until refreshState runs again. onViewClicked reads the mode afresh at click time, turns each
 * button into an onSelectPkMode or onInvite call, then dismisses.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKMemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.menu.BaseWindowDialog;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

public class PKStatusDialog extends BaseWindowDialog implements View.OnClickListener {
    private TextView title;
    private View actionPanel;
    private ImageView avatarLeft;
    private ImageView avatarRight;
    private TextView nameLeft;
    private TextView nameRight;
    private KuqunTransImageView progressBar;
    private TextView button;
    private View waitingPanel;

    /**
     * Index 0 colors the progress bar in mode 4 and index 1 in every other mode. Both are filled
     * once in initViews.
     */
    private int[] barColors = new int[2];

    private PKActionListener listener;

    public PKStatusDialog(final Context context, final PKActionListener listener) {
        super(context, 2131624161);
        setCanceledOnTouchOutside(true);
        mContext = context;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.c6);
        actionPanel = findViewById(R.id.c7);
        avatarLeft = (ImageView) findViewById(R.id.c9);
        avatarRight = (ImageView) findViewById(R.id.c_);
        nameLeft = (TextView) findViewById(R.id.cb);
        nameRight = (TextView) findViewById(R.id.cc);
        progressBar = (KuqunTransImageView) findViewById(R.id.ca);
        waitingPanel = findViewById(R.id.cf);
        button = (TextView) findViewById(R.id.ce);
        TextView cancelButton = findViewById(R.id.ch);

        actionPanel.setOnClickListener(this);
        button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // R.id.ci has no branch in onViewClicked, so a click on it only records the click and
        // dismisses.
        findViewById(R.id.cg).setOnClickListener(this);
        findViewById(R.id.ci).setOnClickListener(this);
        int c = KuqunThemeUtils.getThemeColor(getContext());
        button.setTextColor(c);
        cancelButton.setTextColor(c);
        loadBarColors(getContext());
    }

    private void loadBarColors(final Context context) {
        barColors[0] = context.getResources().getColor(R.color.ac);
        barColors[1] = context.getResources().getColor(R.color.ad);
    }

    protected int onCreateLayout() {
        return R.layout.kuqun_pk_status_dialog;
    }

    public void refreshState() {
        boolean waitingMode;
        int mode = PKManager.getInstance().getMode();
        // Mode 3 is the waiting mode, where the main button is hidden and the waiting panel is
        // shown instead.
        waitingMode = mode == 3;
        // Modes other than 1, 2 and 4 leave the button text as it was.
        if (mode == 1) {
            button.setText("\u7533\u8BF7\u8FDE\u9EA6");
        } else if (mode == 2) {
            button.setText("\u53D6\u6D88\u8FDE\u9EA6\u7533\u8BF7");
        } else if (mode == 4) {
            button.setText("\u7ED3\u675F\u8FDE\u9EA6");
        }
        button.setVisibility(waitingMode ? View.GONE : View.VISIBLE);
        waitingPanel.setVisibility(waitingMode ? View.VISIBLE : View.GONE);

        progressBar.setColor(mode == 4 ? barColors[0] : barColors[1]);
        final List<PKMemberInfo> anchors = PKManager.getInstance().getAnchors();
        // If the anchor list is empty, both sides keep their previous content. With one anchor,
        // only the left side is updated.
        if (CollectionUtils.isNotEmpty(anchors)) {
            final PKMemberInfo leftUser = anchors.get(0);
            KuqunUtils.loadImage(avatarLeft, leftUser.getHeader(), R.dimen.af);
            nameLeft.setText(leftUser.getNickname());
            if (anchors.size() >= 2) {
                final PKMemberInfo rightUser = anchors.get(1);
                KuqunUtils.loadImage(avatarRight, rightUser.getHeader(), R.dimen.af);
                nameRight.setText(rightUser.getNickname());
            }
        }
        // The title has three texts: one for waiting mode, one for mode 4, and a default for every
        // other mode.
        title.setText(waitingMode ? "\u5BF9\u65B9\u4E3B\u64AD\u7533\u8BF7\u8FDE\u9EA6" :
                (mode == 4 ? "\u6B63\u5728\u4E0E\u5BF9\u65B9\u4E3B\u64AD\u8FDE\u9EA6" :
                        "PK\u6392\u4F4D\u8D5B"));
        // The invite panel shows only outside modes 3 and 4.
        actionPanel.setVisibility((waitingMode || mode == 4) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        onViewClicked(v);
    }

    public void onViewClicked(final View v) {
        final int id = v.getId();
        final int mode = PKManager.getInstance().getMode();
        // With no listener, the click is still tracked and the dialog still dismisses.
        if (listener != null) {
            if (id == R.id.c7) {
                listener.onInvite(KuqunGroupStatusManager.getInstance().getGroupId());
            } else if (id == R.id.ce) {
                // The value sent for the main button depends on the current mode: 1 sends 1, 2
                // sends 5, 4 sends 4, and any other mode sends nothing.
                if (mode == 1) {
                    listener.onSelectPkMode(1);
                } else if (mode == 2) {
                    listener.onSelectPkMode(5);
                } else if (mode == 4) {
                    listener.onSelectPkMode(4);
                }
            } else if (id == R.id.cg) {
                // Both waiting-panel buttons act only in mode 3, sending 3 for R.id.cg and 2 for
                // R.id.ch.
                if (mode == 3) {
                    listener.onSelectPkMode(3);
                }
            } else if (id == R.id.ch) {
                if (mode == 3) {
                    listener.onSelectPkMode(2);
                }
            }
        }
        dismiss();
    }
}
