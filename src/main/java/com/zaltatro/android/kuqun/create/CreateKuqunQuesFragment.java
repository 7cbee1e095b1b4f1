/*
 * Lets the user pick a join type from 0 to 4, with a question and answer field for types 1 and 2.
 * The choice is checked, then either opens the next create step or is saved for an existing group.
 * Blocking work runs on WorkHandler, which uses the background looper from getWorkLooper(). Each
 * outcome is posted back to ResultHandler under the same message code: 1 loads the current
 * settings, 2 saves them and 3 runs the sensitive-word check. Types 1 and 2 go through code 3
 * before navigating or saving, and pendingAction records which button started that chain. The
 * draft, loaded snapshot and selected type are plain fields shared by both handlers, the watchers
 * and the click paths.
 */
package com.zaltatro.android.kuqun.create;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.widget.MessageDialog;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.kuqun.activate.DiscardDialogHelper;
import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.kuqun.manager.AdminSetRequest;
import com.zaltatro.android.kuqun.manager.ManagerInfoRequest;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.dialog8.BaseDialogClickListener;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;

/**
 * Lets the user choose how members apply to join a group: a type, plus an optional question and
 * answer of up to 20 characters each. In create mode the choice goes into the shared
 * KuqunSongSelection draft and leads on to CreateKuqunDescFragment. In edit mode the current settings
 * for kuqunId are loaded and then saved back.
 */
