/*
 * Shows a dialog that asks which type of anchor to apply for, with two option rows and the first
 * row preselected. The constructor builds the rows from one inflated layout and makes this dialog
 * the click listener for both. A tap moves the selection so that only one OptionViewHolder is
 * marked. When the dialog's option callback fires, confirmChoice reports a statistics event for
 * the chosen type. It then either opens kuqun through KuqunLoginHelper or lets the host handle the
 * status, passing the category id and host given at construction.
 */
package com.zaltatro.android.kuqun.create.record;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunLoginHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.BaseOptionDialog;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;

public class CategoryChoiceDialog extends BaseOptionDialog implements View.OnClickListener {
    private TextView titleView;
    private OptionViewHolder optionOneView;
    private OptionViewHolder optionTwoView;
    private LayoutInflater inflater;
    /**
     * Passed unchanged to whichever path confirmChoice takes.
     */
    private final int categoryId;
    private final KuqunLoginHelper.KuqunActionHost host;

    public CategoryChoiceDialog(int categoryId, KuqunLoginHelper.KuqunActionHost host) {
        // The dialog context comes from the host's fragment, so the host must already have a
        // fragment with a context when the dialog is built.
        super(host.getFragment().getHostContext());
        this.categoryId = categoryId;
        this.host = host;
        // Views are built in the constructor, so both option holders exist before any click or
        // confirmation can reach them.
        initViews();
        applyDialogStyle();
    }

    private void initViews() {
        titleView = (TextView) getDialogView().findViewById(R.id.aq4);
        titleView.setText("请选择申请的主播类别");
        inflater = getLayoutInflater();
        // 1
        View viewRoot = inflater.inflate(R.layout.c5, null);
        View option1 = viewRoot.findViewById(R.id.s8);
        optionOneView = new OptionViewHolder(option1);
        optionOneView.showFirstLabels();
        // With the first row selected at start, confirming without a tap takes the
        // openKuqunByStatus path.
        optionOneView.setSelected(true);
        option1.setOnClickListener(this);
        // 2
        View option2 = viewRoot.findViewById(R.id.s9);
        optionTwoView = new OptionViewHolder(option2);
        optionTwoView.showSecondLabels();
        optionTwoView.setSelected(false);
        option2.setOnClickListener(this);
        setBodyViews(new View[]{viewRoot});
        // Confirmation runs only from onOptionClick; the negative callback takes no action.
        setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onOptionClick(DialogOption item) {
                confirmChoice();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        setButtonText("确定", false);
    }

    private void confirmChoice() {
        // Only the first holder's flag is read, because the holders start with opposite flags and
        // selectOption keeps them opposite; any other state counts as the second option.
        if (optionOneView.isSelected()) {
            StatisticsReporter
                    .report(KuqunEasyTraceEvents.applyLiveTypeAmateur);
            KuqunLoginHelper.openKuqunByStatus(categoryId, host);
        } else {
            StatisticsReporter
                    .report(KuqunEasyTraceEvents.applyLiveTypeFamily);
            host.handleStatus(categoryId, host);
        }
    }

    /**
     * Each call inflates a new, parentless copy of the dialog's content layout.
     */
    protected View onCreateContentView() {
        return getLayoutInflater().inflate(R.layout.live_category_choice_dialog, null);
    }


    /**
     * Chooses the row by the clicked view's id, and any other id leaves both holders as they were.
     * For example, tapping the s9 row selects the second holder and clears the first.
     */
    public void selectOption(final View tag) {
        if (tag.getId() == R.id.s8) {
            optionOneView.setSelected(true);
            optionTwoView.setSelected(false);
        } else if (tag.getId() == R.id.s9) {
            optionOneView.setSelected(false);
            optionTwoView.setSelected(true);
        }
    }

    @Override
    public void onClick(final View v) {
        // Click tracking is wrapped so that any Throwable from it cannot stop the selection update
        // below.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable unused) {
        }
        selectOption(v);
    }

    /**
     * Holds the views of one option row and its own selected flag, which confirmChoice reads.
     */
    static class OptionViewHolder {
        private final TextView titleLabel;
        private final TextView subtitleLabel;
        private final View checkMark;
        private final View rootView;
        private boolean selected;

        public OptionViewHolder(final View root) {
            this.titleLabel = (TextView) root.findViewById(R.id.s_);
            this.subtitleLabel = (TextView) root.findViewById(R.id.sa);
            this.checkMark = root.findViewById(R.id.sb);
            this.rootView = root;
        }

        public void showFirstLabels() {
            this.titleLabel.setText(R.string.ac);
            this.subtitleLabel.setText(R.string.ab);
        }

        public void showSecondLabels() {
            this.titleLabel.setText(R.string.aa);
            this.subtitleLabel.setText(R.string.a_);
        }

        public void setSelected(final boolean selected) {
            this.selected = selected;
            // INVISIBLE rather than GONE keeps the check mark's space, so the row's layout does
            // not shift when selection changes.
            this.checkMark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            if (selected) {
                // The row root must have a background, since its drawable is tinted here and
                // cleared again when the row is deselected.
                this.rootView.getBackground().setColorFilter(
                        SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT), PorterDuff.Mode.SRC_OVER);
                // Selected rows use fixed color ints rather than skin colors, so their text does
                // not follow the skin theme.
                this.titleLabel.setTextColor(-1);
                this.subtitleLabel.setTextColor(-1291845633);
            } else {
                this.rootView.getBackground().clearColorFilter();
                this.titleLabel.setTextColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
                this.subtitleLabel.setTextColor(SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT));
            }
        }

        public boolean isSelected() {
            return this.selected;
        }
    }
}
