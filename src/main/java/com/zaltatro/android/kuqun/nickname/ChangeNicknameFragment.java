/*
 * Lets a group member edit their group nickname and save it through a background check-then-update
 * sequence. The input field's text watcher keeps the title bar's right-hand text view (the save
 * button) enabled only while isNicknameValid accepts the trimmed input. A click on the title bar
 * calls submitNickname, which validates the text and shows a progress dialog. A worker thread then
 * runs a sensitive-word check and, if it passes, a NicknameUpdater call; results are posted back
 * to the UI thread. The nickname field is shared state: it starts as the argument value, is set to
 * the submitted text, and is put back to the argument value on every failure path.
 */
package com.zaltatro.android.kuqun.nickname;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.kuqun.activate.DiscardDialogHelper;
import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.kuqun.kuqunchat.event2.StringHolder;
import com.zaltatro.android.kuqun.nickname.protocol.NicknameUpdater;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

public class ChangeNicknameFragment extends DelegateFragment {
    private TextView saveButton;
    /**
     * Created lazily the first time the sensitive-word check rejects a nickname, then reused for
     * later rejections.
     */
    DiscardDialogHelper tipHelper;

    private EditText nicknameInput;
    private ImageButton clearButton;
    /**
     * Holds the saved nickname that isNicknameValid compares against, so the save button stays
     * disabled for unchanged input.
     */
    private String nickname;
    /**
     * Both ids default to -1 when the argument is absent and are passed unchanged to
     * NicknameUpdater.
     */
    private int groupId;
    private int memberId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ai, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first because the nickname it loads decides the initial text and alpha below.
        // initTitleBar must also run before the null check on saveButton, since it is what assigns
        // that field.
        loadArguments();
        initTitleBar();
        nicknameInput = (EditText) view.findViewById(R.id.d2);
        clearButton = (ImageButton) view.findViewById(R.id.d3);
        if (!TextUtils.isEmpty(nickname)) {
            nicknameInput.setText(nickname);
        } else {
            // A missing nickname leaves the field empty and dimmed to 30% opacity, the same look
            // the watcher gives empty text.
            nicknameInput.setAlpha(0.3f);
        }
        if (saveButton != null) {
            // The listener is added only after setText, so prefilling does not fire onTextChanged.
            // Saving stays disabled until the user edits.
            saveButton.setEnabled(false);
        }
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    nicknameInput.setAlpha(0.3f);
                } else {
                    nicknameInput.setAlpha(1f);
                    clearButton.setVisibility(View.VISIBLE);
                }

                if (saveButton != null) {
                    // Validity uses trimmed text. With nickname "Amy", typing "Amy " trims to
                    // "Amy", which equals it, so the button gets the second colour and is
                    // disabled.
                    saveButton.setTextColor(isNicknameValid(s.toString().trim()) ? ChangeNicknameFragment.this.getContext().getResources().getColor(R.color.a) : ChangeNicknameFragment.this.getContext().getResources().getColor(2131558678));
                    saveButton.setEnabled(isNicknameValid(s.toString().trim()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing to null fires onTextChanged with empty text, which hides this button
                // and disables saving.
                nicknameInput.setText(null);
            }
        });
    }

    // A nickname is valid when it is non-empty and differs from the current one
    private boolean isNicknameValid(String text) {
        // With no saved nickname, only emptiness is rejected. Otherwise an exact, case-sensitive
        // match is also rejected, so callers must trim first.
        boolean result = true;

        if (nickname == null || TextUtils.isEmpty(nickname)) {
            if (text == null || TextUtils.isEmpty(text)) {
                result = false;
            }

        } else {
            if (text == null || TextUtils.isEmpty(text)) {
                result = false;
            }

            if (nickname.equals(text)) {
                result = false;
            }
        }


        return result;
    }

    private String readText(EditText source) {
        return DrawableHelper.getText(source);
    }

    private void loadArguments() {
        if (getArguments() != null) {
            nickname = getArguments().getString("nickname");
            // The keys "grouid" and "memid" are read exactly as spelled here.
            groupId = getArguments().getInt("grouid", -1);
            memberId = getArguments().getInt("memid", -1);
        }
    }

    private void initTitleBar() {
        // The delegate is enabled and initialised before any getTitleDelegate call below
        // configures it.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setLogoVisible(false);
        getTitleDelegate().setTitle("群名片");
        getTitleDelegate().setRightTextVisible(true);
        TitleBarDelegate delegate = getTitleDelegate();
        delegate.setTitleClickListener(new TitleBarDelegate.TitleClickListener() {
            @Override
            public void onClick(View v) {
                // With network unavailable, only a toast is shown. Otherwise the trace is recorded
                // on every click, even when submitNickname then rejects the text.
                if (!MusicStoreUtil.isAvailable(getContext())) {
                    showToast(2131823054);
                } else {
                    submitNickname();
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KUQUN_SAVE_NICKNAME));
                }
            }
        });
        // Can be null, which is why every use of saveButton is guarded.
        saveButton = getTitleDelegate().getRightTextView();
        if (saveButton != null) {
            saveButton.setTextColor(getContext().getResources().getColor(2131558678));
        }

    }

    /**
     * A failed check request: the dialog closes and nickname goes back to the argument value.
     */
    private void onRequestFailed() {
        // Called from the worker thread, so dialog and toast work is posted to the UI thread.
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                nickname = getArguments().getString("nickname");
                ToastUtil.show(getContext(), "请求失败");
            }
        });
    }

    private void submitNickname() {
        // Validity is checked again at submit time because the click handler does not look at the
        // button state.
        if (isNicknameValid(readText(nicknameInput))) {
            nickname = nicknameInput.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                nickname = getArguments().getString("nickname");
                ToastUtil.show(getContext(), "昵称不能为空");
            } else if (nickname.length() > 20) {
                nickname = getArguments().getString("nickname");
                ToastUtil.show(getContext(), "群名片不能超过20字哦");
            } else {
                // Every result branch of the worker thread below dismisses this dialog, either
                // directly or through onRequestFailed.
                showProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Both the check and the update block, so they run on this thread rather
                        // than the UI thread. A null result is treated like a failed request.
                        ApiResult result = new SensitiveWordChecker(getContext()).checkSensitiveWord(nickname);
                        if (result != null) {
                            // Status 1 means the check request itself succeeded
                            if (result.getStatus() != 1) {
                                onRequestFailed();
                            } else {
                                if (result.isPassed()) {
                                    // Captured as final so the UI runnable can read the outcome of
                                    // the synchronous update.
                                    final boolean updated = new NicknameUpdater().updateNickname(groupId, memberId, nickname);
                                    runOnUITread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            if (updated) {
                                                ToastUtil.show(getContext(), "修改成功");
                                                // Subscribers on the default EventBus receive the
                                                // new nickname before the fragment closes.
                                                EventBus.getDefault().post(new StringHolder(nickname));
                                                finish();
                                            } else {
                                                nickname = getArguments().getString("nickname");
                                                ToastUtil.show(getContext(), "修改失败，请重新发送");
                                            }
                                        }
                                    });
                                } else {
                                    runOnUITread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            nickname = getArguments().getString("nickname");
                                            if (tipHelper == null) {
                                                tipHelper = new DiscardDialogHelper();
                                            }
                                            tipHelper.showPrompt(getContext(), "群名片");
                                        }
                                    });
                                }
                            }
                        } else {
                            onRequestFailed();
                        }

                    }
                }).start();

            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

}