public class CreateKuqunQuesFragment extends DelegateFragment implements View.OnClickListener {
    /**
     * Holds createButton and submitButton for create mode; it is hidden in edit mode, where
     * submitText acts as the save control.
     */
    RelativeLayout bottomBar;
    /**
     * Created the first time a sensitive-word check fails, then reused for every later prompt.
     */
    DiscardDialogHelper errorHelper;
    /**
     * Shared limit for both fields; counters read "n/20" and switch to a separate colour resource
     * at exactly 20.
     */
    private final int maxLength = 20;
    private String overLimitTip = "最多输入20个字符";
    /**
     * Bound to getWorkLooper() so the blocking requests in its cases stay off the UI thread; it is
     * null until onActivityCreated runs, so loadData must not be called before that.
     */
    private WorkHandler workHandler = null;
    private ResultHandler resultHandler;
    /**
     * Read from the arguments only in edit mode; in create mode it stays 0.
     */
    private int kuqunId;
    private RelativeLayout typeRow;
    private RelativeLayout questionLayout;
    private RelativeLayout answerLayout;
    private EditText questionEdit;
    private EditText answerEdit;
    private TextView questionCounter;
    private TextView answerCounter;
    private RelativeLayout typeClickArea;
    private TextView typeText;
    private Button createButton;
    private KGTransButton submitButton;
    private TextView submitText;
    private LinearLayout errorLayout;
    private Button retryButton;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private String questionHint = "问题（最多20字）";
    private String answerHint = "答案（最多20字）";
    /**
     * Defaults to true, so a missing argument bundle puts the screen in create mode.
     */
    private boolean isCreateMode = true;
    /**
     * Edit-mode selection; it starts from the loaded inMode and changes when the type dialog picks
     * a tab.
     */
    private int answerType;
    /**
     * savedQuestion, savedAnswer and originalType are the snapshot from the last successful load
     * that isContentChanged compares against.
     */
    private String savedQuestion = "";
    private String savedAnswer = "";
    private int originalType = 0;
    private MessageDialog cancelDialog;
    private SongSourceDialog typeDialog;
    /**
     * Nulled whenever either of its buttons is pressed, so showExitConfirm builds a fresh dialog
     * each time.
     */
    private MessageDialog exitDialog = null;
    /**
     * Shared create-mode draft: position is the join type, text9 the question and text10 the
     * answer.
     */
    private KuqunSongSelection draft;
    /**
     * View id of the button whose submit is in progress, or -1 when none; submitOrOpenNext
     * branches on it.
     */
    private int pendingAction = -1;
    /**
     * Set only after a successful edit-mode load; until then the type-3 lock on leaving the screen
     * does not apply.
     */
    private boolean hasLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        typeRow = (RelativeLayout) view.findViewById(R.id.j3);
        // The question and answer rows reuse the same inner ids, so each EditText and counter is
        // looked up inside its own row.
        questionLayout = (RelativeLayout) view.findViewById(R.id.j8);
        questionEdit = (EditText) questionLayout.findViewById(R.id.ic);
        questionCounter = (TextView) questionLayout.findViewById(R.id.ib);
        answerLayout = (RelativeLayout) view.findViewById(R.id.j9);
        answerEdit = (EditText) answerLayout.findViewById(R.id.ic);
        answerCounter = (TextView) answerLayout.findViewById(R.id.ib);
        typeClickArea = (RelativeLayout) view.findViewById(R.id.j5);
        typeText = (TextView) view.findViewById(R.id.j7);
        bottomBar = (RelativeLayout) view.findViewById(R.id.j1);
        createButton = (Button) bottomBar.findViewById(R.id.n2);
        submitButton = (KGTransButton) bottomBar.findViewById(R.id.n3);
        // These views are found through the fragment's own findViewById rather than the inflated
        // view.
        submitText = (TextView) findViewById(R.id.bu);
        errorLayout = (LinearLayout) findViewById(R.id.a_q);
        loadingLayout = (LinearLayout) findViewById(R.id.apk);
        retryButton = (Button) errorLayout.findViewById(R.id.chi);
        contentLayout = (LinearLayout) view.findViewById(R.id.j4);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments decide the mode; kuqunId is only meaningful when editing an existing group.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isCreateMode = bundle.getBoolean("is_create_kuqun");
            if (!isCreateMode) {
                kuqunId = bundle.getInt("kuqun_id");
            }
        }
        initTitleBar();
        // Both handlers must exist before loadData below, because it posts straight to
        // workHandler.
        workHandler = new WorkHandler(getWorkLooper(), this);
        resultHandler = new ResultHandler(this);
        typeRow.setOnClickListener(this);
        typeClickArea.setOnClickListener(this);
        createButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitText.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        questionEdit.setOnFocusChangeListener(questionFocusListener);
        questionEdit.addTextChangedListener(questionWatcher);
        answerEdit.setOnFocusChangeListener(answerFocusListener);
        answerEdit.addTextChangedListener(answerWatcher);
        // Create mode fills the fields from the draft, so returning to this screen shows what was
        // entered before.
        if (isCreateMode) {
            draft = KuqunSongSelection.getInstance();
            bindInput(questionEdit, questionCounter, draft.text9, questionHint);
            bindInput(answerEdit, answerCounter, draft.text10, answerHint);
            updateTypeView(draft.position);
            submitText.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
            submitText.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        // Any non-zero state clears focus, which through the focus listeners restores the hints
        // and the soft-input mode.
        if (state != 0) {
            if (questionEdit != null) {
                questionEdit.clearFocus();
            }
            if (answerEdit != null) {
                answerEdit.clearFocus();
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

    /**
     * Hides the side title controls; a custom back action is attached only in edit mode.
     */
    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setLeftVisible(false);
        getTitleDelegate().setRightVisible(false);
        getTitleDelegate().setBottomLineVisible(false);
        getTitleDelegate().setTitle("设置成员申请方式");
        if (!isCreateMode) {
            getTitleDelegate().setOnBackClickListener(new TitleBarDelegate.OnBackClickListener() {
                @Override
                public void onBackClick(View v) {
                    // Unsaved edits ask for confirmation first; otherwise a loaded type-3 group
                    // shows the tip instead of closing.
                    if (!isCreateMode && isContentChanged()) {
                        hideSoftInput();
                        showExitConfirm();
                        return;
                    }
                    if (isLockedAfterJoin()) {
                        showRequestTypeTip();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * hasLoaded is set only by a successful edit-mode load, so this is false in create mode.
     * originalType changes only on load, so with type 3 loaded the screen closes through a
     * successful save rather than through back.
     */
    private boolean isLockedAfterJoin() {
        return hasLoaded && originalType == 3;
    }

    /**
     * Built once and reused; only its negative button does anything, and that button dismisses it.
     */
    private void showRequestTypeTip() {
        if (cancelDialog == null) {
            cancelDialog = new MessageDialog(getContext());
            cancelDialog.setCanceledOnTouchOutside(false);
            cancelDialog.setTitleVisible(false);
            cancelDialog.setMessage("为了更好的酷群体验，我们去掉了“允许所有人加入”的选项，请您选择新的申请方式！");
            cancelDialog.setButtonMode(0);
            cancelDialog.setNegativeHint("确定");
            cancelDialog.setOnDialogClickListener(new DialogClickListener() {
                @Override
                public void onOptionClick(DialogOptionItem dialogOptionItem) {
                }

                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                    }
                }
            });
        }
        cancelDialog.show();
    }

    /**
     * Uses the same condition as isLockedAfterJoin, so swipe-back is blocked exactly when back is.
     */
    @Override
    public boolean canSlide() {
        if (hasLoaded && originalType == 3) {
            return false;
        }
        return super.canSlide();
    }

    /**
     * When offline it goes straight to the error layout, whose retry button calls this again.
     * removeMessages(1) drops any queued load, so repeated retries leave only one request pending.
     */
    private void loadData() {
        if (!MusicStoreUtil.isNetworkConnected(getContext())) {
            showLoadError();
            return;
        }
        setLoading(true);
        workHandler.removeMessages(1);
        workHandler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing focus first runs both blur listeners, so the hints and input mode are restored
        // before any dialog or navigation.
        hideSoftInput();
        if (questionEdit != null) {
            questionEdit.clearFocus();
        }
        if (answerEdit != null) {
            answerEdit.clearFocus();
        }
        if (id == R.id.j5) {
            showTypeDialog();
            return;
        }
        // Create path: an empty question for type 1, or a missing field for type 2, gives a toast.
        // isTypeValid then stops type 3 silently. Types 1 and 2 go through the check in message 3,
        // while 0 and 4 move on at once.
        if (id == R.id.n2 || id == R.id.n3) {
            if (isCreateMode) {
                if (draft.position == 1 && getInputText(questionEdit).isEmpty()) {
                    showToast("请输入问题！");
                    return;
                } else if (draft.position == 2 && (getInputText(questionEdit).isEmpty() || getInputText(answerEdit).isEmpty())) {
                    showToast("请完整输入入群信息！");
                    return;
                } else
                if (isTypeValid(draft.position)) {
                    pendingAction = id;
                    if (draft.position == 1 || draft.position == 2) {
                        showProgressDialog();
                        workHandler.sendEmptyMessage(3);
                    } else {
                        submitOrOpenNext();
                    }
                }
                return;
            }
        }
        // Edit save does nothing when offline or when nothing differs from the snapshot. Unlike
        // create mode it shows the progress dialog for every type, and ResultHandler codes 2 or 3
        // dismiss it.
        if (id == R.id.bu) {
            if (MusicStoreUtil.isNetworkConnected(getContext()) && isContentChanged()) {
                if (answerType == 1 && getInputText(questionEdit).isEmpty()) {
                    showToast("请输入问题！");
                    return;
                } else if (answerType == 2 && (getInputText(questionEdit).isEmpty() || getInputText(answerEdit).isEmpty())) {
                    showToast("请完整输入入群信息！");
                    return;
                } else
                if (isTypeValid(answerType)) {
                    showProgressDialog();
                    pendingAction = id;
                    if (answerType == 1 || answerType == 2) {
                        workHandler.sendEmptyMessage(3);
                    } else {
                        submitOrOpenNext();
                    }
                }
            }
            return;
        }
        // The retry button reloads only in edit mode.
        if (id == R.id.chi && !isCreateMode) {
            loadData();
        }
    }

    /**
     * Reached directly or from ResultHandler code 3 after a passed check. Example: in edit mode
     * with type 2, tapping submitText stores R.id.bu, the check passes, and this posts message 2
     * to save. Resetting to -1 at the end keeps a stale id from being replayed.
     */
    private void submitOrOpenNext() {
        if (pendingAction == R.id.n2 || pendingAction == R.id.n3) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_create_kuqun", true);
            startFragment(CreateKuqunDescFragment.class, bundle);
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.CREATE_KUQUN_QUES_NEXT));
        } else

        if (pendingAction == R.id.bu) {
            workHandler.removeMessages(2);
            workHandler.sendEmptyMessage(2);
        }
        pendingAction = -1;
    }

    public void setLoading(boolean loading) {
        // 8 and 0 are View.GONE and View.VISIBLE; the error layout is hidden in both states.
        contentLayout.setVisibility(loading ? 8 : 0);
        loadingLayout.setVisibility(loading ? 0 : 8);
        errorLayout.setVisibility(View.GONE);
    }

    private void showLoadError() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    // adjustPan | stateHidden
    private void adjustWindowForInput() {
        getActivity().getWindow().setSoftInputMode(34);
    }

    // adjustNothing | stateHidden
    @TargetApi(11)
    private void restoreWindowInput() {
        getActivity().getWindow().setSoftInputMode(50);
    }

    /**
     * While focused, the hint is cleared, the keyboard is shown and the window pans. On blur the
     * hint and the input mode come back.
     */
    private View.OnFocusChangeListener questionFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                adjustWindowForInput();
                questionEdit.setHint("");
                showSoftInput();
            } else {
                restoreWindowInput();
                questionEdit.setHint(questionHint);
            }
        }
    };

    private View.OnFocusChangeListener answerFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                adjustWindowForInput();
                answerEdit.setHint("");
                showSoftInput();
            } else {
                restoreWindowInput();
                answerEdit.setHint(answerHint);
            }
        }
    };

    /**
     * Example: value "hello" sets the text and a counter of "5/20" in the skin's secondary colour,
     * and a 20-character value gives "20/20" in the other colour. A null or empty value sets only
     * the hint and "0/20".
     */
    private void bindInput(EditText editText, TextView counter, String value, String hint) {
        if (editText == null) {
            return;
        }
        if (value != null && !value.isEmpty()) {
            editText.setText(value);
            if (counter != null) {
                counter.setText(String.valueOf(value.length()) + "/" + maxLength);
                if (value.length() == maxLength) {
                    counter.setTextColor(getContext().getResources().getColor(2131558884));
                } else {
                    counter.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT));
                }
            }
        } else {
            editText.setHint(hint);
            if (counter != null) {
                counter.setText("0/" + maxLength);
            }
        }
    }

    private TextWatcher questionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The limit uses the trimmed text, so surrounding spaces do not count. Example: 25
            // characters gives a toast, the trimmed text is cut to its first 20, and the cursor
            // moves to the end. That setText runs this watcher again with 20 characters, which
            // skips the cut and updates the counter before this outer call finishes.
            if (s != null && !s.toString().trim().equals("") && s.toString().trim().length() > 20) {
                showToast(overLimitTip);
                questionEdit.setText(s.toString().trim().substring(0, 20));
                questionEdit.setSelection(s.toString().trim().substring(0, 20).length());
            }
            if (questionEdit != null) {
                String input = getInputText(questionEdit);
                questionCounter.setText(String.valueOf(input.length()) + "/" + maxLength);
                if (input.length() == maxLength) {
                    questionCounter.setTextColor(getContext().getResources().getColor(2131558884));
                } else {
                    questionCounter.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT));
                }
                // In create mode the text goes into the draft and the bottom buttons are
                // refreshed. In edit mode submitText gets R.color.a only while the type is valid
                // and the content differs from the snapshot.
                if (isCreateMode) {
                    draft.text9 = input;
                    updateSubmitButton();
                } else {
                    submitText.setTextColor(isTypeValid(answerType) && isContentChanged() ? getContext().getResources().getColor(R.color.a) : getContext().getResources().getColor(2131558678));
                }
            }
        }
    };

    /**
     * Mirrors questionWatcher, but for the answer field, writing draft.text10 in create mode.
     */
    private TextWatcher answerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !s.toString().trim().equals("") && s.toString().trim().length() > 20) {
                showToast(overLimitTip);
                answerEdit.setText(s.toString().trim().substring(0, 20));
                answerEdit.setSelection(s.toString().trim().substring(0, 20).length());
            }
            if (answerEdit != null) {
                String input = getInputText(answerEdit);
                answerCounter.setText(String.valueOf(input.length()) + "/" + maxLength);
                if (input.length() == maxLength) {
                    answerCounter.setTextColor(getContext().getResources().getColor(2131558884));
                } else {
                    answerCounter.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT));
                }
                if (isCreateMode) {
                    draft.text10 = input;
                    updateSubmitButton();
                } else {
                    submitText.setTextColor(isTypeValid(answerType) && isContentChanged() ? getContext().getResources().getColor(R.color.a) : getContext().getResources().getColor(2131558678));
                }
            }
        }
    };

    private String getInputText(EditText editText) {
        return DrawableHelper.getText(editText);
    }

    /**
     * Each position from 0 to 4 sets its own label. Only 1 shows the question row and only 2 shows
     * both rows; any other value leaves the views unchanged.
     */
    private void updateTypeView(int position) {
        if (position == 1) {
            questionLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            typeText.setText(getContext().getResources().getString(2131821925));
        } else if (position == 2) {
            questionLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            typeText.setText(getContext().getResources().getString(2131821924));
        } else
        if (position == 0) {
            questionLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.GONE);
            typeText.setText(getContext().getResources().getString(2131821927));
        } else
        if (position == 3) {
            questionLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.GONE);
            typeText.setText(getContext().getResources().getString(2131821923));
        } else if (position == 4) {
            questionLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.GONE);
            typeText.setText(getContext().getResources().getString(2131821926));
        }
        if (isCreateMode) {
            updateSubmitButton();
        }
    }

    /**
     * Types 0 and 4 need no text, 1 needs a non-empty question, and 2 needs both fields. Type 3
     * and any other value are never valid. Example: type 2 with question "x" and an empty answer
     * gives false.
     */
    private boolean isTypeValid(int position) {
        return position == 0 || position == 4 || position == 1 && !getInputText(questionEdit).isEmpty() || position == 2 && !getInputText(questionEdit).isEmpty() && !getInputText(answerEdit).isEmpty();
    }

    /**
     * A type change counts as a change at once. For an unchanged type, only 1 and 2 compare text
     * with the snapshot. Example: original 2 with saved "a"/"b" and current "a"/"c" gives true; an
     * unchanged type 0, 3 or 4 gives false.
     */
    private boolean isContentChanged() {
        boolean changed = true;
        if (originalType != answerType) {
            return changed;
        }
        if (originalType == 1) {
            changed = !savedQuestion.equals(getInputText(questionEdit));
        } else if (originalType == 2) {
            changed = !savedAnswer.equals(getInputText(answerEdit)) || !savedQuestion.equals(getInputText(questionEdit));
        } else
        changed = false;
        return changed;
    }

    /**
     * Swaps which of the two bottom buttons shows. Both buttons reach the same onClick branch,
     * which validates again.
     */
    private void updateSubmitButton() {
        if (isTypeValid(draft.position)) {
            submitButton.setVisibility(View.VISIBLE);
            createButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new dialog is built on every open, starting on the current draft or edit selection.
     */
    private void showTypeDialog() {
        int initial = isCreateMode ? draft.position : answerType;
        typeDialog = new SongSourceDialog(getContext(), initial);
        typeDialog.setOnTabSelectedListener(typeSelectListener);
        typeDialog.setCancelOptionListener(cancelOptionListener);
        typeDialog.show();
    }

    /**
     * Hidden fields keep their text, so switching back to 1 or 2 shows it again and isTypeValid
     * still reads it. Edit mode recolours submitText straight away because no watcher fires on a
     * type change.
     */
    private SongSourceDialog.OnTabSelectedListener typeSelectListener = new SongSourceDialog.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int id) {
            if (isCreateMode) {
                draft.position = id;
            } else {
                answerType = id;
                submitText.setTextColor(isTypeValid(answerType) && isContentChanged() ? getContext().getResources().getColor(R.color.a) : getContext().getResources().getColor(2131558678));
            }
            updateTypeView(id);
            if (typeDialog != null) {
                typeDialog.dismiss();
                typeDialog = null;
            }
        }
    };

    private BaseDialogClickListener cancelOptionListener = new BaseDialogClickListener() {
        @Override
        public void onOptionClick(DialogOptionItem dialogOptionItem) {
        }

        @Override
        public void onNegativeClick() {
            if (typeDialog != null) {
                typeDialog.dismiss();
                typeDialog = null;
            }
        }
    };

    /**
     * Back is consumed while there are unsaved edit-mode changes or the type-3 lock applies;
     * otherwise the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (!isCreateMode && isContentChanged()) {
                showExitConfirm();
                return true;
            }
            if (isLockedAfterJoin()) {
                showRequestTypeTip();
                return true;
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = new MessageDialog(getContext());
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setTitleVisible(true);
            exitDialog.setTitle("提示");
            exitDialog.setMessage("内容已更改，是否放弃修改");
            exitDialog.setNegativeHint("取消");
            exitDialog.setPositiveHint("放弃");
            exitDialog.setOnDialogClickListener(exitListener);
        }
        exitDialog.show();
    }

    private DialogClickListener exitListener = new DialogClickListener() {
        @Override
        public void onOptionClick(DialogOptionItem dialogOptionItem) {
        }

        // Discarding still respects the lock, so a loaded type-3 group gets the tip instead of
        // closing.
        @Override
        public void onPositiveClick() {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
            if (isLockedAfterJoin()) {
                showRequestTypeTip();
            } else {
                finish();
            }
        }

        @Override
        public void onNegativeClick() {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        }
    };

    /**
     * Its default constructor binds it to the looper of the thread running onActivityCreated. The
     * weak reference and the isAlive check drop results that arrive after the fragment has gone.
     */
    static class ResultHandler extends Handler {
        private final WeakReference<CreateKuqunQuesFragment> fragmentRef;

        public ResultHandler(CreateKuqunQuesFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateKuqunQuesFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            int what;
            what = msg.what;
            switch (what) {
            case 1: {
                ManagerInfoRequest.ManagerInfo result = (ManagerInfoRequest.ManagerInfo) msg.obj;
                // Status 1 means success. answerType and originalType both take inMode, and the
                // saved text is stored, so isContentChanged starts as false. hasLoaded is set
                // last, enabling the type-3 lock; any other outcome shows the retry layout.
                if (result != null && result.status == 1) {
                    fragment.setLoading(false);
                    fragment.answerType = result.inMode;
                    fragment.savedQuestion = result.question;
                    fragment.savedAnswer = result.answer;
                    fragment.originalType = result.inMode;
                    fragment.bindInput(fragment.questionEdit, fragment.questionCounter, result.question, fragment.questionHint);
                    fragment.bindInput(fragment.answerEdit, fragment.answerCounter, result.answer, fragment.answerHint);
                    fragment.updateTypeView(result.inMode);
                    fragment.hasLoaded = true;
                } else {
                    fragment.showLoadError();
                }
                break;
            }
            case 2: {
                // The progress dialog is dismissed first. A null result or errcode 0 gives a
                // generic failure toast, status 1 gives a success toast and closes the screen, and
                // other codes go to KuQunUtils.handleErrorCode.
                fragment.dismissProgressDialog();
                KuqunResult result = (KuqunResult) msg.obj;
                if (result == null) {
                    fragment.showToastLong("修改失败");
                } else if (result.status == 1) {
                    fragment.showToastLong("修改成功");
                    fragment.finish();
                } else if (result.errcode == 0) {
                    fragment.showToastLong("修改失败");
                } else {
                    KuQunUtils.handleErrorCode(result.errcode);
                }
                break;
            }
            case 3: {
                // Code 1 means the check request itself succeeded. A passed check continues
                // through submitOrOpenNext, and a failed one shows getInfo() in the reused prompt.
                // A null or foreign result is reported as a network problem.
                fragment.dismissProgressDialog();
                if (msg.obj != null && msg.obj instanceof ApiResult) {
                    ApiResult apiResult = (ApiResult) msg.obj;
                    if (apiResult.getCode() == 1) {
                        if (apiResult.isPassed()) {
                            fragment.submitOrOpenNext();
                        } else {
                            if (fragment.errorHelper == null) {
                                fragment.errorHelper = new DiscardDialogHelper();
                            }
                            fragment.errorHelper.showPrompt(fragment.getContext(), apiResult.getInfo());
                        }
                    } else {
                        ToastUtil.showToast(fragment.getContext(), "接口请求失败，请重试。");
                    }
                } else {
                    ToastUtil.showToast(fragment.getContext(), "网络连接异常，请检查网络配置。");
                }
                break;
            }
            }
        }
    }

    /**
     * Runs on the background looper passed in, so each case can block on a request and then post
     * its outcome to resultHandler under the same code.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<CreateKuqunQuesFragment> fragmentRef;

        public WorkHandler(Looper looper, CreateKuqunQuesFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateKuqunQuesFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            int what;
            what = msg.what;
            switch (what) {
            case 1: {
                // Any exception still posts a null result, so the UI leaves the loading state and
                // shows the error layout.
                try {
                    ManagerInfoRequest request = new ManagerInfoRequest(fragment.getContext());
                    ManagerInfoRequest.ManagerInfo result = request.queryInfo(fragment.kuqunId);
                    fragment.resultHandler.removeMessages(1);
                    fragment.resultHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment.resultHandler.obtainMessage(1, null).sendToTarget();
                }
                break;
            }
            case 2: {
                try {
                    AdminSetRequest request = new AdminSetRequest(fragment.getContext());
                    String question = "";
                    String answer = "";
                    // Only the fields that belong to the type are sent; types 0, 3 and 4 send
                    // empty strings.
                    if (fragment.answerType == 1) {
                        question = fragment.getInputText(fragment.questionEdit);
                    } else if (fragment.answerType == 2) {
                        question = fragment.getInputText(fragment.questionEdit);
                        answer = fragment.getInputText(fragment.answerEdit);
                    }
                    KuqunResult result = request.submitAdminSetting(fragment.kuqunId, question, answer, fragment.answerType);
                    fragment.resultHandler.removeMessages(2);
                    fragment.resultHandler.obtainMessage(2, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment.resultHandler.obtainMessage(2, null).sendToTarget();
                }
                break;
            }
            case 3: {
                String question = "";
                String answer = "";
                // The fields are read by the create-mode draft position or the edit-mode
                // answerType, matching the choice that onClick validated.
                if (fragment.isCreateMode) {
                    if (fragment.draft.position == 1) {
                        question = fragment.getInputText(fragment.questionEdit);
                    } else if (fragment.draft.position == 2) {
                        question = fragment.getInputText(fragment.questionEdit);
                        answer = fragment.getInputText(fragment.answerEdit);
                    }
                } else {
                    if (fragment.answerType == 1) {
                        question = fragment.getInputText(fragment.questionEdit);
                    } else if (fragment.answerType == 2) {
                        question = fragment.getInputText(fragment.questionEdit);
                        answer = fragment.getInputText(fragment.answerEdit);
                    }
                }
                SensitiveWordChecker checker = new SensitiveWordChecker(fragment.getContext());
                ApiResult result = checker.checkSensitiveWord(question);
                // The answer is checked only when the question passed and the type is 2, and its
                // result replaces the first one. Depending on which branch ran, one of two string
                // resources is attached as the message.
                if (result != null && result.isPassed() && ((fragment.isCreateMode && fragment.draft.position == 2) || fragment.answerType == 2)) {
                    result = checker.checkSensitiveWord(answer);
                    if (result != null) {
                        result.setMessage(fragment.getResources().getString(2131821792));
                    }
                } else {
                    if (result != null) {
                        result.setMessage(fragment.getResources().getString(2131821794));
                    }
                }
                fragment.resultHandler.obtainMessage(3, result).sendToTarget();
                break;
            }
            }
        }
    }
}
