/*
 * Lets a user write a group intro of up to 300 characters and record, play back and upload a voice
 * intro of up to 60 seconds, either while creating a kuqun (values kept in the KuqunSongSelection
 * singleton) or while editing one (values compared against KuqunDetailCache). Network and recorder
 * work runs on WorkHandler's work looper, and each result comes back as a UiHandler message on the
 * main thread, so a request always travels as a work code and then a matching UI code. A save or
 * submit first sends non-blank text to the sensitive-word check (work 5, then UI 8), and
 * handlePendingAction then either opens the live-auth screen or posts the update request (work 1,
 * then UI 3). The record dialog is driven by the shared recordState field, which changes on icon
 * clicks, recorder callbacks, the 60-second countdownTimer and the voice-play callback. An upload
 * (work 3) ends in onUploadResult and UI 4, which stores the server file name through setVoice.
 */
package com.zaltatro.android.kuqun.create;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.common.widget.MessageDialog;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.kuqun.activate.DiscardDialogHelper;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthInfoFragment;
import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.KuqunCreator;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;
import com.zaltatro.android.kuqun.detail.KuqunDetailCache;
import com.zaltatro.android.kuqun.detail.KuqunUpdateLoader;
import com.zaltatro.android.kuqun.detail.UpdateResult;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event2.GroupJoinEvent;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.netmusic.musicstore.NetworkChecker;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploader;
import com.zaltatro.fanxing.pro.net.UploadCallback;
import com.zaltatro.fanxing.pro.net.UploadErrorType;
import com.zaltatro.framework.service.ipc.record.RecordEventCallback;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * One instance serves both modes, chosen by isCreate. It is the click listener for every button on
 * the page, and its fields are read and written by the handlers and callbacks nested below.
 */
public class CreateKuqunDescFragment extends DelegateFragment implements View.OnClickListener {
    /**
     * Values of recordState, shared by the record dialog, the play button and the play callback.
     * They are instance fields, so the static nested classes read them through a fragment
     * reference, as in fragment.STATE_PLAYING.
     */
    public final int STATE_IDLE = 0;
    public final int STATE_PREPARE = 1;
    public final int STATE_RECORDING = 2;
    public final int STATE_RECORDED = 3;
    public final int STATE_PLAYING = 4;
    public final int STATE_TOO_SHORT = 5;
    public final int STATE_TOO_LONG = 6;
    private RelativeLayout descRow;
    private RelativeLayout voiceRow;
    private EditText introEdit;
    private TextView countText;
    private RelativeLayout recordButton;
    private RelativeLayout voiceLayout;
    private LinearLayout playButton;
    private TextView durationText;
    private ImageView playIcon;
    private AnimationDrawable voiceAnimation;
    private SkinCommonTransBtn deleteButton;
    private KGTransButton submitButton;
    private TextView saveButton;
    /**
     * Created lazily by the back listener, onKeyDown or UiHandler's prompt branch. It has package
     * access so that UiHandler can reach it.
     */
    DiscardDialogHelper discardHelper;
    private RelativeLayout hintLayout;
    /**
     * Stays null until onActivityCreated, which runs after the views are bound, so clicks can only
     * post work once setup has finished.
     */
    private WorkHandler workHandler = null;
    private UiHandler uiHandler;
    /**
     * Hint text loaded from resources. focusListener clears it while the field has focus and puts
     * it back when focus leaves.
     */
    private String hintText = "";
    /**
     * Defaults to create mode when no arguments are passed. It decides whether formData or
     * detailCache backs the page.
     */
    private boolean isCreate = true;
    /**
     * Set only in create mode. text5 holds the intro text, text6 the uploaded voice file name,
     * text7 the local recording path and text8 the length in seconds as a string.
     */
    private KuqunSongSelection formData;
    /**
     * Set only in edit mode. hasChanges uses a null value here to tell that it is in create mode.
     */
    private KuqunDetailCache detailCache;
    /**
     * Read from the arguments only when editing, and sent with the update request.
     */
    private int kuqunId;
    /**
     * Current record dialog state, one of the STATE_ constants. onClick resets it to STATE_IDLE
     * before opening the dialog.
     */
    private int recordState = 0;
    /**
     * A new dialog is made on each showRecordDialog call and set back to null by
     * resetRecordDialog. updateDialogState does nothing while it is null.
     */
    private CountdownDialog countdownDialog;
    private ImageView iconView;
    /**
     * Cleared by onRecordCancel and onDestroyView so that a recorder result arriving later is
     * dropped by onRecordDone.
     */
    private boolean recordValid = true;
    /**
     * Set by countdownTimer.onFinish and reset on prepare and cancel. onRecordDone uses it to
     * choose STATE_TOO_LONG over STATE_RECORDED.
     */
    private boolean timedOut = false;
    /**
     * Seconds left on the countdown, rounded up from each timer tick, and -1 whenever the timer
     * has been stopped. For example, 57,300 ms left gives 58.
     */
    private int countdownSeconds = -1;
    /**
     * Recording limit in milliseconds. The recorder itself is given one second more, so this
     * timer's onFinish stops recording first.
     */
    private final long countdownMillis = 60 * 1000;
    /**
     * Path the main play button plays. updateVoiceUi overwrites it on every call, with an empty
     * value as well.
     */
    private String savedVoicePath = "";
    /**
     * Edit mode only: the server file name sent as intro_voice. It starts as the last path segment
     * of the cached voice, so comparisons inside hasChanges use file names.
     */
    private String introVoice;
    /**
     * Edit mode only: voice length in seconds as a string, sent as intro_len.
     */
    private String introLen;
    /**
     * Local file from the recorder's done callback. It is cleared on prepare and on cancel, and
     * the dialog's right button uploads it.
     */
    private String recordedPath = "";
    /**
     * Last path given to playVoice. VoicePlayCallback ignores start and stop events for any other
     * path.
     */
    private String playingPath = "";
    /**
     * Recording length in whole seconds. It also scales playback progress and becomes the stored
     * length after an upload.
     */
    private int recordedSeconds = 0;
    /**
     * Discard-recording confirmation. It is built on first use and set back to null by either
     * dialog button, so the next request builds it again.
     */
    private MessageDialog messageDialog = null;
    /**
     * View id of the button, submit or save, whose action waits for the sensitive-word check. It
     * is -1 when nothing is pending.
     */
    private int pendingAction = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.bk, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        descRow = (RelativeLayout) view.findViewById(R.id.i2);
        voiceRow = (RelativeLayout) view.findViewById(R.id.ia);
        introEdit = (EditText) view.findViewById(R.id.ic);
        countText = (TextView) view.findViewById(R.id.ib);
        recordButton = (RelativeLayout) view.findViewById(R.id.ie);
        voiceLayout = (RelativeLayout) view.findViewById(R.id.ii);
        playButton = (LinearLayout) view.findViewById(R.id.ig);
        durationText = (TextView) view.findViewById(R.id.ij);
        playIcon = (ImageView) view.findViewById(R.id.ih);
        // The play icon's background in the layout must be an AnimationDrawable, or this cast
        // fails. onClick reads it again before each play.
        voiceAnimation = (AnimationDrawable) playIcon.getBackground();
        deleteButton = (SkinCommonTransBtn) view.findViewById(R.id.ik);
        submitButton = (KGTransButton) view.findViewById(R.id.il);
        saveButton = (TextView) findViewById(R.id.i_);
        hintLayout = (RelativeLayout) view.findViewById(R.id.id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Blocking loaders run through WorkHandler on the work looper. UiHandler uses the
        // no-argument Handler constructor, so it binds to this thread's looper, the main one.
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);
        hintText = getContext().getResources().getString(2131821743);

