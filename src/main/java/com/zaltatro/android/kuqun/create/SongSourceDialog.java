/*
 * Shows a content dialog with five song-source tabs, each pairing a text view with a check button,
 * and reports the chosen tab to an OnTabSelectedListener. The constructor builds the click
 * handler, inflates the tab layout and looks up the views. It then marks the starting tab by
 * showing only its button and giving its text the selected skin color. The click handler is
 * attached to four tab containers, which map to tabs 0, 1, 2 and 4, so tab 3 can be marked only
 * through the constructor argument. Touching outside the dialog cancels it.
 */
package com.zaltatro.android.kuqun.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.dialog8.ContentDialog;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;

public class SongSourceDialog extends ContentDialog
{
    private OnTabSelectedListener listener;
    private TextView tabText0;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private TextView tabText4;
    private SkinCommonTransBtn[] tabButtons;
    /**
     * Index 0 to 4 of the marked tab; it is updated before the listener is called.
     */
    private int selectedTab;
    private View.OnClickListener clickListener;

    public SongSourceDialog(final Context context, final int selectedTab) {
        super(context);
        this.tabButtons = new SkinCommonTransBtn[5];
        // Each branch records the tab, shows its button and colors its text, and then
        // onTabSelected receives the new index. A listener must therefore be set before the first
        // click.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int id = view.getId();
                if (id == R.id.o5) {
                    SongSourceDialog.this.selectedTab = 1;
                    SongSourceDialog.this.showOnlyButton(1);
                    SongSourceDialog.this.tabText1.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
                }
                else if (id == R.id.o2) {
                    SongSourceDialog.this.selectedTab = 2;
                    SongSourceDialog.this.showOnlyButton(2);
                    SongSourceDialog.this.tabText2.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
                }
                else if (id == R.id.nz) {
                    SongSourceDialog.this.selectedTab = 0;
                    SongSourceDialog.this.showOnlyButton(0);
                    SongSourceDialog.this.tabText0.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
                }
                else if (id == R.id.oa) {
                    SongSourceDialog.this.selectedTab = 4;
                    SongSourceDialog.this.showOnlyButton(4);
                    SongSourceDialog.this.tabText4.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
                }
                SongSourceDialog.this.listener.onTabSelected(SongSourceDialog.this.selectedTab);
            }
        };
        ((TextView)this.findViewById(R.id.aro)).setText(2131821853);
        final View inflate = this.getLayoutInflater().inflate(R.layout.cd, null);
        // The inflated tab layout becomes the dialog content, and the lookups below search this
        // view rather than the dialog.
        this.setContentViews(new View[] {inflate});
        final RelativeLayout tabOne = (RelativeLayout)inflate.findViewById(R.id.nz);
        final RelativeLayout tabTwo = (RelativeLayout)inflate.findViewById(R.id.o5);
        final RelativeLayout tabThree = (RelativeLayout)inflate.findViewById(R.id.o2);
        final RelativeLayout tabFour = (RelativeLayout)inflate.findViewById(R.id.oa);
        this.tabText0 = (TextView)inflate.findViewById(R.id.o0);
        this.tabText1 = (TextView)inflate.findViewById(R.id.o6);
        this.tabText2 = (TextView)inflate.findViewById(R.id.o3);
        this.tabText3 = (TextView)inflate.findViewById(R.id.o9);
        this.tabText4 = (TextView)inflate.findViewById(R.id.ob);
        // Each array index must match its tab number, because showOnlyButton uses the index as the
        // tab.
        this.tabButtons[0] = (SkinCommonTransBtn)inflate.findViewById(R.id.o1);
        this.tabButtons[1] = (SkinCommonTransBtn)inflate.findViewById(R.id.o7);
        this.tabButtons[2] = (SkinCommonTransBtn)inflate.findViewById(R.id.o4);
        this.tabButtons[3] = (SkinCommonTransBtn)inflate.findViewById(R.id.o_);
        this.tabButtons[4] = (SkinCommonTransBtn)inflate.findViewById(R.id.oc);
        // A value outside 0 to 4 leaves every button as the layout defines it and colors no text.
        this.selectedTab = selectedTab;
        if (this.selectedTab == 1) {
            this.showOnlyButton(1);
            this.tabText1.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
        }
        else if (this.selectedTab == 2) {
            this.showOnlyButton(2);
            this.tabText2.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
        }
        else if (this.selectedTab == 0) {
            this.showOnlyButton(0);
            this.tabText0.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
        }
        else if (this.selectedTab == 3) {
            this.showOnlyButton(3);
            this.tabText3.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
        }
        else if (this.selectedTab == 4) {
            this.showOnlyButton(4);
            this.tabText4.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SELECTED_TEXT));
        }
        tabOne.setOnClickListener(this.clickListener);
        tabTwo.setOnClickListener(this.clickListener);
        tabThree.setOnClickListener(this.clickListener);
        tabFour.setOnClickListener(this.clickListener);
        this.setCanceledOnTouchOutside(true);
    }

    protected View inflateContentView() {
        return LayoutInflater.from(this.getContext()).inflate(2130903104, null);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // shows the check button of the given tab and hides all others
    private void showOnlyButton(final int tab) {
        if (this.tabButtons != null && this.tabButtons.length > 0) {
            // A tab outside 0 to 4 hides all five buttons.
            for (int length = this.tabButtons.length, i = 0; i < length; ++i) {
                if (i == tab) {
                    this.tabButtons[i].setVisibility(View.VISIBLE);
                }
                else {
                    this.tabButtons[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null listener is ignored, and the previous listener is kept.
     */
    public void setOnTabSelectedListener(final OnTabSelectedListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface OnTabSelectedListener
    {
        void onTabSelected(final int tab);
    }
}
