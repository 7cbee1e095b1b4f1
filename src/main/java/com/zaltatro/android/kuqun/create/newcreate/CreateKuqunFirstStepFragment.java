/*
 * Drives the first form screen for creating or modifying a group: avatar, name, location, tag,
 * description and a voice recording. User actions go to a CreateKuqunPresenter built in
 * onViewCreated, and edited text is written straight into the presenter's KuqunCreateData. The
 * presenter answers through the CreateFirstStepView methods. The callbacks that carry results
 * (avatar, load failure, default POI, restored data) are posted to a main-looper handler, so views
 * only change on the UI thread. Every edit or result re-checks presenter.isInfoComplete() to
 * choose between the next and submit buttons. Setup runs in a fixed order: arguments and
 * presenter, then handler and dialog, views, title bar, and last the network and login check that
 * starts loading.
 */
package com.zaltatro.android.kuqun.create.newcreate;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.ByteLengthFilter;
import com.zaltatro.android.kuqun.create.CreateKuqunMapFragment;
import com.zaltatro.android.kuqun.create.KuqunTagEntity;
import com.zaltatro.android.kuqun.create.KuqunCreateData;
import com.zaltatro.android.kuqun.create.event.VoiceRecordEvent;
import com.zaltatro.android.kuqun.create.newcreate.contract.CreateFirstStepView;
import com.zaltatro.android.kuqun.create.newcreate.contract.CreateKuqunPresenter;
import com.zaltatro.android.kuqun.main.category.CategoryData;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.kuqun.widget.ChoiceDialog;
import com.zaltatro.android.netmusic.musicstore.NetworkChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.CommonEnvManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.statistics.sender.StatisticsSender;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.ImagePickerUtil;
import com.zaltatro.common.utils.KGFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ResourceReleaser;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 创建或修改群资料的第一步界面
 */
public class CreateKuqunFirstStepFragment extends DelegateFragment implements CreateFirstStepView {

    /**
     * Runs on the main looper and holds the fragment only weakly, so a queued message never keeps
     * a destroyed fragment alive. A message that arrives after the fragment is gone or no longer
     * alive is dropped before it can touch any view.
     */
    static class FragmentHandler extends Handler {

        private final WeakReference<CreateKuqunFirstStepFragment> fragmentRef;

        public FragmentHandler(CreateKuqunFirstStepFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<CreateKuqunFirstStepFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateKuqunFirstStepFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            // Each what code comes from one posting method below: RESULT_AVATAR from
            // onAvatarResult, LOAD_FAILED from onLoadFailed(), 6 from onLoadFailed(String) and
            // RESULT_DATA_RESTORED from onDataRestored.
            switch (msg.what) {
                case RESULT_AVATAR:
                    // onAvatarResult packs success as arg1 == 1 and the bitmap as obj.
                    boolean isSuc = msg.arg1 == 1;
                    if (isSuc) {
                        Bitmap avatar = (Bitmap) msg.obj;
                        // An OutOfMemoryError while showing the bitmap is printed and swallowed,
                        // so the button refresh below still runs and the screen stays usable.
                        try {
                            fragment.avatarImage.setImageBitmap(avatar);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        fragment.refreshNextButton();
                    } else {
                        fragment.showToastLong("头像设置失败，请重新设置！");
                    }
                    break;
                case LOAD_FAILED:
                    fragment.showErrorState();
                    break;
                case 6:
                    // 未选择位置时，使用定位得到的默认POI
                    KuqunCreateData data = fragment.presenter.getCreateData();
                    // The city is filled in only while none is set, so a location the user picked
                    // on the map is never overwritten by this default. An empty POI name in obj
                    // also leaves the data untouched.
                    if (TextUtils.isEmpty(data.city)) {
                        String dela = (String) msg.obj;
                        if (!TextUtils.isEmpty(dela)) {
                            if (LogUtil.isDebug) {
                                LogUtil.debug(TAG, "创建群默认POI位置：" + dela);
                            }
                            // The POI coordinates reuse the located coordinates already in the
                            // create data. The city comes from currentCity, which the presenter
                            // sets through setCurrentCity.
                            data.poiLatitude = data.latitude;
                            data.poiLongitude = data.longitude;
                            data.poiName = dela;
                            data.city = fragment.currentCity;

                            fragment.locationText.setText(fragment.currentCity);
                            fragment.refreshNextButton();
                        }
                    }
                    break;
                case RESULT_DATA_RESTORED:
                    fragment.fillFormFromData();
                    break;
            }
        }

    }

