/*
 * Relays voice-player events from the playback service to a chat adapter and a chat event
 * listener. Each callback first checks that the adapter is still reachable. Playback, URL and
 * voice-message results are posted through the adapter before they reach the listener. onOrder
 * routes numbered order codes in one of three ways: to the listener, to static helpers and
 * managers, or to the main looper for the remaining codes. The listener can be swapped at any time
 * with setListener, and every posted task reads it when it runs.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter2;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.app.msgchat.MsgChatReporter;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.eventlog.KuqunDebugManager;
import com.zaltatro.android.kuqun.kuqunchat.eventlog.ZegoEventManager;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;
import com.zaltatro.android.kuqun.kuqunchat.voicenull.VoiceNullHelper;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class KuqunPlayerCallback extends VoicePlayCallback {
    /**
     * Held weakly so this callback does not keep the adapter alive; once it is collected, every
     * callback in this class does nothing, including the helper calls in onOrder.
     */
    private WeakReference<KuqunMsgChatAdapter> adapterRef;
    /**
     * May be null; every use checks it first, and posted tasks read the field when they run, not
     * when they are posted.
     */
    private KuqunChatEventListener listener;

    public void setListener(KuqunChatEventListener listener) {
        this.listener = listener;
    }

    /**
     * Passes 1 to the base callback and stores only a weak reference to the adapter.
     */
    public KuqunPlayerCallback(KuqunMsgChatAdapter adapter) {
        super(1);
        this.adapterRef = new WeakReference(adapter);
    }

    @Override
    public void onPlaybackStateChanged(String url, boolean success) throws RemoteException {
        // Reads the reference once so the same adapter instance is used for the post and inside
        // the task.
        final KuqunMsgChatAdapter adapter = this.adapterRef.get();
        if (adapter != null) {
            adapter.post(new Runnable() {
                public void run() {
                    if (KuqunPlayerCallback.this.listener != null) {
                        // A failed change with a non-empty URL reaches neither listener method.
                        // Only an empty or null URL reports an error, always with code 0 and the
                        // flag true.
                        if (success) {
                            KuqunPlayerCallback.this.listener.onPlayFinished(true);
                        } else if (TextUtils.isEmpty(url)) {
                            KuqunPlayerCallback.this.listener.onPlayError(true, 0);
                        }
                    }
                    // The list is refreshed only while the second player is playing and no live
                    // show is playing; otherwise this callback leaves the adapter untouched.
                    if (PlaybackServiceUtil.isSecondPlayerPlay() && !PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onMediaUrlReady(final String url, final int updateState, final boolean success, final int resultCode) throws RemoteException {
        final KuqunMsgChatAdapter adapter = this.adapterRef.get();
        if (adapter != null) {
            adapter.post(new Runnable() {
                public void run() {
                    // Same dispatch as onPlaybackStateChanged, but with the flag false and the
                    // service's resultCode passed through on error.
                    if (KuqunPlayerCallback.this.listener != null) {
                        if (success) {
                            KuqunPlayerCallback.this.listener.onPlayFinished(false);
                        } else if (TextUtils.isEmpty(url)) {
                            KuqunPlayerCallback.this.listener.onPlayError(false, resultCode);
                        }
                    }
                    // Unlike onPlaybackStateChanged, this refresh happens on every URL result,
                    // whatever the state.
                    adapter.notifyDataSetChanged();
                    if (updateState == 4) {
                        if (!TextUtils.isEmpty(url) && url.startsWith("http://") && LoginChecker.check(adapter.getContext())) {
                            MsgChatReporter.report("40129", url, false);
                        }
                    } else if (updateState == 2 && !TextUtils.isEmpty(url) && url.startsWith("http://")) {
                        MsgChatReporter.report("40129", url, true);
                    }
                }
            });
        }
    }

    @Override
    public void onVoiceMessage(final String msgId, final int msgType, final String msgData) throws RemoteException {
        // The base class handles the message first; the listener is told only afterwards, on the
        // adapter's posted task.
        super.onVoiceMessage(msgId, msgType, msgData);
        KuqunMsgChatAdapter adapter = adapterRef.get();
        if (adapter != null) {
            adapter.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onMessageSent(msgId, msgType, msgData);
                    }
                }
            });
        }
    }

    @Override
    public void onOrder(final int orderCode, final long msgInt, final String msgStr) throws RemoteException {
        super.onOrder(orderCode, msgInt, msgStr);
        final KuqunMsgChatAdapter adapter = this.adapterRef.get();
        if (adapter != null) {
            // Codes 12 through 27 run directly on the calling thread, with no post. Only the final
            // else branch hops to the main looper.
            if (orderCode == 12) {
                if (!TextUtils.isEmpty(msgStr) && listener != null) {
                    try {
                        // optInt yields 0 for a missing key, so {"type":2} gives from=2 and a seat
                        // flag of 0. Malformed JSON is caught and printed, and the listener is not
                        // called.
                        JSONObject json = new JSONObject(msgStr);
                        int from = json.optInt("type");
                        int flag = json.optInt("live_seat");
                        ManageLiveState state = new ManageLiveState(flag);
                        listener.onLiveStateChanged(from, msgInt, state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else if (orderCode == 14) {
                // Only msgInt 1 reads the JSON; any other value reports from=-1, off and flag 0
                // without looking at msgStr.
                if (msgInt == 1L) {
                    if (!TextUtils.isEmpty(msgStr) && listener != null) {
                        try {
                            JSONObject json = new JSONObject(msgStr);
                            int from = json.optInt("type");
                            int flag = json.optInt("live_seat");
                            listener.onVoiceStateChanged(from, true, flag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onVoiceStateChanged(-1, false, 0);
                    }
                }
            } else if (orderCode == 19) {
                // The status manager's flag is set before either branch, so it matches msgInt even
                // when the later preference work differs.
                KuqunGroupStatusManager.getInstance().setManageLink(msgInt == 1L);
                if (msgInt == 1L) {//开启状态
                    boolean isManageLinkMode = KuqunPreferences.isManageLink();
                    KuqunGroupStatusManager.getInstance().updateManageLinkBit(isManageLinkMode);
                    KuqunPlaybackHelper.syncTotalMembers();
                } else {//关闭状态
                    KuqunPreferences.setManageLink(false);
                }
            } else if (orderCode == 20) {
                ManageLinkHelper.reportLinkUsers(msgInt);
            } else if (orderCode == 21) {
                ManageLinkHelper.handleLinkUsers(msgStr);
            } else if (orderCode == 22) {
                ManageLinkHelper.handleManageEvent(msgStr);
            } else if (orderCode == 23) {
                ManageLinkHelper.handleMemberEvent(msgStr);
            } else if (orderCode == 24) {
                if (VoiceNullHelper.isVoiceNullActive()) {
                    // msgInt is narrowed to int, so values beyond the int range wrap.
                    VoiceNullHelper.getInstance().onVoiceLevelUpdate((int) msgInt);
                }
            } else if (orderCode == 25) {
                if (listener != null) {
                    // The boolean is true whenever msgStr is non-null, even when it is an empty
                    // string.
                    listener.onMuteEvent((int) msgInt, msgStr == null ? false : true);
                }
            } else if (orderCode == 26) {
                ManageLinkHelper.handleVolumeEvent(msgStr);
            } else if (orderCode == 27) {
                ManageLinkHelper.handlePlayEvent(msgStr);
            } else {
                // All codes outside 12 to 27 end up here; codes with no case below are only
                // logged.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (DebugLog.isEnabled()) {
                            // Code 6 logs under the plain tag, and every other code logs under the
                            // prefixed one.
                            DebugLog.log(orderCode == 6 ? "KuqunVoiceMsgPlayerCallBack" : "torahlog KuqunVoiceMsgPlayerCallBack", "onOrder - orderCode:" + orderCode + " msgInt:" + msgInt + " " + msgStr);
                        }
                        if (listener != null) {
                            boolean result = false;
                            // Codes 1 and 3 share one call that differs only in the flag: for
                            // example, code 1 with msgInt 42 gives onUserStateChanged(42, true,
                            // msgStr), and code 3 gives false.
                            if (orderCode != 1 && orderCode != 3) {
                                if (orderCode == 2) {
                                    KuqunChatEventListener eventListener = listener;
                                    // The result is true only for msgInt exactly 1; 0, 2 or
                                    // negative values all give false.
                                    if (msgInt == 1L) {
                                        result = true;
                                    }
                                    eventListener.onResultReady(result, msgStr);
                                } else if (orderCode == 6) {
                                    listener.onUserAction((int) msgInt, msgStr);
                                } else if (orderCode == 7) {
                                    listener.onErrorReceived((int) msgInt, msgStr);
                                } else if (orderCode == 8) {
                                    listener.onMessageRemoved((int) msgInt);
                                } else if (orderCode == 9) {
                                    listener.onClear();
                                } else if (orderCode == 10) {
                                    listener.onOptionChosen((int) msgInt, msgStr);
                                } else if (orderCode == 11) {
                                    listener.onItemRemoved((int) msgInt);
                                } else if (orderCode == 18) {
                                    // msgInt 0 goes to the Zego event log and 1 to the debug event
                                    // log; other values are dropped. This branch is reached only
                                    // when a listener is set, although it never uses it.
                                    if (msgInt == 0L) {
                                        ZegoEventManager.getInstance().addEvent(msgStr);
                                        return;
                                    } else if (msgInt == 1L) {
                                        KuqunDebugManager.getInstance().addEvent(msgStr);
                                        return;
                                    }
                                }
                            } else {
                                KuqunChatEventListener eventListener = listener;
                                long msgValue = msgInt;
                                if (orderCode == 1) {
                                    result = true;
                                }
                                eventListener.onUserStateChanged(msgValue, result, msgStr);
                            }
                        }
                    }
                });

            }
        }
    }
}
