/*
 * Drives one animation container found in the parent view, starting or stopping it from the user's
 * role, the playback service flags and the group status manager. onLiveStateChanged decides
 * whether to show it. showAnim then rechecks canShowAnim, so a start request is dropped while the
 * group is idle, the mic is on, or the seat callback is inactive. A colour set through
 * setAnimStyle stays in place, because the default theme colour is only applied until that first
 * call.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.anim;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveCallbacks;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimContainer;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class LiveAnimController {
    /**
     * Looked up once in the constructor. The other methods use it directly; only release checks it
     * for null.
     */
    private LiveAnimContainer animContainer;

    private LinkLiveCallbacks.SeatCallback callback;
    private Context context;

    // 已设置过动画颜色时不再使用默认主题色
    private boolean hasImageLoaded = false;

    public LiveAnimController(Context context, LinkLiveCallbacks.SeatCallback callback, View parentView) {
        this.context = context;
        this.callback = callback;
        animContainer = (LiveAnimContainer) parentView.findViewById(R.id.nq);
    }

    /**
     * Returns with no change when my setting is missing. For an anchor in a special role, only the
     * live-notify success flag decides. For other roles, either the live status flag or the
     * live-show playing flag is enough. A non-anchor always stops the animation.
     */
    public void onLiveStateChanged(boolean isLiveAnchor) {
        MemberRoleUtils currentSetting = KuQunMembersManager.getInstance().getMySetting();
        if (currentSetting == null)
            return;

        if (isLiveAnchor) {
            if (MemberRoleUtils.isSpecialRole(currentSetting.role)) {
                if (PlaybackServiceUtil.getKuqunLiveNofitySuccess())
                    showAnim(true);
                else
                    showAnim(false);
            } else if (PlaybackServiceUtil.getKuqunLiveStatus() || PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
                showAnim(true);
            } else {
                showAnim(false);
            }
        } else {
            showAnim(false);
        }
    }

    public void showAnim(boolean show) {
        if (show) {
            if (this.canShowAnim()) {
                // The default theme colour is reapplied on each start until setAnimStyle has run
                // once.
                if (!hasImageLoaded) {
                    animContainer.setPaintColor(KuqunThemeUtils.getDefaultThemeColor(context));
                }
                LiveAnimContainer animContainer = this.animContainer;
                animContainer.start();
            }
        } else {
            this.animContainer.stop();
        }
    }

    public void setAnimExtend(boolean isLiveAnchor) {
        // Extension is forced off while the group is idle or the mic is on. For example, true with
        // the mic on ends as setExtend(false), while false input always stays false.
        isLiveAnchor = (isLiveAnchor && (KuqunGroupStatusManager.getInstance().isIdle() || KuqunGroupStatusManager.getInstance().isMicOn())) ? false : isLiveAnchor;
        animContainer.setExtend(isLiveAnchor);
    }

    public void setAnimStyle(int paintColor) {
        hasImageLoaded = true;
        this.animContainer.setPaintColor(paintColor);
    }

    /**
     * Pauses the container rather than stopping it.
     */
    public void release() {
        LiveAnimContainer liveAnimContainer = this.animContainer;
        if (liveAnimContainer != null) {
            liveAnimContainer.pause();
        }
    }

    /**
     * All three conditions must hold: the group is not idle, the mic is not on, and the seat
     * callback reports active.
     */
    private boolean canShowAnim() {
        return !KuqunGroupStatusManager.getInstance().isIdle() && !KuqunGroupStatusManager.getInstance().isMicOn() &&
                this.callback.isActive();
    }
}
