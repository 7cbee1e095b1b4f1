/*
 * Collects a real name, ID card number, birthday and issuing authority, then opens
 * KuqunAuthLivePicFragment. This runs either while creating a group or for an existing group given
 * by groupid. The entity comes from KuqunSongSelection in the create flow, or from the
 * KuqunLiveAuthEntity singleton otherwise. It is prefilled into the edits and written back on
 * submit, and in the create flow also when the view is destroyed. Every text change re-evaluates
 * whether submitting is allowed, and the keyboard callbacks resize the ScrollView to the space
 * left above the keyboard.
 */
package com.zaltatro.android.kuqun.authlive;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class KuqunLiveAuthInfoFragment extends DelegateFragment implements View.OnClickListener, View.OnTouchListener, KeyboardHeightObserver.KeyboardListener {

    /**
     * Stays true when no arguments are supplied; otherwise it is read from is_create_kuqun. It
     * decides where authEntity comes from, whether groupid is read and forwarded, and what
     * onDestroyView does.
     */
    private boolean isCreateKuqun = true;
    private int groupId;
    private ScrollView scrollView;
    private KuqunLiveAuthEntity authEntity;
    private int screenHeight;
    private KeyboardHeightObserver softInputHelper;
    /**
     * The ScrollView's own LayoutParams object, kept so the keyboard callbacks can change its
     * height in place and reapply it.
     */
    private ViewGroup.LayoutParams scrollLayoutParams;

    /**
     * When true, isInputComplete is always true, so the submit button is enabled and validation
     * passes even with every field blank.
     */
    private boolean allowEmptyInput = false;

    private EditText firstInputEdit;
    private EditText secondInputEdit;
    private EditText thirdInputEdit;
    private EditText shortInputEdit;
    private KGTransButton submitButton;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bj, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        firstInputEdit = (EditText) view.findViewById(R.id.i5);
        secondInputEdit = (EditText) view.findViewById(R.id.i6);
        thirdInputEdit = (EditText) view.findViewById(R.id.i7);
        shortInputEdit = (EditText) view.findViewById(R.id.i8);
        submitButton = (KGTransButton) view.findViewById(R.id.i9);
        scrollView = (ScrollView) view.findViewById(R.id.i3);
        submitButton.setDisableMode(true);
        //默认长度
        InputFilter[] inputFilters1 = {new ByteLengthFilter(2000)};

        // The three longer fields share a single filter instance whose only state is its limit of
        // 2000. shortInputEdit gets a separate limit of 20, for example 10 Chinese characters.
        firstInputEdit.setFilters(inputFilters1);
        secondInputEdit.setFilters(inputFilters1);
        thirdInputEdit.setFilters(inputFilters1);
        //默认长度 签发机关
        InputFilter[] filters = {new ByteLengthFilter(20)};
        shortInputEdit.setFilters(filters);

        // One watcher refreshes the submit state after any of the four fields changes. It is a
        // field initialised at construction, so it already exists when bindViews runs.
        firstInputEdit.addTextChangedListener(textWatcher);
        secondInputEdit.addTextChangedListener(textWatcher);
        thirdInputEdit.addTextChangedListener(textWatcher);
        shortInputEdit.addTextChangedListener(textWatcher);

        firstInputEdit.setOnTouchListener(this);
        secondInputEdit.setOnTouchListener(this);
        thirdInputEdit.setOnTouchListener(this);
        shortInputEdit.setOnTouchListener(this);

        scrollLayoutParams = scrollView.getLayoutParams();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //配置为1时允许信息留空直接提交
        allowEmptyInput = ConfigManager.getInstance().getInt(AppConfigKeys.KUQUN_LIVE_AUTH_INFO_OPTIONAL) == 1;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getBoolean returns false for a missing key, so arguments without
            // is_create_kuqun select the existing-group flow.
            isCreateKuqun = bundle.getBoolean("is_create_kuqun");
            if (!isCreateKuqun) {
                groupId = bundle.getInt("groupid");
            }
        }
        initTitleBar();
        if (isCreateKuqun) {
            authEntity = KuqunSongSelection.getInstance().getLiveAuth();
        } else {
            authEntity = KuqunLiveAuthEntity.getInstance();
            authEntity.setAuthState(groupId);
        }
        // Setting the saved text fires the watcher, and restoreInputs also refreshes explicitly to
        // cover a null entity. Either way the button state is set before the click listener is
        // attached.
        restoreInputs();
        submitButton.setOnClickListener(this);
        softInputHelper = new KeyboardHeightObserver(getActivity());
        softInputHelper.setKeyboardListener(this);
        // Full screen height is the base for the ScrollView height in both keyboard callbacks.
        screenHeight = DeviceUtils.getScreenHeight(getContext());
    }

    private void restoreInputs() {
        if (authEntity != null) {
            firstInputEdit.setText(authEntity.getRealName());
            secondInputEdit.setText(authEntity.getIdCardNo());
            thirdInputEdit.setText(authEntity.getBirthday());
            shortInputEdit.setText(authEntity.getIssueAuthority());
        }
        refreshSubmitState();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Hides the keyboard whenever the page stops being visible.
        if (screenState != View.VISIBLE) {
            hideSoftInput();
        }
    }

    @Override
    public void onInitSoftInputMode() {
        super.onInitSoftInputMode();
        // ADJUST_RESIZE lets the window shrink for the keyboard, and STATE_HIDDEN keeps it closed
        // on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Sizes the ScrollView to the space above the keyboard; for example, a 1920 screen, a 60
        // status bar and an 800 keyboard give 1060.
        scrollLayoutParams.height = screenHeight - DeviceUtils.getStatusBarHeight(getContext()) - keyboardHeight;
        scrollView.setLayoutParams(scrollLayoutParams);
        // Posted so the scroll is computed after the new height is applied.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // No auto-scroll while the first or second field has focus.
                if (firstInputEdit.hasFocus() || secondInputEdit.hasFocus()) {
                    return;
                }
                // The offset is how far the bottom of the last child, plus bottom padding, lies
                // below the visible bottom. For example, bottom 1500, padding 20, scrollY 200 and
                // height 1060 scroll by 260.
                int offset = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
                scrollView.smoothScrollBy(0, offset);
            }
        });
    }

    @Override
    public void onKeyboardHidden() {
        // Back to full screen height, without subtracting the status bar.
        scrollLayoutParams.height = screenHeight;
        scrollView.setLayoutParams(scrollLayoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // In the create flow the current text stays on the entity so restoreInputs can show it
        // again; otherwise the singleton is released.
        if (isCreateKuqun) {
            authEntity.setRealName(firstInputEdit.getText().toString());
            authEntity.setIdCardNo(secondInputEdit.getText().toString());
            authEntity.setBirthday(thirdInputEdit.getText().toString());
            authEntity.setIssueAuthority(shortInputEdit.getText().toString());
        } else {
            KuqunLiveAuthEntity.releaseInstance();
        }
        softInputHelper.release();
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setQueueVisible(false);
        getTitleDelegate().setShareVisible(false);
        getTitleDelegate().setTitle("填写个人信息");
        getTitleDelegate().setRightIconResource(R.drawable.dp);
        getTitleDelegate().setOnRightClickListener(new TitleDelegate.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                // Opens the page at the KUQUN_LIVE_RECRUIT_URL config value only when the network
                // check passes.
                if (MusicStoreUtil.checkNetworkAvailable(getContext())) {
                    String fleexo = ConfigManager.getInstance().getString(AppConfigKeys.KUQUN_LIVE_RECRUIT_URL);
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", fleexo);
                    bundle.putString("web_title", "酷群主播招募");
                    KuqunNavigator.openFelxoWebPage(KuqunLiveAuthInfoFragment.this, bundle, false, false, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.i9) {
            // The trace event is sent on every tap, before validation decides whether to proceed.
            BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KUQUN_LIVE_AUTH_INFO_NEXT));
            if (validateInputs()) {
                hideSoftInput();
                //存储信息
                authEntity.setRealName(firstInputEdit.getText().toString());
                authEntity.setIdCardNo(secondInputEdit.getText().toString());
                authEntity.setBirthday(thirdInputEdit.getText().toString());
                authEntity.setIssueAuthority(shortInputEdit.getText().toString());

                Bundle bundle = new Bundle();
                bundle.putBoolean("is_create_kuqun", isCreateKuqun);
                if (!isCreateKuqun) {
                    bundle.putInt("groupid", groupId);
                } else {
                    // Only the create flow hands the entity back to KuqunSongSelection; the
                    // existing-group flow forwards groupid instead.
                    KuqunSongSelection.getInstance().setLiveAuth(authEntity);
                }
                startFragment(KuqunAuthLivePicFragment.class, bundle);
            }
        }
    }

    /**
     * Returns true at once when input is complete or empty input is allowed. Otherwise it shows
     * one toast, for the first field in top-to-bottom order whose trimmed text is empty, and
     * returns false.
     */
    private boolean validateInputs() {
        if (isInputComplete()) {
            return true;
        }
        if (TextUtils.isEmpty(firstInputEdit.getText().toString().trim())) {
            showToast(getResources().getString(2131821835));
        } else if (TextUtils.isEmpty(secondInputEdit.getText().toString().trim())) {
            showToast(getResources().getString(2131821836));
        } else if (TextUtils.isEmpty(thirdInputEdit.getText().toString().trim())) {
            showToast(getResources().getString(2131821837));
        } else if (TextUtils.isEmpty(shortInputEdit.getText().toString().trim())) {
            showToast(getResources().getString(2131821838));
        }
        return false;
    }

    private void refreshSubmitState() {
        // Runs after every text change and on restore; the button shows as disabled while
        // isInputComplete is false.
        submitButton.setDisableMode(!isInputComplete());
    }

    private boolean isInputComplete() {
        // 编辑框都有内容时可提交
        return allowEmptyInput
                || (!TextUtils.isEmpty(firstInputEdit.getText().toString().trim())
                && !TextUtils.isEmpty(secondInputEdit.getText().toString().trim())
                && !TextUtils.isEmpty(thirdInputEdit.getText().toString().trim())
                && !TextUtils.isEmpty(shortInputEdit.getText().toString().trim()));
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitState();
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // When the touched field has focus and its content can scroll vertically, the parent is
        // asked not to intercept, so the drag scrolls the text instead of the ScrollView.
        // shortInputEdit is not checked, so touching it never blocks interception.
        boolean edit = false;
        int id = view.getId();
        if (id == R.id.i5) {
            edit = firstInputEdit.hasFocus() && isTextValid(firstInputEdit);

        } else if (id == R.id.i6) {
            edit = secondInputEdit.hasFocus() && isTextValid(secondInputEdit);

        } else if (id == R.id.i7) {
            edit = thirdInputEdit.hasFocus() && isTextValid(thirdInputEdit);

        }
        if (edit) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:

                // Interception is handed back to the parent on every ACTION_UP.
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false lets the EditText handle the touch as usual.
        return false;
    }

    private boolean isTextValid(EditText editText) {
        return ViewUtil.canVerticalScroll(editText);
    }
}
