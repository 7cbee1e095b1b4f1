/*
 * Implements the setup screen shown before starting a group live session. onViewCreated creates
 * the presenter and handler, reads the group arguments, builds the views and asks the presenter
 * for group settings and categories, whose results come back through the PreInLiveContract.View
 * callbacks. The user enters a room name, picks a category, may pick one share type and may change
 * the background. The confirm button either starts the live session directly or goes through a
 * share flow that sets needAutoStartLive, so the next onResume posts a delayed message that makes
 * AutoStartHandler start the session. Background changes arrive from the presenter or from
 * EventBus, and each one restyles the confirm button, the agreement link, the category grid and
 * any open category dialog.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGGridView;
import com.zaltatro.android.kuqun.BackgroundTransform;
import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunPageNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.ByteLengthFilter;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.main.KuqunTabManager;
import com.zaltatro.android.kuqun.main.background.BackgroundHelper;
import com.zaltatro.android.kuqun.main.background.KuqunBackgroundSettingFragment;
import com.zaltatro.android.kuqun.main.background.event.BackgroundChangedEvent;
import com.zaltatro.android.kuqun.main.category.CategoryResponse;
import com.zaltatro.android.kuqun.main.category.entity.CategoryItem;
import com.zaltatro.android.kuqun.player.stats.ApmReporter;
import com.zaltatro.android.kuqun.stat.StatKeys;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.kuqun.util.KuqunSettings;
import com.zaltatro.android.kuqun.util.LoadingHelper;
import com.zaltatro.android.netmusic.musicstore.NetworkCheckUtil;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.GrantAction;
import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.permission.PermissionHandler;
import com.zaltatro.common.statistics.trace.TraceReporter;
import com.zaltatro.common.utils.ClickUtil;
import com.zaltatro.common.utils.ImageUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtil;
import com.zaltatro.framework.statistics.easytrace.task.EventTraceTask;
import com.zaltatro.glide.RoundTransformation;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊直播的开播设置界面的frag
 */
@PageInfo(id = 455105476)
public class KuqunPreInKuqunLiveFragment extends DelegateFragment implements PreInLiveContract.View, View.OnClickListener {
    /**
     * Read from the "groupname" argument and passed both to the presenter and into the result
     * bundle.
     */
    private String groupName;
    private View backgroundView;
    private EditText roomNameEdit;
    private View closeView;
    private Button confirmButton;
    private KGGridView categoryGrid;

    private CategoryAdapter categoryAdapter;
    private LoadingHelper loadingDialog;
    private TextView loadedText;
    private TextView retryText;
    private ImageView coverImage;
    /**
     * Each image stands for one share type: option1Image is 1, option0Image is 0, option3Image is
     * 3, option4Image is 4 and option5Image is 5, as wired in handleClick and updateTypeViews.
     */
    private ImageView option1Image, option3Image, option0Image, option4Image, option5Image;
    private TextView agreementText;
    /**
     * Holds the URL of the last background that finished loading; incoming BackgroundChangedEvents
     * are compared against it, and it is handed to the background settings page.
     */
    private String backgroundUrl = "";//背景路径
    private TextView backgroundButton;
    /**
     * Passed to CategoryDialog for its styling; replaced when a background loads, and set to null
     * when the background is reset to the default.
     */
    private List<String> backgroundUrlList = new ArrayList<>();
    /**
     * Full parsed category list; the grid shows only the display subset, while the dialog always
     * receives this full list.
     */
    private List<CategoryItem> categoryList;
    /**
     * Created lazily on the first "more" click and reused after that, so later background changes
     * reach it through updateConfirmButton.
     */
    private CategoryDialog categoryDialog;
    private CheckBox agreeCheckBox;
    /**
     * The hint captured from the layout, restored whenever the name field is empty or loses focus.
     */
    private String defaultHint = "";
    /**
     * Stays true until a custom background bitmap has loaded; it selects the confirm button colour
     * and the adapter and dialog styling.
     */
    private boolean useDefaultBackground = true;
    /**
     * Label taken from the arguments; currentLabelId is reset to it every time categories load.
     */
    private int oldLabelId; //旧标签id
    private AutoStartHandler autoStartHandler;

    /**
     * Holds the fragment through a WeakReference so a pending delayed message does not keep a
     * destroyed fragment reachable; only message 1, posted from onResume, is acted on.
     */
    private static class AutoStartHandler extends Handler {

