/*
 * Controls the mine page's single action button and the group picker dialog. The host calls one of
 * the three show methods to switch the label. All three share the button height and colors that
 * initColors reads from the skin, and refresh re-reads those values. showGroupList lazily builds
 * the picker, or refills it, and shows it. Picking a room requires login and opens a confirmation
 * dialog. Confirming shows a progress dialog and asks the presenter to choose the group, and
 * cancelling reopens the picker.
 */
package com.zaltatro.android.kuqun.main.mykuqun.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.android.kuqun.main.mykuqun.CoolGroupNewMineFragment;
import com.zaltatro.android.kuqun.main.mykuqun.widget.KuqunCategoryDialog;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;

import java.util.List;

public class MineJoinButtonView {
    private CoolGroupNewMineFragment fragment;
    private Context context;
    private TextView button;
    private View.OnClickListener clickListener;
    private KuqunCategoryDialog listPopup;
    /**
     * Filled by initColors and reused by every show method.
     */
    private int buttonHeight;
    private int bgColor;
    private int strokeColor;
    private int pressedColor;

    public MineJoinButtonView(CoolGroupNewMineFragment fragment, View parent,
                              View.OnClickListener clickListener) {
        this.fragment = fragment;
        // The context is captured once from the fragment at construction.
        this.context = fragment.getContext();
        this.clickListener = clickListener;
        this.button = (TextView) parent.findViewById(R.id.r9);
        this.button.setOnClickListener(this.clickListener);
        initColors();
    }

    private void initColors() {
        // The 45dp height is converted to pixels and passed to the drawable builder.
        buttonHeight = ScreenUtils.dipToPx(context, 45);
        bgColor = SkinManager.getInstance().getColor(SkinColors.PRIMARY);
        // The stroke is derived from the primary color with a factor of 0.8.
        strokeColor = SkinColorUtils.adjustColor(bgColor, 0.8f);
        pressedColor = SkinManager.getInstance().getColor(SkinColors.SECONDARY);
    }

    public void showJoinText() {
        button.setVisibility(View.VISIBLE);
        button.setText(context.getString(R.string.dq));
        // A new drawable is built on each call, so colors read by refresh apply from the next show
        // call on.
        Drawable drawable = KuqunViewUtils.createPressedStateDrawable(bgColor, strokeColor, buttonHeight);
        button.setBackgroundDrawable(drawable);
    }

    public void showOpenText() {
        button.setVisibility(View.VISIBLE);
        button.setText(context.getString(R.string.mine_open_group));
        Drawable drawable = KuqunViewUtils.createPressedStateDrawable(bgColor, strokeColor, buttonHeight);
        button.setBackgroundDrawable(drawable);
    }

    public void showCreateText() {
        button.setVisibility(View.VISIBLE);
        button.setText(context.getString(R.string.d6));
        Drawable drawable = KuqunViewUtils.createPressedStateDrawable(bgColor, strokeColor, buttonHeight);
        button.setBackgroundDrawable(drawable);
    }

    /**
     * 隐藏按钮
     */
    public void hideButton() {
        // Only a show method makes the button visible again.
        button.setVisibility(View.GONE);
    }

    /**
     * 选择群
     */
    public void showGroupList(List<KuQunRoom> roomData) {
        // The first call builds the picker around roomData; later calls only replace its
        // categories. Both paths end by showing it.
        if (listPopup == null) {
            listPopup = new KuqunCategoryDialog(context, new KuqunCategoryDialog.CategoryChooseListener() {
                @Override
                public void onCategoryChosen(KuQunRoom room) {
                    // A null room is ignored. If the login check fails the method returns and the
                    // picker stays open.
                    if (room != null) {
                        if (!(LoginChecker.check(context))) {
                            return;
                        }
                        new LocalFileDialog.Builder(context)
                                .setTitleVisible(false)
                                .setMessage(buildHighlightText(room.name))
                                .setPositiveText("确定")
                                .setOnDialogClickListener(new DialogClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // With a null presenter, confirming does nothing and no
                                        // progress dialog appears.
                                        if (fragment.presenter != null) {
                                            fragment.showProgressDialog();
                                            fragment.presenter.chooseGroup(room);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        // Cancelling brings the user back to the picker if it is
                                        // not already showing.
                                        if (listPopup != null && !listPopup.isShowing())
                                            listPopup.show();
                                    }

                                    @Override
                                    public void onOptionClick(DialogOption item) {
                                    }
                                })
                                .setNegativeText("取消")
                                .setCancelable(true)
                                .build()
                                .show();
                        // The picker is dismissed right after the confirmation dialog opens, so
                        // the two are not stacked.
                        if (listPopup != null && listPopup.isShowing()) {
                            listPopup.dismiss();
                        }
                    }
                }
            }, roomData);
        } else {
            listPopup.setCategories(roomData);
        }
        listPopup.show();
    }

    /**
     * 在给定字符串中增加名称的染色
     */
    private SpannableString buildHighlightText(String roomName) {
        String string = context.getString(R.string.d7, roomName);
        SpannableString spannableString = new SpannableString(string);
        int color = SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT);
        // The highlight assumes the room name starts at index 7 of the formatted R.string.d7; for
        // the name "ABC" the span covers 7 to 10. A null name would throw on length().
        spannableString.setSpan(new ForegroundColorSpan(color), 7, 7 + roomName.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 不可见时隐藏按钮
     */
    public void setButtonVisible(boolean visible) {
        // Only hides: passing true leaves the button as it is.
        if (!visible) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * 重新读取皮肤颜色
     */
    public void refresh() {
        // Only recomputes colors; the current background stays until the next show call.
        initColors();
    }
}
