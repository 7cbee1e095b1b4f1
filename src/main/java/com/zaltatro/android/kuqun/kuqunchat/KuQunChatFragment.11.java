package com.zaltatro.android.kuqun.kuqunchat;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.MsgChatListener;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgChatAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.callback.KuqunChatListener;
import com.zaltatro.android.kuqun.kuqunchat.message.KuqunMsgHelper;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunInputHandle;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.entity.MsgCenterCallback;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KuQunChatFragment extends KuqunChatBaseFragment implements View.OnClickListener, MsgChatListener, KuqunChatListener, KuqunChatPresenter.Listener, ChatStateCallback, KuqunInputHandle {

    private WorkHandler uiHandler;

    private UiHandler mUiHandler;

    private TextView countText;

    private long groupId;

    private String groupName;

    /**
     * Bound to the main looper so list changes run on the UI thread; the weak reference keeps a
     * queued message from holding the fragment alive, and messages that arrive after it is gone or
     * no longer alive are dropped.
     */
    static class UiHandler2 extends Handler {

        private final WeakReference<KuQunChatFragment> fragmentRef;

        public UiHandler2(KuQunChatFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (message.what) {
                    case 1:
                        if (message.obj != null && message.obj instanceof MsgBatch) {
                            MsgBatch msgBatch = ((MsgBatch) message.obj);
                            // A null data list counts as 0, so only a batch at position 0 can be
                            // merged then.
                            int count = fragment.chatAdapter.getDatas() == null ? 0 : fragment.chatAdapter.getDatas().size();
                            // only merge when the insert position still lies within the current list
                            if (msgBatch.position <= count) {
                                KuqunChatUtils.sortAndFilterMembers(msgBatch.entities);
                                KuqunChatUtils.bindMatchedMessages(msgBatch.entities, fragment.chatAdapter.getDatas());
                                KuqunMsgHelper.addToUIList(msgBatch.msgType, fragment.chatAdapter.getDatas(), msgBatch.entities);
                            }

                            // Until the first start has run, the data list is still merged but the
                            // adapter is not notified.
                            if (fragment.isFragmentFirstStartInvoked()) {
                                fragment.chatAdapter.notifyDataSetChanged();
                            }

                            // This scroll happens even when the merge above was skipped.
                            if (msgBatch.append) {
                                fragment.scrollToBottom();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Carries one batch of UI messages to UiHandler2 as message.obj for what 1.
     */
    static class MsgBatch {

        boolean append;
        List<KuqunMsgEntityForUI> entities;
        int msgType;
        int position;

        public MsgBatch(int msgType, List<KuqunMsgEntityForUI> entities, int position, boolean append) {
            // Negative insert positions are clamped, e.g. -3 becomes 0, so they always pass the
            // position check in UiHandler2.
            if (position < 0) {
                position = 0;
            }
            this.msgType = msgType;
            this.entities = entities;
            this.position = position;
            this.append = append;
        }
    }

    /**
     * Every callback reaches the fragment through a weak reference and returns without acting (0
     * where a result is returned) once it has been collected.
     */
    private static class ChatMsgCallback extends MsgCenterCallback {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public ChatMsgCallback(KuQunChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Returns 0 when nothing was posted, 3 when this fragment is current and resumed, and 1
         * otherwise.
         */
        public int onNewMsgs(MsgEntity[] aEntityArrs, boolean bRetDecreased, int reject) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.info("torahlog liucg", "KuQunChatFragment---onNewMsgs:" + (aEntityArrs != null && aEntityArrs.length > 0 ? aEntityArrs[0] : "\u7a7a"));
            }

            KuQunChatFragment fragment = fragmentRef.get();
            int reciveResult = 0;
            if (fragment == null || !fragment.isAlive()) {
                return reciveResult;
            }

            if (fragment.uiHandler == null || null == aEntityArrs) {
                return reciveResult;
            }
            // Sorts the delivered array in place by MsgEntity's natural order, so the handler
            // receives it already ordered.
            Arrays.sort(aEntityArrs);

            boolean isMsgFromMe = false;
            int myUserId = UserEnvironment.getUserId();
            // A single message from the current user is enough to delay the whole batch by 1000
            // ms.
            for (MsgEntity message : aEntityArrs) {
                if (message.uid == myUserId) {
                    isMsgFromMe = true;
                    break;
                }
            }

            // messages sent by the current user are delivered with a delay
            if (!isMsgFromMe) {
                fragment.uiHandler.obtainMessage(10, aEntityArrs).sendToTarget();
            } else {
                fragment.uiHandler.sendMessageDelayed(fragment.uiHandler.obtainMessage(10, aEntityArrs), 1000);
            }

            // The result is decided after posting, so visibility never stops delivery.
            if (fragment.getCurrentFragment() instanceof KuQunChatFragment && fragment.isResumed()) {
                reciveResult = 3;
            } else {
                reciveResult = 1;
            }

            return reciveResult;
        }

        public int onMsgPreSent(long tmpMsgId, MsgEntity message, int reject) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.debug("liucg", "onMsgPreSent: fakeMsgId: " + tmpMsgId + ", " + message);
            }
            KuQunChatFragment fragment = fragmentRef.get();
            int reciveResult = 0;
            if (fragment == null || !fragment.isAlive()) {
                return reciveResult;
            }
            // A null message is not handled and reports 0.
            if (null != message) {
                fragment.handleNewMessage(tmpMsgId, message, reject);
                reciveResult = 1;
            }
            return reciveResult;
        }

        public int onMsgSent(long tmpMsgId, MsgEntity message, boolean isSuc, int reject, String errMsg, int errorCode) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.debug("torahlog liucg", "onMsgSent: fakeMsgId: " + tmpMsgId + ", isSuc:" + isSuc + " --- " + message);
            }
            KuQunChatFragment fragment = fragmentRef.get();
            int reciveResult = 0;
            if (fragment == null || !fragment.isAlive()) {
                return reciveResult;
            }
            // Reports 1 whether or not the send succeeded; the success flag only reaches
            // handleMsgResult.
            fragment.handleMsgResult(tmpMsgId, message, isSuc, reject, errorCode);
            reciveResult = 1;
            return reciveResult;
        }

        public void onReconnectTagDone(MsgEntity[] allFriendSubmsgs) throws RemoteException {
            if (KGLog.isDebug) {
                String strMsg = allFriendSubmsgs.length > 0 ? allFriendSubmsgs[0] + "" : "";
                KGLog.debug("BLUE", "KuQunChatFragment: onReconnectTagDone " + strMsg);
            }

            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            MsgEntity[] aMsg = allFriendSubmsgs;
            Arrays.sort(aMsg);
            fragment.uiHandler.obtainMessage(11, aMsg).sendToTarget();
        }

        public void onUserChanged(boolean islogout, String newUid) throws RemoteException {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            // User bitmap and id are read when the runnable runs, not when the callback fired.
            fragment.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    fragment.updateUserInfo(ServiceUtil.getUserBitmap(), String.valueOf(ServiceUtil.getUserId()));
                }
            });
        }

        @Override
        public void onAsyncFetchResult(MsgListEntity msgEntity) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.info("torahlog KuQunChatFragment", "onAsyncFetchResult --- entity:" + msgEntity);
            }

            // The base class sees the result even when the fragment has been collected.
            super.onAsyncFetchResult(msgEntity);
            KuQunChatFragment fragment = fragmentRef.get();
            // Unlike the other callbacks, only a collected fragment stops processing here; one
            // that is not alive still gets the messages.
            if (fragment == null) {
                return;
            }
            fragment.logLifecycle("onAsyncFetchResult");

            boolean alreadyLatest = false;
            boolean error = false;
            boolean noMoreData = false;
            if (msgEntity == null || !msgEntity.isSuccess()) {
                if (msgEntity != null) {
                    alreadyLatest = msgEntity.resultCode == MsgListEntity.RESULT_ALREADY_LATEST;
                }
                error = true;
            } else {
                noMoreData = msgEntity.isNoMoreData(true);
                if (CollectionUtils.isNotEmpty(msgEntity.msgList)) {
                    // Must read the last element before the sort below reorders the list; moving
                    // restoreTime after the sort would pass a different msgid.
                    MsgEntity oldest = (MsgEntity) msgEntity.msgList.get(msgEntity.msgList.size() - 1);
                    fragment.restoreTime(oldest.msgid);

                    Collections.sort(msgEntity.msgList);
                    List<KuqunMsgEntityForUI> messages;
                    messages = KuqunMsgEntityForUI.fromEntities(msgEntity.msgList);
                    // Filtering runs after conversion and before member info is filled, so
                    // filtered messages never get member lookups.
                    KuqunMsgChatAdapter.removeFilteredMessages(messages);
                    KuQunGroupMembersManager.fillMemberInfo(messages, true);

                    Message message = fragment.mUiHandler.obtainMessage();
                    message.what = 4;
                    message.obj = messages;
                    message.arg1 = 1;
                    message.arg2 = 4;

                    fragment.dispatchMessage(message);
                }
            }

            // A null or failed result, or a successful page with no more data, sends what 7; a
            // successful last page therefore sends both what 4 and what 7.
            if (error || noMoreData) {
                Message message = fragment.mUiHandler.obtainMessage();
                message.what = 7;
                // arg1 is 1 only for a failure whose resultCode is not RESULT_ALREADY_LATEST; a
                // null entity counts as such a failure.
                message.arg1 = error && !alreadyLatest ? 1 : 0;
                fragment.dispatchMessage(message);
            }
        }

        @Override
        public void onRealTimePushConnected() {
            super.onRealTimePushConnected();
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (KGLog.isDebug) {
                KGLog.info("wuWeakChatMsgCallback", "onRealTimePushConnected");
            }
            fragment.handlePushConnected();
        }
    }

    private static class SysMsgCallback extends MsgCenterCallback {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public SysMsgCallback(KuQunChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public int onNewMsgs(MsgEntity[] aEntityArrs, boolean confirm, int reject) throws RemoteException {
            if (KGLog.isDebug) {
                KGLog.debug("liucg torahlog", "sysCallback:" + aEntityArrs.length + "|msgs[0]:" + aEntityArrs[0].message);
            }
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return 0;
            }
            int reciveResult = 0;
            MsgEntity[] aMsgRcv = aEntityArrs;

            // Reports 0 without filtering when CollectionUtils reports the array empty.
            if (!CollectionUtils.isNotEmpty(aMsgRcv)) {
                return reciveResult;
            }

            boolean tmp = fragment.filterGroupMessages(aMsgRcv);

            // 3 also requires filterGroupMessages to have returned true.
            if (fragment.getCurrentFragment() instanceof KuQunChatFragment && fragment.isResumed() && tmp) {
                reciveResult = 3;
            } else {
                reciveResult = 1;
            }
            return reciveResult;
        }
    }

    /**
     * Scrolls to bottom on every layout pass and detaches itself 500 ms later, so layout passes
     * inside that window keep pinning the list to the bottom.
     */
    private static class GlobalLayoutScroller implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<KuQunChatFragment> fragmentRef;

        public GlobalLayoutScroller(KuQunChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            KuQunChatFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.msgListView == null) {
                return;
            }
            final MsgListView listView = fragment.msgListView;
            listView.scrollToBottom();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // removeOnGlobalLayoutListener only exists from API 16 (JELLY_BEAN); earlier
                    // releases have only removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(GlobalLayoutScroller.this);
                    } else {
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(GlobalLayoutScroller.this);
                    }
                }
            }, 500);
        }
    }

    public static ChatLimitState sInstance;

    public KuqunMsgChatAdapter chatAdapter;
}