        Bundle args = getArguments();

        // Missing arguments keep create mode. A kuqun id is read only for editing.
        if (args != null) {
            isCreate = args.getBoolean("is_create_kuqun");

            if (!isCreate) {
                kuqunId = args.getInt("kuqun_id");
            }
        }

        // Must run after isCreate is set, because the custom back handling is installed only in
        // edit mode.
        initTitleBar();

        // Create mode shows the submit button and the voice kept in formData. Edit mode shows save
        // and the cached voice.
        if (isCreate) {
            formData = KuqunSongSelection.getInstance();

            submitButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            updateVoiceUi(formData.text7, formData.text8);
        } else {
            detailCache = KuqunDetailCache.getInstance();

            submitButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            updateVoiceUi(detailCache.introVoice, detailCache.introLen);
            // The UI receives the full cached value, while introVoice keeps only its last segment,
            // matching what hasChanges compares against.
            introVoice = getVoiceFileName();
            introLen = detailCache.introLen;
        }

        recordButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        descRow.setOnClickListener(this);

        // The initial text is set before textWatcher is attached, so filling the field does not
        // rewrite formData.text5 or recolor the save button.
        initIntroText(introEdit);
        introEdit.setOnFocusChangeListener(focusListener);
        introEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onScreenStateChanged(int screen) {
        super.onScreenStateChanged(screen);

        // A non-zero screen state drops focus, and focusListener then restores the input mode and
        // the hint.
        if (screen != 0 && introEdit != null) {
            introEdit.clearFocus();
        }
    }

