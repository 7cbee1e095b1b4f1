/*
 * Shows an entry page that steers the user toward another app, either as a swipeable static banner
 * page or as a full-screen video with a download/install/open button. Startup arguments decide
 * which one. initParams falls back to the static page unless a video type with a URL is requested
 * on SDK 21 or later. Player and surface callbacks do not change the UI directly: they post
 * GuideEvent messages through EventBus, and onEventMainThread applies them. The flags isPrepared,
 * surfaceAvailable, pageVisible, autoPaused, retryPending and needReopenSource are shared by the
 * playback methods, and together they decide when a source is reopened, started or resumed.
 * Lifecycle callbacks pause and resume both the player and the redirect controller, and
 * onDestroyView undoes every registration made while the page was shown.
 */
package com.zaltatro.android.kuqun.main.guide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunAppConfig;
import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunVoiceUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.main.redirect.AppRedirectController;
import com.zaltatro.android.kuqun.main.redirect.RedirectLauncher;
import com.zaltatro.android.kuqun.main.redirect.RedirectManager;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.android.kuqun.main.guide.view.KuqunSvPlayerView;
import com.zaltatro.android.kuqun.stat.KuqunStatKeys;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsOptionDialog;
import com.zaltatro.common.base.OptionDialog;
import com.zaltatro.common.broadcast.BroadcastUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.statistics.tasks.base.AbsStatisticsTask;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.statusbar.StatusBarUtils;
import com.zaltatro.fanxing.SvDecodeConfigHelper;
import com.zaltatro.fanxing.shortvideo.player.SvPlayerInitializer;
import com.zaltatro.fanxing.shortvideo.widget.FirstFrameImageView;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.svplayer.DataSource;
import com.zaltatro.svplayer.IVideoPlayer;
import com.zaltatro.svplayer.SVPlayerEntry;
import com.zaltatro.svplayer.api.IMediaPlayerListener;
import com.zaltatro.svplayer.api.IPlayerView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fragment that also acts as its own click handler, player listener and surface listener, so the
 * view, the player and the lifecycle all feed the same set of flags below.
 */
@com.zaltatro.common.base.annotation.FragmentInfo(id = 933495935)
public class KuqunMainGuideFragment extends DelegateFragment implements View.OnClickListener, IMediaPlayerListener, IPlayerView.ISurfaceUpdateListener {
    private static final String TAG = "xinshen_video torahlog";

    /**
     * Both stubs are inflated at most once: the static stub when staticPage is first built, the
     * video stub when videoContainer is first set.
     */
    private ViewStub staticStub;
    private ImageView fallbackImage;

    private ViewStub videoStub;
    private View videoContainer;
    private View videoMask;
    private KuqunSvPlayerView svPlayerView;
    private FirstFrameImageView firstFrameView;
    private ImageView playIcon;

    private TextView statusText;
    /**
     * Last state reported by the redirect controller. States 1 and 4 show the go-now label, 2
     * shows download progress and 3 shows the install label. handleClick only acts on 4, 3 and 1.
     */
    private int redirectState;
    private boolean showCommonTitle;
    private AppRedirectController redirectHelper;

    private boolean isSubPage = false;          //是否是电台子页面
    /**
     * Counts retries of retryable player errors. handlePlayError gives up after five, and
     * startPlay resets it to 0 on each successful start.
     */
    private int retryCount;                     //播放错误时重试次数
    private GuideResult guideResult;
    private boolean isPrepared = false;         //是否准备完成
    private boolean playFailed = false;         //播放失败标记
    /**
     * Set when a user-initiated retry reloads the source, so handlePrepared starts playback
     * automatically once the new source is ready.
     */
    private boolean retryPending = false;       //重试时视频源重新设定，标记一下
    /**
     * Position saved by pausePlay. handlePrepared seeks back to it after a source is reopened, and
     * startPlay and resetPlayback zero it.
     */
    private long playPositionMs = 0L;
    private boolean autoPaused = false;        //标记是否被自动暂停，页面恢复可见时继续播放
    /**
     * firstFrameNotified makes event type 1 (hide the cover) post only once per opened source.
     * frameRendered records that a frame was drawn, so onSurfaceUpdate can post the event if the
     * render callback did not.
     */
    private boolean firstFrameNotified = false;
    private boolean frameRendered = false;
    private boolean surfaceAvailable = false;
    private PhoneCallListener phoneListener;
    /**
     * Set by onSurfaceDestory while the page is visible. tryResumeSurface then reopens the source
     * instead of just resuming, because isPrepared has been cleared.
     */
    private boolean needReopenSource = false;
    private BroadcastReceiver playStateReceiver;
    private int groupId;//群id
    private String jumpReason;

    //对布局的可见性监听
    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    private TelephonyManager telephonyManager;


