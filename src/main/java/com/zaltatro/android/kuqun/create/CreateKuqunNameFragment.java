/*
 * Drives the form where a user enters a group's cover picture, name and location before going on
 * to pick a category. Network and location work runs on a WorkHandler bound to a work looper, and
 * each result is posted as a numbered message to a UiHandler on the thread that built it, which
 * updates the views. Form values live in the shared KuqunSongSelection object: title holds the
 * uploaded cover filename, subtitle the name, notice the shown location text, and scoreA/scoreB
 * and scoreC/scoreD hold the current and the chosen coordinates. The page is revealed only after
 * the build-count request and the user-info request have both succeeded; any failure shows the
 * retry view. Submitting runs a sensitive-word check on the name, and the category page opens only
 * if that check passes.
 */
package com.zaltatro.android.kuqun.create;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.common.widget.MessageDialog;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.KuqunBuildCountLoader;
import com.zaltatro.android.kuqun.create.auth.KuqunInfoRequest;
import com.zaltatro.android.kuqun.create.auth.KuqunInfoResult;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.kuqun.main.category.CoolGroupCategoryFragment;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.kuqun.activate.DiscardDialogHelper;
import com.zaltatro.android.kuqun.widget.ChoiceDialog;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ErrorReporter;
import com.zaltatro.common.utils.ImagePickUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LocalFile;
import com.zaltatro.common.utils.LocationHelper;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.UrlUtils;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploader;
import com.zaltatro.fanxing.pro.protocol.UploadCallback;
import com.zaltatro.fanxing.pro.protocol.UploadErrorType;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 填写群资料
 */
public class CreateKuqunNameFragment extends DelegateFragment implements View.OnClickListener {

    /**
     * Root of the form; its own click listener only hides the keyboard and drops focus from the
     * name field, through the shared path in onClick.
     */
    private LinearLayout contentContainer;

    /**
     * Tapping the cover opens the photo source picker; after a successful upload it shows the
     * cropped bitmap.
     */
    private ImageView coverImage;

    /**
     * Made visible after a successful cover upload; a click on it takes the same branch as the
     * cover and reopens the picker.
     */
    private TextView coverClearView;

    /** 群标题 */
    private EditText nameEdit;

    /** 群位置 自动定位POI */
    private TextView locationText;

    /** 群位置 地图图标 */
    private SkinCommonTransBtn locationButton;

    /**
     * nextButton and createButton sit in the same place and updateCreateButton shows exactly one
     * of them; both lead to the same validation in onClick.
     */
    private Button nextButton;

    /**
     * Shown only while canCreate() is true.
     */
    private KGTransButton createButton;

    /**
     * Emptied once both loading requests have finished.
     */
    private TextView clearTipText;

    private SkinCommonTransBtn clearButton;

    /**
     * loadingContainer and errorContainer are toggled together with contentContainer by the three
     * show methods.
     */
    private LinearLayout loadingContainer = null;

    private LinearLayout errorContainer = null;

    private Button retryButton = null;

    /**
     * workHandler runs blocking requests on the work looper, while uiHandler applies their results
     * to views; onDestroyView clears both queues.
     */
    private WorkHandler workHandler = null;
    private UiHandler uiHandler = null;

    /**
     * Offers two choices, camera or gallery, handled by pickerListener.
     */
    private ChoiceDialog pickerDialog;

    /**
     * Taken from KuqunSongSelection.getInstance() in onActivityCreated and reset in onDestroyView,
     * so it stays null until the activity is created.
     */
    private KuqunSongSelection formData;

    /**
     * The name field's original hint, saved so focusListener can put it back after blanking it on
     * focus.
     */
    private String hintText = "";

    /**
     * createdCount, createLimit, joinedCount and joinLimit are filled by work message 3; until
     * then all four are 0.
     */
    private int createdCount;

    private int createLimit;

    private int joinedCount;

    private int joinLimit;

    /**
     * City from the last successful location fix, passed to the map page and used as the default
     * location text.
     */
    private String cityName = "";

    /**
     * Set once a fix succeeds; work message 1 skips starting location again while it is true.
     */
    private boolean locatedSuccess = false;

    /**
     * Points at this fragment and is set in onActivityCreated; the helpers that start activities
     * for results do nothing while it is null.
     */
    private CreateKuqunNameFragment fragmentInstance = null;

    /**
     * Holds the fragment only weakly, so a fix that arrives after the fragment is gone is dropped.
     */
    private LocationListener locationListener;

    /**
     * Built lazily on first use and set back to null when its positive button is pressed, so the
     * next call builds it again.
     */
    private MessageDialog locationDialog = null;