    /**
     * The message codes below match the switch above; code 6 is used as a bare number in both
     * places.
     */
    private static final String TAG = "torahlog CreateKuqunFirstStepFragment";
    private static final int RESULT_AVATAR = 1;
    private static final int LOAD_FAILED = 3;
    private static final int RESULT_DATA_RESTORED = 7;

    /**
     * Created in onViewCreated; it owns the KuqunCreateData that the watchers, the handler and the
     * click listener all read and write.
     */
    private CreateKuqunPresenter presenter;

    /**
     * Set to this in onViewCreated. The picker listener and startForResult do nothing while it is
     * still null.
     */
    private DelegateFragment hostFragment;
    private FragmentHandler uiHandler;
    private ChoiceDialog photoPickerDialog;

    // views
    private View loadingLayout;
    private View errorLayout;
    private View retryView;
    private View contentLayout;
    private EditText nameEdit;
    private RelativeLayout emptyLocationLayout;
    private RelativeLayout selectedLocationLayout;
    private View musicToggleView;
    private TextView durationText;
    private ImageView voiceIcon;
    private AnimationDrawable voiceAnimation;
    private EditText descriptionEdit;
    private TextView descriptionCounter;
    private TextView tagHintText;
    private TextView tagText;
    private View avatarView;
    private ImageView avatarImage;
    private View locateView;
    private TextView locationText;
    private View locationEntry;
    private SkinCommonTransBtn bottomButton;
    private Button nextButton;
    private KGTransButton submitButton;

    /**
     * Read from the "groupid" argument and handed to the presenter. Bundle.getInt returns 0 when
     * the key is missing, and it also stays 0 when there are no arguments.
     */
    private int groupId;

