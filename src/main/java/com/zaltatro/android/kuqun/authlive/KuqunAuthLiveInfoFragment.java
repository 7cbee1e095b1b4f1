/*
 * Screen where the user fills in a live-streaming profile: a nickname, an introduction and a
 * recorded voice sample, then submits it. Arguments are read first into an AuthLivePresenter that
 * owns the auth entity, and the text watchers write each input into that entity. After every
 * change refreshSubmitState asks the presenter whether the data is complete to enable the submit
 * button. Recording and playback results come back through the AuthLiveView callbacks, which drive
 * the play animation and the recorded or unrecorded panels. The presenter is created in
 * onViewCreated and released in onDestroyView.
 */
package com.zaltatro.android.kuqun.authlive;

import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.presenter.AuthLivePresenter;
import com.zaltatro.android.kuqun.authlive.view.AuthLiveView;
import com.zaltatro.android.kuqun.helper.DrawableHelper;
import com.zaltatro.android.kuqun.stat.StatKeys;
import com.zaltatro.common.base.annotation.PageId;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.trace.EventTracker;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

@PageId(id = 910568227)
public class KuqunAuthLiveInfoFragment extends DelegateFragment implements
        View.OnClickListener, AuthLiveView {

    /**
     * Positive values switch the step indicator to "3/4" and are also passed to the presenter as
     * its auth type.
     */
    private int familyId;

    private EditText nicknameInput;
    private EditText introInput;
    private TextView introCount;
    private View unauthView;
    private View authView;
    private TextView authTipText;
    private ImageView animImage;
    private AnimationDrawable animation;

    private Button submitButton;
    private TextView failReasonText;

    private AuthLivePresenter presenter;

    /**
     * Stays 1 only when there are no arguments; with arguments but no "auth_source_type" key
     * Bundle.getInt yields 0. The value 2 marks a failed earlier attempt.
     */
    private int sourceType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.r,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initTitle and initViews: it creates the presenter the watchers use and
        // sets familyId and sourceType, which choose the step text and the failure-reason display.
        readArguments();
        initTitle();
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the presenter created in readArguments; calls on the presenter after this point
        // are not expected.
        presenter.release();
    }

    private void readArguments() {
        presenter = new AuthLivePresenter(this);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            sourceType = arguments.getInt("auth_source_type");
            familyId = arguments.getInt("create_family_id");
            // These argument keys fill entity fields directly by key as given; the presenter's own
            // source type and auth type are set afterwards whether or not arguments exist.
            presenter.getAuthEntity().setAuthState(arguments.getInt("groupid"));
            presenter.getAuthEntity().setBirthday(arguments.getString("listen_sing_url"));
            presenter.getAuthEntity().setFamilyName(arguments.getString("listen_sing_time"));
        }
        presenter.setAuthSourceType(sourceType);
        presenter.setAuthType(familyId);
    }

    private void initTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setBackVisible(true);

        getTitleDelegate().setOnTitleClickListener((TitleDelegate.OnTitleClickListener) null);
        getTitleDelegate().setTitle("直播资料");

        // familyId decides which step-count text the header shows.
        if (this.familyId > 0) {
            TextView stepTip = (TextView) findViewById(R.id.e1);
            stepTip.setText("3/4");
        } else {
            TextView stepTip = (TextView) findViewById(R.id.e1);
            stepTip.setText("1/2");
        }
    }

    private void initViews() {
        nicknameInput = (EditText) $(R.id.e4);
        nicknameInput.setOnFocusChangeListener(new HintFocusListener(this.getContext().getResources().getString(R.string.kuqun_auth_live_contact_hint)));
        nicknameInput.addTextChangedListener(nicknameWatcher);

        introInput = (EditText) $(R.id.e3);
        introInput.setOnFocusChangeListener(new HintFocusListener(this.getContext().getResources().getString(R.string.kuqun_auth_live_intro_hint)));
        introInput.addTextChangedListener(introWatcher);
        // The 600 limit is in the filter's length units, while the counter below shows that length
        // halved against a maximum of 300.
        introInput.setFilters(new InputFilter[]{new ByteLengthFilter(600)});

        introCount = ((TextView) $(R.id.e2));
        introCount.setText("0/300");

        unauthView = $(R.id.e5);
        authView = $(R.id.e6);

        View recorder = $(R.id.e7);
        authTipText = (TextView) $(R.id.e_);
        animImage = (ImageView) $(R.id.e8);
        animation = (AnimationDrawable) animImage.getBackground();

        View recorderDelete = $(R.id.ea);

        submitButton = (Button) $(R.id.dr);
        // Stays disabled until refreshSubmitState finds presenter.isAuthInfoComplete() true.
        submitButton.setEnabled(false);

        failReasonText = (TextView) $(R.id.dz);

        // The reason view is hidden when the failure text is empty, although the formatted string
        // is still set.
        if (isAuthFailed()) {
            String failDes = getArguments().getString("auth_fail_reason");
            failReasonText.setVisibility(TextUtils.isEmpty(failDes) ? View.GONE : View.VISIBLE);
            failReasonText.setText(getResources().getString(R.string.auth_live_fail_reason, failDes));
        }

        // Registers this fragment as the click listener for the unauth panel, the recorder, the
        // delete button and submit, all routed through onClick.
        $K(this, new View[]{unauthView, recorder, recorderDelete, submitButton});
    }

    private boolean isAuthFailed() {
        return sourceType == 2;
    }

    /**
     * Any edit or auth result hides the previous failure reason and re-evaluates whether submit
     * may be enabled.
     */
    private void refreshSubmitState() {
        failReasonText.setVisibility(View.GONE);
        submitButton.setEnabled(presenter.isAuthInfoComplete());
    }

    private TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guards the case where the watcher fires before initViews has assigned the field.
            if (nicknameInput == null) {
                refreshSubmitState();
                return;
            }
            String curNickname = DrawableHelper.getText(nicknameInput);
            String presenterNickname = presenter.getAuthEntity().getIdCardNo();
            // When the text already equals the stored value the length check is skipped; this also
            // cuts short repeated callbacks for unchanged text.
            if (!TextUtils.isEmpty(curNickname) && !TextUtils.isEmpty(presenterNickname)
                    && curNickname.equals(presenterNickname)) {
                refreshSubmitState();
                return;
            }

            //最大50 字符个数
            int count = curNickname.codePointCount(0, curNickname.length());
            // Counts code points below 128 as 1 and all others as 2, against a cap of 50. For
            // example, 25 non-ASCII characters reach 50 and are kept, but a 26th makes 52, so the
            // text is cut just before that character.
            int allCount = 0;
            for (int index = 0; index < count; index++) {
                allCount += curNickname.codePointAt(curNickname
                        .offsetByCodePoints(0, index)) < 128 ? 1 : 2;
                if (allCount > 50) {
                    int end = curNickname.offsetByCodePoints(0, index);
                    curNickname = curNickname.substring(0, end);
                    // setText fires this watcher again with the shortened text, which stays under
                    // the cap and is stored; the cursor is then moved to the cut point.
                    nicknameInput.setText(curNickname);
                    nicknameInput.setSelection(end);
                    break;
                }
            }
            presenter.getAuthEntity().setIdCardNo(curNickname);
            refreshSubmitState();
        }
    };

    private TextWatcher introWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (introInput == null) {
                refreshSubmitState();
                return;
            }

            String introText = DrawableHelper.getText(introInput);
            // The counter turns to the highlight colour only at exactly 300, the maximum the
            // 600-length filter allows; any other value uses the skin's secondary text colour.
            int introTextLen = ByteLengthFilter.getLength((CharSequence) introText) / 2;
            introCount.setText(String.valueOf(introTextLen)
                    + "/300");
            if (introTextLen == 300) {
                introCount.setTextColor(KuqunAuthLiveInfoFragment.this
                        .getContext().getResources().getColor(R.color.kuqun_live_introduce_hit_count_color));
            } else {
                introCount.setTextColor(SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT));
            }

            presenter.getAuthEntity().setRealName(introText);
            refreshSubmitState();
        }
    };

    /**
     * 输入框获得焦点时清空提示文字，失去焦点时恢复提示文字
     */
    private class HintFocusListener implements View.OnFocusChangeListener {
        private final String hint;

        public HintFocusListener(String hint) {
            this.hint = hint;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus clears the hint and sets ADJUST_PAN; losing focus restores the hint
            // and sets ADJUST_NOTHING, with the soft input hidden in both cases.
            if (hasFocus) {
                resizeWindowForInput();
                ((EditText) v).setHint("");
            } else {
                panWindowForInput();
                ((EditText) v).setHint(this.hint);
            }
        }
    }

    public boolean canSlide() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * The animation is re-read from the image background before use. When the presenter reports
     * its dialog ready, the presenter updates it; otherwise the animation is stopped on its first
     * frame and the second player is stopped.
     */
    public void togglePlayback() {
        if (animImage != null) {
            animation = (AnimationDrawable) animImage.getBackground();
        }
        if (presenter.isDialogReady()) {
            presenter.updateDialogInfo();
        } else {
            if (animation != null) {
                animation.stop();
                animation.selectDrawable(0);
            }
            PlaybackServiceUtil.stopSecondPlayer(1);
        }
    }

    private void resizeWindowForInput() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @TargetApi(11)
    private void panWindowForInput() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onClick(View view) {
        // Click collection is wrapped so that any throwable from it is swallowed and never
        // prevents the click from being handled.
        try {
            com.zaltatro.common.datacollect.DataCollector.getInstance().collectClick(view);
        } catch (Throwable th) {
        }
        onViewClick(view);
    }

    public void onViewClick(View view) {
        // Focus is cleared and the keyboard hidden before dispatch, so the focus listeners restore
        // the hints before any dialog or playback starts.
        if (nicknameInput != null) {
            nicknameInput.clearFocus();
        }
        if (introInput != null) {
            introInput.clearFocus();
        }
        hideSoftInput();
        int id = view.getId();
        if (id == R.id.e5) {
            presenter.showAuthDialog();
        } else if (id == R.id.e7) {
            togglePlayback();
        } else if (id == R.id.ea) {
            presenter.resetAuthInfo();
        } else if (id == R.id.dr) {
            //提交
            presenter.submitAuth();
            EventTracker.onEvent(StatKeys.AUTH_LIVE_SUBMIT_CLICK);
        }
    }

    @Override
    public void startAnimation() {
        // Both animation callbacks may come from off the UI thread, so they post their work; start
        // is skipped when the fragment is no longer alive.
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animation == null || !isAlive()) {
                    return;
                }
                animation.start();
            }
        });
    }

    @Override
    public void stopAnimation(final boolean completed) {
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                    animation.selectDrawable(0);
                }
                // Only a completed stop shows the tips view; any stop puts the animation back on
                // its first frame.
                if (completed) {
                    com.zaltatro.android.netmusic.musicstore.MusicStoreTips.show(getContext());
                }
            }
        });
    }

    @Override
    public void onAuthResult(String errorCode, String soundUrl, String time) {
        // The presenter stores the result first so that refreshSubmitState, reached through
        // updateAuthState, sees the new completeness.
        presenter.setAuthInfo(errorCode, soundUrl, time);
        updateAuthState(soundUrl, time);
    }

    private void updateAuthState(String soundUrl, String duration) {
        // A missing sound URL means no recording: the unrecorded panel is shown and any running
        // animation is reset.
        if (soundUrl == null || TextUtils.isEmpty(soundUrl)) {
            unauthView.setVisibility(View.VISIBLE);
            authView.setVisibility(View.GONE);
            if (animation != null && animation.isRunning()) {
                animation.stop();
                animation.selectDrawable(0);
            }
        } else {
            unauthView.setVisibility(View.GONE);
            authView.setVisibility(View.VISIBLE);
            // A duration of "15" is shown as "15'"; an empty or "0" duration leaves the previous
            // tip text in place.
            if (!TextUtils.isEmpty(duration) && !duration.equals("0")) {
                authTipText.setText(new StringBuilder(duration).append("'"));
            }
        }
        refreshSubmitState();
    }

}
