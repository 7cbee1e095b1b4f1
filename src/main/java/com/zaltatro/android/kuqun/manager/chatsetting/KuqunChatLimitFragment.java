/*
 * Lets a user change a group's speaking mode and a chat switch. Both values are read from
 * GroupStatusManager's current group; the mode is shown as text and the switch is shown checked
 * when its state is 0. Changes go through ChatSettingPresenter, with option type 1 for a mode
 * chosen in ChatSettingDialog and type 2 for a flipped switch. onResult shows a toast on failure.
 * On success it writes the new value to the fragment field, the shared group info and the view.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.OnDialogClickListener;

public class KuqunChatLimitFragment extends DelegateFragment implements ChatSettingListener {
    private int groupId;
    private int limitType;
    private int switchState;
    private TextView limitText;
    private KGSlideMenuSkinLayout switchView;
    private ChatSettingPresenter presenter;

    /**
     * Option type codes sent as chat_type: 1 for the speaking mode, 2 for the switch.
     */
    private final int fixedValueOne = 1;
    private final int fixedValueTwo = 2;

    private ChatSettingDialog optionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bp, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTitleBar();

        // The current group info must already be loaded, since both reads below use it without a
        // null check.
        groupId = GroupStatusManager.getInstance().getGroupId();
        // 当前群聊发言模式
        limitType = GroupStatusManager.getInstance().getCurrentGroupInfo().getChatLimitType();
        // 当前开关状态
        switchState = GroupStatusManager.getInstance().getCurrentGroupInfo().getChatSwitch();

        View layout = findViewById(R.id.je);

        limitText = (TextView) findViewById(R.id.jg);
        switchView = (KGSlideMenuSkinLayout) findViewById(R.id.jh);

        layout.setOnClickListener(clickListener);
        switchView.setOnClickListener(clickListener);

        refreshLimitText();

        switchView.setSpecialPagePaletteEnable(true);
        // The switch is checked when the state is 0. onResult uses the same rule, so the two stay
        // consistent.
        switchView.setChecked(switchState == 0);
        switchView.refresh();

        presenter = new ChatSettingPresenter(this);
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is released with the view, so no result callback reaches views that have
        // been destroyed.
        if(presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setExtraButtonVisible(false);
        getTitleDelegate().setMenuButtonVisible(false);

        getTitleDelegate().setTitle(R.string.pr);
    }

    private void refreshLimitText() {
        // Values outside 0 to 2 leave the text unchanged.
        if(limitType == 0) {
            limitText.setText(R.string.uc);
        } else if(limitType == 1) {
            limitText.setText(R.string.ps);
        } else if(limitType == 2) {
            limitText.setText(R.string.pq);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if(id == R.id.je) {
                showOptionDialog();
            } else if(id == R.id.jh) {
                if(!MusicStoreUtil.checkNetwork(getContext())) {
                    return;
                }

                // The progress dialog stays up until onResult runs for this request.
                showProgressDialog();
                // 根据开关当前状态取反值修改
                presenter.updateSettings(groupId, fixedValueTwo, (switchState + 1) % 2);
            }
        }
    };

    private ChatSettingDialog.OnOptionSelectListener limitSelectListener = new ChatSettingDialog.OnOptionSelectListener() {
        @Override
        public void onOptionSelected(int value) {
            // There is no network check here because the dialog already checks before calling this
            // listener.
            showProgressDialog();
            presenter.updateSettings(groupId, fixedValueOne, value);
        }
    };

    private OnDialogClickListener dialogListener = new OnDialogClickListener() {
        @Override
        public void onOptionClick(DialogOptionItem option) {

        }

        @Override
        public void onNegativeClick() {
            // The dialog is only dismissed; it is kept so that the next tap reopens the same
            // instance.
            if(optionDialog != null) {
                optionDialog.dismiss();
            }
        }
    };

    private void showOptionDialog() {
        // The dialog is created once with the mode current at that time. Later changes reach it
        // through setCurrentValue in onResult.
        if(optionDialog == null) {
            optionDialog = new ChatSettingDialog(getContext(), limitType);
            optionDialog.setListener(limitSelectListener);
            optionDialog.setDialogClickListener(dialogListener);
        }

        optionDialog.show();
    }

    @Override
    public void onResult(ChatSettingResult result) {
        // The progress dialog and the option dialog close for every result, whether it succeeded
        // or not.
        dismissProgressDialog();

        if(optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }

        if (result == null || result.response == null) {
            showToast("");
            return;
        }


        // Status 0 is treated as failure, and the server's detail text is shown when present.
        if(result.response.status == 0) { // 服务器返回出错信息
            if(!TextUtils.isEmpty(result.response.detail)) {
                showToast(result.response.detail);
            } else {
                showToast("");
            }
        } else {
            // On success the change is written to the field, the shared group info and the view,
            // so reopening the page or the dialog shows the new value.
            if (result.optionType == fixedValueOne) { // 修改聊天权限
                limitType = result.optionValue;
                GroupStatusManager.getInstance().getCurrentGroupInfo().setChatLimitType(limitType);
                // optionDialog is non-null here because type 1 requests start only from its
                // listener.
                optionDialog.setCurrentValue(limitType);
                refreshLimitText();
            } else if (result.optionType == fixedValueTwo) { // 修改开关配置
                switchState = result.optionValue;
                GroupStatusManager.getInstance().getCurrentGroupInfo().setChatSwitch(switchState);
                // Same checked-when-0 rule as at setup. For example, a confirmed state of 1
                // unchecks the switch.
                switchView.setChecked(switchState == 0);
                switchView.refresh();
            }
        }
    }
}