        public WeakReference<KuqunPreInKuqunLiveFragment> fragmentRef;

        public AutoStartHandler(KuqunPreInKuqunLiveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KuqunPreInKuqunLiveFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // If the fragment is paused within the 200 ms delay, the message is dropped but
            // needAutoStartLive stays true, so the next onResume posts it again.
            if (msg.what == 1 && fragment.isResumed) {
                if(LogUtil.isEnabled()){
                    LogUtil.d("KuqunPreInLive", "从分享页回来进行自动开播");
                }
                String liveName = DrawableHelper.getText(fragment.roomNameEdit);
                // Uses the current text of the name field and the static currentLabelId at the
                // moment the message runs.
                fragment.presenter.startLive(liveName, currentLabelId, fragment.jumpRoomType);
                // Cleared so that later resumes do not start the session a second time.
                fragment.needAutoStartLive = false;
            }
        }
    }

    /**
     * Set from the arguments in readArguments; an id of 0 is left when no arguments are supplied.
     */
    int groupId;
    String groupImage;
    int jumpRoomType;
    PreInLiveContract.LinkLiveView presenter;
    /**
     * Set true before super.onResume and false after onPause and onStop; AutoStartHandler reads it
     * to decide whether to start.
     */
    private boolean isResumed;

    //是否要在onResume后再次开播：从分享页回来后自动开播
    boolean needAutoStartLive;
    /**
     * Set by the rationale dialog listeners; onDenied shows the settings dialog only when this is
     * true.
     */
    private boolean recordAudioGranted = false;//录音权限

    /**
     * Static and volatile, so it is shared by all instances and read from the handler; it is
     * seeded from the arguments, reset on each category load and set to 0 in onDestroyView.
     */
    public static volatile int currentLabelId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.prein_live, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before readArguments, which calls presenter.updateOldInfo, and
        // initViews needs groupImage and jumpRoomType from the arguments, so this order of calls
        // must stay as it is.
        presenter = new PreInLivePresenter(this);
        autoStartHandler = new AutoStartHandler(this);
        // Registration lets onEventMainThread receive BackgroundChangedEvent; it is paired with
        // unregister in onDestroyView.
        EventBus.getDefault()
                .register(this);

        applyViewStyle();
        readArguments(getArguments());
        initViews(view);
        loadData();
        presenter.checkLocationEnabled();
        TraceReporter.report(new EventTraceTask(StatKeys.PRE_LIVE_SHOW)
                .setSvar1(jumpRoomType == 1 ? "" : ""));

