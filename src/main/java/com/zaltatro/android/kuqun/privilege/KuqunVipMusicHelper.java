/*
 * Decides whether a group-room song may be played, picked or added, based on its fee and privilege
 * status, and reacts with playback, trial playback, toasts or a VIP recommendation. An instance
 * wraps one song: checkSong fills in a numeric privilege state, and goods when the query supplies
 * them. A caller then reads that state and passes it to handleResultForPlay or
 * handleResultForSelect, which schedule playback on the background thread or tell the user why
 * not. Static helpers cover batch checks for a song list (checkMusicsCanUpload) and routing of
 * paid-song outcomes through FeeResultHandler callbacks (dispatchFeeResult, checkFee).
 */
package com.zaltatro.android.kuqun.privilege;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.create.KuqunSongManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.fees.VipRecommendCallback;
import com.zaltatro.common.fees.VipRecommendHelper;
import com.zaltatro.common.fees.model.entity.FeeAuthRequest;
import com.zaltatro.common.fees.model.entity.FeeAuthResult;
import com.zaltatro.common.fees.model.entity.FeeSong;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FeeQueryContext;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.musicfees.FeeQueryManager;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.musicfees.helper.FeeLimitUtils;
import com.zaltatro.framework.musicfees.helper.FeeTypeUtils;
import com.zaltatro.framework.service.MusicWrapperFactory;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expected order per instance is constructor, then checkSong, then getPrivilegeState fed into one
 * of the handleResultFor methods. The check methods run their queries inline, so checkSong belongs
 * off the main thread.
 */
public class KuqunVipMusicHelper implements PlaybackCallback {

    /**
     * Supplies every FeeResultHandler callback except onAddPurchasedSong and
     * onSelectPurchasedSong. Subclasses must add those two plus the three getters that
     * tryShowVipGuide feeds to the recommendation.
     */
    public abstract static class BaseFeeResultHandler implements FeeResultHandler {

        @Override
        public void onOnlyOwnerCanAdd() {
            ToastUtils.show(KGCommonApplication.getContext(), "VIP歌曲只有群主能添加");
        }

        /**
         * Both VIP callbacks return tryShowVipGuide's answer, and dispatchFeeResult passes that
         * answer back to its caller.
         */
        @Override
        public boolean cannotAddWhenSelfNotVIP() {
            if (DebugLog.isDebug()) {
                DebugLog.info("torahlog BaseFeeResultHandler",
                        "cannotAddWhenSelfNotVIP - 该歌曲收费，准备弹出vip提示弹窗");
            }
            return tryShowVipGuide();

        }

        @Override
        public boolean cannotDJWhenSelfNotVIP() {
            if (DebugLog.isDebug()) {
                DebugLog.info("torahlog BaseFeeResultHandler",
                        "cannotDJWhenSelfNotVIP - 该歌曲收费，准备弹出vip提示弹窗");
            }
            return tryShowVipGuide();
        }

        @Override
        public void onCannotAdd() {
            ToastUtils.show(KGCommonApplication.getContext(), "该歌曲收费，暂无法选择");
        }

        @Override
        public void onCannotSelect() {
            ToastUtils.show(KGCommonApplication.getContext(), "该歌曲收费，暂无法选择");
        }

        /**
         * 付费歌曲弹出开通会员的推荐
         *
         * @return true 已经弹出推荐,
         * false 歌曲无法选择
         */
        public boolean tryShowVipGuide() {
            // An unselectable song stops here, before any statistics or dialog, and false tells
            // the dispatcher that no offer was shown.
            if (FeeLimitUtils.isUnselectable(getFeeSong())) {
                ToastUtils.show(KGCommonApplication.getContext(), "该歌曲收费，暂时无法选择");
                return false;
            }
            // The song manager's mode picks the statistics label: 1 and 2 each get their own
            // label, and every other value gets the third. The same mode is also passed to the
            // recommendation.
            int addType = KuqunSongManager.getInstance().getMode();

            String type = "";
            if (addType == 1) {
                type = "点歌";
            } else if (addType == 2) {
                type = "添加曲库";
            } else {
                type = "添加打碟";
            }

            StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.paidSongVipDialogExposure)
                    .setSvar1(type));