    @Override
    public void startVoiceAnimation() {
        // Posted to the UI thread so the presenter can call it from any thread. The run step also
        // skips the start once the fragment is no longer alive.
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                if (voiceAnimation != null && isAlive()) {
                    voiceAnimation.start();
                }
            }
        });
    }

    @Override
    public void stopVoiceAnimation(final boolean checkNetwork) {
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                // Selecting frame 0 after stopping puts the icon back on its first frame instead
                // of leaving it on whichever frame it stopped at.
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }
                // The network check runs only when the caller asks for it.
                if (checkNetwork) {
                    NetworkChecker.checkNetwork(getContext());
                }
            }
        });
    }

    @Override
    public void showVoiceRecord(String url, String duration) {
        // A non-empty url shows the recorded-voice layout and hides the entry layout. A duration
        // such as "12" is shown as "12'", while an empty or "0" duration leaves the old text in
        // place. A null or empty url brings the entry layout back and halts any running animation.
        if (url != null && !TextUtils.isEmpty(url)) {
            emptyLocationLayout.setVisibility(View.GONE);
            selectedLocationLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(duration) && !duration.equals("0")) {
                durationText.setText(duration + "'");
            }
        } else {
            emptyLocationLayout.setVisibility(View.VISIBLE);
            selectedLocationLayout.setVisibility(View.GONE);
            if (voiceAnimation != null && voiceAnimation.isRunning()) {
                voiceAnimation.stop();
                voiceAnimation.selectDrawable(0);
            }
        }
        refreshNextButton();
    }

    /**
     * Used when an edit field gains focus: the window pans to keep the focused field visible, and
     * the keyboard starts hidden.
     */
    private void setSoftInputPan() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Used when an edit field loses focus: with ADJUST_NOTHING the window no longer moves for the
     * keyboard. That flag needs API 11, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setSoftInputResize() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ag, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostFragment = this;

        // With no arguments the screen stays in create mode with groupId 0.
        if (getArguments() != null) {
            modifyMode = getArguments().getBoolean("bundle_is_modify", false);
            groupId = getArguments().getInt("groupid");
        }

        // The presenter must exist before checkLoginAndLoad at the end of this method calls
        // loadData.
        presenter = new CreateKuqunPresenterImpl(this, modifyMode, groupId);

        // A registration failure is only logged, so the screen still opens; it would just not
        // receive VoiceRecordEvent.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtil.logException("torahlog", e);
        }

        // Views are bound before the title bar and loading, because both the title setup and the
        // state switches use views found here.
        initHelpers();
        bindViews(view);
        initTitleBar();
        checkLoginAndLoad();
    }

    /**
     * When true, the title and the step counter become "1/2" instead of "1/3", and the loading
     * state is shown until data is restored or loading fails.
     */
    private boolean modifyMode = false;

    /**
     * EventBus calls this on the main thread. The presenter stores the duration first, then the
     * recorded layout is shown and the buttons are re-checked.
     */
    public void onEventMainThread(VoiceRecordEvent event) {
        presenter.onVoiceRecorded(event.duration);
        showVoiceRecord(event.voiceUrl, event.duration);
        refreshNextButton();
    }

    /**
     * Either argument being null shows the hint instead of the tag. Otherwise parent and sub names
     * are joined with one space, e.g. "Music" and "Pop" give "Music Pop".
     */
    private void showCategory(CategoryData.CategoryGroup parent, CategoryData.SubCategory category) {
        if (category == null || parent == null) {
            tagText.setVisibility(TextView.GONE);
            tagHintText.setVisibility(TextView.VISIBLE);
        } else {
            tagText.setText(String.format("%s %s", parent.getName(), category.getName()));
            tagHintText.setVisibility(TextView.GONE);
            tagText.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * Only the first tag's name is shown; a null or empty list shows the hint.
     */
    private void showTags(ArrayList<KuqunTagEntity> tags) {
        if (tags == null || tags.size() <= 0) {
            tagText.setVisibility(TextView.GONE);
            tagHintText.setVisibility(TextView.VISIBLE);
        } else {
            tagText.setText(tags.get(0).tagName);
            tagText.setVisibility(TextView.VISIBLE);
            tagHintText.setVisibility(TextView.GONE);
        }
    }

    /**
     * Unregistering stops events from reaching views that are gone. The presenter and the shared
     * releaser are freed, and the animation is stopped so it no longer runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            LogUtil.logException("torahlog", e);
        }

        presenter.release();
        ResourceReleaser.getInstance().release();
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
    }

    /**
     * There are three outcomes. With no network the error state is shown, and tapping it retries.
     * With a logged-in user (id above 0) loading starts. Otherwise the login screen opens and
     * nothing is loaded.
     */
    private void checkLoginAndLoad() {
        if (!NetworkChecker.checkNetwork(getContext())) {
            showErrorState();
        } else if (CommonEnvManager.getUserId() > 0) {
            presenter.loadData();
            // Only modify mode hides the form while loading. It stays hidden until onDataRestored
            // shows content or onLoadFailed shows the error.
            if (modifyMode) {
                showLoadingState();
            }
        } else {
            KGSystemUtil.startLoginFragment(getContext(), false, false);
        }
    }

    private void initTitleBar() {
        // 标题头
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchButtonVisible(false);
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setBackButtonVisible(true);
        getTitleDelegate().setOnTitleClickListener((TitleDelegate.OnTitleClickListener) null);

        // The step counter tells the user how many steps the flow has: modify mode has two and
        // create mode has three.
        if (modifyMode) {
            getTitleDelegate().setTitle("修改群资料");
            ((TextView) findViewById(R.id.po)).setText("1/2");
        } else {
            getTitleDelegate().setTitle("填写群资料");
            ((TextView) findViewById(R.id.po)).setText("1/3");
        }
    }

    /**
     * Each of these three state methods shows exactly one of content, loading and error and hides
     * the other two.
     */
    private void showLoadingState() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showErrorState() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showContentState() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog's two choices are handled by pickerListener.
     */
    private void initHelpers() {
        uiHandler = new FragmentHandler(this);

        photoPickerDialog = new ChoiceDialog(getContext());
        photoPickerDialog.setTitleText(getContext().getResources().getString(R.string.zq));
        photoPickerDialog.setListener(pickerListener);
    }

    /**
     * Choice 0 opens the camera and choice 1 opens the gallery; any other value only dismisses the
     * dialog. The camera also needs available SD storage, and both a missing SD card and a missing
     * camera activity give the same toast. Results come back through onActivityResult.
     */
    private ChoiceDialog.ChoiceListener pickerListener = new ChoiceDialog.ChoiceListener() {
        @Override
        public void onChoice(int which) {
            if (hostFragment == null) {
                return;
            }
            switch (which) {
                case 0:
                    if (SystemUtil.isSdcardAvailable(getContext())) {
                        try {
                            ImagePickerUtil.startCamera(hostFragment);
                        } catch (ActivityNotFoundException e) {
                            if (LogUtil.isDebug) {
                                LogUtil.printException(e);
                            }
                            ToastUtil.show(getContext(), false, "相机启动失败，稍后重试，或检测SD卡是否可用");
                        }
                    } else {
                        ToastUtil.show(getContext(), false, "相机启动失败，稍后重试，或检测SD卡是否可用");
                    }
                    break;
                case 1:
                    ImagePickerUtil.startGallery(hostFragment);
                    break;
            }

            if (photoPickerDialog != null) {
                photoPickerDialog.dismiss();
            }
        }
    };

    /**
     * One ActionClickListener serves every clickable view and dispatches on the view id.
     */
    private void bindViews(View view) {
        ActionClickListener clickListener = new ActionClickListener();

        avatarView = view.findViewById(R.id.f5);
        avatarImage = (ImageView) view.findViewById(R.id.f8);
        avatarView.setOnClickListener(clickListener);

        nameEdit = (EditText) view.findViewById(R.id.fa);
        nameEdit.setOnFocusChangeListener(new HintFocusListener(getContext().getResources().getString(R.string.create_name_hint)));
        nameEdit.addTextChangedListener(nameWatcher);
        // The name is limited by ByteLengthFilter to 30.
        nameEdit.setFilters(new InputFilter[] { new ByteLengthFilter(30) });

        locationEntry = view.findViewById(R.id.fb);
        locationText = (TextView) view.findViewById(R.id.fe);
        locationEntry.setOnClickListener(clickListener);

        contentLayout = view.findViewById(R.id.f4);
        loadingLayout = view.findViewById(R.id.g0);
        errorLayout = view.findViewById(R.id.fz);
        retryView = view.findViewById(R.id.bfr);
        errorLayout.setOnClickListener(clickListener);
        retryView.setOnClickListener(clickListener);

        locateView = view.findViewById(R.id.ff);
        locateView.setOnClickListener(clickListener);

        tagText = (TextView) view.findViewById(R.id.fi);
        tagHintText = (TextView) view.findViewById(R.id.fl);
        // The tag row starts out showing its hint until data is restored.
        showCategory(null, null);

        descriptionEdit = (EditText) view.findViewById(R.id.fp);
        descriptionEdit.setOnFocusChangeListener(new HintFocusListener(getContext().getResources().getString(R.string.create_desc_hint)));
        descriptionEdit.addTextChangedListener(descriptionWatcher);
        // The 600 cap pairs with the "/300" counter, because the description watcher shows half of
        // ByteLengthFilter's length.
        descriptionEdit.setFilters(new InputFilter[] { new ByteLengthFilter(600) });

        descriptionCounter = (TextView) view.findViewById(R.id.fo);
        descriptionCounter.setText("0/300");

        emptyLocationLayout = (RelativeLayout) view.findViewById(R.id.fr);
        emptyLocationLayout.setOnClickListener(clickListener);

        selectedLocationLayout = (RelativeLayout) view.findViewById(R.id.fs);

        musicToggleView = view.findViewById(R.id.ft);
        musicToggleView.setOnClickListener(clickListener);

        durationText = (TextView) view.findViewById(R.id.fw);
        voiceIcon = (ImageView) view.findViewById(R.id.fu);
        // The cast requires the icon's background to be an AnimationDrawable; toggleVoice fetches
        // it again before use.
        voiceAnimation = (AnimationDrawable) voiceIcon.getBackground();

        bottomButton = (SkinCommonTransBtn) view.findViewById(R.id.fx);
        bottomButton.setOnClickListener(clickListener);

        // Next and submit sit in the same bottom container, and refreshNextButton keeps exactly
        // one of them visible.
        View bottomEntry = view.findViewById(R.id.fy);
        nextButton = (Button) bottomEntry.findViewById(R.id.q9);
        submitButton = (KGTransButton) bottomEntry.findViewById(R.id.q_);
        nextButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    public class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any failure in data collection is ignored so the click is still handled.
            try {
                DataCollector.getInstance().onClick(v);
            } catch (Throwable e) {
                ;
            }
            handleClick(v);
        }

        /**
         * Clearing focus on both fields runs HintFocusListener, which puts the hints back and
         * switches the soft input mode, before the keyboard is hidden.
         */
        public void handleClick(View view) {
            if (nameEdit != null) {
                nameEdit.clearFocus();
            }

            if (descriptionEdit != null) {
                descriptionEdit.clearFocus();
            }

            hideSoftInput();

            int id = view.getId();
            if (id == R.id.f5) {
                if (NetworkChecker.checkNetwork(getContext())) {
                    photoPickerDialog.show();
                }
            } else if (id == R.id.fb) {
                if (NetworkChecker.checkNetwork(getContext())) {
                    presenter.prepareLocationSelect();

                    KuqunCreateData cacheData = presenter.getCreateData();

                    presenter.getCreateData().lastFragment = getLastFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_create_kuqun", true);
                    bundle.putBoolean("located_success", presenter.isLocated());
                    bundle.putDouble("current_latitude", cacheData.latitude);
                    bundle.putDouble("current_longitude", cacheData.longitude);
                    bundle.putString("current_city", currentCity);
                    startFragment(CreateKuqunMapFragment.class, bundle);
                }
            } else if (id == R.id.ff) {
                presenter.locate();
            } else if (id == R.id.fr) {
                ClickTraceTask traceTask = new ClickTraceTask(KuqunEasyTraceEvents.createGroupAddAcappella);
                StatisticsSender.send(traceTask);
                presenter.startRecordVoice();
            } else if (id == R.id.ft) {
                toggleVoice();
            } else if (id == R.id.q_ || id == R.id.q9) {
                presenter.next();
            } else if (id == R.id.fx) {
                presenter.reRecordVoice();
            } else if (id == R.id.fz || id == R.id.bfr) {
                checkLoginAndLoad();
            }
        }
    }

    /**
     * Clears the hint while the field has focus and restores it when focus leaves, switching the
     * soft input mode each way.
     */
    class HintFocusListener implements View.OnFocusChangeListener {

        private final String hint;

        public HintFocusListener(String hint) {
            this.hint = hint;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setSoftInputPan();
                ((EditText) v).setHint("");
            } else {
                setSoftInputResize();
                ((EditText) v).setHint(hint);
            }
        }
    }

    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each edit copies the name into the create data before the buttons are re-checked, so
        // isInfoComplete always sees the latest text.
        @Override
        public void afterTextChanged(Editable s) {
            if (nameEdit != null) {
                presenter.getCreateData().name = DrawableHelper.getText(nameEdit);
            }
            refreshNextButton();
        }
    };

    private TextWatcher descriptionWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The counter shows ByteLengthFilter's length halved by integer division: 11 shows
        // "5/300", and the full 600 shows "300/300". Only exactly 300 turns the counter to the
        // highlight color; any other value uses the skin's secondary text color.
        @Override
        public void afterTextChanged(Editable s) {
            if (descriptionEdit != null) {
                String desc = DrawableHelper.getText(descriptionEdit);
                int len = ByteLengthFilter.getLength(desc) / 2;
                descriptionCounter.setText(String.valueOf(len) + "/300");
                if (len == 300) {
                    descriptionCounter.setTextColor(getContext().getResources().getColor(R.color.yo));
                } else {
                    descriptionCounter.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
                }
                presenter.getCreateData().description = desc;
            }
            refreshNextButton();
        }
    };

    /**
     * Set by the presenter; used for the default POI city and passed to the map picker.
     */
    private String currentCity;

    /**
     * Complete info shows the submit button and hides next; incomplete info shows next and hides
     * submit. Both buttons call presenter.next.
     */
    private void refreshNextButton() {
        if (canProceed()) {
            submitButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean canProceed() {
        return presenter.isInfoComplete();
    }

    /**
     * Any pending message 6 is removed first, so only the latest POI name gets applied.
     */
    @Override
    public void onLoadFailed(String poi) {
        uiHandler.removeMessages(6);
        uiHandler.obtainMessage(6, poi).sendToTarget();
    }

    @Override
    public void onLoadFailed() {
        uiHandler.removeMessages(LOAD_FAILED);
        uiHandler.sendEmptyMessage(LOAD_FAILED);
    }

    @Override
    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    /**
     * Success is packed into arg1 as 1 or 0, and earlier avatar messages still queued are removed.
     */
    @Override
    public void onAvatarResult(boolean ok, Bitmap bitmap) {
        uiHandler.removeMessages(RESULT_AVATAR);
        uiHandler.obtainMessage(RESULT_AVATAR, ok ? 1 : 0, 0, bitmap).sendToTarget();
    }

    @Override
    public void onDataRestored() {
        uiHandler.removeMessages(RESULT_DATA_RESTORED);
        uiHandler.obtainMessage(RESULT_DATA_RESTORED).sendToTarget();
    }

    /**
     * Runs on return from other screens such as the map picker, showing the city now in the create
     * data and re-checking the buttons.
     */
    @Override
    public void onFragmentResume() {
        if (LogUtil.isDebug) {
            LogUtil.debug(TAG, "onFragmentResume");
        }
        super.onFragmentResume();

        if (this.presenter.getCreateData() != null && !TextUtils.isEmpty(this.presenter.getCreateData().city)) {
            locationText.setText(this.presenter.getCreateData().city);
        }

        refreshNextButton();
    }

    /**
     * Switches to content and copies every field from the create data into the form. Setting text
     * fires the watchers, which write the field text back into the create data and refresh the
     * buttons.
     */
    private void fillFormFromData() {
        showContentState();
        KuqunCreateData data = presenter.getCreateData();
        Glide.with(getContext()).load(data.avatarUrl).into(avatarImage);// 头像
        nameEdit.setText(data.name);
        if (!TextUtils.isEmpty(data.city)) {
            locationText.setText(data.city);
        }
        showTags(data.tags);
        descriptionEdit.setText(data.description);
        showVoiceRecord(data.voiceUrl, data.voiceDuration);// 录音
    }

    /**
     * Runs the avatar flow: a gallery result (11) or a camera result (12) opens the crop screen
     * (13), and the cropped bitmap is uploaded if the network is up. A camera result may arrive
     * with no intent, so the saved photo path is used instead. Clearing cameraPhotoTaken stops the
     * same photo from being cropped twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            if (requestCode == 12 && ImagePickerUtil.cameraPhotoTaken) {
                if (FileUtil.exists(ImagePickerUtil.cameraPhotoPath)) {
                    Intent intent = ImagePickerUtil.createIntent(getContext(), CropImage.class);
                    intent.setData(Uri.fromFile(new KGFile(ImagePickerUtil.cameraPhotoPath)));
                    startForResult(intent, 13);
                    ImagePickerUtil.cameraPhotoTaken = false;
                }
            }
        } else {
            if (resultCode == android.app.Activity.RESULT_OK) {
                Intent intent;
                Bitmap bitmap = null;
                switch (requestCode) {
                    case 11: // 相册选图
                        intent = ImagePickerUtil.createIntent(getContext(), CropImage.class);
                        intent.setData(data.getData());
                        startForResult(intent, 13);
                        break;
                    case 12: // 拍照
                        if (ImagePickerUtil.cameraPhotoTaken && FileUtil.exists(ImagePickerUtil.cameraPhotoPath)) {
                            intent = ImagePickerUtil.createIntent(getContext(), CropImage.class);
                            intent.setData(Uri.fromFile(new KGFile(ImagePickerUtil.cameraPhotoPath)));
                            startForResult(intent, 13);
                            ImagePickerUtil.cameraPhotoTaken = false;
                        }
                        break;
                    case 13: // 裁剪结果
                        String action = data.getAction();
                        // An "inline-data" action means the crop path is in the "data" extra; any
                        // other action is parsed as a Uri and read through the content resolver.
                        // Read failures are only logged, so the bitmap stays null and nothing is
                        // uploaded.
                        if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                            String path = data.getStringExtra("data");
                            if (!TextUtils.isEmpty(path)) {
                                bitmap = BitmapUtil.getBitmap(path);
                            }
                        } else {
                            Uri uri = Uri.parse(action);
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                            } catch (FileNotFoundException e) {
                                if (LogUtil.isDebug) {
                                    LogUtil.logError(e.getMessage());
                                }
                            } catch (IOException e) {
                                if (LogUtil.isDebug) {
                                    LogUtil.logError(e.getMessage());
                                }
                            }
                        }
                        if (bitmap != null && NetworkChecker.checkNetwork(getContext())) {
                            presenter.uploadAvatar(bitmap);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Starting through hostFragment sends the result back to this fragment's onActivityResult.
     */
    private void startForResult(Intent intent, int requestCode) {
        if (hostFragment != null) {
            hostFragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Fetches the icon's background again before acting. If the presenter can play the voice it
     * starts playback; otherwise the animation is reset to its first frame and the second player
     * is stopped.
     */
    public void toggleVoice() {
        if (voiceIcon != null) {
            voiceAnimation = (AnimationDrawable) voiceIcon.getBackground();
        }
        if (presenter.canPlayVoice()) {
            presenter.playVoice();
        } else {
            if (voiceAnimation != null) {
                voiceAnimation.stop();
                voiceAnimation.selectDrawable(0);
            }
            PlaybackServiceUtil.stopSecondPlayer(1);
        }
    }


    /**
     * This screen reports no playing bar, returns false from canSlide and has no menu.
     */
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

}