        KuqunTabManager.getInstance().bind(this, "KuqunPreInKuqunLiveFragment", new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * With null arguments it returns early, leaving groupId and jumpRoomType at 0, currentLabelId
     * unchanged and the presenter without the old info.
     */
    private void readArguments(Bundle args) {
        if (args == null) {
            return;
        }

        groupName = args.getString("groupname");
        oldLabelId = args.getInt("kuqun_old_label_id");
        jumpRoomType = args.getInt("bundle_jump_room_type");
        groupId = args.getInt("grouid");
        groupImage = args.getString("groupnimg");

        // Seeds the shared label with the group's existing label, so a start without any category
        // change keeps that label.
        currentLabelId = oldLabelId;

        presenter.updateOldInfo(groupId, groupName, currentLabelId, groupImage);
        getDelegate().setMode(ViewPagerFrameworkDelegate.PAGE_MODE);
    }

    private void initViews(View view) {
        backgroundView = findViewById(R.id.y8);

        categoryGrid = (KGGridView) view.findViewById(R.id.yh);
        categoryAdapter = new CategoryAdapter(getContext());
        categoryGrid.setHorizontalSpacing(SystemUtil.dpToPx(10f));
        categoryGrid.setAdapter(categoryAdapter);
        // The callback ignores every item except the "more" entry, which opens the full category
        // dialog.
        categoryGrid.setOnItemClickListener(new CategoryAdapter.ItemClickListener(getJumpRoomType(), new CategoryAdapter.ItemClickListener.Callback() {
            @Override
            public void onItemClick(CategoryItem item) {
                if (item == null || item.type != CategoryAdapter.TYPE_MORE) {
                    return;
                }

                if (categoryDialog == null) {
                    categoryDialog = new CategoryDialog(getContext(), getJumpRoomType(), useDefaultBackground, backgroundUrlList, new CategoryDialog.OnCategorySelectListener() {
                        @Override
                        public void onCategorySelected(CategoryItem item) {
                            // A pick that is not already in the grid replaces the first item so
                            // the grid size stays the same; for example, [A, B, C, More] becomes
                            // [D, B, C, More] after D is picked, while picking B only refreshes
                            // the grid.
                            List<CategoryItem> items = categoryAdapter.getDatas();
                            if (item != null && CollectionUtil.isNotEmpty(items)) {
                                if (!items.contains(item)) {
                                    items.remove(0);
                                    items.add(0, item);
                                }
                                categoryAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                // The dialog opens only after categories have loaded and while the fragment is
                // alive, and it gets the latest full list each time.
                if (CollectionUtil.isNotEmpty(categoryList) && isAlive()) {
                    categoryDialog.setCategories(categoryList);
                    categoryDialog.show();
                }
            }
        }));

        loadedText = (TextView) view.findViewById(R.id.yf);
        retryText = (TextView) view.findViewById(R.id.yi);

        closeView = findViewById(R.id.y_);
        closeView.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.ys);
        confirmButton.setOnClickListener(this);

        confirmButton.setText(jumpRoomType == 1 ? "" : "");

        roomNameEdit = (EditText) findViewById(R.id.yc);
        // The hint is captured before the focus listener and text watcher start clearing it.
        defaultHint = String.valueOf(roomNameEdit.getHint());
        roomNameEdit.setOnFocusChangeListener(new HintFocusListener(defaultHint));
        roomNameEdit.addTextChangedListener(hintWatcher);
        // Limits the room name with ByteLengthFilter using a limit of 30.
        roomNameEdit.setFilters(new InputFilter[]{new ByteLengthFilter(30)});

        DrawableHelper.setRoundBackground(roomNameEdit, 637534208, 24f);

        bindGridTouchListener(view);

        coverImage = (ImageView) findViewById(R.id.yb);
        // The group image is centre-cropped, then given a round transformation, at a fixed square
        // override size, with a placeholder shown until it loads.
        CenterCrop redTransform = new CenterCrop(getContext());
        int imageMeasure = getResources().getDimensionPixelSize(R.dimen.t);
        RoundTransformation blurImage = new RoundTransformation(getContext(), imageMeasure, imageMeasure);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.a5);
        Glide.with(coverImage.getContext()).load(groupImage)
                .override(imageSize, imageSize)
                .bitmapTransform(redTransform, blurImage)
                .placeholder(R.drawable.c2)
                .into(coverImage);

        option1Image = (ImageView) findViewById(R.id.yl);
        option0Image = (ImageView) findViewById(R.id.ym);
        option3Image = (ImageView) findViewById(R.id.yn);
        option4Image = (ImageView) findViewById(R.id.yo);
        option5Image = (ImageView) findViewById(R.id.yp);

        option1Image.setOnClickListener(this);
        option0Image.setOnClickListener(this);
        option3Image.setOnClickListener(this);
        option4Image.setOnClickListener(this);
        option5Image.setOnClickListener(this);

        agreeCheckBox = (CheckBox) findViewById(R.id.yt);
        StateListDrawable checkBoxState = new StateListDrawable();
        checkBoxState.addState(new int[]{android.R.attr.state_checked},
                getResources().getDrawable(R.drawable.j7));
        checkBoxState.addState(new int[]{-android.R.attr.state_checked},
                getResources().getDrawable(R.drawable.j8));
        agreeCheckBox.setButtonDrawable(checkBoxState);
        agreeCheckBox.setAlpha(0.8f);
        // The agreement state is restored from KuqunSettings, and the listener below writes every
        // change back, so the choice persists across visits.
        agreeCheckBox.setChecked(KuqunSettings.isLiveAgreementChecked());

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Wrapped in a try/catch so a failure in data collection cannot prevent the
                // setting from being saved.
                try {
                    DataCollector.compoundInstance().onCheckedChanged(compoundButton, b);
                } catch (Throwable ignored) {
                }
                KuqunSettings.setLiveAgreementChecked(b);
            }
        });

        agreementText = (TextView) findViewById(R.id.yu);
        backgroundButton = (TextView) findViewById(R.id.yr);
        backgroundButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        view.findViewById(R.id.ya).setOnClickListener(this);
        // Applies the default-background styling to the button, the agreement link and the grid at
        // start-up.
        updateConfirmButton(true);
    }

    /**
     * 构建开播返回时候的刷新群聊界面Argument构建
     *
     * @return Bundle
     */
    @Override
    public Bundle buildResultArguments() {
        // Expects the fragment's arguments to be present; the image URL, source and unread count
        // are copied from them rather than from fields.
        Bundle arguments = getArguments();
        String imageUrl = arguments.getString("groupnimg");
        String source = arguments.getString("source");
        int unreadCount = arguments.getInt("unreadcount");

        // Appends a segment chosen by jumpRoomType to the source path, adding a slash only when
        // one is missing: "home" and "home/" both become "home/" plus the segment, and an empty
        // source becomes "/" plus the segment.
        if (TextUtils.isEmpty(source)) {
            source = "/" + ((jumpRoomType == 1) ? "" : "");
        } else {
            source = source + (source.endsWith("/") ? "" : "/") + ((jumpRoomType == 1) ? "" : "");
        }

        Bundle bundle = KuqunPageNavigator.createGroupBundle(groupId, unreadCount, groupName, imageUrl, 1, source);
        bundle.putInt("bundle_jump_room_type", jumpRoomType);
        bundle.putInt("bundle_group_cannot_slide", 1);
        return bundle;
    }

    @Override
    public void setLoading(boolean active) {
        // The loading helper is created on the first call and reused for both showing and
        // dismissing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingHelper();
        }
        if (active) {
            loadingDialog.show(getContext(),
                    "");
        } else {
            loadingDialog.dismiss(getContext(),
                    "");
        }
    }