    /**
     * Clears the record listener and every queued message so no callback reaches the destroyed
     * views. The timer is cancelled and a running recording is reset.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KuQunUtils.clear();
        if (countdownTimer != null)
            countdownTimer.cancel();
        if (recordState == STATE_PREPARE || recordState == STATE_RECORDING) {
            // Makes onRecordDone ignore any result the recorder still sends after the reset.
            recordValid = false;
            PlaybackServiceUtil.resetKGRecord();
        }
        PlaybackServiceUtil.setKGRecordListener(null);
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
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
     * Turns on the title delegate and hides its search, menu and playing icons. In create mode the
     * default back handling stays in place.
     */
    private void initTitleBar() {

        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setPlayingIconVisible(false);

        getTitleDelegate().setTitle("填写群简介");

        if (!isCreate) {
            getTitleDelegate().setOnBackClickListener(new TitleBarDelegate.OnBackClickListener() {
                @Override
                public void onBackClick(View v) {
                    String textIntro = getIntroText(introEdit);

                    // Unsaved edits open the discard dialog after the keyboard is hidden. With no
                    // edits the page just closes.
                    if (!isCreate && hasChanges(textIntro, introVoice)) {
                        hideSoftInput();

                        if (discardHelper == null) {
                            discardHelper = new DiscardDialogHelper();
                        }

                        discardHelper.showDiscardDialog(CreateKuqunDescFragment.this);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Runs the network and recorder work off the main thread and holds the fragment only weakly.
     * Each case that has a result posts it to UiHandler after removing any queued message with the
     * same code, so only the newest result waits: 1 goes to 3, 4 to 7 and 5 to 8. The upload in
     * case 3 reports through the uploader callback as UI 4.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<CreateKuqunDescFragment> fragmentRef;

        public WorkHandler(Looper looper, CreateKuqunDescFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final CreateKuqunDescFragment fragment = fragmentRef.get();

            switch (msg.what) {
                // Update the intro of an existing kuqun
                case 1: {
                    // Table built by handlePendingAction, holding the intro, intro_voice and
                    // intro_len entries.
                    Hashtable<String, Object> table = (Hashtable<String, Object>) msg.obj;

                    if (table != null) {
                        try {
                            KuqunUpdateLoader loader = new KuqunUpdateLoader(fragment.getContext());
                            UpdateResult result = loader.loadUpdate(fragment.kuqunId, table);
                            fragment.uiHandler.removeMessages(3);
                            fragment.uiHandler.obtainMessage(3, result).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            fragment.uiHandler.removeMessages(3);
                            fragment.uiHandler.obtainMessage(3, null).sendToTarget();
                        }
                    }

                    break;
                }
                // Start recording
                case 2: {
                    // Starts the recorder here rather than on the main thread. The icon click has
                    // already shown STATE_PREPARE.
                    fragment.onRecordPrepare();
                    break;
                }
                // Upload the recorded voice
                case 3: {
                    // The recordedPath posted by the record dialog's right button.
                    String voicePath = (String) msg.obj;

                    if (voicePath != null && !TextUtils.isEmpty(voicePath)) {
                        fragment.uploadVoice(voicePath, fragment.getContext());
                    }

                    break;
                }
                // Create the kuqun
                case 4: {
                    // Builds the kuqun from formData. handleCreateResult treats a null entity as a
                    // failed creation.
                    KuqunCreator kuqunCreator = new KuqunCreator();
                    KuqunBaseDetailEntity detail = kuqunCreator.createKuqun(fragment.formData);
                    fragment.uiHandler.removeMessages(7);
                    fragment.uiHandler.obtainMessage(7, detail).sendToTarget();
                    break;
                }
                // Check the intro text for sensitive words
                case 5: {
                    ApiResult apiResult = null;

                    if (msg.obj == null || !(msg.obj instanceof String)) {
                        fragment.uiHandler.obtainMessage(8, null).sendToTarget();
                    }

                    // The text comes from onClick: formData.text5 when creating, or the field text
                    // when saving. Both callers only send it when it is non-blank after trimming.
                    SensitiveWordChecker checker = new SensitiveWordChecker(fragment.getContext());
                    apiResult = checker.checkSensitiveWord((String) msg.obj);
                    if (apiResult != null) {
                        // A non-null result has its message replaced with a fixed resource string
                        // before it reaches the UI.
                        apiResult.setMessage(fragment.getResources().getString(2131821793));
                    }
                    fragment.uiHandler.obtainMessage(8, apiResult).sendToTarget();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Main-thread side of the message exchange. Messages are dropped once the fragment is
     * collected or isAlive() returns false, so no result touches a page that has closed.
     */
    static class UiHandler extends Handler {
        private final WeakReference<CreateKuqunDescFragment> fragmentRef;

        public UiHandler(CreateKuqunDescFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final CreateKuqunDescFragment fragment = fragmentRef.get();

            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                // Result of the intro update
                case 3: {
                    fragment.dismissProgressDialog();
                    fragment.handleUpdateResult((UpdateResult) msg.obj);
                    break;
                }
                // Result of the voice upload
                case 4: {
                    fragment.dismissProgressDialog();
                    fragment.setVoice((String) msg.obj);
                    fragment.resetRecordDialog();
                    break;
                }
                // Close the record dialog and drop the recording
                case 1: {
                    if (fragment.countdownDialog != null && fragment.countdownDialog.isShowing()) {
                        fragment.resetRecordDialog();
                        fragment.onRecordCancel();
                    }

                    break;
                }
                // Show a record dialog state
                case 2: {
                    fragment.updateDialogState(msg.arg1, msg.arg2);
                    break;
                }
                // Playback progress tick
                case 6: {
                    fragment.updatePlaybackProgress();
                    break;
                }
                // Result of the kuqun creation
                case 7: {
                    fragment.dismissProgressDialog();
                    fragment.handleCreateResult((KuqunBaseDetailEntity) msg.obj);
                    break;
                }
                // Result of the sensitive word check
                case 8: {
                    fragment.dismissProgressDialog();
                    if (msg.obj == null || !(msg.obj instanceof ApiResult)) {
                        ToastUtil.showToast(fragment.getContext(), "网络连接异常，请检查网络配置。");
                        return;
                    }
                    ApiResult apires = (ApiResult) msg.obj;
                    if (apires != null) {
                        if (apires.getStatus() == 1) {
                            if (apires.isNeedAuth()) {
                                fragment.handlePendingAction();
                            } else {
                                if (fragment.discardHelper == null) {
                                    fragment.discardHelper = new DiscardDialogHelper();
                                }
                                fragment.discardHelper.showPrompt(fragment.getContext(), apires.getPrompt());
                            }
                        } else {
                            ToastUtil.showToast(fragment.getContext(), "接口请求失败，请重试。");
                        }
                    }
                    break;
                }
                // Delayed switch to another record dialog state
                case 5: {
                    fragment.recordState = msg.arg1;
                    fragment.updateDialogState(fragment.recordState, msg.arg2);
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Finishes the action held in pendingAction once the text check has passed or was skipped.
     * Submit opens the live-auth info screen in create mode, and save posts the update table to
     * work code 1.
     */
    private void handlePendingAction() {
        if (pendingAction == R.id.il) {
            dismissProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_create_kuqun", true);
            startFragment(KuqunLiveAuthInfoFragment.class, bundle);
        } else if (pendingAction == R.id.i_) {
            String textIntro = getIntroText(introEdit);
            // Hashtable rejects null values, so introVoice and introLen must be non-null here.
            // introVoice is at worst empty in edit mode, because getVoiceFileName returns "" when
            // there is no voice.
            Hashtable<String, Object> table = new Hashtable<String, Object>(1);
            table.put("intro", textIntro);
            table.put("intro_voice", introVoice);
            table.put("intro_len", introLen);
            workHandler.removeMessages(1);
            workHandler.obtainMessage(1, table).sendToTarget();
        }
        // Cleared in every branch, including when the id matches neither button.
        pendingAction = -1;
    }

    /**
     * Handles a creation result. Success with a logged-in user and a positive group id posts
     * GroupJoinEvent, opens the group chat with formData.fragment as target, resets formData and
     * clears KuQunUtils. Three known error codes each get their own toast, and any other error
     * code shows nothing.
     */
    private void handleCreateResult(KuqunBaseDetailEntity detail) {

        if (detail != null) {
            if (detail.status == 1) {
                int userId = UserEnvironment.getUserId();

                // A status of 1 without a user id or group id does nothing: there is no toast and
                // no navigation.
                if (userId > 0 && detail.groupId > 0) {
                    EventBus.getDefault().post(new GroupJoinEvent(detail.groupId));

                    Bundle bundle = new Bundle();
                    bundle.putInt("grouid", detail.groupId);
                    bundle.putInt("memid", userId);
                    bundle.putString("groupname", formData.subtitle);
                    bundle.putBoolean("isfromcreate", true);
                    bundle.putString("source", buildSource(detail.groupId));

                    startFragmentWithTarget(formData.fragment, KuQunChatFragment.class, bundle);

                    if (formData != null) {
                        formData.reset();
                    }

                    KuQunUtils.clear();
                }
            } else {
                if (detail.errcode == 3016) {
                    showToastLong("您创建的群已达上限！");
                } else if (detail.errcode == 3019) {
                    showToastLong("您加入的酷群已达上限，请稍后再试！");
                } else if (detail.errcode == 3032) {
                    showToastLong("内部繁忙");
                }
            }
        } else {
            showToastLong("创建酷群失败");
        }
    }

    /**
     * Joins two resource strings and the group id with slashes, giving the form first/second/1234.
     */
    private String buildSource(int groupid) {
        return getString(2131820821) + "/" + getString(2131820866) + "/" + groupid;
    }

    /**
     * Stores an uploaded voice, keeping the previous one when the name is null or empty. It copies
     * recordedPath and recordedSeconds from the recording that was just uploaded, so it must run
     * before the dialog reset clears nothing but the state.
     */
    private void setVoice(String path) {

        if (path != null && !TextUtils.isEmpty(path)) {
            if (isCreate) {
                formData.text6 = path;
                formData.text7 = recordedPath;
                formData.text8 = String.valueOf(recordedSeconds);
                updateVoiceUi(formData.text7, formData.text8);
            } else {
                introVoice = path;
                introLen = String.valueOf(recordedSeconds);
                savedVoicePath = recordedPath;
                updateVoiceUi(savedVoicePath, introLen);
                // Recolors save, since a new voice name can make the page differ from the cache.
                updateSaveColor(getIntroText(introEdit), introVoice);
            }
        }
    }

    /**
     * Handles an update result. On success the cache takes the current text and, only when the
     * server returns a voice name different from the cached one, that name (with null stored as
     * "") and the last recording's length. errcode 0 or a null result shows the failure toast,
     * errcode 6 shows the server's text and closes the page, and any other code goes to
     * KuQunUtils.handleError.
     */
    private void handleUpdateResult(UpdateResult result) {
        if (result != null) {
            if (result.status == 1) {
                showToastLong("修改成功");
                detailCache.intro = getIntroText(introEdit);

                if (isChanged(detailCache.introVoice, result.introVoice)) {
                    detailCache.introVoice = (result.introVoice != null ? result.introVoice : "");
                    detailCache.introLen = String.valueOf(recordedSeconds);
                }

                finish();
            } else {
                if (result.errcode == 0) {
                    showToastLong("修改失败");
                } else if (result.errcode == 6) {
                    showToastLong(result.error);
                    finish();
                } else {
                    KuQunUtils.handleError(result.errcode);
                }
            }
        } else {
            showToastLong("修改失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the keyboard and drops focus from the intro field.
        int id = v.getId();
        hideSoftInput();

        if (introEdit != null) {
            introEdit.clearFocus();
        }

        // Record button: the dialog opens in the idle state, and the trace is sent only while
        // creating.
        if (id == R.id.ie) {
            recordState = STATE_IDLE;
            showRecordDialog();
            if (isCreate) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.GZ));
            }
        } else if (id == R.id.ig) {
            if (playIcon != null)
                voiceAnimation = (AnimationDrawable) playIcon.getBackground();

            if (recordState != STATE_IDLE && recordState != STATE_RECORDED) {
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }

                PlaybackServiceUtil.stopSecondPlayer(1);
            } else {
                playVoice(savedVoicePath);
            }
        } else if (id == R.id.ik) {
            if (isCreate) {
                formData.text6 = "";
                formData.text7 = "";
                updateVoiceUi(formData.text7, formData.text8);
            } else {
                introVoice = "";
                savedVoicePath = "";
                introLen = "";
                updateVoiceUi(savedVoicePath, "");
                updateSaveColor(getIntroText(introEdit), introVoice);
            }

            KuQunUtils.clear();
        } else if (id == R.id.il) {
            if (NetworkChecker.checkNetwork(getContext())) {
                if (UserEnvironment.getUserId() == 0) {
                    KGSystemUtil.startLoginFragment(getContext(), false, false);
                } else {
                    showProgressDialog();
                    pendingAction = id;

                    if (!TextUtils.isEmpty(formData.text5.trim())) {
                        workHandler.obtainMessage(5, formData.text5).sendToTarget();
                    } else {
                        handlePendingAction();
                    }
                }
            }
        } else if (id == R.id.i_) {
            String textIntro = getIntroText(introEdit);

            if (this.hasChanges(textIntro, introVoice) && NetworkChecker.checkNetwork(getContext())) {
                showProgressDialog();
                pendingAction = id;

                if (!TextUtils.isEmpty(textIntro.trim())) {
                    workHandler.obtainMessage(5, textIntro).sendToTarget();
                } else {
                    handlePendingAction();
                }
            }
        }
    }

    /**
     * While the field has focus, the window pans to keep it visible and the keyboard starts
     * hidden.
     */
    private void adjustForInput() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Used when focus leaves the field, so the layout no longer moves for the keyboard.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void restoreInputMode() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * An empty path shows the record button and stops the voice animation. A path shows the voice
     * row and its length, e.g. "12" becomes 12'. An empty or "0" length leaves the previous text
     * in place. The path is always stored in savedVoicePath.
     */
    private void updateVoiceUi(String path, String len) {
        if (path == null || TextUtils.isEmpty(path)) {
            recordButton.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);

            if (voiceAnimation != null && voiceAnimation.isRunning()) {
                voiceAnimation.stop();
                voiceAnimation.selectDrawable(0);
            }
        } else {
            recordButton.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(len) && !len.equals("0")) {
                durationText.setText(len + "'");
            }
        }

        savedVoicePath = path;
    }

    /**
     * Fills the field and the counter from formData.text5 or detailCache.intro, which must be
     * non-null because isEmpty is called on it. The counter reads n/300 and takes a different
     * color at exactly 300.
     */
    private void initIntroText(EditText editText) {
        if (editText != null) {
            String text = (isCreate ? formData.text5 : detailCache.intro);

            if (!text.isEmpty()) {
                editText.setText(text);
                countText.setText(String.valueOf(text.length()) + "/" + 300);
            } else {
                introEdit.setHint(hintText);
                countText.setText("0/300");
            }

            if (text.length() == 300) {
                countText.setTextColor(getContext().getResources().getColor(2131558884));
            } else {
                countText.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.TEXT_SECONDARY));
            }
        }
    }

    private String getIntroText(EditText editText) {
        return DrawableHelper.getText(editText);
    }

    /**
     * Save takes R.color.a when there are unsaved changes and another resource color otherwise.
     */
    private void updateSaveColor(String textIntro, String voicePath) {
        saveButton.setTextColor(this.hasChanges(textIntro, voicePath) ?
                getContext().getResources().getColor(R.color.a) : getContext().getResources().getColor(2131558678));
    }

    /**
     * Returns the last segment of the cached voice path, e.g. a/b/v.amr gives v.amr. A value
     * without a slash is returned whole, since lastIndexOf gives -1, and a trailing slash gives
     * "".
     */
    private String getVoiceFileName() {
        if (detailCache != null && detailCache.introVoice != null && !TextUtils.isEmpty(detailCache.introVoice)) {
            int index = detailCache.introVoice.lastIndexOf("/");

            if (index < detailCache.introVoice.length()) {
                return detailCache.introVoice.substring(index + 1);
            }
        }

        return "";
    }

    /**
     * An empty or null old value counts as changed only if the new one is non-empty. Otherwise it
     * uses equals, so old "a" against new null counts as changed.
     */
    private boolean isChanged(String oldVal, String newVal) {
        if (oldVal == null || TextUtils.isEmpty(oldVal)) {
            return !TextUtils.isEmpty(newVal);
        }

        return !oldVal.equals(newVal);
    }

    /**
     * In edit mode it compares the text with the cached intro and the voice name with the cached
     * file name. In create mode any non-empty text or voice counts as a change.
     */
    private boolean hasChanges(String textIntro, String voicePath) {
        if (detailCache != null) {
            return this.isChanged(detailCache.intro, textIntro) ||
                    this.isChanged(getVoiceFileName(), voicePath);
        }

        return (!TextUtils.isEmpty(textIntro)) || (!TextUtils.isEmpty(voicePath));
    }

    /**
     * Opens a new record dialog and wires its three controls to recordState. The left button
     * closes straight away when idle or too short and asks for confirmation otherwise. The right
     * button uploads the recording. The icon steps the state machine.
     */
    private void showRecordDialog() {
        countdownDialog = new CountdownDialog(getContext());

        if (countdownDialog != null) {
            countdownDialog.show();
            countdownDialog.setBackListener(backListener);
            iconView = countdownDialog.getIconView();

            countdownDialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (recordState == STATE_IDLE || recordState == STATE_TOO_SHORT) {
                        uiHandler.removeMessages(1);
                        uiHandler.sendEmptyMessage(1);
                    } else {
                        confirmDiscardRecord();
                    }
                }
            });

            countdownDialog.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens without a network or before a recording exists. The progress
                    // dialog stays until UI code 4 arrives.
                    if (NetworkChecker.checkNetwork(getContext())) {
                        if (recordedPath != null && !TextUtils.isEmpty(recordedPath)) {
                            showProgressDialog();
                            workHandler.removeMessages(3);
                            workHandler.obtainMessage(3, recordedPath).sendToTarget();
                        }
                    }
                }
            });

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Idle: the preparing state is shown at once, and the recorder is started on
                    // the work looper through work code 2.
                    if (recordState == STATE_IDLE) {
                        recordState = STATE_PREPARE;
                        uiHandler.removeMessages(2);
                        uiHandler.obtainMessage(2, recordState, 0).sendToTarget();
                        workHandler.removeMessages(2);
                        workHandler.sendEmptyMessage(2);
                    } else if (recordState == STATE_RECORDING) {
                        if (countdownSeconds > 55) {
                            recordState = STATE_TOO_SHORT;
                            uiHandler.removeMessages(2);
                            uiHandler.obtainMessage(2, recordState, 0).sendToTarget();
                            onRecordCancel();
                            Message msg = new Message();
                            msg.what = 5;
                            msg.arg1 = STATE_IDLE;
                            msg.arg2 = 0;
                            uiHandler.sendMessageDelayed(msg, 3000);
                        } else {
                            showProgressDialog();
                            onRecordEnd();
                        }
                    } else if (recordState == STATE_RECORDED) {
                        playVoice(recordedPath);
                    } else if (recordState == STATE_PLAYING) {
                        PlaybackServiceUtil.stopSecondPlayer(1);
                    }
                }
            });
        }
    }

    /**
     * Stops any playback, closes the dialog, returns to idle and cancels the timer. It does not
     * stop the recorder, so callers that drop a recording also call onRecordCancel.
     */
    private void resetRecordDialog() {
        PlaybackServiceUtil.stopSecondPlayer(1);

        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }

        recordState = STATE_IDLE;

        if (countdownTimer != null)
            countdownTimer.cancel();
    }

    /**
     * Seconds as m:ss with a one-minute ceiling: 7 gives 0:07, 42 gives 0:42, and 60 or more gives
     * 1:00.
     */
    private String formatDuration(int duration) {
        if (duration < 10) {
            return "0:0" + String.valueOf(duration);
        } else if (duration < 60) {
            return "0:" + String.valueOf(duration);
        } else {
            return "1:00";
        }
    }

    /**
     * Shows one record state in the dialog. When no dialog is showing it ignores the message. val
     * is the seconds shown while recording, recorded or too long.
     */
    private void updateDialogState(int state, int val) {
        if (countdownDialog == null || iconView == null) {
            return;
        }

        if (KGLog.DEBUG) {
            KGLog.info("jdoe", "消息处理状态status= " + state);
        }

        switch (state) {
            case STATE_IDLE:
                countdownDialog.resetView();
                countdownDialog.setIconResource(R.drawable.i2);
                countdownDialog.showMessage(false, "");
                break;
            case STATE_PREPARE:
                countdownDialog.setTitle("准备中…");
                countdownDialog.hideCountdown();
                countdownDialog.setCountdownVisible(false);
                countdownDialog.setIconResource(R.drawable.b8);
                break;
            case STATE_RECORDING:
                countdownDialog.setTitle(formatDuration(val));
                countdownDialog.showCountdown(val);
                countdownDialog.setCountdownVisible(true);
                countdownDialog.setIconResource(R.drawable.b8);
                break;
            case STATE_RECORDED:
                // Closes the progress dialog opened by the stop click or by the timer's onFinish.
                dismissProgressDialog();
                countdownDialog.setTitle("时长：" + formatDuration(val) + "，点击试听");
                countdownDialog.showConfirmState();
                countdownDialog.setCountdownVisible(false);
                countdownDialog.setProgressVisible(false);
                countdownDialog.setIconResource(R.drawable.bd);
                countdownDialog.showMessage(false, "");
                break;
            case STATE_PLAYING:
                countdownDialog.showConfirmState();
                countdownDialog.setCountdownVisible(true);
                countdownDialog.setProgressVisible(true);
                countdownDialog.setIconResource(R.drawable.b8);
                break;
            case STATE_TOO_SHORT:
                countdownDialog.resetView();
                countdownDialog.showMessage(true, "录音时间过短");
                countdownDialog.setIconResource(R.drawable.i2);
                break;
            case STATE_TOO_LONG:
                // Same closing of the progress dialog, plus the too-long message. UI code 5 later
                // replaces it with the plain recorded view.
                dismissProgressDialog();
                countdownDialog.setTitle("时长：" + formatDuration(val) + "，点击试听");
                countdownDialog.showConfirmState();
                countdownDialog.setCountdownVisible(false);
                countdownDialog.showMessage(true, "录音时间过长");
                countdownDialog.setIconResource(R.drawable.bd);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the work looper. It clears the previous result and flags, registers recordCallback,
     * and records to a file named by the current time in milliseconds, with a 61,000 ms limit so
     * that countdownTimer ends at 60 s first.
     */
    private void onRecordPrepare() {
        if (KGLog.DEBUG) {
            KGLog.d("jdoe", "onRecordPrepare");
        }

        recordValid = true;
        timedOut = false;
        recordedPath = "";
        recordedSeconds = 0;
        PlaybackServiceUtil.setKGRecordListener(recordCallback);
        PlaybackServiceUtil.startRecordForKuqun(PathConstants.KUQUN_RECORD_DIR + System.currentTimeMillis(), countdownMillis + 1 * 1000);
    }

    /**
     * Called through recordCallback once the recorder has really started. The countdown starts
     * only then, so preparation time is not counted.
     */
    private void onRecordStart() {
        if (KGLog.DEBUG) {
            KGLog.d("jdoe", "onRecordStart");
        }

        recordState = STATE_RECORDING;

        if (countdownTimer != null)
            countdownTimer.start();
    }

    /**
     * Stops the timer first so no further tick posts a recording state, then stops the recorder.
     * The file arrives through onRecordDone.
     */
    private void onRecordEnd() {
        if (KGLog.DEBUG) {
            KGLog.d("jdoe", "onRecordEnd");
        }

        if (countdownTimer != null)
            countdownTimer.cancel();

        countdownSeconds = -1;
        PlaybackServiceUtil.stopKGRecord();
    }

    /**
     * Marks any coming result as invalid, clears the last recording, stops the timer and resets
     * the recorder.
     */
    private void onRecordCancel() {
        if (KGLog.DEBUG) {
            KGLog.d("jdoe", "onRecordCancel");
        }

        recordValid = false;
        timedOut = false;
        recordedPath = "";
        recordedSeconds = 0;

        if (countdownTimer != null)
            countdownTimer.cancel();

        countdownSeconds = -1;
        PlaybackServiceUtil.resetKGRecord();
    }

    /**
     * Ignored after a cancel. The cast binds before the division, so 12,800 ms gives (int) 12,800
     * / 1000 = 12 seconds. A timed-out recording first shows too long, and 3 seconds later UI code
     * 5 switches it to recorded with the same length.
     */
    private void onRecordDone(String path, long time) {
        if (KGLog.DEBUG) {
            KGLog.d("jdoe", "onRecordDone");
        }

        if (recordValid) {
            recordedPath = path;

            if (KGLog.DEBUG) {
                KGLog.d("jdoe", "time : " + time);
            }

            recordedSeconds = (int) time / 1000;

            if (!timedOut) {
                recordState = STATE_RECORDED;
            } else {
                recordState = STATE_TOO_LONG;
            }

            uiHandler.removeMessages(2);
            uiHandler.obtainMessage(2, recordState, recordedSeconds).sendToTarget();

            if (recordState == STATE_TOO_LONG) {
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = STATE_RECORDED;
                msg.arg2 = recordedSeconds;
                uiHandler.sendMessageDelayed(msg, 3000);
            }
        }
    }

    /**
     * Called only from the timer's onFinish. It resets the countdown bookkeeping and leaves
     * recordState for onRecordDone to set.
     */
    private void onRecordFail() {
        if (KGLog.DEBUG) {
            KGLog.d("jdoe", "onRecordFail");
        }

        if (countdownTimer != null)
            countdownTimer.cancel();

        countdownSeconds = -1;
    }

    /**
     * Updates progress only while playing with a dialog open. The position is rounded up to whole
     * seconds, so 2,300 ms shows 0:03 of recordedSeconds. The next tick is posted 1 second later,
     * and leaving the playing state ends the loop.
     */
    private void updatePlaybackProgress() {
        if (recordState == STATE_PLAYING && countdownDialog != null) {
            double time = (double) PlaybackServiceUtil.getKGSecondPlayerCurrentPosition() / 1000.0;

            if (KGLog.DEBUG) {
                KGLog.d("jdoe", "duration :" + (time) + ", " + PlaybackServiceUtil.getKGSecondPlayerCurrentPosition());
            }

            int current = (int) Math.ceil(time);

            countdownDialog.setProgress(recordedSeconds, current);
            countdownDialog.setTitle(formatDuration(current));

            uiHandler.removeMessages(6);
            uiHandler.sendEmptyMessageDelayed(6, 1000L);
        }
    }

    /**
     * Remembers the path so the play callback can match its events. Start errors are printed and
     * dropped, leaving the state unchanged.
     */
    private void playVoice(String path) {
        if (!TextUtils.isEmpty(path)) {
            playingPath = path;

            try {
                PlaybackServiceUtil.startPlayVoice(path, playCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the recording through the picture uploader under kuqun_cover. Each outcome ends in
     * onUploadResult, on success with the file name after the 16-character /v2/kuqun_cover/
     * prefix, e.g. /v2/kuqun_cover/ab.amr gives ab.amr. A missing name, a name without the prefix
     * or a name no longer than the prefix gives null.
     */
    private void uploadVoice(String path, Context context) {
        PictureUploader pictureUpload = new PictureUploader(context, "kuqun_cover");
        pictureUpload.upload(path, new UploadCallback<FxPictureUploadEntity>() {
            @Override
            public void success(Object object) {
                handleUploaded((FxPictureUploadEntity) object);
            }

            public void handleUploaded(FxPictureUploadEntity object) {
                if (object != null && object.filename != null && !TextUtils.isEmpty(object.filename)) {
                    if (KGLog.DEBUG) {
                        KGLog.d("jdoe", "uploadRecord->object.filename:" + object.filename);
                    }

                    int startIndex = String.valueOf("/v2/kuqun_cover/").length();
                    int endIndex = object.filename.length();

                    if (object.filename.contains("/v2/kuqun_cover/") && startIndex < endIndex) {
                        String fileName = object.filename.substring("/v2/kuqun_cover/".length());
                        onUploadResult(fileName);
                    } else {
                        onUploadResult(null);
                    }
                } else {
                    onUploadResult(null);
                }
            }

            @Override
            public void fail(int errorCode, String msg, UploadErrorType type) {
                if (KGLog.DEBUG) {
                    KGLog.d("jdoe", "msg:"+msg+", type:"+type.toString());
                }

                onUploadResult(null);
            }
        });
    }

    /**
     * Posts the upload outcome to UiHandler so the main thread stores it and closes the dialog,
     * whatever thread the uploader calls back on.
     */
    private void onUploadResult(String val) {
        if (uiHandler != null) {
            uiHandler.removeMessages(4);
            uiHandler.obtainMessage(4, val).sendToTarget();
        }
    }

    /**
     * Keeps the field at 300 characters and the counter in sync. In create mode it mirrors the
     * text into formData.text5, and in edit mode it recolors save.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int maxLength = 300;
        private String maxLengthTip = "最多输入" + maxLength + "个字符";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Over the limit, the trimmed text is cut to its first 300 characters and the cursor
            // moved to the end. That setText re-enters this method with at most 300 characters, so
            // it does not loop. Text of only spaces is never cut.
            if (editable != null && !editable.toString().trim().equals("")
                    && editable.toString().trim().length() > maxLength) {
                showToast(maxLengthTip);
                introEdit.setText(editable.toString().trim().substring(0, maxLength));
                introEdit.setSelection(editable.toString().trim().substring(0, maxLength).length());
            }

            if (introEdit != null) {
                String text = getIntroText(introEdit);
                countText.setText(String.valueOf(text.length()) + "/" + maxLength);

                if (text.length() == maxLength) {
                    countText.setTextColor(getContext().getResources().getColor(2131558884));
                } else {
                    countText.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.TEXT_SECONDARY));
                }

                if (isCreate) {
                    formData.text5 = text;
                } else {
                    updateSaveColor(text, introVoice);
                }
            }
        }
    };

    /**
     * Gaining focus pans the window, clears the hint and shows the keyboard. Losing focus restores
     * the input mode and the hint.
     */
    private EditText.OnFocusChangeListener focusListener = new EditText.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                adjustForInput();
                introEdit.setHint("");
                CreateKuqunDescFragment.this.showSoftInput();
            } else {
                restoreInputMode();
                introEdit.setHint(hintText);
            }
        }
    };

    /**
     * Back inside the record dialog closes it and drops any recording, like the left button in the
     * idle state.
     */
    private CountdownDialog.OnBackListener backListener = new CountdownDialog.OnBackListener() {
        @Override
        public void onBack() {
            if (countdownDialog != null && countdownDialog.isShowing()) {
                resetRecordDialog();
                onRecordCancel();
            }
        }
    };

    /**
     * Forwards the recorder's start and done events to the fragment's methods of the same names.
     * Progress and error events are ignored. The done event's arguments arrive as milliseconds
     * then path and are passed on in the opposite order.
     */
    private RecordEventCallback recordCallback = new RecordEventCallback() {
        @Override
        public void onRecordStart() throws RemoteException {
            CreateKuqunDescFragment.this.onRecordStart();
        }

        @Override
        public void onRecordDone(long recordMs, String recordPath) throws RemoteException {

            if (KGLog.DEBUG) {
                KGLog.d("jdoe", "recordMs: " + recordMs + ", recordPath: " + recordPath);
            }

            CreateKuqunDescFragment.this.onRecordDone(recordPath, recordMs);
        }

        @Override
        public void onRecordProgress(int timeMs, int amplitude) throws RemoteException {
        }

        @Override
        public void onRecordError(int errorType, int errorCode) throws RemoteException {
        }
    };

    /**
     * Created once as a field and reused through start and cancel. It lasts 60 s and ticks every
     * 200 ms. While recording, each tick posts the elapsed seconds, e.g. 58 left shows 60 - 58 =
     * 2.
     */
    private CountDownTimer countdownTimer = new CountDownTimer(countdownMillis, 200) {
        @Override
        public void onTick(long millisUntilFinished) {

            if (KGLog.DEBUG) {
                KGLog.d("jdoe", "millisUntilFinished :" + millisUntilFinished);
            }

            double time = ((double) millisUntilFinished / 1000.0);
            countdownSeconds = (int) Math.ceil(time);

            if (recordState == STATE_RECORDING) {
                int second = 60 - countdownSeconds;
                uiHandler.removeMessages(2);
                uiHandler.obtainMessage(2, recordState, second).sendToTarget();
            }
        }

        @Override
        public void onFinish() {
            // Sets timedOut, then stops the recorder. onRecordDone reads timedOut to show
            // STATE_TOO_LONG instead of STATE_RECORDED.
            timedOut = true;
            PlaybackServiceUtil.stopKGRecord();
            // Here this only cancels the finished timer and sets countdownSeconds to -1. The
            // result still comes through onRecordDone.
            onRecordFail();

            // The progress dialog covers the wait for the file, and the next recorded or too-long
            // state closes it.
            runOnUITread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                }
            });
        }
    };

    /**
     * One callback instance is reused for every play, and onPlayStop unregisters it.
     */
    private KuqunTrack playCallback = new VoicePlayCallback(this);

    /**
     * Play events from the playback service, holding the fragment only weakly. Only events for
     * playingPath change the state, so events for other voices leave this page alone.
     */
    private static class VoicePlayCallback extends KuqunTrack {
        private WeakReference<CreateKuqunDescFragment> fragmentRef;

        public VoicePlayCallback(CreateKuqunDescFragment fragment) {
            super(1);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayStart(final String path, boolean isNew) throws RemoteException {
            final CreateKuqunDescFragment fragment = fragmentRef.get();

            if (fragment == null) {
                return;
            }

            // Matching start: shows the playing state and starts the progress ticks. The voice-row
            // animation runs only when the record dialog is not showing, that is, when playing
            // from the main page.
            if (!TextUtils.isEmpty(path) && path.equals(fragment.playingPath)) {
                fragment.recordState = fragment.STATE_PLAYING;
                fragment.uiHandler.removeMessages(2);
                fragment.uiHandler.obtainMessage(2, fragment.recordState, 0).sendToTarget();
                fragment.uiHandler.removeMessages(6);
                fragment.uiHandler.sendEmptyMessage(6);

                if ((fragment.countdownDialog == null || !fragment.countdownDialog.isShowing())) {
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.voiceAnimation != null) {
                                fragment.voiceAnimation.start();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onPlayStop(final String path, final int playerId, boolean isNew, int playState) throws RemoteException {
            final CreateKuqunDescFragment fragment = fragmentRef.get();

            if (fragment == null) {
                return;
            }

            // Matching stop: returns to the recorded state with its length, unregisters the
            // callback and, outside the dialog, resets the voice-row animation.
            if (!TextUtils.isEmpty(path) && path.equals(fragment.playingPath)) {
                fragment.recordState = fragment.STATE_RECORDED;
                fragment.uiHandler.removeMessages(2);
                fragment.uiHandler.obtainMessage(2, fragment.recordState, fragment.recordedSeconds).sendToTarget();
                PlaybackServiceUtil.unregistVoicePlayCallback(fragment.playCallback);

                if ((fragment.countdownDialog == null || !fragment.countdownDialog.isShowing())) {
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.voiceAnimation != null && fragment.voiceAnimation.isRunning()) {
                                fragment.voiceAnimation.stop();
                                fragment.voiceAnimation.selectDrawable(0);
                            }

                            // Re-check the network after a remote voice stopped
                            if (playerId == 4 && path.startsWith("http://")) {
                                NetworkChecker.checkNetwork(fragment.getContext());
                            }
                        }
                    });
                }
            }

            // Progress ticks stop on any stop event, whatever its path.
            fragment.uiHandler.removeMessages(6);
        }
    }

    /**
     * Positive closes the confirmation and drops the recording along with the record dialog.
     * Negative only closes the confirmation.
     */
    private OnDialogClickListener dialogListener = new OnDialogClickListener() {

        @Override
        public void onPositiveClick() {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }

            if (countdownDialog != null && countdownDialog.isShowing()) {
                resetRecordDialog();
                onRecordCancel();
            }
        }

        @Override
        public void onOptionClick(DialogOption option) {

        }

        @Override
        public void onNegativeClick() {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
        }
    };

    /**
     * Back in edit mode with unsaved changes opens the discard dialog and consumes the key.
     * Otherwise the back case falls through to default and the parent class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isCreate && hasChanges(getIntroText(introEdit), introVoice)) {
                    if (discardHelper == null) {
                        discardHelper = new DiscardDialogHelper();
                    }

                    discardHelper.showDiscardDialog(CreateKuqunDescFragment.this);
                    break;
                }
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    /**
     * Asks before dropping a recording that is in progress or finished. The dialog is built once
     * and reused until a button sets it back to null.
     */
    private void confirmDiscardRecord() {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(getContext());
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setTitleVisible(false);
            messageDialog.setMessage("录音将被放弃，是否取消");
            messageDialog.setNegativeHint("否");
            messageDialog.setPositiveHint("是");
            messageDialog.setOnDialogClickListener(dialogListener);
        }

        messageDialog.show();
    }
}