    /**
     * Set true in initView before any page is shown, so that setPlaySource, which returns early
     * while it is false, can open the first source.
     */
    public boolean pageVisible = false;  // 当前页面是否可见
    private String sourcePath;        // 源路径
    /**
     * Filled only on the video path in initView. loadPlayCover and setupVideoLayout index into it,
     * so they run only after that.
     */
    private int[] screenSize;         // 屏幕尺寸
    private VisibilityListener visibilityListener;            // 可见性监听
    //1是静态页;2是视频页
    private int guideType = 1;

    //view相关
    private GuideBannerController staticPage;    //静态页


    /**
     * Set at the end of onViewCreated. A listener set earlier (for example from initTitleBar
     * inside initView) does not trigger a second show here, because initView shows the page
     * itself.
     */
    private boolean viewCreated = false;
    /**
     * True once the fallback image has replaced the banner, which changes the value from
     * getStatusBarActionType.
     */
    private boolean showFallback = false;


    /**
     * 设置可见性监听
     */
    public void setVisibilityListener(final VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
        if (viewCreated) {
            if (isVideoGuide()) {
                showVideoGuide(guideResult);
            } else {
                showStaticPage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tracking errors are swallowed so that a failure in data collection can never stop the
        // click from reaching handleClick.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
            //ignore
        }
        handleClick(v);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initView(view);

        EventBus.getDefault()
                .register(this);

        viewCreated = true;
    }

    /**
     * Reads the launch arguments and narrows guideType. For example, type 2 with an empty URL
     * becomes 1, type 2 below SDK 21 becomes 1, any type other than 2 becomes 1, and a result
     * whose isNetSucceed is false becomes 1. Only type 2 with a URL, a successful result and SDK
     * 21+ stays 2. When there are no arguments at all, guideType keeps its default of 1.
     */
    private void initParams() {
        final Bundle args = getArguments();
        if (args != null) {
            sourcePath = args.getString("source");
            if (DebugLog.isLogEnabled()) {
                DebugLog.log(TAG, "initParams --- mSourcePath:" + this.sourcePath);
            }
            groupId = args.getInt("grouid");
            isSubPage = args.getBoolean("is_sub_page_of_radio");
            showCommonTitle = args.getBoolean("show_common_title", false);
            jumpReason = args.getString("bundle_jump_reason");
            guideType = args.getInt("guide_type");
            GuideResult.GuideData guideData = (GuideResult.GuideData) args.getParcelable("guide_data");
            // A result is built locally with code 0 around the parcelled data, so the rest of the
            // class can use the same GuideResult accessors as for a network response.
            guideResult = new GuideResult();
            guideResult.code = 0;
            guideResult.data = guideData;
            if (!guideResult.isNetSucceed()) {
                guideType = 1;
            } else {
                if (guideType == 2) {
                    if (TextUtils.isEmpty(guideResult.getUrl()) || DensityUtils.getSdkInt() < 21) {
                        guideType = 1;
                    }
                } else {
                    guideType = 1;
                }
            }
        }
        // When no source path came in, this uses the superclass path or a fixed default.
        // getSourcePath then appends the page suffix to it.
        if (TextUtils.isEmpty(sourcePath)) {
            sourcePath = TextUtils.isEmpty(super.getSourcePath()) ? "/首页/酷群" : super.getSourcePath();
            if (DebugLog.isLogEnabled()) {
                DebugLog.log(TAG, "initParams2 --- mSourcePath:" + this.sourcePath);
            }
        }
    }

    private void initView(View view) {
        // With the common title, the toast is posted to the main looper so it shows after view
        // creation finishes rather than during it. Without the title, the title bar view is
        // hidden.
        if (showCommonTitle) {
            initTitleBar(view);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast("前往鱼声App，体验完整功能");
                }
            });
        } else {
            $(R.id.d4).setVisibility(View.GONE);
        }

        fallbackImage = (ImageView) $(R.id.a3d);
        staticStub = (ViewStub) $(R.id.a3e);
        videoStub = (ViewStub) $(R.id.a3f);

        pageVisible = true;

        // On the video path, screen size and player native setup must come first, since
        // showVideoGuide sizes views from screenSize and uses the player. Without a listener,
        // nothing is shown yet, and setVisibilityListener will show the page later.
        if (isVideoGuide()) {
            screenSize = DensityUtils.getScreenSize(getActivity());

            initPlayerEnv();

            if (visibilityListener != null) {  // 已设置监听，直接显示界面
                showVideoGuide(guideResult);
            }
        } else {
            if (visibilityListener != null) {  // 已设置监听，直接显示界面
                showStaticPage();                        //显示静态页
            }
        }

        // The redirect controller reports state and progress, and this callback mirrors them into
        // statusText. statusText stays null until one of the pages is inflated, hence the null
        // checks.
        redirectHelper = new AppRedirectController(getActivity(), true, new AppRedirectController.NoOpRedirectListener() {
            @Override
            public void onStateChanged(int state) {
                redirectState = state;
                if (statusText != null) {
                    if (state == 1 || state == 4) {
                        if (showCommonTitle) {
                            statusText.setText("立即前往，体验完整功能");
                        } else {
                            statusText.setText("立即前往");
                        }
                    } else if (state == 2) {
                        // Entering the download state shows 0% until the first onProgress call
                        // replaces it.
                        statusText.setText(String.format("下载中%d%s", 0, "%"));
                    } else if (state == 3) {
                        statusText.setText("点击安装");
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                if (statusText != null) {
                    statusText.setText(String.format("下载中%d%s", progress, "%"));
                }
            }
        });
        // Reports one exposure of this page when the view is created.
        RedirectLauncher.reportExposure(getContext(), 3, KuqunVoiceUtils.getInstallState(getContext()), true, getSourcePath());
    }

    /**
     * Sets up the white-on-content title bar. The listener colours the title white when content is
     * shown; when the fallback is shown, it moves the fallback image below the title bar instead.
     * On a radio sub-page the listener does nothing.
     */
    private void initTitleBar(View view) {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("鱼声");
        getTitleDelegate().setDividerVisible(false);
        view.setBackgroundResource(R.drawable.f17);
        setVisibilityListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (!isSubPage) {
                    if (isVisible) {
                        getTitleDelegate().setTitleBarVisibility(View.VISIBLE);
                        getTitleDelegate().getBackIcon().setColorFilter(Color.WHITE);
                        getTitleDelegate().getTitleText().setTextColor(Color.WHITE);
                    } else {
                        adjustFallbackLayout();
                    }
                }
            }
        });
    }

    private void adjustFallbackLayout() {
        // Anchoring the fallback image below the title bar view keeps the title from covering it.
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) fallbackImage.getLayoutParams();
        titleLayoutParams.addRule(RelativeLayout.BELOW, R.id.d4);
        fallbackImage.setLayoutParams(titleLayoutParams);
    }

    @Override
    public int getStatusBarActionType() {
        if (showCommonTitle) {
            return showFallback ? 3 : 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (DebugLog.enabled)
            DebugLog.log(TAG, "onFragmentResume");
        setPageVisible(true);
        if (redirectHelper != null) {
            redirectHelper.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.enabled)
            DebugLog.log(TAG, "onResume");
        setPageVisible(true);
        if (redirectHelper != null) {
            redirectHelper.resume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (DebugLog.enabled)
            DebugLog.log(TAG, "onFragmentPause");
        setPageVisible(false);
        if (redirectHelper != null) {
            redirectHelper.pause();
        }
    }

    /**
     * Besides pausing, with the common title this switches off the light status bar when the
     * current fragment is this class.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.enabled)
            DebugLog.log(TAG, "onPause");
        setPageVisible(false);
        if (redirectHelper != null) {
            redirectHelper.pause();
        }
        if (showCommonTitle) {
            if (getCurrentFragment() != null && getCurrentFragment() instanceof KuqunMainGuideFragment) {
                if (getActivity() != null && getActivity().getWindow() != null) {
                    StatusBarUtils.setLightStatusBar(getActivity().getWindow(), false);
                }
            }
        }
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (svPlayerView != null) {
            svPlayerView.setPlayerListener(null);
            svPlayerView.setSurfaceUpdateListener(null);
            Glide.clear(firstFrameView);
        }
        releasePlayer();

        if (playStateReceiver != null) {
            BroadcastUtils.unregisterReceiver(playStateReceiver);
        }
        if (phoneListener != null) {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                phoneListener = null;
                telephonyManager = null;
            }
        }
        if (staticPage != null) {
            staticPage.release();
        }
        if (this.redirectHelper != null) {
            this.redirectHelper.release(false);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示静态页，没有图片或网络不可用时显示兜底图
     */
    public void showStaticPage() {
        List<GuideResult.PhotoInfo> list = null;
        if (guideResult != null) {
            list = guideResult.getPhotoInfos();
        }
        if (CollectionUtils.isNotEmpty(list) && getView() != null && DensityUtils.isNetworkAvailable(getContext()) && EnvManager.isOnline()) {
            // The stub and the controller are created only on the first call. Later calls just
            // notify the listener again.
            if (staticPage == null) {                           //静态页view还没创建
                staticStub.inflate();
                statusText = (TextView) $(R.id.a3j).findViewById(R.id.a3s);
                if (showCommonTitle) {
                    statusText.setText("立即前往，体验完整功能");
                }
                staticPage = new GuideBannerController(this, this, getView(), isSubPage, list);
            }
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        } else {
            showFallback = true;
            fallbackImage.setImageResource(R.drawable.cr);
            fallbackImage.setVisibility(View.VISIBLE);
            fallbackImage.setOnClickListener(this);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }

        if (this.videoContainer != null) {
            this.videoContainer.setVisibility(View.GONE);
        }

        // Reports a page-show event on each call, so each re-show from setVisibilityListener
        // reports again.
        StatisticsReporter.report(buildStatTask(KuqunStatKeys.GUIDE_PAGE_SHOW));
    }

    /**
     * Builds the video page in order: views, layout, listener notice, cover image, play icon, then
     * the source. The source is opened last so the cover and icon are already in place while
     * preparation runs. If the video cannot be played, it falls back to the static page.
     */
    public void showVideoGuide(GuideResult guideResult) {
        if (isVideoPlayable()) {
            // Clears any earlier preparation, so handlePrepared and onPlayButtonClick do not act
            // on a stale state before the new source is ready.
            isPrepared = false;
            initVideoViews();
            setupVideoLayout();
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
            loadPlayCover(guideResult);
            setPlayIconVisible(true);
            setPlaySource(guideResult.getUrl());
            registerReceivers();
            StatisticsReporter.report(buildStatTask(KuqunStatKeys.GUIDE_PAGE_SHOW));
        } else {
            showStaticPage();
        }
    }

    private boolean isVideoGuide() {
        return guideType == 2;
    }

    private void initPlayerEnv() {
        // The native library is loaded before the player entry point and initializer are set up.
        NativeLibLoader.loadNativeLibrary();
        SVPlayerEntry.init(getContext());
        SvPlayerInitializer.init();
    }

    /**
     * Inflates and wires the video views only on the first call. It stops the player and releases
     * its surface before attaching this fragment as listener, so playback starts from a clean
     * state.
     */
    private void initVideoViews() {
        if (videoContainer == null) {
            videoStub.inflate();
            videoContainer = $(R.id.a3t);
            svPlayerView = (KuqunSvPlayerView) $(R.id.a3u);
            firstFrameView = (FirstFrameImageView) $(R.id.a3v);
            playIcon = (ImageView) $(R.id.a3y);
            videoMask = $(R.id.a3x);
            View container = $(R.id.a3z);
            statusText = (TextView) container.findViewById(R.id.a3s);
            if (showCommonTitle) {
                statusText.setText("立即前往，体验完整功能");
            }
            TextView titleText = (TextView) container.findViewById(R.id.a3r);

            container.setPadding(DensityUtils.dipToPx(30.0F), 0, DensityUtils.dipToPx(30.0F), 0);
            // Gradient from transparent at the top to 0xCC black at the bottom behind the button
            // area.
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0, 0xCC000000});
            DrawableUtils.setViewBackground(container, background);
            DrawableUtils.setViewBackground(statusText, DrawableUtils.createRoundDrawable(getContext(), "#dd2e74", 20.0F));
            titleText.setText(KuqunAppConfig.getAppName() + "App");
            $(R.id.a3w).setOnClickListener(this);
            container.setOnClickListener(this);
            svPlayerView.stopPlay();
            svPlayerView.releaseSurface();
            svPlayerView.setPlayerListener(this);
            svPlayerView.setSurfaceUpdateListener(this);
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a sub-page, the player height excludes the status and title bars. For example, a
     * 1080x1920 screen with 60 and 120 pixel bars gives a 1080x1740 player. screenSize is changed
     * in place, so loadPlayCover later sees the reduced height. Otherwise a top mask from 0x7F
     * black to transparent is drawn.
     */
    private void setupVideoLayout() {
        if (isSubPage) {
            screenSize[1] -= (DensityUtils.getStatusBarHeight() + DensityUtils.getTitleBarHeight());
            svPlayerView.setPlayerSize(screenSize[0], screenSize[1]);
        } else {
            final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x7F000000, 0});
            DrawableUtils.setViewBackground(videoMask, background);
        }
    }

    /**
     * Pauses the video when the app's music playback state changes to playing, and during phone
     * calls. The phone listener is registered only with READ_PHONE_STATE permission, and a
     * SecurityException from listen is logged instead of thrown.
     */
    private void registerReceivers() {
        playStateReceiver = new PlayStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        BroadcastUtils.registerReceiver(playStateReceiver, filter);
        if (KGPermission.hasPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE})) {
            if (phoneListener == null) {
                phoneListener = new PhoneCallListener(this);
            }
            try {
                telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                DebugLog.printException(e);
            }
        }
    }

    @Override
    public String getSourcePath() {
        if (!TextUtils.isEmpty(sourcePath) && !sourcePath.endsWith("/")) {
            sourcePath += "/";
        }
        return !TextUtils.isEmpty(jumpReason) ? sourcePath + "拦截页(" + jumpReason + ")" : sourcePath + "拦截页";
    }

    //构建StatisticTask
    private AbsStatisticsTask buildStatTask(TraceEvent task) {
        String svar1;
        if (isVideoPlayable()) {
            svar1 = "视频-" + guideResult.getVideoId();
        } else {
            String photoId = guideResult.getPhotoId();
            if (TextUtils.isEmpty(photoId)) {
                svar1 = "静态页";
            } else {
                svar1 = "静态页-" + photoId;
            }
        }
        return new EasyTraceTask(task).setSvar1(svar1).setFo(getSourcePath());
    }

    /**
     * For video, hiding always pauses with autoPaused set, so that becoming visible again restarts
     * playback. That restart happens only when a surface exists; otherwise onSurfaceAvailable does
     * it later. For the static page, the banner auto-run follows visibility.
     */
    private void setPageVisible(boolean visible) {
        pageVisible = visible;
        if (isVideoPlayable()) {
            if (visible) {
                if (surfaceAvailable) {
                    tryResumeSurface();
                }
            } else {
                pausePlay(true);
            }
        } else {
            if (staticPage != null) {
                if (visible) {
                    staticPage.resumeAutoRun();
                } else {
                    staticPage.stopAutoRun();
                }
            }
        }
    }

    /**
     * Requires type 2, a successful result and a URL. It is checked again at each step because the
     * result can exist without a usable URL.
     */
    private boolean isVideoPlayable() {
        return isVideoGuide() && (guideResult != null && guideResult.isNetSucceed()) && !TextUtils.isEmpty(guideResult.getUrl());
    }

    /**
     * Loads the cover into firstFrameView at half the screen size, for example 540x960 on a
     * 1080x1920 screen. The bitmap's real size then sets the display proportions.
     */
    private void loadPlayCover(GuideResult guideResult) {
        if (guideResult != null) {
            final String coverUrl = guideResult.getPlayCover();
            if (!TextUtils.isEmpty(coverUrl) && firstFrameView != null) {
                Object tag = firstFrameView.getTag();
                // When the tag differs from the new cover URL, the view is cleared and given a
                // 9:16 proportion until the bitmap arrives, so an old cover is not shown for a new
                // URL.
                if (tag != coverUrl || !TextUtils.equals(tag.toString(), coverUrl)) {
                    firstFrameView.setDisplayParams(4, screenSize[0],
                            screenSize[1], 9, 16);
                    firstFrameView.setImageBitmap(null);
                }
                firstFrameView.setTag(coverUrl);

                final int maxWidth = screenSize[0] / 2;
                final int maxHeight = screenSize[1] / 2;

                Glide.with(getContext()).load(coverUrl).asBitmap().override(
                        maxWidth, maxHeight).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapImageViewTarget(firstFrameView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> c_) {
                        firstFrameView.setDisplayParams(4, screenSize[0],
                                screenSize[1], bitmap.getWidth(), bitmap.getHeight());
                        firstFrameView.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the cover's layout space. Event type 1 hides it once the
     * first frame is on screen.
     */
    private void setFallbackVisible(boolean visible) {
        firstFrameView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * handlePlayError reads this visibility: an invisible icon means playback was running when the
     * error came.
     */
    private void setPlayIconVisible(boolean visible) {
        playIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Toggles playback. While a source is still preparing (neither prepared nor failed), clicks
     * are ignored. Without a network, it toasts. When EnvManager reports not online, a one-option
     * dialog must be confirmed before playing, and confirming toasts and plays.
     */
    private void onPlayButtonClick() {
        if (svPlayerView != null) {
            if (isPlayerPlaying()) {
                pausePlay(false);
            } else if (isPrepared || playFailed) {
                if (!DensityUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showRes(getContext(), com.zaltatro.common.R.string.no_network);
                } else if (!EnvManager.isOnline()) {
                    OptionDialog dialog = new OptionDialog(getContext(), new Pair<>("继续浏览", "继续浏览"), new AbsOptionDialog.OptionListener() {
                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onOptionClick(int which) {
                            ToastUtils.show(getContext(), "正在消耗流量播放");
                            startPlay(true);
                        }
                    });
                    dialog.setTitleVisible(false);
                    dialog.showDialog();
                } else {
                    startPlay(true);
                }
            }
        }
    }

    private boolean isPlayerPlaying() {
        return svPlayerView != null && svPlayerView.isPlaying();
    }

    /**
     * A user retry after failure reloads the source with retryPending set, so handlePrepared
     * starts it once ready. Otherwise playback starts only when prepared and not already playing.
     * The app's own music playback is paused first, so the two do not play at once.
     */
    private void startPlay(boolean byUser) {
        if (byUser && playFailed) {
            if (isVideoPlayable()) {
                retryPending = true;
                setPlaySource(guideResult.getUrl());
            }
        } else {
            if (isPrepared && !isPlayerPlaying()) {
                if (DebugLog.enabled)
                    DebugLog.log(TAG, "startPlay");
                if (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.isBuffering()) {
                    PlaybackServiceUtil.pause();
                }
                // Zeroing the saved position is safe here, because handlePrepared seeks to it
                // before calling startPlay.
                retryCount = 0;
                playPositionMs = 0L;
                svPlayerView.startPlay();
                setPlayIconVisible(false);
                // Automatic starts hide the cover at once. User starts leave it until the
                // first-frame event hides it.
                if (!byUser) {
                    setFallbackVisible(false);
                }
                autoPaused = false;
            }
        }
    }

    /**
     * me marks an automatic pause (page hidden), which setPageVisible/tryResumeSurface resume
     * later. Pauses from calls, music and user clicks pass false and stay paused.
     */
    private void pausePlay(boolean me) {
        if (svPlayerView != null && svPlayerView.isPlaying()) {
            if (DebugLog.enabled)
                DebugLog.log(TAG, "pausePlay");
            playPositionMs = svPlayerView.getPlayPositionMs();
            autoPaused = me;
            svPlayerView.pausePlay();
            setPlayIconVisible(true);
        }
    }

    private void stopPlayer() {
        if (svPlayerView != null && svPlayerView.isPlaying()) {
            svPlayerView.stopPlay();
        }
    }

    /**
     * Cleared before each prepareAsync, so the new source's first frame posts the hide-cover event
     * again.
     */
    private void resetFlags() {
        firstFrameNotified = false;
        frameRendered = false;
    }

    private void releasePlayer() {
        if (svPlayerView != null) {
            svPlayerView.releaseSurface();
            svPlayerView.stopPlay();
            firstFrameNotified = false;
            frameRendered = false;
        }
    }

    /**
     * Runs when the page is visible and a surface exists. After a destroyed surface it reopens the
     * source with the cover and icon shown. Otherwise it only restarts a video that was
     * auto-paused.
     */
    private void tryResumeSurface() {
        if (isVideoPlayable() && (isPrepared || needReopenSource)) {
            if (DebugLog.enabled)
                DebugLog.log(TAG, "tryResumeSurface isNeedReOpenSource = " + needReopenSource + ", isAutoPause = " + autoPaused);
            if (needReopenSource) {
                needReopenSource = false;
                setFallbackVisible(true);
                setPlayIconVisible(true);
                setPlaySource(guideResult.getUrl());
            } else if (autoPaused) {
                startPlay(false);
            }
        }
    }

    /**
     * Does nothing while the page is hidden or the video is not playable. Any current playback is
     * stopped before the new data source is set. Hardware decoding is used only when the result
     * asks for it and it is not globally disabled.
     */
    private void setPlaySource(final String source) {
        if (pageVisible && isVideoPlayable()) {
            if (svPlayerView.isPlaying() || svPlayerView.isPausing()) {
                stopPlayer();
            }
            DataSource dataSource = new DataSource();
            dataSource.setPath(source);
            if (DebugLog.enabled) {
                DebugLog.log(TAG, "setPlaySource: source=" + source);
            }
            if (guideResult.isHardDecoder()) {
                dataSource.setUseHardware(!SvDecodeConfigHelper.isHardwareDecodeDisabled());
            } else {
                dataSource.setUseHardware(false);
            }
            svPlayerView.setDataSource(KGCommonApplication.getContext(), dataSource);
            // Flags are reset before prepareAsync, so a first-frame callback from the new source
            // is not taken as already notified.
            resetFlags();
            svPlayerView.prepareAsync();
        }
    }

    /**
     * On a dead fragment it only stops the player. Otherwise it marks the source ready and clears
     * the failure. Playback starts automatically only when visible, with a surface, and after an
     * auto-pause or a user retry. A fresh page therefore waits for the play button.
     */
    private void handlePrepared() {
        if (!isAlive()) {
            if (pageVisible) {
                stopPlayer();
            }
            return;
        }
        if (DebugLog.isLogEnabled()) {
            DebugLog.trace(TAG, "onPrepare mIsPageVisible:" + pageVisible);
        }
        isPrepared = true;
        playFailed = false;
        if (pageVisible && surfaceAvailable && (autoPaused || retryPending)) {
            try {
                // Seeks to the saved position before startPlay, because startPlay zeroes it. A
                // player not yet in a seekable state throws IllegalStateException, which is
                // printed and skipped.
                if (svPlayerView != null && playPositionMs > 0) {
                    svPlayerView.seekTo((int) playPositionMs);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            startPlay(false);
        }
        retryPending = false;
    }

    /**
     * 回到播放起始位置
     */
    private void resetPlayback() {
        try {
            if (svPlayerView != null) {
                if (svPlayerView.isInPlaybackState()) {
                    svPlayerView.seekTo(0);
                }
                playPositionMs = 0L;
                autoPaused = false;
                svPlayerView.pausePlay();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        setPlayIconVisible(true);
    }

    //处理视频播放错误
    private void handlePlayError(int what) {
        if (what == 3 || what == 4 || what == 10) {
            if (retryCount < 5) {
                ++retryCount;
                if (isVideoPlayable()) {
                    if (playIcon.getVisibility() == View.INVISIBLE) {
                        autoPaused = true;
                    }
                    setPlaySource(guideResult.getUrl());
                }
            } else {
                playFailed = true;
                AvatarLoader.showToast("视频播放失败");
                setFallbackVisible(true);
                setPlayIconVisible(true);
            }
        } else if (what == 20) {
            if (isVideoPlayable()) {
                if (guideResult.isHardDecoder()) {
                    guideResult.setHardDecoder(false);
                    setPlaySource(guideResult.getUrl());
                } else {
                    playFailed = true;
                    AvatarLoader.showToast("视频播放失败");
                }
            }
        } else {
            playFailed = true;
            AvatarLoader.showToast("视频播放失败");
            setFallbackVisible(true);
            setPlayIconVisible(true);
        }
    }

    /**
     * EventBus calls this on the main thread. Events are dropped unless the fragment is
     * user-visible and alive. Type 1 hides the cover, 2 handles preparation, 3 rewinds after
     * completion and 4 handles an error with event.value as its code.
     */
    public void onEventMainThread(GuideEvent event) {
        if (getUserVisibleHint() && isAlive()) {
            switch (event.type) {
                case 1:
                    setFallbackVisible(false);
                    break;
                case 2:
                    handlePrepared();
                    break;
                case 3:
                    resetPlayback();
                    break;
                case 4:
                    handlePlayError(event.value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The fallback image, a3h and the button container all run the redirect action for the current
     * state. State 4 opens the other app at the group. State 3 marks the install and stops the
     * download helper. State 1 starts a download only if the network check passes. Clicks during
     * state 2 do nothing. The a3w view toggles playback.
     */
    public void handleClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.a3d || viewId == R.id.a3h || viewId == R.id.a3z) {
            if (redirectState == 4) {
                RedirectLauncher.reportOpen(getContext(), 3, true, getSourcePath());
                KuqunVoiceUtils ktvKuqunStatDelegate = new KuqunVoiceUtils();
                ktvKuqunStatDelegate.launchGroup(getActivity(), groupId, buildStatTask(KuqunStatKeys.GUIDE_OPEN_CLICK), buildStatTask(KuqunStatKeys.GUIDE_JUMP_CLICK));
            } else if (redirectState == 3) { //安装
                RedirectManager.getInstance().markInstall(getSourcePath());
                if (redirectHelper != null) {
                    redirectHelper.stopDownload();
                }
            } else if (redirectState == 1) {
                if (NetworkUtils.checkNetwork(getContext())) {
                    RedirectLauncher.reportDownload(getContext(), 3, true, getSourcePath());
                    RedirectManager.getInstance().markDownload(getSourcePath(), 3, false);
                    StatisticsReporter.report(buildStatTask(KuqunStatKeys.GUIDE_JUMP_CLICK));
                    if (redirectHelper != null) {
                        redirectHelper.startDownload();
                    }
                }
            }
        } else if (viewId == R.id.a3w) {
            onPlayButtonClick();
        }
    }

    /**
     * The info, buffering, seek, stop and demux callbacks need no handling on this page.
     */
    @Override
    public void onInfo(IVideoPlayer iVideoPlayer, int i, int i1) {
    }

    @Override
    public void onBufferingStart(IVideoPlayer iVideoPlayer, int i, int i1) {
    }

    @Override
    public void onBufferingEnd(IVideoPlayer iVideoPlayer, int i) {
    }

    @Override
    public void onBufferingUpdate(IVideoPlayer iVideoPlayer, int i) {
    }

    /**
     * Completion is posted as event 3, so resetPlayback runs on the main thread.
     */
    @Override
    public void onCompletion(IVideoPlayer iVideoPlayer) {
        if (DebugLog.isLogEnabled()) {
            DebugLog.print(TAG, "onCompletion");
        }
        GuideEvent.postGuideEvent(3);
    }

    @Override
    public boolean onError(IVideoPlayer iVideoPlayer, int what, int extra) {
        if (DebugLog.isLogEnabled()) {
            DebugLog.print(TAG, "onError what:" + what + " extra:" + extra);
        }
        GuideEvent.postGuideEvent(4, what);
        return false;
    }

    @Override
    public void onPrepared(IVideoPlayer iVideoPlayer) {
        if (DebugLog.isLogEnabled()) {
            DebugLog.print(TAG, "onPrepared");
        }
        GuideEvent.postGuideEvent(2);

        if (DebugLog.enabled) {
            int videoWidth = iVideoPlayer.getVideoWidth();
            int videoHeight = iVideoPlayer.getVideoHeight();

            int containerHeight = DensityUtils.getScreenHeight(KGCommonApplication.getContext());
            int containerWidth = DensityUtils.getScreenWidth(KGCommonApplication.getContext());

            float windowRatio = containerWidth / (float) containerHeight;
            float videoRatio = videoWidth / (float) videoHeight;

            int finalViewHeight;
            int finalViewWidth;
            if (videoRatio > windowRatio) { // 第一种情况，视频铺满屏高，需要裁剪宽度
                finalViewWidth = containerHeight;
                finalViewWidth = (int) (videoRatio * finalViewWidth);
                finalViewHeight = containerHeight;
            } else {//  第二种情况，视频铺满屏宽，需要裁剪高度
                finalViewHeight = containerWidth;
                finalViewHeight = (int) (finalViewHeight / videoRatio);
                finalViewWidth = containerWidth;
            }
            DebugLog.log(TAG, "onPrepared: videoWidth=" + videoWidth + " videoHeight=" + videoHeight + " mContainerHeight=" + containerHeight + " mContainerWidth=" + containerWidth + " videoRatio=" + videoRatio + " windowRation=" + windowRatio + " finalViewHeight=" + finalViewHeight + " finalViewWidth=" + finalViewWidth);
        }
    }

    @Override
    public void onFirstFrameRender(IVideoPlayer iVideoPlayer) {
        if (DebugLog.isLogEnabled()) {
            DebugLog.print(TAG, "onFirstFrameRender");
        }
        frameRendered = true;
        if (!firstFrameNotified) {
            firstFrameNotified = true;
            GuideEvent.postGuideEvent(1);
        }
    }

    @Override
    public void onSeekComplete(IVideoPlayer iVideoPlayer) {
    }

    @Override
    public void onStopped(IVideoPlayer iVideoPlayer) {
    }

    @Override
    public void onFirstFrameDemux(IVideoPlayer iVideoPlayer) {
    }

    @Override
    public void onSurfaceUpdate() {
        if (!firstFrameNotified && frameRendered) {
            firstFrameNotified = true;
            GuideEvent.postGuideEvent(1);
        }
    }

    @Override
    public void onSurfaceDestory() {
        if (DebugLog.isLogEnabled()) {
            DebugLog.print(TAG, "onSurfaceDestory");
        }
        firstFrameNotified = false;
        frameRendered = false;
        surfaceAvailable = false;
        if (isAlive() && isVideoGuide()) {
            if (pageVisible) {
                needReopenSource = true;
            }
            isPrepared = false;
            setFallbackVisible(true);
        }
    }

    @Override
    public void onSurfaceAvailable() {
        if (DebugLog.isLogEnabled()) {
            DebugLog.print(TAG, "onSurfaceAvailable");
        }
        surfaceAvailable = true;
        if (pageVisible && isVideoGuide() && isAlive()) {
            tryResumeSurface();
        }
    }

    /**
     * Removes this fragment from the given parent's child manager unless it is detached or the
     * activity is finishing. The commit tolerates an already saved state.
     */
    public void removeFragment(CoolGroupMainFragment fragment) {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            fragment.getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Holds the fragment weakly, so the telephony service does not keep it alive. A ringing or
     * active call pauses the video as a non-automatic pause, so it does not resume by itself
     * afterwards.
     */
    private static class PhoneCallListener extends PhoneStateListener {

        private WeakReference<KuqunMainGuideFragment> fragmentRef;

        public PhoneCallListener(KuqunMainGuideFragment p) {
            fragmentRef = new WeakReference<>(p);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                KuqunMainGuideFragment p = fragmentRef.get();
                if (p != null && p.isAlive()) {
                    p.pausePlay(false);
                }
            }
        }

    }

    /**
     * Also holds the fragment weakly. When the music playback state changes and the service is
     * playing or buffering, the video is paused as a non-automatic pause.
     */
    private static class PlayStateReceiver extends BroadcastReceiver {

        private WeakReference<KuqunMainGuideFragment> fragmentRef;

        public PlayStateReceiver(KuqunMainGuideFragment p) {
            fragmentRef = new WeakReference<>(p);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            KuqunMainGuideFragment p = fragmentRef.get();
            if (p != null && p.isAlive()) {
                String action = intent.getAction();
                if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
                    if (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.isBuffering()) {
                        p.pausePlay(false);
                    }
                }
            }
        }

    }

}