    @Override
    public int getJumpRoomType() {
        return jumpRoomType;
    }

    @Override
    public void onLiveStartRequested(boolean isSuccess) {
        // The auto-start flag is cleared on success and on failure; on success the share selection
        // is cleared and the session is started directly.
        needAutoStartLive = false;
        if (isSuccess) {
            selectedType = NONE_TYPE;
            updateTypeViews();

            String liveName = DrawableHelper.getText(roomNameEdit);
            presenter.startLive(liveName, currentLabelId, jumpRoomType);
        }
    }

    @Override
    public void onTypeSelected(int type) {
        selectedType = type;
        updateTypeViews();
    }

    // 未选择任何类型
    private static final int NONE_TYPE = -1;

    /**
     * Either NONE_TYPE (-1) or one of the share types 0, 1, 3, 4 or 5.
     */
    int selectedType = NONE_TYPE;

    @Override
    public void loadBackground(List<String> urls, final List<String> backgroundUrls) {
        // Returns when the list is empty or its first entry is empty; only the first URL is ever
        // loaded.
        if (!CollectionUtil.isNotEmpty(urls) || TextUtils.isEmpty(urls.get(0))) {
            return;
        }

        final String url = urls.get(0);

        // The source is cached on disk only when storage permission is held.
        boolean isHasPermission = PermissionHandler.hasStoragePermission(getContext());
        Glide.with(getContext()).load(url).asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                .transform(new BackgroundTransform(KuqunPreInKuqunLiveFragment.this))
                .diskCacheStrategy(isHasPermission ? DiskCacheStrategy.SOURCE : DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        // State changes only after the bitmap arrives, so a failed load leaves the
                        // previous background, URL and flags untouched; backgroundUrls is null
                        // when the call comes from a BackgroundChangedEvent.
                        Drawable drawable = ImageUtil.toDrawable(getContext(), bitmap);
                        backgroundView.setBackground(BackgroundHelper.createBackground(drawable));
                        backgroundUrl = url;
                        useDefaultBackground = false;
                        backgroundUrlList = backgroundUrls;
                        updateConfirmButton(false);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }
                });
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    /**
     * Runs at start-up and again from the retry handler; both presenter loads report back through
     * onCategoriesLoaded, onLoadFailed or showRetry.
     */
    private void loadData() {
        presenter.loadGroupSettings(getGroupId());
        presenter.loadCategories();
        retryText.setText(R.string.gy);
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();

        if(LogUtil.isEnabled()){
            LogUtil.d("KuqunPreInLive", "fragment: onResume isNeedAutoStartLive:" + needAutoStartLive);
        }

        // Pending messages are removed before sending, so repeated resumes leave at most one
        // auto-start message queued 200 ms ahead.
        if (needAutoStartLive && autoStartHandler != null) {
            autoStartHandler.removeMessages(1);
            autoStartHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;

        if(LogUtil.isEnabled()){
            LogUtil.d("KuqunPreInLive", "preInKuqunLiveFragment: onPause");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;

        if(LogUtil.isEnabled()){
            LogUtil.d("KuqunPreInLive", "preInKuqunLiveFragment: onStop");
        }
    }

    /**
     * Touching the grid drops focus from the name field and hides the keyboard; returning false
     * lets the grid still handle the touch.
     */
    private void bindGridTouchListener(View view) {
        categoryGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    DataCollector.instance().onTouch(v, event);
                } catch (Throwable ignored) {
                }
                clearEditFocus();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            DataCollector.instance().onClick(v);
        } catch (Throwable ignored) {
        }
        handleClick(v);
    }

    /**
     * Every click first clears focus from the name field and hides the keyboard, whichever view
     * was tapped.
     */
    protected void handleClick(View v) {
        int viewId = v.getId();
        roomNameEdit.clearFocus();
        hideSoftInput();
        if (viewId == R.id.ys) {
            ClickUtil.preventRepeat(v, 500);
            // The session cannot start until the agreement box is ticked; otherwise a toast is
            // shown and nothing else happens.
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.show(getContext(),
                        getResources().getString(R.string.gz));
                return;
            }
            TraceReporter.report(new EventTraceTask(StatKeys.PRE_LIVE_START_CLICK)
                    .setSvar1(jumpRoomType == 1 ? "" : ""));

            final String liveName = DrawableHelper.getText(roomNameEdit);
            // With no share type chosen, -1 is saved and the session starts directly; with one
            // chosen, needAutoStartLive is set before the share flow, so returning to this page
            // triggers the delayed start in onResume.
            Runnable startRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isTypeUnselected()) {
                        saveLabel(-1);
                        presenter.startLive(liveName, currentLabelId, jumpRoomType);
                    } else {
                        needAutoStartLive = true;
                        saveLabel(selectedType);
                        presenter.startLiveWithShare(selectedType, liveName, currentLabelId, groupImage, groupId);
                    }
                }
            };

            // When jumpRoomType is 2, the start runs only after RECORD_AUDIO is granted; otherwise
            // it runs at once.
            if (jumpRoomType == 2) {
                requestRecordPermission(startRunnable);
            } else {
                startRunnable.run();
            }
        } else if (viewId == R.id.y_) {
            finish();
        } else if (viewId == R.id.yb) {
        } else if (viewId == R.id.yl) {
            toggleType(1);
            updateTypeViews();
        } else if (viewId == R.id.ym) {
            toggleType(0);
            updateTypeViews();
        } else if (viewId == R.id.yn) {
            toggleType(3);
            updateTypeViews();
        } else if (viewId == R.id.yo) {
            toggleType(4);
            updateTypeViews();
        } else if (viewId == R.id.yp) {
            toggleType(5);
            updateTypeViews();
        } else if (viewId == R.id.yr) {
            // The background settings page opens only when the network is available, and it
            // receives the current background URL.
            if (SystemUtil.isNetworkAvailable(getContext())) {
                Bundle bundle = new Bundle();
                bundle.putInt("param_set_bg_roomid", groupId);
                bundle.putBoolean("from_pre_live", true);
                bundle.putString("params_bg_url", backgroundUrl);
                startFragment(KuqunBackgroundSettingFragment.class, bundle);
            }
        }
    }

    /**
     * Tapping the selected type clears it, and tapping another one replaces it: with 3 selected,
     * tapping 3 gives -1 and tapping 4 gives 4.
     */
    private void toggleType(int type) {
        if (selectedType == type) {
            selectedType = NONE_TYPE;
        } else {
            selectedType = type;
        }
    }

    final boolean isTypeUnselected() {
        return selectedType == NONE_TYPE;
    }

    /**
     * The selected type gets its highlighted drawable at full alpha and every other option is
     * drawn at alpha 0.5, so at most one option looks selected.
     */
    private void updateTypeViews() {
        option1Image.setImageResource(selectedType == 1 ? R.drawable.hz : R.drawable.hy);
        option1Image.setAlpha(selectedType == 1 ? 1F : 0.5F);

        option0Image.setImageResource(selectedType == 0 ? R.drawable.hr : R.drawable.hq);
        option0Image.setAlpha(selectedType == 0 ? 1F : 0.5F);

        option3Image.setImageResource(selectedType == 3 ? R.drawable.ht : R.drawable.hs);
        option3Image.setAlpha(selectedType == 3 ? 1F : 0.5F);

        option4Image.setImageResource(selectedType == 4 ? R.drawable.hv : R.drawable.hu);
        option4Image.setAlpha(selectedType == 4 ? 1F : 0.5F);

        option5Image.setImageResource(selectedType == 5 ? R.drawable.hx : R.drawable.hw);
        option5Image.setAlpha(selectedType == 5 ? 1F : 0.5F);
    }

    @Override
    public void onCategoriesLoaded(CategoryResponse categories) {
        // The label is reset to the original before the display items are built, so the grid marks
        // the group's existing label; if no items result, the adapter keeps its previous data.
        currentLabelId = oldLabelId;
        categoryList = CategoryAdapter.parseCategories(categories);
        List<CategoryItem> items = CategoryAdapter.buildDisplayItems(categoryList, currentLabelId);
        if (CollectionUtil.isNotEmpty(items)) {
            categoryAdapter.setData(items);
            categoryAdapter.notifyDataSetChanged();
        }
        loadedText.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
    }

    /**
     * Persistence is handed to TaskExecutor instead of running on the calling thread; -1 records
     * that no share type was chosen.
     */
    private void saveLabel(final int id) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KuqunSettings.saveLiveLabel(id);
            }
        });
    }

    /**
     * Swaps the loaded text for the retry view; the listener checks the network first and removes
     * itself before reloading, so repeated taps cannot queue several loads.
     */
    @Override
    public void onLoadFailed() {
        loadedText.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
        retryText.setText("");
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.instance().onClick(v);
                } catch (Throwable ignored) {
                }
                ClickUtil.preventRepeat(v, 500);
                if (!NetworkCheckUtil.check(getContext())) {
                    return;
                }

                retryText.setOnClickListener(null);
                loadData();
            }
        });
    }

    /**
     * Events whose URL matches the current one are ignored; an empty URL restores the default
     * drawable and flags, while any other URL goes through loadBackground with a null list, so a
     * successful load also nulls backgroundUrlList.
     */
    public void onEventMainThread(BackgroundChangedEvent event) {
        if (event == null) {
            return;
        }

        if (event.getUrl().equals(backgroundUrl)) {
            return;
        }

        if (TextUtils.isEmpty(event.getUrl())) {
            backgroundUrl = "";
            useDefaultBackground = true;
            backgroundUrlList = null;
            backgroundView.setBackgroundResource(R.drawable.as);
            updateConfirmButton(false);
        } else {
            List<String> tempList = new ArrayList<>();
            tempList.add(event.getUrl());
            loadBackground(tempList, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the shared label and flags, detaches the presenter, drops any pending auto-start
        // message and unregisters from EventBus, so nothing reaches a torn-down view.
        super.onDestroyView();
        currentLabelId = 0;
        selectedType = NONE_TYPE;
        needAutoStartLive = false;
        presenter.onDetach();
        autoStartHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The hint is hidden while the field has text and defaultHint returns once the field is empty.
     */
    private TextWatcher hintWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            roomNameEdit.setHint(TextUtils.isEmpty(editable) ? defaultHint : "");
        }
    };

    /**
     * Sets hidden-state plus adjust-pan; called when the name field gains focus.
     */
    private void adjustSoftInputResize() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Sets hidden-state plus adjust-nothing; called when the name field loses focus.
     */
    private void adjustSoftInputPan() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Runs before initViews and adjusts only the root layout, skipping it when that view is not
     * found.
     */
    private void applyViewStyle() {
        View rootLayout = findViewById(R.id.y9);

        View[] targets = new View[]{rootLayout};
        for (View result : targets) {
            if (result != null) {
                BitmapDecoder.adjustView(result, getActivity(), result.getParent());
            }
        }
    }

    /**
     * On focus it reports the stat, switches the soft-input mode, shows the keyboard and clears
     * the hint; on blur it switches the mode back and restores the stored hint.
     */
    class HintFocusListener implements View.OnFocusChangeListener {
        private final String hint;

        public HintFocusListener(String hint) {
            this.hint = hint;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                TraceReporter.report(new EventTraceTask(StatKeys.PRE_LIVE_NAME_FOCUS)
                        .setSvar1(jumpRoomType == 1 ? "" : ""));
                adjustSoftInputResize();
                showSoftInput();
                ((EditText) view).setHint("");
            } else {
                adjustSoftInputPan();
                ((EditText) view).setHint(hint);
            }
        }

    }

    /**
     * The rationale listeners record whether the user went ahead with the request; onGranted runs
     * the given action, and onDenied shows the settings dialog only when the user had accepted the
     * rationale, then reports the stat either way.
     */
    private void requestRecordPermission(final Runnable onGrantedAction) {
        KGPermission.with(getActivity())
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(new KGCommonRational.Builder(getActivity())
                        .setTitleResId(R.string.cuz)
                        .setContentResId(R.string.cw3)
                        .setLocationResId(R.string.cv0)
                        .setBusinessCodeAndCallback(true, "", null)
                        .setRequestPermissionListener(new KGCommonRational.OnPermissionListener() {
                            @Override
                            public void callback() {
                                recordAudioGranted = true;
                            }
                        })
                        .setCancelRequestListener(new KGCommonRational.OnPermissionListener() {
                            @Override
                            public void callback() {
                                recordAudioGranted = false;
                            }
                        })
                        .setDismissRequestListener(new KGCommonRational.OnPermissionListener() {
                            @Override
                            public void callback() {
                                recordAudioGranted = false;
                            }
                        })
                        .build())
                .onGranted(new GrantAction<List<String>>() {
                    @Override
                    public void onTokenAction(String s, List<String> strings) {
                        if (onGrantedAction != null) {
                            onGrantedAction.run();
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (recordAudioGranted) {
                            PermissionHandler.showDeniedDialog(getActivity(),
                                    getString(R.string.cw3),
                                    Manifest.permission.RECORD_AUDIO, null, null);
                        }
                        reportEnterStat();
                    }
                }).start();
    }

    /**
     * The group id comes from KuQunMemberManager rather than from this fragment's groupId field.
     */
    private void reportEnterStat() {
        ApmReporter reporter = new ApmReporter();
        reporter.setGroupId(KuQunMemberManager.getInstance().getGroupId());
        reporter.reportState(false, "40117", "3",
                "", "01", "1018");
    }

    private void updateConfirmButton(boolean isInit) {
        // One of two colours is chosen by useDefaultBackground and is shared by the button and the
        // agreement link.
        int buttonBg = useDefaultBackground ? -12992580 : -1623688;
        // 协议文字的颜色与按钮背景一致
        final int textColor = buttonBg;

        DrawableHelper.setRoundBackground(confirmButton, buttonBg, 24f);
        categoryAdapter.updateBackground(useDefaultBackground, isInit);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.h2));
        // The clickable span runs from character 6 to the end, so R.string.h2 must contain at
        // least six characters; the span is rebuilt on every call.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    DataCollector.instance().onClick(widget);
                } catch (Throwable ignored) {
                }
                if (LogUtil.isEnabled()) {
                    LogUtil.d("", "");
                }
                Bundle webArgs = new Bundle();
                webArgs.putString("web_url", "");
                KuQunLauncher.startWebPage(webArgs);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }
        }, 6, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);

        // The dialog is updated only if it has already been created; otherwise it receives the
        // current state when it is constructed.
        if (categoryDialog != null) {
            categoryDialog.updateBackground(useDefaultBackground, backgroundUrlList, isInit);
        }
    }

    /**
     * Acts only when the field has focus, so taps on the grid do not hide the keyboard needlessly.
     */
    private void clearEditFocus() {
        if (roomNameEdit.hasFocus()) {
            roomNameEdit.clearFocus();
            hideSoftInput();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(getContext(), msg);
    }

    /**
     * Returns the shared static label, so it reflects whatever the last resets or category loads
     * left there.
     */
    @Override
    public int getCategory() {
        return currentLabelId;
    }

    @Override
    public Bundle getBundle() {
        return buildResultArguments();
    }

    /**
     * Shares the failure UI with onLoadFailed, including its retry listener.
     */
    @Override
    public void showRetry() {
        onLoadFailed();
    }

    @Override
    public void showLocationDisabled() {
        // Asks the presenter to refresh the location instead of showing any UI.
        presenter.refreshLocation();
    }

    @Override
    public AbsFrameworkFragment asFragment() {
        return this;
    }

    /**
     * These framework flags remove the menu, the playing bar and the fake navigation bar, select
     * status bar action type 2 and turn off swipe-back for this page.
     */
    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public int getStatusBarActionType() {
        return 2;
    }

    @Override
    public boolean hasFakeNavigationBar() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }
}