            VipRecommendHelper.showVipRecommend(getMusicWrapper(), getFeeCallback(), getFeeSong(), addType);

            return true;

        }

        protected abstract FeeSong getFeeSong();

        protected abstract KGMusicWrapper getMusicWrapper();

        protected abstract VipRecommendCallback getFeeCallback();
    }

    /**
     * Built once in the constructor. playWithCheck and resetPrivilege change its trial-listen
     * settings, so one instance should serve one playback.
     */
    private KGMusicWrapper wrapper;
    /**
     * Set by checkSongForSelect, checkSong or fetchPrivilege and read by the handleResultFor
     * methods. It defaults to 0, which both handlers treat as a failed query.
     */
    private int privilegeState;
    /**
     * Fee details: filled by fetchPrivilege from the first goods entry, by checkSongForSelect only
     * when the state is 2, and cleared by resetPrivilege.
     */
    private FeeSong goods;
    private final KGMusic music;
    private boolean checked;
    /**
     * Static, so shared by every instance. fetchPrivilege stores the first goods entry's audio
     * duration here and calls onSongChanged when the stored value differs.
     */
    private static long lastSongId;
    /**
     * Static and shared by all instances. playWithCheck sets them to the trial start and end as
     * fractions of the song's duration, and resetPrivilege zeroes them.
     */
    public static float ratioX, ratioY;

    /**
     * Converts the song to a KGMusic and then builds the wrapper the same way as the KGMusic
     * constructor.
     */
    public KuqunVipMusicHelper(KGSong kgSong) {
        this(kgSong.toKGMusic());
    }

    public KuqunVipMusicHelper(KGMusic music) {
        this.music = music;
        this.wrapper = toWrapper(music);
    }

    public KGMusicWrapper getWrapper() {
        return this.wrapper;
    }

    public FeeSong getGoods() {
        return this.goods;
    }

    public int getPrivilegeState() {
        return privilegeState;
    }

    public void setPrivilegeState(int privilegeState) {
        this.privilegeState = privilegeState;
    }

    /**
     * 检查歌曲的vip状态
     *
     * @param forSelect true 选择歌曲时校验, false 播放时校验
     */
    public void checkSong(boolean forSelect) {
        if (forSelect) {
            checked = true;
            checkSongForSelect();
        } else {
            int freeType = wrapper.getFeeType();
            // The fee type must count as free and also not be -1 or 0. For example, a free type of
            // 0 still falls through to fetchPrivilege.
            if (MusicFeesUtils.isFreeFeeType(freeType)
                    && freeType != -1
                    && freeType != 0) {
                this.privilegeState = 3;
                if(DebugLog.isDebug())DebugLog.debug("torahlog KuqunVipMusicHelper", "checkSongInstantly - 免费歌曲:" );
            } else {
                checked = true;
                fetchPrivilege();
            }
        }
    }

    /**
     * Runs synchronously and reads only the first entry of the response data. An empty list or a
     * non-1 status leaves state 0.
     */
    private void checkSongForSelect() {
        KuqunPrivelegeProtocol privelegeProtocol = new KuqunPrivelegeProtocol();
        KuqunPrivelegeProtocol.KuqunPrivelegeResult kuqunPrivelegeResult
                = privelegeProtocol.fetchPrivilegeByWrapper(wrapper, KuqunGroupStatusManager.getInstance().getGroupId());

        if (DebugLog.isDebug()) {
            DebugLog.debug("torahlog KuqunVipMusicHelper",
                    "checkSongForSelect - displayname:"
                            + (wrapper != null ? wrapper.getDisplayName() : null)
                            + "mixID:"
                            + (wrapper != null ? wrapper.getMixId() : 0) + " kuqunPrivelegeResult:" + kuqunPrivelegeResult);
        }

        if (kuqunPrivelegeResult.status == 1) {
            if (CollectionUtils.isNotEmpty(kuqunPrivelegeResult.data)) {
                KuqunPrivelegeProtocol.KuqunPrivilegeInfo info = kuqunPrivelegeResult.data.get(0);
                // A null entry or a negative prop is treated like a failed query, so it gets state
                // 0 instead of going through the bit mapping.
                if (info == null || info.prop < 0) {
                    this.privilegeState = 0;
                } else {
                    this.privilegeState = toPrivilegeState(info);
                    // goods is kept only for state 2, so any other state leaves goods as it was
                    // before the call.
                    if (this.privilegeState == 2) {
                        this.goods = info.goods;
                    }
                }
            } else {
                this.privilegeState = 0;
            }
        } else {
            // Only errcode 6 with a non-empty message keeps the server's text. showErrorToast
            // later prefers that text over the generic network message.
            if (kuqunPrivelegeResult.errcode == 6 && !TextUtils.isEmpty(kuqunPrivelegeResult.error)) {
                this.errorMessage = kuqunPrivelegeResult.error;
            }
            this.privilegeState = 0;
        }
    }

    // 按prop的位标志转换为权限状态
    private static int toPrivilegeState(KuqunPrivelegeProtocol.KuqunPrivilegeInfo info) {
        if ((info.prop & 1) > 0) {
            return 1;
        } else if ((info.prop & 2) > 0) {
            return 5;
        } else if ((info.prop & 4) > 0) {
            return 6;
        } else if ((info.prop & 8) > 0) {
            if (info.buy == 1) {
                return 7;
            } else {
                return 2;
            }
        } else if (info.prop == 0) {
            return 3;
        } else {
            return 6;
        }
    }

    /**
     * Adjusts trial settings from goods and then always starts playback, whichever branch ran. It
     * is called only from background-thread runnables.
     */
    private void playWithCheck(PlaybackCallback.PlayCallback callback) {
        // When the environment skips fee checks and the song is purchasable, any trial settings
        // are cleared before playing.
        if (EnvironmentHelper.isFeeCheckSkipped() && isFeeSong(goods)) {
            resetPrivilege();
        } else if (goods != null && goods.canTrialListen() && !wrapper.isTrialListen()) {
            if (isBuyRequired(wrapper, goods)) {
                resetPrivilege();
            } else {
                wrapper.setTrialListen(true);
                wrapper.setTrialListenInfo(goods.getTrialInfo());
                // The casts make these float divisions. For example, trial start 30000 and end
                // 90000 on a 240000 duration give ratioX 0.125 and ratioY 0.375.
                this.ratioX = (float) goods.getTrialInfo().getStartTime() / goods.getAudioInfo().getDuration();
                this.ratioY = (float) goods.getTrialInfo().getEndTime() / goods.getAudioInfo().getDuration();
            }
        }
        PlaybackServiceUtil.play(wrapper, callback.getPlayParams());
    }

    /**
     * Drops goods and all trial state from both the wrapper and the shared ratios.
     */
    private void resetPrivilege() {
        DebugLog.trace("torahlog");
        this.goods = null;
        wrapper.setTrialListen(false);
        wrapper.setTrialListenInfo(null);
        this.ratioX = this.ratioY = 0;
    }

    /**
     * Static so that classifySong can use it. A missing fee song never counts as needing purchase,
     * and the blocked flag is passed to MusicFeesUtils along with the wrapper.
     */
    private static boolean isBuyRequired(KGMusicWrapper musicWrapper, FeeSong feeSong) {

        if (feeSong == null) {
            return false;
        }
        boolean isBlockedSong = isBlockedSong(feeSong);
        return MusicFeesUtils.checkBuyRequired(musicWrapper, isBlockedSong);
    }

    /**
     * @param feeSong
     * @return 是否"可购买"歌曲
     */
    private boolean isFeeSong(FeeSong feeSong) {

        if (feeSong == null) {
            return false;
        } else {
            return FeeTypeUtils.isPurchasable(feeSong.getFeeType());
        }
    }

    /**
     * @param feeSong
     * @return 是否"版权收回"歌曲
     */
    private static boolean isBlockedSong(FeeSong feeSong) {
        if (feeSong == null) {
            return false;
        } else {
            return FeeTypeUtils.isBlocked(feeSong.getFeeType());
        }
    }

    /**
     * A null result or a status other than 1 gives state 0. A result with no goods gives 4.
     * Otherwise the first goods entry becomes goods and classifySong chooses the state.
     */
    private void fetchPrivilege() {
        boolean refresh = false;
        FeeAuthResult baseResult = queryPrivilegeInfo();
        if (baseResult == null || baseResult.getStatus() != 1) {//接口出问题时
            this.privilegeState = 0;
            return;
        }
        if (baseResult.getGoodsList() != null && baseResult.getGoodsList().size() > 0) {
            // Only the first goods entry is used, and it is cast to FeeSong.
            FeeSong daJiSong = (FeeSong) baseResult.getGoodsList().get(0);
            if (daJiSong.getAudioInfo() != null
                    && lastSongId != daJiSong.getAudioInfo().getDuration()) {
                lastSongId = daJiSong.getAudioInfo().getDuration();
                refresh = true;
            }
            this.goods = daJiSong;
            this.privilegeState = classifySong(wrapper, goods);
            if (refresh) {
                onSongChanged();
            }
        } else {
            this.privilegeState = 4;
        }
    }

    private void onSongChanged() {
    }

    /**
     * 根据鉴权状态决定播放、提示或弹出vip推荐
     *
     * @return 是否已交给后台线程播放
     */
    public boolean handleResultForPlay(PlaybackCallback.PlayCallback callback, int result) {
        if (DebugLog.isDebug()) {
            DebugLog.info("torahlog KuqunVipMusicHelper",
                    "handleResultForPlay - 处理播放结果:" + result + " wrpper:" + (wrapper != null ? wrapper.getDisplayName() : null));
        }
        boolean playWithCheck = true;
        switch (result) {
            case 0://接口异常
                callback.onPlayFailed();
                showErrorToast(callback);
                break;
            case 1:
                callback.onPlayFailed();
                showToast(callback, "版权公司不给我们这首歌了，换其他歌曲试试吧！");
                break;
            case 2://收费
                // Passing true makes startCheckSongForDialog queue playback and then show the
                // recommendation.
                startCheckSongForDialog(callback, true);
                break;
            case 3:
            case 7:
            case 8:
                BackgroundThread.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        playWithCheck(callback);
                    }
                });
                return playWithCheck;
            case 4:
                if(DebugLog.isDebug())DebugLog.error("torahlog KuqunVipMusicHelper", "handleResultForPlay - 不应该走到的逻辑:" + result);

                BackgroundThread.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        playWithCheck(callback);
                    }
                });
                return playWithCheck;
            case 5:
            case 6:
                callback.onPlayFailed();
                showToast(callback, "该歌曲暂时无法试听");
                break;
            // State 9 shows the recommendation only and starts no playback.
            case 9:
                startCheckSongForDialog(callback, false);
                break;
            default:
                callback.onPlayFailed();
                if(DebugLog.isDebug())DebugLog.error("torahlog KuqunVipMusicHelper", "handleResultForPlay - 未处理:" + result);
                break;
        }
        return false;
    }

    /**
     * Filled only by checkSongForSelect on errcode 6, and never reset within the shown methods.
     */
    private String errorMessage;

    /**
     * 根据鉴权状态给出选择歌曲的提示
     */
    public void handleResultForSelect(PlaybackCallback.SelectCallback selectCallback, int result) {
        if(DebugLog.isDebug())DebugLog.info("torahlog KuqunVipMusicHelper", "handleResultForSelect - 处理选择歌曲结果:" + result);
        switch (result) {
            case 0:
                showErrorToast(selectCallback);
                break;
            case 1:
                showToast(selectCallback, "版权公司不给我们这首歌了，换其他歌曲试试吧！");
                break;
            case 2:
            case 3:
                break;
            case 4:
                showToast(selectCallback, "未找到曲库对应的歌曲，无法选择该歌曲");
                break;
            case 5:
            case 6:
                showToast(selectCallback, KuqunUtils2.formatKuqunText("该歌曲暂不支持添加到酷群中"));
                break;
            default:
                if(DebugLog.isDebug())DebugLog.error("torahlog KuqunVipMusicHelper", "handleResultForSelect - 未处理:" + result);
                break;
        }
    }

    /**
     * 校验vip权限，需要时弹出vip推荐
     */
    public void startCheckSongForDialog(PlaybackCallback.PlayCallback callback, boolean isFeeSong) {
        if(DebugLog.isDebug())DebugLog.debug("torahlog KuqunVipMusicHelper", "startCheckSongForDialog_AndPlay - 校验vip权限收听歌曲");
        if (isFeeSong) {
            BackgroundThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    playWithCheck(callback);
                }
            });
        }

        VipRecommendCallback vipRecommondCallback = callback.getVipRecommendCallback();
        if (vipRecommondCallback != null) {
            VipRecommendHelper.showVipRecommendForPlay(wrapper, vipRecommondCallback, callback.getPlayParams(), callback, isFeeSong);
        }
    }

    /**
     * @param playCallback
     * @UI 鉴权失败的提示
     */
    private void showErrorToast(PlaybackCallback.AliveCallback playCallback) {
        if (!playCallback.isAlive()) {
            return;
        }
        if (DisplayUtils.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(playCallback, errorMessage);
            } else {
                showToast(playCallback, "网络异常，请稍后重试");
            }
        } else {
            showToast(playCallback, KGCommonApplication.getContext().getString(R.string.comm_no_network));
        }
    }

    /**
     * Also skips empty text, so an unset message produces no toast.
     */
    private void showToast(PlaybackCallback.AliveCallback playCallback, String showText) {
        if (!playCallback.isAlive()) {
            return;
        }

        if (!TextUtils.isEmpty(showText)) {
            ToastUtils.show(KGCommonApplication.getContext(), showText);
        }
    }

    /**
     * @return 鉴权接口
     */
    private FeeAuthResult queryPrivilegeInfo() {


        FeeAuthRequest daJiAuthRequest = new FeeAuthRequest();
        daJiAuthRequest.setHash(wrapper.getHash());//设置歌曲hash
        if (!TextUtils.isEmpty(wrapper.getEncryptAudioId())) {
            daJiAuthRequest.setEncryptAudioId(wrapper.getEncryptAudioId());//设置歌曲encryAudioId
        }
        if (wrapper.getMixId() > 0) {
            daJiAuthRequest.setMixId(wrapper.getMixId());//设置歌曲audioid
        }
        daJiAuthRequest.setQueryType(FeeQueryManager.DEFAULT_QUERY_TYPE);


        List<FeeAuthRequest> list = new ArrayList<FeeAuthRequest>();
        list.add(daJiAuthRequest);

        FeeQueryManager manager = new FeeQueryManager();

        FeeAuthResult baseResult = manager.query(
                list,
                "kKuqunSong",
                "play",
                0,
                FeeQueryContext.get()
        );
        return baseResult;

    }

    /**
     * Static so that constructors and other callers can build a wrapper the same way. The
     * initiator is tagged with this class's name as its source.
     */
    public static KGMusicWrapper toWrapper(KGMusic kgMusic) {
        return MusicWrapperFactory.create(kgMusic, Initiator.from(1024L).withSource("KuqunVipMusicHelper"));
    }

    // 根据收费信息对歌曲分类，返回权限状态
    private static int classifySong(KGMusicWrapper wrapper, FeeSong feeSong) {
        if (feeSong == null || feeSong.getPrivilege() <= 0) {
            return 4;
        }
        if (MusicFeesUtils.isCopyrightRestricted(feeSong) && !MusicFeesUtils.isCopyrightRestrictionIgnored()) {
            return 1;
        }
        if (MusicFeesUtils.isFreeSong(feeSong)) {
            if (!MusicFeesUtils.isFreeLimited(feeSong) && !MusicFeesUtils.isPlayForbidden(feeSong.getForbidStatus())) {
                return 3;
            } else {
                return 5;
            }
        }
        if (MusicFeesUtils.isPlayForbidden(feeSong.getForbidStatus())) {
            return 5;
        }
        if (MusicFeesUtils.isOwned(feeSong) || isBuyRequired(wrapper, feeSong)) {
            return 8;
        }
        if (feeSong.canTrialListen()) {
            return 2;
        }
        return 9;
    }

    /**
     * 批量查询歌曲的权限状态
     *
     * @param songs
     * @return 歌曲hash对应的权限状态，无结果时为null
     */
    public static HashMap<String, Integer> checkMusicsCanUpload(ArrayList<KGMusicForUI> songs) {
        if (!CollectionUtils.isNotEmpty(songs)) {
            return null;
        }
        List<KuqunPrivelegeProtocol.KuqunPrivilegeInfo> lists = new ArrayList<>();
        if (songs.size() > 30) {
            int page = songs.size() / 30;//每批最多30首
            for (int i = 0; i <= page; i++) {
                List<KGMusicForUI> ls = songs.subList(i * 30, Math.min((i + 1) * 30, songs.size()));
                KuqunPrivelegeProtocol privelegeProtocol = new KuqunPrivelegeProtocol();
                if (DebugLog.isDebug()) {
                    DebugLog.debug("torahlog KuqunVipMusicHelper", "checkKGMusicCanUpload - 当次请求:" + ls.size());
                }
                KuqunPrivelegeProtocol.KuqunPrivelegeResult kuqunPrivelegeResult
                        = privelegeProtocol.fetchPrivilegeByList(ls, KuqunGroupStatusManager.getInstance().getGroupId());

                // A batch that fails or returns nothing is skipped silently, and the other batches
                // still contribute results.
                if (kuqunPrivelegeResult.status == 1
                        && kuqunPrivelegeResult.errcode == 0
                        && CollectionUtils.isNotEmpty(kuqunPrivelegeResult.data)) {
                    lists.addAll(kuqunPrivelegeResult.data);
                }
            }
        } else {
            KuqunPrivelegeProtocol privelegeProtocol = new KuqunPrivelegeProtocol();
            KuqunPrivelegeProtocol.KuqunPrivelegeResult kuqunPrivelegeResult
                    = privelegeProtocol.fetchPrivilegeByList(songs, KuqunGroupStatusManager.getInstance().getGroupId());

            if (kuqunPrivelegeResult.status == 1
                    && kuqunPrivelegeResult.errcode == 0
                    && CollectionUtils.isNotEmpty(kuqunPrivelegeResult.data)) {
                lists.addAll(kuqunPrivelegeResult.data);
            }
        }
        // If no batch returned data, the method returns null, the same as for empty input.
        if (CollectionUtils.isNotEmpty(lists)) {
            Map<String, KuqunPrivelegeProtocol.KuqunPrivilegeInfo> hash2InfoMap = new HashMap<>();
            for (KuqunPrivelegeProtocol.KuqunPrivilegeInfo info : lists) {
                if (!TextUtils.isEmpty(info.hash)) {
                    // Entries without a hash are dropped. If two entries share a hash, the later
                    // one wins.
                    hash2InfoMap.put(info.hash, info);
                }
            }
            HashMap<String, Integer> retMap = new HashMap<>();
            // Songs that are null or have no hash are left out of the map. A song whose hash is
            // missing from the responses maps to 4. Duplicate hashes in the input become a single
            // key.
            for (KGMusicForUI music : songs) {
                if (music != null && !TextUtils.isEmpty(music.getHash())) {
                    String hash = music.getHash();
                    KuqunPrivelegeProtocol.KuqunPrivilegeInfo info = hash2InfoMap.get(hash);
                    if (info != null) {
                        retMap.put(hash, toPrivilegeState(info));
                    } else {
                        retMap.put(hash, 4);
                    }
                }
            }
            return retMap;
        }
        return null;
    }

    /**
     * Callbacks chosen by dispatchFeeResult. Only the two boolean methods can make
     * dispatchFeeResult return true.
     */
    public interface FeeResultHandler {

        /**
         * 添加时歌曲已购买
         */
        void onAddPurchasedSong();

        /**
         * 提示"VIP歌曲只有群主能添加"
         */
        void onOnlyOwnerCanAdd();

        /**
         * 点歌时歌曲收费，弹出vip提示
         *
         * @return 是否已弹出
         */
        boolean cannotDJWhenSelfNotVIP();

        /**
         * 点歌时歌曲已购买
         */
        void onSelectPurchasedSong();

        /**
         * 添加时歌曲收费，弹出vip提示
         *
         * @return 是否已弹出
         */
        boolean cannotAddWhenSelfNotVIP();

        /**
         * 无法添加收费歌曲
         */
        void onCannotAdd();

        /**
         * 无法点收费歌曲
         */
        void onCannotSelect();
    }

    /**
     * 分发收费歌曲的处理结果
     *
     * @param feeResultHandler
     * @param listType
     * @param jumpPosition
     * @return 是否已弹出vip提示
     */
    public static boolean dispatchFeeResult(FeeResultHandler feeResultHandler, int listType, int jumpPosition) {
        if (listType == 2) {
            if (KuqunUtils2.canAddVipSong()) {
                KuqunSongManager kuqunSongManager = KuqunSongManager.getInstance();
                // When the song manager is not locked, the owner-only message is shown instead of
                // any VIP handling.
                if (kuqunSongManager.isLocked()) {
                    if (jumpPosition != 7) {
                        boolean toVip = feeResultHandler.cannotAddWhenSelfNotVIP();
                        return toVip;
                    } else {
                        feeResultHandler.onAddPurchasedSong();
                    }
                } else {
                    feeResultHandler.onOnlyOwnerCanAdd();
                }
            } else {
                feeResultHandler.onCannotAdd();
            }
        } else {
            if (KuqunUtils2.canSelectVipSong()) {
                if (jumpPosition != 7) {
                    boolean toVip = feeResultHandler.cannotDJWhenSelfNotVIP();
                    return toVip;
                } else {
                    feeResultHandler.onSelectPurchasedSong();
                }

            } else {
                feeResultHandler.onCannotSelect();
            }
        }
        return false;
    }

    // ---- the names a song list page reads the check under (songlist.KuqunMusicLibraryFragment) ----

    /** The song's fee state after checkSong: the privilege state. */
    public int getFeeState() {
        return getPrivilegeState();
    }

    public KGMusicWrapper getMusicWrapper() {
        return getWrapper();
    }

    /** The fee details the host's fee page takes (none is kept here: the song's goods are). */
    public com.zaltatro.common.musicfees.base.entity.MusicFeeInfo getFeeInfo() {
        return null;
    }

    /** Any other fee state: the page is told why the song can't be picked. */
    public void handleFeeState(PlaybackCallback.SelectCallback page, int feeState) {
        // Forwards to handleResultForSelect, so only toasts result and nothing is added.
        handleResultForSelect(page, feeState);
    }

    /**
     * What a page does with a paid song once the check is through: onSuccess/onFinish add it.
     * The VIP offer goes through the page's fees delegate.
     */
    public abstract static class FeeCheckHandler {
        public abstract void onSuccess();

        public abstract KGMusicWrapper getMusicWrapper();

        protected abstract com.zaltatro.common.musicfees.base.entity.MusicFeeInfo getFeeInfo();

        public abstract com.zaltatro.common.musicfees.MusicFeesDelegate getMusicFeesDelegate();

        public abstract void onFinish();
    }

    /**
     * A paid song (state 2) or a bought one (7) for the list mode (2: adding to the library, else
     * picking): a bought song goes on at once; a paid one needs VIP, which is not had here, so the
     * user is told and nothing is added. Returns whether a VIP offer was shown.
     */
    public static boolean checkFee(final FeeCheckHandler handler, int mode, int feeState) {
        return dispatchFeeResult(new FeeResultHandler() {
            @Override
            public void onAddPurchasedSong() {
                handler.onSuccess();
            }

            @Override
            public void onOnlyOwnerCanAdd() {
                ToastUtils.show(KGCommonApplication.getContext(), "VIP歌曲只有群主能添加");
            }

            @Override
            public boolean cannotDJWhenSelfNotVIP() {
                onCannotSelect();
                return false;
            }

            @Override
            public void onSelectPurchasedSong() {
                handler.onSuccess();
            }

            @Override
            public boolean cannotAddWhenSelfNotVIP() {
                onCannotAdd();
                return false;
            }

            @Override
            public void onCannotAdd() {
                ToastUtils.show(KGCommonApplication.getContext(), "该歌曲收费，暂无法选择");
            }

            @Override
            public void onCannotSelect() {
                ToastUtils.show(KGCommonApplication.getContext(), "该歌曲收费，暂无法选择");
            }
        }, mode, feeState);
    }
}
