/*
 * Static front end to the kuqun playback service returned by the inherited getKuqunService().
 * Setters send a command code with an int and an optional string, executors send a long, an int
 * and a string and can return an int, getters read an int or string value by code, and event
 * methods send a Bundle on a numbered channel. Most methods wrap the service call in a try block
 * that logs the exception and falls back to a default such as false, 0, -1 or null. As a result,
 * callers cannot tell a failed call from a genuine default. Boolean getters treat only the value 1
 * as true.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class KuqunPlaybackHelper extends PlaybackServiceUtil {
    public static void registerCallback(VoicePlayCallback callback) {
        // Any exception is logged and swallowed, so the callback may go unregistered without the
        // caller knowing.
        try {
            getKuqunService().registerVoiceCallback(callback);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void unregisterCallback(VoicePlayCallback callback) {
        try {
            getKuqunService().unregisterVoiceCallback(callback);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setSourceType(int sourceType) {
        try {
            getKuqunService().sendKuqunCommand(1, sourceType, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setPlayState(int state) {
        // No-op unless KuqunUtils.isPlayerFeatureOn() returns true.
        if (KuqunUtils.isPlayerFeatureOn()) {
            try {
                getKuqunService().sendKuqunCommand(2, state, null);
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    public static boolean isMicOpened() {
        // Stays false when the feature is off, when the call throws, or when the value is anything
        // but 1.
        boolean isKuqun = false;
        try {
            if (KuqunUtils.isTaFeatureOn()) {
                isKuqun = (getKuqunService().getKuqunIntValue(8, null) == 1);
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return isKuqun;
    }

    public static boolean isAccompanimentOn() {
        boolean isAccompanimentOn = false;
        try {
            if (KuqunUtils.isTaFeatureOn()) {
                isAccompanimentOn = (getKuqunService().getKuqunIntValue(10, null) == 1);
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return isAccompanimentOn;
    }

    /**
     * This method and resetKuqunText both send code 3, with sub-value 1 plus the name or sub-value
     * 2 plus null; both return false on every path.
     */
    public static boolean setKuqunName(String name) {
        try {
            getKuqunService().sendKuqunCommand(3, 1, name);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return false;
    }

    public static boolean resetKuqunText() {
        try {
            getKuqunService().sendKuqunCommand(3, 2, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return false;
    }

    public static void reportOnlineStatus() {
        try {
            // The three manager reads are inside the try, so a failure there is logged too and
            // nothing is sent; the role goes out as a decimal string.
            int userStatus = KuqunGroupStatusManager.getInstance().getLiveStatus();
            int userNum = KuQunMembersManager.getInstance().getFavoriteCount();
            int role = KuqunGroupStatusManager.getInstance().getRoleType();
            getKuqunService().executeKuqunCommand(13, userStatus, userNum, String.valueOf(role));
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Unlike isMicOpened and isAccompanimentOn, this method and isLiveLyricOn query the service
     * without a feature check.
     */
    public static boolean isNoticeEnabled() {
        boolean isNoticeEnabled = false;
        try {
            isNoticeEnabled = (getKuqunService().getKuqunIntValue(6, null) == 1);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return isNoticeEnabled;
    }

    public static int getKuqunStatus() {
        try {
            // Returns 0 on failure, which looks the same as a stored value of 0.
            return getKuqunService().getKuqunIntValue(3, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return 0;
    }

    public static void setRoomMode(int mode) {
        try {
            getKuqunService().sendKuqunCommand(4, mode, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    public static void notifyMemberResult(long userId, int fId, int status) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putInt("type", fId);
        bundle.putInt("errcode", status);
        // isAgree is always false here. For fId 1 a link-apply notice is also sent, after the room
        // event; both steps rely on sendRoomEvent's own error handling.
        bundle.putBoolean("isAgree", false);
        sendRoomEvent(bundle);
        if (fId == 1) {
            ManageLinkHelper.notifyLinkApply(userId, 3);
        }
    }

    public static void setMicState(int state) {
        try {
            getKuqunService().sendKuqunCommand(6, state, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    public static void sendUserMessage(long id, String content, int gender) {
        try {
            // gender goes in the int slot and content in the string slot.
            getKuqunService().executeKuqunCommand(7, id, gender, content);
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    public static void setBgmMode(int mode) {
        try {
            getKuqunService().sendKuqunCommand(12, mode, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    public static void setLiveStyle(int style) {
        try {
            getKuqunService().sendKuqunCommand(28, style, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    public static boolean isLiveLyricOn() {
        boolean isLiveLyricOn = false;
        try {
            isLiveLyricOn = (getKuqunService().getKuqunIntValue(4, null) == 1);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return isLiveLyricOn;
    }

    public static void setAutoplay(boolean isAutoplay) {
        try {
            getKuqunService().sendKuqunCommand(14, isAutoplay ? 1 : 0, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    public static void setMuted(boolean isMuted) {
        try {
            getKuqunService().sendKuqunCommand(16, isMuted ? 1 : 0, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    public static int sendSeatOperation(long id, boolean isGarbPos, int pos) {
        try {
            // Returns the service's result, or -1 when the call throws; isGarbPos becomes "1" or
            // null.
            return getKuqunService().executeKuqunCommand(15, id, pos, isGarbPos ? "1" : null);
        } catch (Exception e) {
            DebugLog.e(e);
            return -1;
        }

    }

    public static boolean canShowLyricForLive() {
        boolean needLyrc = isKuqunLiveNeedLyric();
        long curLiveLyric = getKuqunCurLiveLyricTime();
        if (DebugLog.isDebug()) {
            DebugLog.trace("torahlog KuqunPlaybackServiceUtil", "canShowLyricForThisLive :"
                    + "\n" + "kuqunLiveNeedLyric:" + needLyrc
                    + "\n" + "kuqunCurLiveLyricTime:" + curLiveLyric);
        }

        // Both the need-lyric flag and a lyric time above -1 are required, so a time of 0 passes
        // and -1 fails. The trace above only runs when DebugLog.isDebug() is true.
        return needLyrc && curLiveLyric > -1;
    }

    public static boolean isBackgroundMusicPlaying() {
        int state = 0;
        boolean isPlaying = false;
        try {
            state = getKuqunService().getKuqunIntValue(9, null);
            if (DebugLog.isDebug()) {
                DebugLog.debug("KuqunPlaybackServiceUtil torahlog", "背景音乐是否在播放 1：播放--- :" + state);
            }

            isPlaying = (state == 1);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return isPlaying;
    }

    public static boolean playMusicList(final KGMusic[] musics, final int[] artists, final long playerstatus) {
        try {
            // Returns false if the call throws, after printing the stack trace.
            return getKuqunService().playKuqunMusics(musics, artists, playerstatus);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setLiveMessage(String hintText, boolean typeSecond) {
        int openOpened = 0;
        if (typeSecond) {
            openOpened = 1;
        }
        try {
            // typeSecond true sends 1 and false sends 0; the call counts as successful only when
            // the service returns exactly 1.
            return (getKuqunService().executeKuqunCommand(19, 1L, openOpened, hintText) == 1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static void setCallEnabled(boolean isOpen) {
        // The mapping is inverted: isOpen true sends 0 and false sends 1.
        long openOpened = 1;
        if (isOpen) {
            openOpened = 0;
        }
        try {
            getKuqunService().executeKuqunCommand(20, openOpened, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRecordingLive() {
        try {
            return (getKuqunService().getKuqunIntValue(11, null) == 1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setSongName(boolean isSong, String songName) {
        try {
            // Shares code 29 with clearSongName, which sends -1 and no name.
            getKuqunService().sendKuqunCommand(29, isSong ? 1 : 0, songName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPlayerFlag(boolean isAutoplay) {
        try {
            getKuqunService().sendKuqunCommand(30, isAutoplay ? 1 : 0, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearSongName() {
        try {
            getKuqunService().sendKuqunCommand(29, -1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentTitle() {
        try {
            return getKuqunService().getKuqunStringValue(1, "");
        } catch (Exception e) {
            DebugLog.e(e);
        }
        // Null on failure, so callers see null as well as any empty title the service returns.
        return null;
    }

    public static void syncTotalMembers() {
        try {
            // The int argument is the value of getManageLinkState().
            int peopleNum = KuqunGroupStatusManager.getInstance().getManageLinkState();
            getKuqunService().sendKuqunCommand(31, peopleNum, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setRoomTitle(long mId, String title) {
        try {
            getKuqunService().executeKuqunCommand(32, mId, 0, title);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }


    public static void sendMemberEvent(Bundle event) {
        try {
            // Member, gift, room and live events differ only in channel: 2, 3, 4 and 5
            // respectively.
            getKuqunService().sendKuqunEvent(2, event);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void sendGiftEvent(Bundle event) {
        try {
            getKuqunService().sendKuqunEvent(3, event);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void sendRoomEvent(Bundle event) {
        try {
            getKuqunService().sendKuqunEvent(4, event);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void sendOperatorSwitch(final long userId, final boolean open) {
        // The Bundle is built on the calling thread with the current user as operator, then sent
        // on BackgroundThread so the caller does not wait for the service call.
        final Bundle bundle = new Bundle();
        bundle.putInt("event", 1);
        bundle.putInt("eventVal", open ? 1 : 0);
        bundle.putLong("operatorId", EnvironmentHelper.getCurrentUserId());
        bundle.putLong("targetUser", userId);
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendLiveEvent(bundle);
            }
        });
    }

    public static void sendLiveEvent(Bundle event) {
        try {
            getKuqunService().sendKuqunEvent(5, event);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void sendErrorEvent(long liveId, int eventCode, int eventVal, String text) {
        Bundle args = new Bundle();
        // liveId is stored under the "userId" key.
        args.putLong("userId", liveId);
        args.putInt("event", eventCode);
        args.putInt("eventVal", eventVal);
        args.putString("errorMsg", text);
        try {
            getKuqunService().sendKuqunEvent(6, args);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setRecordFlag(boolean isRecord) {
        try {
            // Inverted like setCallEnabled: isRecord true sends 0 and false sends 1.
            getKuqunService().sendKuqunCommand(33, isRecord ? 0 : 1, "");
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setVolumeMode(int mode) {
        try {
            getKuqunService().sendKuqunCommand(34, mode, "");
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setLiveFlag(boolean isLive) {
        try {
            getKuqunService().sendKuqunCommand(36, isLive ? 1 : 0, "");
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setLiveTag(String songName) {
        try {
            getKuqunService().sendKuqunCommand(37, 0, songName);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void sendLiveStatus(boolean flag, boolean type, int roomId, Bundle bundle) {
        Bundle args = new Bundle();
        args.putBoolean("liveStatus", flag);
        args.putBoolean("isAnchor", type);
        args.putInt("preRoomId", roomId);
        // Only a non-empty source and a non-zero is_followed are copied. Bundle.getInt returns 0
        // for a missing key, so an absent is_followed and a zero one are both left out.
        if (bundle != null) {
            String liveSource = bundle.getString("source", "");
            if (!TextUtils.isEmpty(liveSource)) {
                args.putString("source", liveSource);
            }
            int isfollow = bundle.getInt("is_followed");
            if (isfollow != 0) {
                args.putInt("is_followed", isfollow);
            }
        }
        try {
            getKuqunService().sendKuqunEvent(7, args);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setLiveCode(int code) {
        try {
            getKuqunService().sendKuqunCommand(38, code, "");
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void resetLiveState() {
        try {
            getKuqunService().sendKuqunCommand(39, 0, "");
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setVolumeFor(int volume, long userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("volume", volume);
        // The current user is the operator and userId the receiver; setPlayPauseFor follows the
        // same pattern on channel 9.
        bundle.putLong("operatorId", EnvironmentHelper.getCurrentUserId());
        bundle.putLong("receiverId", userId);
        try {
            getKuqunService().sendKuqunEvent(8, bundle);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void setPlayPauseFor(int state, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("playOrPause", state);
        bundle.putLong("operatorId", EnvironmentHelper.getCurrentUserId());
        bundle.putLong("receiverId", id);
        try {
            getKuqunService().sendKuqunEvent(9, bundle);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void sendHostId(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("hostId", id);
        try {
            getKuqunService().sendKuqunEvent(10, bundle);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }
}
