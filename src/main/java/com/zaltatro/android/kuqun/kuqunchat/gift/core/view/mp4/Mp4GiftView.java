/*
 * Plays an MP4 gift animation inside a container view, using an animation player made by a
 * factory. play finds the gift's downloaded resource and puts its MP4 config on the gift. It then
 * validates the gift, builds a request that also creates a fresh player, and wraps the gift in a
 * session that the player reports to. A session that has not ended is cancelled when a new gift
 * arrives, so its later player events are ignored, and the old player is released. Session events
 * reach this view only through a weakly held listener, which clears the current session and
 * forwards start and end events to the view callback. Failures are reported with a status code.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.mp4;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.kuqunchat.gift.controller.GiftLibraryLoader;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.GiftRenderCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.SpecialGiftRenderCore;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftRenderer;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftViewCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.fanxing.allinone.base.animationrender.factory.AnimationPlayerFactory;
import com.zaltatro.fanxing.allinone.base.animationrender.service.player.AnimationError;
import com.zaltatro.fanxing.allinone.base.animationrender.service.player.AnimationPlayListener;
import com.zaltatro.fanxing.allinone.base.animationrender.service.player.AnimationPlayer;
import com.zaltatro.fanxing.allinone.base.animationrender.service.player.AnimationRequest;
import com.zaltatro.fanxing.allinone.base.animationrender.service.resource.AnimationResourceParser;
import com.zaltatro.fanxing.allinone.watch.gift.core.view.mp4.MP4ConfigModel;

import java.io.File;
import java.lang.ref.WeakReference;

public class Mp4GiftView implements GiftRenderer {
    private AnimationPlayerFactory playerFactory;  // 播放器工厂
    private AnimationPlayer player;                    //播放器
    private ViewGroup container;          //容器
    /**
     * Set in play; cleared by stop, by release, or by handleSessionEnd once the session it points
     * at has ended.
     */
    private volatile Mp4GiftSession currentSession; // 当前Session
    private Mp4SessionListener sessionListener;  //session的回调
    /**
     * Kept even while no player exists, so buildRequest can apply it to each newly created player.
     */
    private boolean canShow = true;
    private GiftRenderCallback renderCallback; ////礼物渲染回调
    private GiftViewCallback viewCallback; ////动画展示回调

    public Mp4GiftView(ViewGroup container) {
        this.container = container;
        // Sessions reach the view only through this listener, which holds the view weakly, so a
        // session held by the player does not keep this view reachable.
        this.sessionListener = new WeakGiftViewCallback(this);
        playerFactory = new AnimationPlayerFactory();
    }

    @Override
    public void setGiftRenderCallBack(GiftRenderCallback callback) {
        this.renderCallback = callback;
    }

    @Override
    public void setComboDelayTime(GiftItem giftItem) {
        //MP4展示不需要用到
    }

    @Override
    public void setCanShow(boolean canShow) {
        if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "canShow:" + canShow);
        this.canShow = canShow;
        if (player == null) {
            return;
        }
        player.setCanShow(canShow);
    }

    @Override
    public void play(GiftItem gift) {  ///播放的核心
        if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "playAnimation start");
        // 查找资源
        DownloadResItem resDir = resolveResource(gift);

        // 0. 检测合法性
        if (!isValidGift(gift)) { //如果礼物无效，不播放
            return;
        }
        // Captured before buildRequest, which assigns a newly created player to the field; the old
        // one is stopped or released below.
        AnimationPlayer oldPlayer = player;
        AnimationRequest request = buildRequest(gift, resDir);

        // 播放当前
        if (player == null) {
            // Reached when the factory returns no player for the resource directory; the gift is
            // reported as failed with code 1005.
            if (renderCallback != null)
                renderCallback.onLoadResFail(gift);
            SpecialGiftRenderCore.reportGiftResult(gift, false, "01", 1005);
            return; //容错
        }

        // Cancelling marks the running session invalid, so its later onStart, onError and
        // onFinishing do nothing and its onFinish skips the render callback. The old player is
        // stopped only in this case.
        if (currentSession != null && !currentSession.isEnded()) {
            if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "playAnimation create hold session");
            currentSession.cancel();
            if (oldPlayer != null && oldPlayer != player) {
                oldPlayer.stop();
            }
        }
        // The old player is released whether or not it was still playing, as long as it is not the
        // same instance.
        if (oldPlayer != null && oldPlayer != player) {
            oldPlayer.release();
        }

        if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "playAnimation create current session");
        currentSession = createSession(gift, resDir, request, renderCallback);
        startSession(currentSession);

        if (viewCallback != null) { //开始中
            viewCallback.onPlayStart();
        }
    }

    @Override
    public void stop() {
        if (currentSession != null) {
            // The interrupted gift is reported as a success with an empty code and 0, then
            // cancelled so its later events are ignored.
            SpecialGiftRenderCore.reportGiftResult(currentSession.getGift(), true, "", 0);
            currentSession.cancel();
            currentSession = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // A later play still works because buildRequest creates a new factory when this is null.
        playerFactory = null;
    }

    @Override
    public void release() {
        if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "release start");
        if (currentSession != null) {
            SpecialGiftRenderCore.reportGiftResult(currentSession.getGift(), true, "", 0);
            currentSession.cancel();
            currentSession = null;
        }
        // Unlike stop, the player is released without being stopped, and the factory is kept.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setViewCallback(GiftViewCallback callback) {
        this.viewCallback = callback;
    }

    /**
     * Precondition: isValidGift passed, so the payload is an MP4ConfigModel with a non-empty path.
     * Example: a path of /res/gift/a.mp4 gives a dirPath of /res/gift.
     */
    private AnimationRequest buildRequest(GiftItem gift, DownloadResItem resDir) {
        MP4ConfigModel config = (MP4ConfigModel) gift.getPayload();

        AnimationRequest request = new AnimationRequest();
        request.config = config;

        String path = new File(config.path).getParent();
        request.dirPath = path;

        if (playerFactory == null) {
            playerFactory = new AnimationPlayerFactory();
        }
        // A new player is created on every call and replaces the field; play relies on this when
        // it compares against the old player.
        player = (AnimationPlayer) playerFactory.create(container, request.dirPath);
        setCanShow(canShow);
        if (player != null) {
            player.setLibraryLoader(new AnimationPlayer.LibraryLoader() {  //加载
                @Override
                public boolean load() {
                    return GiftLibraryLoader.tryLoad();
                }
            });
        } else {
            // With no player and a directory that fails to parse, the downloaded resource item is
            // released.
            if (AnimationResourceParser.parse(request.dirPath) == null) {
                SpecialGiftRenderCore.releaseResItem(resDir);
            }
        }
        return request;
    }

    /**
     * Returns null for a null gift or one without gift content. State 1 looks the resource up by
     * mode, and state 7 looks it up by gift type.
     */
    private DownloadResItem resolveResource(GiftItem gift) {
        DownloadResItem resDir = null;
        if (gift != null && gift.hasGift()) {

            if (gift.getState() == 1) {
                if (gift.isFirstMode()) {
                    resDir = GiftResourceManager.getInstance().findItemInGroup(gift.getGiftType(), 1, "", false);
                } else if (gift.isSecondMode()) {
                    resDir = KuqunGiftResManager.getInstance().getResItem(gift.getGiftType());
                }
            } else if (gift.getState() == 7) {
                resDir = GiftResourceManager.getInstance().findByGiftType(gift);
            }

            //设置礼物携带的mp4参数
            if (resDir != null) {
                gift.setPayload(resDir.mp4Config);
            }
        }
        return resDir;
    }

    /**
     * Checks in order that the gift is present, that its payload is an MP4 config, and that the
     * config path is non-empty. The first failure notifies the render callback and reports code
     * 1002, 1003 or 1004 respectively. A missing gift uses onErrorRender; the other two cases use
     * onLoadResFail.
     */
    private boolean isValidGift(GiftItem gift) {
        if (gift == null || !gift.hasGift()) {
            if (renderCallback != null)
                renderCallback.onErrorRender(gift);
            SpecialGiftRenderCore.reportGiftResult(gift, false, "01", 1002);
            return false;
        }

        if (!(gift.getPayload() instanceof MP4ConfigModel)) {
            if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "checkValidity not mp4 config");
            if (renderCallback != null)
                renderCallback.onLoadResFail(gift);
            SpecialGiftRenderCore.reportGiftResult(gift, false, "01", 1003);
            return false;
        }

        if (TextUtils.isEmpty(((MP4ConfigModel) gift.getPayload()).path)) {
            if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "checkValidity animationConfig is null");
            if (renderCallback != null)
                renderCallback.onLoadResFail(gift);
            SpecialGiftRenderCore.reportGiftResult(gift, false, "01", 1004);
            return false;
        }

        return true;
    }

    private Mp4GiftSession createSession(GiftItem gift, DownloadResItem resDir, AnimationRequest request, GiftRenderCallback renderCallback) {
        return new Mp4GiftSession(gift, resDir, request, renderCallback, sessionListener);
    }

    private void startSession(Mp4GiftSession session) {
        if (player == null)
            return;
        // The session itself is passed as the play listener. Its duration is the gift's remaining
        // value taken at creation, narrowed back to int.
        player.play(session.getRequest(), (int) session.getDuration(), session);
    }

    /**
     * A replaced session that ends later finds a newer, unfinished session here, so currentSession
     * is kept; onPlayEnd still fires.
     */
    private void handleSessionEnd() {
        if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "handleSessionEnd start");
        if (currentSession != null && currentSession.isEnded()) {
            currentSession = null;
        }
        if (viewCallback != null) {
            viewCallback.onPlayEnd();
        }
    }


    /**
     * Called from a session's onStart once the render callback has been told the resource loaded.
     */
    private void handleGiftFinishing(GiftItem gift) {
        if (viewCallback != null) {
            this.viewCallback.onGiftEnd(gift);
        }
    }

    /**
     * 封装每个礼物
     */
    private static class Mp4GiftSession implements AnimationPlayListener { //对动画的基本礼物做封装
        private volatile GiftItem gift;
        private volatile DownloadResItem resource;
        private AnimationRequest request;
        /**
         * Both callbacks are held weakly; when one has been collected, the matching notifications
         * are skipped.
         */
        private WeakReference<GiftRenderCallback> renderCallbackRef;   ////渲染回调引用
        private WeakReference<Mp4SessionListener> viewCallbackRef; ///礼物回调引用
        private int duration;
        private boolean ended;  //该礼物已经播放结束
        private boolean valid = true;   //被替换或被清屏时置为false
        private boolean started = false;//记录是否已启动播放

        Mp4GiftSession(GiftItem gift,
                       DownloadResItem resource,
                       AnimationRequest request,
                       GiftRenderCallback renderCallback,
                       Mp4SessionListener viewCallback) {
            this.gift = gift;
            this.resource = resource;
            this.request = request;
            this.renderCallbackRef = new WeakReference<>(renderCallback);
            this.viewCallbackRef = new WeakReference<>(viewCallback);
            // Taken once here; getDuration returns this value widened to long.
            this.duration = gift.getRemaining();
        }

        @Override
        public void onStart() {  //礼物开始播放
            if (DebugLog.isDebugEnabled()) DebugLog.debug("GiftAnimMP4RenderView", "onStart");
            if (isEnded() || isCancelled()) { //如果礼物已经结束，或则被取消播放，则什么都不做
                return;
            }

            started = true;
            // The unzipRes call is made only for state-1 gifts that have no duration.
            if (gift != null && !gift.hasDuration() && gift.getState() == 1) {
                GiftResourceManager.unzipRes(gift.getGiftName(), "展示成功");
            }

            // 回调provider
            GiftRenderCallback callback = getRenderCallback();
            // A collected render callback also suppresses the view's onGiftFinishing, since the
            // method returns before reaching it.
            if (callback == null)
                return;
            callback.onLoadResSuccess(gift);

            Mp4SessionListener viewCallback = getViewCallback();
            if (viewCallback != null) {
                viewCallback.onGiftFinishing(gift);
            }
        }

        @Override
        public void onError(AnimationError error) {
            if (DebugLog.isDebugEnabled())
                DebugLog.debug("GiftAnimMP4RenderView", "onError : " + error.getCode());

            // Error code 1 releases the downloaded resource item. Every error is reported with
            // category 02 and its code, even for cancelled or ended sessions.
            if (error.getCode() == 1 && gift != null) {
                SpecialGiftRenderCore.releaseResItem(resource);
            }

            //上传告警
            SpecialGiftRenderCore.reportGiftResult(gift, false, "02", error.getCode());


            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("GiftAnimMP4RenderView", "onError error = " + error.getCode());
            }

            //判断状态终态
            if (isEnded() || isCancelled()) {
                return;
            }

            // Ending before calling back means the view's handleSessionEnd sees this session as
            // ended.
            endSession();

            GiftRenderCallback callback = getRenderCallback();
            if (callback == null)
                return;

            // A failure after onStart goes to onLoadResFail; one before it goes to onErrorRender.
            if (started) {
                callback.onLoadResFail(gift);
            } else {
                callback.onErrorRender(gift);
            }
        }

        //结束渲染
        @Override
        public void onFinishing() {
            if (DebugLog.isDebugEnabled())
                DebugLog.debug("GiftAnimMP4RenderView", "onFinishing");
            if (isEnded() || isCancelled()) {
                return;
            }

            GiftRenderCallback callback = getRenderCallback();
            if (callback == null)
                return;
            callback.onFinishingRender(gift);
        }

        @Override
        public void onFinish() {   //礼物结束播放
            if (DebugLog.isDebugEnabled())
                DebugLog.debug("GiftAnimMP4RenderView", "onFinish");
            // Only the ended flag guards this method. A cancelled session still reports success
            // and ends, so the view gets onPlayEnd, but the render callback is skipped.
            if (isEnded()) {
                return;
            }

            SpecialGiftRenderCore.reportGiftResult(gift, true, "", 0);

            endSession();

            if (isCancelled()) {
                return;
            }

            GiftRenderCallback callback = getRenderCallback();
            if (callback == null)
                return;
            callback.onFinishRender(gift);  //通知礼物结束播放回调
        }

        /**
         * Repeat events are ignored.
         */
        @Override
        public void onRepeat() {

        }

        public GiftRenderCallback getRenderCallback() {
            return renderCallbackRef.get();
        }

        public Mp4SessionListener getViewCallback() {
            return viewCallbackRef.get();
        }

        public GiftItem getGift() {
            return gift;
        }

        public boolean isEnded() {
            return ended;
        }

        public long getDuration() {
            return duration;
        }

        public AnimationRequest getRequest() {
            return request;
        }

        private void endSession() {
            if (DebugLog.isDebugEnabled())
                DebugLog.debug("GiftAnimMP4RenderView", "MP4PlayerSession end");
            // Set before notifying, so the view's handleSessionEnd can clear this session.
            ended = true;
            Mp4SessionListener viewCallback = getViewCallback();
            if (viewCallback != null) {
                viewCallback.onSessionEnd(gift);
            }
        }

        /**
         * Only marks the session; stopping the player is left to the caller.
         */
        public void cancel() {
            valid = false;
        }

        private boolean isCancelled() {
            return !valid;
        }

    }

    /**
     * Forwards session events to the view while it is still reachable, and drops them once it has
     * been collected.
     */
    private static class WeakGiftViewCallback implements Mp4SessionListener {

        private WeakReference<Mp4GiftView> viewRef;

        WeakGiftViewCallback(Mp4GiftView view) {
            this.viewRef = new WeakReference<>(view);
        }

        private Mp4GiftView getView() {
            return viewRef.get();
        }

        @Override
        public void onSessionEnd(GiftItem gift) {
            Mp4GiftView view = getView();
            if (view != null) {
                view.handleSessionEnd();
            }
        }


        @Override
        public void onGiftFinishing(GiftItem gift) {
            Mp4GiftView view = getView();
            if (view != null) {
                view.handleGiftFinishing(gift);
            }
        }
    }

    /**
     * Bridge from a session to its view; WeakGiftViewCallback is its only implementation.
     */
    private interface Mp4SessionListener {
        void onSessionEnd(GiftItem gift); //session结束

        void onGiftFinishing(GiftItem gift); //礼物开始展示后回调
    }
}