    /**
     * configLoaded and userLoaded record which of the two start-up requests has succeeded;
     * whichever finishes second posts UI message 2.
     */
    private boolean configLoaded = false;

    private boolean userLoaded = false;

    /**
     * Created lazily the first time the sensitive-word check rejects the name.
     */
    DiscardDialogHelper kuqunCreator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated.
        return inflater.inflate(R.layout.bl, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view reference is bound here, before onActivityCreated attaches listeners to them.
        contentContainer = (LinearLayout) view.findViewById(R.id.io);
        coverImage = (ImageView) view.findViewById(R.id.iq);
        coverClearView = (TextView) view.findViewById(R.id.ir);
        nameEdit = (EditText) view.findViewById(R.id.iv);
        locationText = (TextView) view.findViewById(R.id.j0);
        locationButton = (SkinCommonTransBtn) view.findViewById(R.id.iz);
        // The next and create buttons are looked up inside this RelativeLayout, not from the root
        // view.
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.j1);
        nextButton = (Button) relativeLayout.findViewById(R.id.n2);
        createButton = (KGTransButton) relativeLayout.findViewById(R.id.n3);
        clearTipText = (TextView) view.findViewById(R.id.j2);
        clearButton = (SkinCommonTransBtn) view.findViewById(R.id.iu);
        loadingContainer = (LinearLayout) view.findViewById(R.id.common_loading_container);
        errorContainer = (LinearLayout) view.findViewById(R.id.common_error_container);
        // The retry button is searched for inside the error container only.
        retryButton = (Button) errorContainer.findViewById(R.id.common_retry_btn);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set-up order matters: formData and both handlers must exist before loadKuqunInfo queues
        // work that uses them.
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        formData = KuqunSongSelection.getInstance();
        // WorkHandler takes the work looper, so its handleMessage runs there and may block on
        // network calls.
        WorkHandler workHandler = new WorkHandler(getWorkLooper(), this);
        this.workHandler = workHandler;
        // Built without a looper, this handler binds to the thread running onActivityCreated, so
        // its messages touch views on that thread.
        UiHandler uiHandler = new UiHandler(this);
        this.uiHandler = uiHandler;
        this.fragmentInstance = this;
        coverImage.setOnClickListener(this);
        coverClearView.setOnClickListener(this);
        locationText.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        contentContainer.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        nameEdit.setOnFocusChangeListener(focusListener);
        nameEdit.addTextChangedListener(nameWatcher);
        // Read before focusListener can blank the hint; getHint() must be non-null here or
        // toString() throws.
        hintText = nameEdit.getHint().toString();
        // The clear view stays hidden until a cover upload succeeds.
        coverClearView.setVisibility(View.GONE);
        pickerDialog = new ChoiceDialog(getContext());
        pickerDialog.setTitleText(getContext().getResources().getString(R.string.br2));
        pickerDialog.setListener(pickerListener);
        locationListener = new LocationListener(this);
        // Starts the start-up requests as soon as listeners are attached.
        loadKuqunInfo();
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        // The title delegate has to be enabled and initialised before getTitleDelegate() is used
        // below.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle("填写群资料");
    }

    /**
     * 启动协议
     */
    private void loadKuqunInfo(){
        // Without network nothing is requested and the error view with its retry button is shown
        // straight away.
        if(!MusicStoreUtil.isNetworkAvailable(getContext())){
            showError();
            return;
        }
        showContent();
        // Requests are sent only for a logged-in user (id above 0); otherwise the login page opens
        // and nothing is queued.
        if(UserEnvironment.getUserId()>0){
            // Each message is removed before it is sent so that a retry cannot queue a second copy
            // of the same request; the work looper then handles them in the order 3, 2, 1.
            workHandler.removeMessages(3);
            workHandler.sendEmptyMessage(3);//获取创建个数及上限信息
            workHandler.removeMessages(2);
            workHandler.sendEmptyMessage(2);//获取用户信息
            workHandler.removeMessages(1);
            workHandler.sendEmptyMessage(1);//获取用户当前地址
        }else{
            // The form is left as it is; no request runs until loadKuqunInfo is called again, for
            // example through retry.
            KGSystemUtil.startLoginFragment(getContext(),false,false);
        }
    }

    /**
     * 打开分类页
     */
    private void openCategory(){
        // The current last fragment is stored on formData before the category page starts.
        formData.fragment = getLastFragment();
        Bundle bundle = new Bundle();
        // The category page gets these two flags so it can tell it was opened from group creation
        // rather than from group details.
        bundle.putBoolean("is_from_create_kuqun", true);
        bundle.putBoolean("is_from_kuqun_detail", false);
        startFragment(CoolGroupCategoryFragment.class, bundle);
        // Records a trace event each time the category page is opened.
        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.CREATE_KUQUN_CATEGORY));
    }

    @Override
    public void onFragmentResume(){
        if(KGLog.DEBUG)KGLog.info("CreateKuqunNameFragment","onFragmentResume");
        super.onFragmentResume();
        // If formData.notice was set while this page was hidden, the location text is refreshed
        // from it.
        if(formData!=null && !TextUtils.isEmpty(formData.notice)){
            locationText.setText(formData.notice);
        }
        // Field values may have changed on another page, so the button choice is worked out again
        // on every resume.
        updateCreateButton();
    }

    @Override
    public void onFragmentPause(){
        if(KGLog.DEBUG)KGLog.info("CreateKuqunNameFragment","onFragmentPause");
        super.onFragmentPause();
    }

    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        // Any screen state other than 0 takes focus from the name field, which also puts its hint
        // back through focusListener.
        if(state != 0 && nameEdit != null){
            nameEdit.clearFocus();
        }
    }

    @Override
    public void onDestroyView(){
        if(KGLog.DEBUG)KGLog.info("CreateKuqunNameFragment","onDestroyView");
        super.onDestroyView();
        // Location updates are stopped here because the listener would otherwise keep getting
        // fixes after the view is gone.
        LocationHelper.getInstance().stop();
        // The shared form object is reset, so a later visit starts with empty fields.
        formData.reset();
        // Passing null removes every pending message and callback, so no queued request or UI
        // update runs against a destroyed view.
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

    @Override
    public void onClick(View v) {
        int id= v.getId();
        // The clear button only empties the name; it skips the keyboard hiding below, and the
        // watcher then hides the button and updates subtitle.
        if(id==R.id.iu){
            nameEdit.setText("");
        } else {
            // Every other click first hides the keyboard and removes focus, which is all a click
            // on the content container does.
            hideSoftInput();
            if(nameEdit!=null){
                nameEdit.clearFocus();
            }
            // The cover and the cover clear view both open the picker, and only with network;
            // offline the tap does nothing.
            if (id==R.id.iq || id==R.id.ir) {
                if(MusicStoreUtil.isNetworkAvailable(getContext())){
                    pickerDialog.show();
                }
            } else if (id==R.id.iz || id==R.id.j0) {
                // Opens the map page with the current fix so the user can choose a location.
                if(MusicStoreUtil.isNetworkAvailable(getContext())){
                    formData.fragment = getLastFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_create_kuqun", true);//是创建
                    // The map page gets whether a fix exists, its latitude and longitude, and the
                    // city; before any fix these are false, 0.0, 0.0 and an empty string.
                    bundle.putBoolean("located_success", locatedSuccess);
                    bundle.putDouble("current_latitude", formData.scoreA);
                    bundle.putDouble("current_longitude", formData.scoreB);
                    bundle.putString("current_city", cityName);
                    startFragment(CreateKuqunMapFragment.class, bundle);
                }
            } else if (id==R.id.n2 || id==R.id.n3) {
                // Checks run in a fixed order and only the first failing one is shown; since all
                // counts are 0 before they load, 0 >= 0 holds and the join-limit toast shows
                // first.
                if(MusicStoreUtil.isNetworkAvailable(getContext()) && formData!=null){
                    // For example, joinedCount 5 with joinLimit 5 stops here even if every field
                    // is filled.
                    if(joinedCount >= joinLimit) {
                        showToast("您加入的酷群已达上限，请稍后再试！");
                    } else if(createdCount >= createLimit) {
                        showToast("您创建的群已达上限！");
                    } else if(!isNonEmpty(formData.title)){
                        showToast("群头像不能为空！");
                    } else if(!isNonEmpty(formData.subtitle)){
                        showToast("群名称不能为空！");
                    } else if(!isNonEmpty(formData.notice)){
                        showToast("群位置不能为空！");
                    } else {
                        // The progress dialog is dismissed by UI message 5 whatever the check
                        // result.
                        showProgressDialog();
                        // The name is passed as the message object; work message 5 sends it to the
                        // sensitive-word checker and the outcome comes back as UI message 5.
                        workHandler.obtainMessage(5, formData.subtitle).sendToTarget();
                    }
                }
            } else if (id==R.id.common_retry_btn) {
                // Both flags are cleared so that UI message 2 fires only after both requests
                // succeed again.
                configLoaded=false;
                userLoaded=false;
                loadKuqunInfo();//重新加载
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera capture can return with no Intent, so request 12 is handled here by checking
        // for the photo file on disk and then sending it to the cropper.
        if (data == null) {
            // cameraPending keeps a stray result from restarting the crop; it is cleared only once
            // the crop activity has been started.
            if (requestCode == 12 && ImagePickUtil.cameraPending) {
                if (UrlUtils.isFileExists(ImagePickUtil.cameraPhotoPath)) {
                    Intent intent = ImagePickUtil.createIntent(getContext(), CropImage.class);
                    LocalFile file = new LocalFile(ImagePickUtil.cameraPhotoPath);
                    intent.setData(Uri.fromFile(file));
                    startForResult(intent, 13);
                    // If the file is missing, cameraPending stays set and nothing is started.
                    ImagePickUtil.cameraPending=false;
                }
            }
            return;
        }
        // Results other than RESULT_OK are ignored, even if they carry data.
        if(resultCode== Activity.RESULT_OK) {
            switch (requestCode){
                // Request 11 passes the returned content Uri straight to the crop activity.
                case 11:{
                    Intent intent = ImagePickUtil.createIntent(getContext(), CropImage.class);
                    intent.setData(data.getData());
                    startForResult(intent, 13);
                    break;
                }
                // Request 12 with data present is handled like the no-data case above: the photo
                // is read from cameraPhotoPath, not from the Intent.
                case 12:{
                    if (ImagePickUtil.cameraPending) {
                        if (UrlUtils.isFileExists(ImagePickUtil.cameraPhotoPath)) {
                            Intent intent = ImagePickUtil.createIntent(getContext(), CropImage.class);
                            LocalFile file = new LocalFile(ImagePickUtil.cameraPhotoPath);
                            intent.setData(Uri.fromFile(file));
                            startForResult(intent, 13);
                            ImagePickUtil.cameraPending=false;
                        }
                    }
                    break;
                }
                // Request 13 is the crop result, launched by startForResult; its action either
                // says the image is inline or holds a Uri string.
                case 13:{
                    String action = data.getAction();
                    Bitmap bmp = null;
                    // With "inline-data" the bitmap comes from the encoded "data" extra; an empty
                    // extra leaves bmp null.
                    if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                        String bmpData = data.getStringExtra("data");
                        if (!TextUtils.isEmpty(bmpData)) {
                            bmp = BitmapUtil.decodeFromString(bmpData);
                        }
                    } else {
                        // Any other action is parsed as a Uri and loaded through MediaStore; a
                        // missing or unreadable file only logs in debug builds and leaves bmp
                        // null.
                        Uri outUri = Uri.parse(action);
                        try {
                            bmp = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), outUri);
                        } catch (FileNotFoundException e) {
                            if (KGLog.DEBUG) {
                                KGLog.error(e.getMessage());
                            }
                        } catch (IOException e) {
                            if (KGLog.DEBUG) {
                                KGLog.error(e.getMessage());
                            }
                        }
                    }
                    // The upload is queued only for a decoded bitmap with network; otherwise the
                    // pick is dropped without a message.
                    if(bmp != null && MusicStoreUtil.isNetworkAvailable(getContext())){
                        // Removing any queued upload first means only the latest cropped image is
                        // sent.
                        workHandler.removeMessages(4);
                        workHandler.obtainMessage(4, bmp).sendToTarget();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Starts the activity from the fragment so the result comes back to this fragment's
     * onActivityResult.
     */
    private void startForResult(Intent intent,int requestCode) {
        if(fragmentInstance!=null) {
            fragmentInstance.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Used while the name field has focus: keeps the keyboard state hidden and pans the window so
     * the field stays in view.
     */
    private void setAdjustResizeMode() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Used when the name field loses focus: keeps the state hidden and sets the window not to
     * adjust for the keyboard.
     */
    @TargetApi(11)
    private void restoreInputMode() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    public void showLoading(){
        contentContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
    }

    public void showContent(){
        contentContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
    }

    public void showError(){
        contentContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The null test sits next to TextUtils.isEmpty; both null and "" count as empty.
     */
    private boolean isNonEmpty(String text){
        return text != null && !TextUtils.isEmpty(text);
    }

    /**
     * True only when cover, name and location are all set and both counts are under their limits;
     * for example createdCount 2 with createLimit 3 and joinedCount 4 with joinLimit 5 passes.
     */
    private boolean canCreate(){
        return this.formData!=null &&
                isNonEmpty(formData.title) &&
                isNonEmpty(formData.subtitle) &&
                isNonEmpty(formData.notice) &&
                createdCount<createLimit&& joinedCount <joinLimit;
    }

    /**
     * The create button shows when the form can be submitted and the next button otherwise; both
     * buttons run the same checks, so the next button reports the first missing part as a toast.
     */
    private void updateCreateButton(){
        if(canCreate()) {
            createButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }else{
            createButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入框光标改变监听
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus the hint is blanked so it does not sit behind typed text, and it comes back
            // from hintText on blur.
            if(hasFocus){//获取焦点
                setAdjustResizeMode();
                nameEdit.setHint("");
                if(KGLog.DEBUG)KGLog.debug("kqdebug","edittext获取焦点");
            } else{
                restoreInputMode();
                nameEdit.setHint(hintText);
                if(KGLog.DEBUG)KGLog.debug("kqdebug","edittext失去焦点");
            }
        }
    };

    private TextWatcher nameWatcher = new TextWatcher(){

        // Maximum length of the trimmed name, counted in Java chars.
        private int maxLength = 60;

        private String limitMessage = "最多输入60个字符";

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            // A null, empty or blank name hides the clear button; subtitle is still updated below.
            if(s==null || s.toString().trim().equals("")){
                clearButton.setVisibility(View.GONE);
            }else{
                // For example, 65 chars after trimming are cut to the first 60; leading and
                // trailing spaces are dropped only in this case.
                if(s.toString().trim().length()>maxLength) {
                    showToast(limitMessage);
                    // setText calls afterTextChanged again with the 60-char text, which passes
                    // this check, so the nested call ends the loop.
                    nameEdit.setText(s.toString().trim().substring(0, maxLength));
                    // The cursor is put at the end of the shortened text, which is always
                    // maxLength long here.
                    nameEdit.setSelection(s.toString().trim().substring(0, maxLength).length());
                }
                clearButton.setVisibility(View.VISIBLE);
            }
            // subtitle follows every edit, including truncation and the clear button, so canCreate
            // sees the current name.
            if(nameEdit!=null) {
                formData.subtitle = getNameText(nameEdit);
            }
            // Each edit can make the form complete or incomplete, so the button choice is worked
            // out again.
            updateCreateButton();
        }
    };

    private ChoiceDialog.ChoiceListener pickerListener = new ChoiceDialog.ChoiceListener() {

        @Override
        public void onChoice(int which) {
            if(fragmentInstance!=null) {
                // Choice 0 takes a photo and choice 1 picks from the gallery; the dialog is
                // dismissed after any choice, including unknown ones.
                switch (which){
                    case 0:
                        ImagePickUtil.takePhoto(fragmentInstance);
                        break;
                    case 1:
                        ImagePickUtil.pickPhoto(fragmentInstance);
                        break;
                    default:
                        break;
                }
                if(pickerDialog!=null){
                    pickerDialog.dismiss();
                }
            }
        }
    };

    /** 协助处理数据加载 */
    static class WorkHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep the fragment alive.
         */
        private final WeakReference<CreateKuqunNameFragment> fragmentRef;

        public WorkHandler(Looper looper,CreateKuqunNameFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every case reads fragment fields and posts to its uiHandler; results come back only
            // through UI messages.
            CreateKuqunNameFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1://发起请求，获取当前地点
                    // Location is started only once a fix has not yet succeeded; fixes arrive
                    // later through locationListener.
                    if(MusicStoreUtil.isNetworkAvailable(fragment.getContext()) && !fragment.locatedSuccess) {
                        // Starts an APM measurement for location before the request.
                        ApmManager.getInstance().start(ApmDataEnum.LOCATION, -2L);
                        LocationHelper.getInstance().start(fragment.locationListener);
                    }
                    break;
                case 2://发起请求，获取用户信息
                    if(MusicStoreUtil.isNetworkAvailable(fragment.getContext())){
                        try {
                            KuqunInfoRequest kuqunInfoRequest = new KuqunInfoRequest(fragment.getContext());
                            KuqunInfoResult result = kuqunInfoRequest.request();
                            // Only status 1 counts as success; any other status, a null result or
                            // an exception marks the user data as not loaded and posts UI message
                            // 3 to show the error view.
                            if(result!=null && result.status == 1){
                                if(KGLog.DEBUG)KGLog.info("CreateKuqunNameFragment",result.getText1());
                                // Null text fields are stored as empty strings, so later readers
                                // of formData do not get null.
                                fragment.formData.text1 = result.getText1()!=null?result.getText1():"";
                                fragment.formData.text2 = result.getText2()!=null?result.getText2():"";
                                fragment.formData.text3 = result.getText3()!=null?result.getText3():"";
                                fragment.formData.text4 = result.getText4()!=null?result.getText4():"";
                                // The flag is set before configLoaded is tested, so whichever of
                                // messages 2 and 3 finishes second posts UI message 2 exactly
                                // once.
                                fragment.userLoaded = true;
                                if(fragment.configLoaded){
                                    fragment.uiHandler.removeMessages(2);
                                    fragment.uiHandler.sendEmptyMessage(2);
                                }
                            }else{
                                fragment.userLoaded=false;
                                fragment.uiHandler.removeMessages(3);
                                fragment.uiHandler.sendEmptyMessage(3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fragment.userLoaded=false;
                            fragment.uiHandler.removeMessages(3);
                            fragment.uiHandler.sendEmptyMessage(3);
                        }
                    }
                    break;
                case 3://发起请求，获取创建个数及上限信息
                    if(MusicStoreUtil.isNetworkAvailable(fragment.getContext())){
                        try {
                            KuqunBuildCountLoader kuqunCountLoader = new KuqunBuildCountLoader(fragment.getContext());
                            KuqunBuildCountLoader.BuildCountResult result = kuqunCountLoader.getBuildCount();
                            // On status 1 the four limits replace the defaults, which makes
                            // canCreate and the onClick checks meaningful.
                            if(result!=null && result.status == 1){
                                fragment.createLimit = result.topLimit;
                                fragment.createdCount = result.count;
                                fragment.joinLimit = result.joinTopLimit;
                                fragment.joinedCount = result.joinNum;
                                // Mirrors message 2: the page is revealed only if the user data
                                // has already loaded.
                                fragment.configLoaded=true;
                                if(fragment.userLoaded){
                                    fragment.uiHandler.removeMessages(2);
                                    fragment.uiHandler.sendEmptyMessage(2);
                                }
                            }else{
                                // Failure posts UI message 3, which shows the error view with the
                                // retry button.
                                fragment.configLoaded = false;
                                fragment.uiHandler.removeMessages(3);
                                fragment.uiHandler.sendEmptyMessage(3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fragment.configLoaded = false;
                            fragment.uiHandler.removeMessages(3);
                            fragment.uiHandler.sendEmptyMessage(3);
                        }
                    }
                    break;
                case 4://上传封面图
                    // The upload runs from the work looper; its callbacks post the outcome as UI
                    // message 1.
                    fragment.uploadCover((Bitmap) msg.obj, fragment.getContext());
                    break;
                case 5://检验敏感字符
                    if(msg.obj==null || !(msg.obj instanceof String)) {
                        fragment.uiHandler.sendEmptyMessage(5);
                    }
                    // The checker returns its result synchronously, which is why the call sits on
                    // the work handler and not on the UI thread.
                    SensitiveWordChecker swCheck = new SensitiveWordChecker(fragment.getContext());
                    ApiResult result = swCheck.checkSensitiveWord(((String)msg.obj));
                    // A null result is still posted; UI message 5 treats it as a network failure.
                    if(result!=null){
                        result.setDefaultMessage(fragment.getResources().getString(R.string.br8));
                    }
                    // The result travels as the message object and is checked with instanceof on
                    // the UI side.
                    fragment.uiHandler.obtainMessage(5,result).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }

    /** 协助处理UI更新 */
    static class UiHandler extends Handler {

        /**
         * A weak reference, like WorkHandler's.
         */
        private final WeakReference<CreateKuqunNameFragment> fragmentRef;

        /**
         * No looper is given, so this handler uses the looper of the thread that builds it, the
         * one running onActivityCreated.
         */
        public UiHandler(CreateKuqunNameFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateKuqunNameFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is collected or no longer alive are dropped.
            if (fragment == null || !fragment.isAlive())
                return;
            switch (msg.what) {
                case 1://封面上传结果处理
                    // arg1 is 1 only from a successful upload, which also sends the bitmap; every
                    // failure path sends arg1 0.
                    if(msg.arg1==1){
                        Bitmap bmp = (Bitmap) msg.obj;
                        try{
                            fragment.coverImage.setImageBitmap(bmp);
                        }catch(OutOfMemoryError e){
                            e.printStackTrace();
                        }
                        // The clear view and the button refresh run even when the bitmap could not
                        // be shown.
                        fragment.coverClearView.setVisibility(View.VISIBLE);
                        fragment.updateCreateButton();
                    }else{
                        fragment.showToastLong("头像设置失败，请重新设置！");
                    }
                    break;
                case 2://群个数及上限加载完成
                    // Posted only when both start-up requests have succeeded.
                    fragment.clearTipText.setText("");
                    fragment.updateCreateButton();
                    fragment.showLoading();
                    break;
                case 3://群个数及上限加载失败
                    // Posted by a failed start-up request; retry clears both flags and asks again.
                    fragment.showError();
                    break;
                case 4://选中的POI位置处理
                    // A null item leaves the location fields unchanged but still refreshes the
                    // buttons.
                    PoiItem item = (PoiItem)msg.obj;
                    if(item!=null){
                        fragment.formData.notice = item.g();
                        fragment.formData.scoreC = item.h().b();//纬度
                        fragment.formData.scoreD = item.h().a();//经度
                        // cover is built from five PoiItem values joined with "|", so later
                        // readers can split it back into those fields.
                        fragment.formData.cover = item.d()+"|"+item.c()+"|"+item.b()+"|"+item.a()+"|"+item.g();
                        fragment.locationText.setText(fragment.formData.notice);
                    }
                    // A chosen location can complete the form.
                    fragment.updateCreateButton();
                    break;
                case 5://敏感字检验完成 - 判定是否可被创建
                    fragment.dismissProgressDialog();
                    // A null or non-ApiResult object means the check request gave no usable result
                    // and gives the network toast.
                    if (msg.obj != null && msg.obj instanceof ApiResult) {
                        ApiResult result = (ApiResult) msg.obj;
                        // Status 1 means the request itself worked; isPassed then decides between
                        // opening the category page and showing the result's message in a prompt.
                        if(result.getStatus() == 1){
                            if (result.isPassed()) {
                                fragment.openCategory();
                            } else {
                                // The helper is kept on the fragment and used again for later
                                // rejections.
                                if (fragment.kuqunCreator == null) {
                                    fragment.kuqunCreator = new DiscardDialogHelper();
                                }
                                fragment.kuqunCreator.showPrompt(fragment.getContext(), result.getMessage());
                            }
                        }else {
                            // Any status other than 1 leaves the user on this page to try again.
                            ToastUtil.show(fragment.getContext(),"接口请求失败，请重试。");
                        }
                    } else {
                        ToastUtil.show(fragment.getContext(),"网络连接异常，请检查网络配置。");
                    }
                    break;
                case 6://创建群默认POI位置
                    // The default location applies only while no location has been chosen, so it
                    // never overwrites a picked POI.
                    if(TextUtils.isEmpty(fragment.formData.notice)){
                        String defaultPosition = (String) msg.obj;
                        if(!TextUtils.isEmpty(defaultPosition)){
                            if(KGLog.DEBUG)KGLog.debug("kqdebug","创建群默认POI位置："+defaultPosition);
                            // The chosen coordinates are copied from the current fix, which
                            // LocationListener stored just before posting this message.
                            fragment.formData.scoreC = fragment.formData.scoreA;
                            fragment.formData.scoreD = fragment.formData.scoreB;
                            fragment.formData.cover = defaultPosition;
                            // The visible location text is just the city, while cover keeps the
                            // full pipe-joined position string.
                            fragment.formData.notice = fragment.cityName;
                            fragment.locationText.setText(fragment.cityName);
                            fragment.updateCreateButton();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts UI message 1 with arg1 0, which shows the failure toast; no new upload is started.
     */
    private void retryCoverUpload() {
        if(uiHandler !=null){
            uiHandler.removeMessages(1);
            // Earlier queued outcomes are removed so only this one is shown.
            uiHandler.obtainMessage(1,0,0).sendToTarget();
        }
    }

    /**
     * Uploads the cropped bitmap; the callback's success or failure becomes UI message 1, and on
     * success the filename is stored in formData.title.
     */
    private void uploadCover(final Bitmap bmp, final Context ctx) {
        // The second argument passes "kuqun_cover" to the uploader.
        PictureUploader uploader = new PictureUploader(ctx,"kuqun_cover");
        uploader.upload(bmp, new UploadCallback<FxPictureUploadEntity>() {

            @Override
            public void success(FxPictureUploadEntity object) {
                handleUploadResult(object);
            }

            public void handleUploadResult(FxPictureUploadEntity object) {
                // A null entity or an empty filename is treated as a failure.
                if(object!=null && object.filename != null && !TextUtils.isEmpty(object.filename)){
                    if(KGLog.DEBUG)KGLog.info("CreateKuqunNameFragment","uploadBmp->object.filename:"+object.filename);
                    // The marker "/v2/kuqun_cover/" is 16 chars; the filename must contain it and
                    // be longer, so there is something left after it.
                    int legalLength = "/v2/kuqun_cover/".length();
                    int responseLength = object.filename.length();
                    // A filename without the marker, or made of the marker alone, is treated as a
                    // failure.
                    if(object.filename.contains("/v2/kuqun_cover/") && legalLength<responseLength){
                        // The part from index 16 on is kept; for "/v2/kuqun_cover/ab.jpg" title
                        // becomes "ab.jpg".
                        formData.title = object.filename.substring("/v2/kuqun_cover/".length());
                        uiHandler.removeMessages(1);
                        // arg1 1 marks success, and the bitmap goes along for display.
                        uiHandler.obtainMessage(1,1,0,bmp).sendToTarget();
                    }else{
                        // Marker checks that fail give the same failure message as an upload
                        // error.
                        retryCoverUpload();
                    }
                }else{
                    retryCoverUpload();
                }
            }

            @Override
            public void fail(int code, String msg, UploadErrorType errorType) {
                // The error code, message and type are not used; every failure gives the same
                // toast.
                retryCoverUpload();
            }
        });
    }

    private void showLocationDialog() {
        // The dialog is built only once while it exists; onPositiveClick clears the field, so the
        // next call builds it again.
        if (locationDialog == null) {
            locationDialog = new MessageDialog(getContext());
            locationDialog.setTitleVisible(true);
            locationDialog.setTitle("定位没开");
            locationDialog.setMessage("请在手机系统的[设置]中打开定位服务。");
            locationDialog.setButtonMode(1);
            locationDialog.setPositiveHint("确定");
            // Only the positive button is handled; the other callbacks of dialogListener do
            // nothing.
            locationDialog.setOnDialogClickListener(dialogListener);
        }
        locationDialog.show();
    }

    private DialogClickListener dialogListener = new DialogClickListener() {

        @Override
        public void onPositiveClick() {
            // Dismissing and clearing the field lets showLocationDialog build a new dialog next
            // time.
            if (locationDialog != null) {
                locationDialog.dismiss();
                locationDialog = null;
            }
        }

        @Override
        public void onOptionClick(DialogOptionItem dialogOptionItem) {

        }

        @Override
        public void onNegativeClick() {

        }
    };

    /** 定位结果接收器 */
    private static class LocationListener implements LocationHelper.LocationListener {

        /**
         * A weak reference, so the location helper does not keep the fragment alive.
         */
        private WeakReference<CreateKuqunNameFragment> fragmentRef;

        private LocationListener(CreateKuqunNameFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            final CreateKuqunNameFragment fragment = fragmentRef.get();
            // Fixes for a collected or not alive fragment are ignored.
            if (fragment == null || !fragment.isAlive())
                return;
            if(KGLog.DEBUG)KGLog.info("CreateKuqunNameFragment","onLocationChanged--定位成功");
            if (location != null) {
                // Every error code is reported through ErrorReporter before it is looked at; a
                // null location is ignored without reporting.
                int code = location.getErrorCode();
                ErrorReporter.report(code, 4, 131);
                if (KGLog.DEBUG) {
                    KGLog.debug("kqdebug", "AMap location ErrorCode: " + code);
                }
                // Code 0 is handled as a successful fix; codes other than 0 and 12 are only
                // reported and logged.
                if (code == 0) {
                    fragment.formData.scoreA = location.getLatitude();
                    fragment.formData.scoreB = location.getLongitude();
                    // author holds seven "|"-separated fields: province, city, district, an empty
                    // field, road, POI name and area code.
                    String authorCover = location.getProvince()+"|"+location.getCity()+"|"+
                            location.getDistrict()+"||"+location.getRoad()+"|"+
                            location.getPoiName()+"|"+location.getAdCode();
                    // cityName is read later by the map page arguments and by UI message 6.
                    fragment.cityName = location.getCity();
                    fragment.formData.author = authorCover;
                    // Marking success stops work message 1 from starting location again.
                    fragment.locatedSuccess = true;
                    // The default position is posted only while no location is set; UI message 6
                    // checks this again, because a POI may be chosen before it runs.
                    if(TextUtils.isEmpty(fragment.formData.notice)){
                        String defaultPosition = location.getProvince()+"|"+location.getCity()+"|"+
                                location.getDistrict()+"||"+location.getCity()+"|"+location.getAdCode();
                        // Removing the old message first means only the newest default position is
                        // applied.
                        fragment.uiHandler.removeMessages(6);
                        fragment.uiHandler.obtainMessage(6,defaultPosition).sendToTarget();
                    }
                }else if (code == 12) {
                    // runOnUITread is the fragment's method for getting back onto the UI thread
                    // from the location callback.
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showLocationDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the name through DrawableHelper.getText; afterTextChanged stores the result in
     * formData.subtitle.
     */
    private String getNameText(EditText et){
        return DrawableHelper.getText(et);
    }
}
