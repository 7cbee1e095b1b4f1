/*
 * Backs the group chat RecyclerView by routing each view type to a BaseMsgAdapter handler kept in
 * viewTypeHandlers, so binding, partial updates and layout ids come from the handler for the
 * holder's type. The constructor builds and registers the handlers, registers one voice playback
 * callback on a background thread and attaches an observer that reports message count changes.
 * Incremental updates arrive as MsgChangeSet objects: inserts adjust selection and highlight,
 * while updates carry an ExtraMsgHolder payload that bindPayloadChange routes to bindExtraHolder
 * instead of a full bind. unregisterAll shares playbackLock with the background registration, so a
 * registration still pending after release is skipped.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zaltatro.android.app.msgchat.adapter.MsgAdapterHelper;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.EmojiMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ImageMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunVoiceMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.adapter.BaseMsgAdapter;
import com.zaltatro.android.kuqun.kuqunchat.adapter.FollowMsgHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter.JoinInviteHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunImageItem;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunImageViewHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMusicItem;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunPlaceholderViewHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunTextViewHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter.PlaceholderMsgAdapter;
import com.zaltatro.android.kuqun.kuqunchat.adapter.PublicNoticeAdapter;
import com.zaltatro.android.kuqun.kuqunchat.adapter.SystemTipHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter.VoiceMsgAdapter;
import com.zaltatro.android.kuqun.kuqunchat.adapter.extra.ExtraMsgHolder;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.msgcenter.entity.MsgTypeMapper;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passed as this to each view handler; the implemented callbacks cover message clicks, member
 * actions and member selection.
 */
public class KuqunMsgAdapter extends com.a.a.a.a.a<KuqunMsgEntityForUI, com.a.a.a.a.c_2>
    implements MsgAdapterHelper.Callback,
         MemberOpDialogHelper.MemberOpCallback, ChatActionCallback, MessageListSource {

    /**
     * Keys are the view type numbers that KuqunMsgFilter.resolveViewType returns, -1 and 0 to 11;
     * emptied by unregisterAll.
     */
    private Map<Integer, BaseMsgAdapter<KuqunMsgEntityForUI>> viewTypeHandlers = new HashMap<>();

    private Context context;

    private final KuQunChatFragment fragment;

    /**
     * Newest message seen by markHighlighted at the bottom of the list; stays null until a message
     * with a sort key other than -1 arrives there.
     */
    private KuqunMsgEntityForUI highlightedMsg = null;

    private RecyclerView.AdapterDataObserver dataObserver;
    private OnCountChangeListener countListener;
    /**
     * Message count at the last observer callback; starts at 0, so the first non-empty count is
     * reported as an increase.
     */
    private int lastMsgCount;

    private final MsgAdapterHelper msgAdapterHelper;

    /**
     * One instance shared by the music and voice handlers and registered with both playback
     * sources; setPlayCallback sets the listener it forwards to.
     */
    private KuqunPlayerCallback voicePlayCallback;

    /**
     * Guards playbackReleased so the background registration and unregisterAll cannot interleave;
     * once released is true, a pending registration does nothing.
     */
    private final Object playbackLock = new Object();
    private boolean playbackReleased;

    /**
     * Every payload bind goes through bindPayloadChange, which falls back to the full bind when
     * the payload is not an ExtraMsgHolder.
     */
    @Override
    public void onBindViewHolder(com.a.a.a.a.c_2 holder, int position, List<Object> payloads) {
        bindPayloadChange(holder, position, payloads);
    }

    /**
     * Order matters: the playback callback must exist before createViewHandlers hands it to the
     * music and voice handlers, and the map must be filled before registerViewHandlers walks it.
     * The context is the fragment's activity at construction time.
     */
    public KuqunMsgAdapter(List<KuqunMsgEntityForUI> dataList, KuQunChatFragment fragment) {
        super(dataList);

        this.fragment = fragment;
        this.context = this.fragment.getActivity();
        b = context;

        voicePlayCallback = new KuqunPlayerCallback(this);

        msgAdapterHelper = new MsgAdapterHelper(context);

        createViewHandlers();
        registerViewHandlers();

        initPlaybackAsync();
        registerDataObserver();
    }

    /**
     * Hands each view type and its handler's layout id to the base class; only entries already in
     * the map get registered, so this must follow createViewHandlers.
     */
    private void registerViewHandlers() {
        for (Map.Entry<Integer, BaseMsgAdapter<KuqunMsgEntityForUI>> entry : viewTypeHandlers.entrySet()) {
            Integer key = entry.getKey();//viewType
            BaseMsgAdapter<KuqunMsgEntityForUI> value = entry.getValue();
            a(key, value.getLayoutId());
        }
    }

    /**
     * Registration runs on BackgroundThread; the playbackReleased check under the lock keeps a
     * task that starts after unregisterAll from registering a callback nobody would remove.
     */
    private void initPlaybackAsync() {
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (playbackLock) {
                    if (!playbackReleased) {
                        registerPlaybackCallback();
                    }
                }
            }
        });
    }

    /**
     * View types 0 and 8 share KuqunTextViewHolder and differ only in the last flag;
     * resolveViewType yields 8 for an unlisted message type with a non-zero uid. Type 5 uses the
     * adapter package's KuqunMsgAdapter, hence the full name.
     */
    private void createViewHandlers() {
        KuqunMusicItem musicItem = new KuqunMusicItem(this, fragment, this, voicePlayCallback);
        com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgAdapter msgAdapter = new com.zaltatro.android.kuqun.kuqunchat.adapter.KuqunMsgAdapter(this, fragment, this);
        viewTypeHandlers.put(-1, new KuqunPlaceholderViewHolder(context, this));
        viewTypeHandlers.put(0, new KuqunTextViewHolder(fragment, this, this, false));
        viewTypeHandlers.put(3, new KuqunImageItem(fragment, this, this));
        viewTypeHandlers.put(2, new VoiceMsgAdapter(fragment, this, this, voicePlayCallback));
        viewTypeHandlers.put(1, musicItem);
        viewTypeHandlers.put(4, new PublicNoticeAdapter(context, this));
        viewTypeHandlers.put(6, new PlaceholderMsgAdapter(context, this));
        viewTypeHandlers.put(5, msgAdapter);
        viewTypeHandlers.put(7, new KuqunImageViewHolder(fragment, this, this));
        viewTypeHandlers.put(9, new FollowMsgHolder(fragment, this, this));
        viewTypeHandlers.put(10, new JoinInviteHolder(fragment, this, this));
        viewTypeHandlers.put(11, new SystemTipHolder(this, fragment, this));
        viewTypeHandlers.put(8, new KuqunTextViewHolder(fragment, this, this, true));
    }

    /**
     * Registers the same callback object with PlaybackServiceUtil and KuqunPlaybackHelper;
     * unregisterAll removes it from both. Within this class it is reached through
     * initPlaybackAsync, which holds playbackLock.
     */
    public void registerPlaybackCallback() {
        if (this.voicePlayCallback == null) {
            voicePlayCallback = new KuqunPlayerCallback(this);
        }

        PlaybackServiceUtil.registVoicePlayCallback(voicePlayCallback);
        KuqunPlaybackHelper.registerCallback(voicePlayCallback);
    }

    public void setPlayCallback(KuqunChatEventListener listener) {
        voicePlayCallback.setListener(listener);
    }

    /**
     * Detaches the count observer, then marks playback released and unregisters under the lock so
     * a late background registration cannot slip in afterwards. The handler map is emptied, so
     * binding after this finds no handler.
     */
    public void unregisterAll() {
        unregisterAdapterDataObserver(dataObserver);

        synchronized (playbackLock) {
            playbackReleased = true;
            PlaybackServiceUtil.unregistVoicePlayCallback(voicePlayCallback);
            KuqunPlaybackHelper.unregisterCallback(voicePlayCallback);
        }

        voicePlayCallback.setListener(null);
        viewTypeHandlers.clear();
    }

    /**
     * Both this and getGroupInfo read from singletons and may yield null; removeMessage and
     * onMemberAction check for that before use.
     */
    public MemberRoleUtils getMemberInfo() {
        return KuQunMembersManager.getInstance().getMySetting();
    }

    public KunQunChatGroupInfo getGroupInfo() {
        return KuqunGroupStatusManager.getInstance().getGroupInfo();
    }

    /**
     * Full bind: the handler registered for the holder's view type wraps holder.itemView in a
     * fresh view holder on every call and binds the entity at the layout position. A -1 item is
     * only logged in debug builds and is still bound by the placeholder handler.
     */
    @Override
    protected void a(com.a.a.a.a.c_2 holder, KuqunMsgEntityForUI entity) {
        int viewType = holder.getItemViewType();
        if (viewType == -1) {
            if (DebugLog.isDebug()) {
                DebugLog.e("torahlog KuqunMsgRecyclerAdapter", "不应该添加到界面的消息:" + entity);
            }
        }

        BaseMsgAdapter<KuqunMsgEntityForUI> viewhandler = viewTypeHandlers.get(holder.getItemViewType());
        viewhandler.bindViewHolder(viewhandler.createViewHolder(holder.itemView), entity, holder.getLayoutPosition());
    }

    /**
     * Only the first payload is inspected. When it is an ExtraMsgHolder and a handler exists,
     * change types 1 and 2 are bound partially and other types are logged, and in both cases the
     * full bind is skipped; any other payload, or none, falls through to the full bind.
     */
    public void bindPayloadChange(com.a.a.a.a.c_2 holder, int position, List<Object> payloads) {
        if (CollectionUtils.isNotEmpty(payloads)) {
            Object payloadObject = payloads.get(0);
            BaseMsgAdapter<KuqunMsgEntityForUI> indexHander = viewTypeHandlers.get(holder.getItemViewType());
            if (payloadObject != null && payloadObject instanceof ExtraMsgHolder && indexHander != null) {
                ExtraMsgHolder extra = (ExtraMsgHolder) payloadObject;
                switch (extra.getChangeType()) {
                    case 1:
                    case 2:
                        indexHander.bindExtraHolder(extra, indexHander.createViewHolder(holder.itemView));
                        break;
                    default:
                        DebugLog.e("torahlog KuqunMsgRecyclerAdapter", "onBindViewHolder --- 不支持:" + extra);
                }
                return;
            }
        }

        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Requires both an entity and group info, returning false otherwise. The index is taken before
     * removal so notifyItemRemoved gets the old position; if the entity is not in the list nothing
     * is notified, but the fragment and MsgCenter deletion still run and true is returned.
     */
    public boolean removeMessage(MsgEntityBaseForUI entityBaseForUI) {
        KunQunChatGroupInfo group = getGroupInfo();
        if (entityBaseForUI != null && group != null) {
            int position = f().indexOf(entityBaseForUI);
            if (f().remove(entityBaseForUI)) {
                notifyItemRemoved(position);
            }
            fragment.onMessageDeleted(entityBaseForUI.msgid);
            MsgCenter.deleteMessage(EnvironmentHelper.getUserId(), MsgTypeMapper.getTag(group.getGroupId()), entityBaseForUI.msgid);
            return true;
        }
        return false;
    }

    /**
     * Resends a message: it needs group info and a logged-in user, marks the message with send
     * state 1 and refreshes the whole list, then picks the sender call by msgtype. A type outside
     * 201 to 205 leaves success true, so no dialog appears.
     */
    public void confirmRemoveMessage(final MsgEntityBaseForUI msg) {
        final KunQunChatGroupInfo group = getGroupInfo();
        if (msg == null || group == null) {
            return;
        }

        if (!LoginChecker.check(fragment.getActivity())) {
            return;
        }

        long msgTime = msg.getMsgTime();
        msg.setSendState(1);
        notifyDataSetChanged();
        // Creator status is passed to each of the five resend calls.
        boolean isCreator = MemberRoleUtils.isCreator(getMemberInfo().roleFlags);
        boolean success = true;

        if (msg.msgtype == 201) {
            KuqunTextMessage textMsg = new KuqunTextMessage(msg.message);
            success = KuqunMessageSender.resendText(textMsg.getContent(), textMsg.getExtra(), group.getGroupId(), msgTime, isCreator, true);
        } else if (msg.msgtype == 202) {
            ImageMsg imageMsg = new ImageMsg(msg.message);
            success = KuqunMessageSender.resendImage(imageMsg.getContent(), imageMsg.getExtra(), imageMsg.getExtraInfo(), group.getGroupId(), msgTime, isCreator, true);
        } else if (msg.msgtype == 203) {
            // Types 203 and 204 both parse as KuqunVoiceMessage and go through resendSticker,
            // differing only in the boolean passed: false for 203, true for 204.
            KuqunVoiceMessage bubbleMsg = new KuqunVoiceMessage(msg.message);
            success = KuqunMessageSender.resendSticker(bubbleMsg.getContent(), group.getGroupId(), bubbleMsg.getExtra(), false, msgTime, isCreator);
        } else if (msg.msgtype == 204) {
            KuqunVoiceMessage bubbleMsg = new KuqunVoiceMessage(msg.message);
            success = KuqunMessageSender.resendSticker(bubbleMsg.getContent(), group.getGroupId(), bubbleMsg.getExtra(), true, msgTime, isCreator);
        } else if (msg.msgtype == 205) {
            // The emotion is rebuilt as an EmotionItem from the stored id, URL and name because
            // resendEmotion takes that type.
            EmojiMsg emoji = new EmojiMsg(msg.message);
            EmotionItem emotionEntity = new EmotionItem();
            emotionEntity.setData(emoji.getEmotionId());
            emotionEntity.setUrl(emoji.getEmotionUrl());
            emotionEntity.setEmoName((String) emoji.getEmotionName());
            success = KuqunMessageSender.resendEmotion(emotionEntity, group.getGroupId(), msgTime, isCreator);
        }

        // On failure the user is asked; confirming removes the message from the list and from
        // MsgCenter, but unlike removeMessage the fragment is not told.
        if (!success) {
            KuqunMessageSender.showResendFailedDialog(fragment, new DialogClickListener() {
                public void onPositiveClick() {
                    int position = f().indexOf(msg);
                    if (f().remove(msg)) {
                        notifyItemRemoved(position);
                    }
                    MsgCenter.deleteMessage(EnvironmentHelper.getUserId(), MsgTypeMapper.getTag(group.getGroupId()), msg.msgid);
                }

                public void onNegativeClick() {
                }

                public void onOptionClick(DialogOption option) {
                }
            });
        }
    }

    @Override
    public void onMessageClick(MsgEntityBaseForUI entityBaseForUI) {
        msgAdapterHelper.handleClick(entityBaseForUI, this);
    }

    @Override
    public void onMessageLongClick(MsgEntityBaseForUI entityBaseForUI) {
        msgAdapterHelper.handleLongClick(entityBaseForUI, this);
    }

    /**
     * Opens a member card only after the member, group info, own role info and network checks
     * pass; the network check shows its hint on failure.
     */
    @Override
    public void onMemberAction(KuQunMember member) {
        if (member == null)
            return;

        KunQunChatGroupInfo group = getGroupInfo();
        MemberRoleUtils roleMember = getMemberInfo();
        if (roleMember == null || group == null)
            return;

        if (!checkNetworkAvailable(true))
            return;

        KuqunUtils.createMemberCard(fragment, member, false, fragment);
    }

    /**
     * Checks device connectivity first, then the app's online state from EnvManager; withHintTips
     * decides whether the toast or the offline tip is shown for the failing check.
     */
    protected boolean checkNetworkAvailable(boolean withHintTips) {
        if (!DisplayUtils.isNetworkAvailable(b)) {
            if (withHintTips) {
                ToastUtils.show(b, 2131433230);
            }
          return false;
        }

        if (!EnvManager.isOnline()) {
            if (withHintTips) {
                DisplayUtils.showOfflineTip(b);
            }
            return false;
        }

        return true;
    }

    /**
     * Stops when KuqunUtils.checkLoginOrRedirect returns true, or shows the guide when one is
     * showing; otherwise posts a MemberState with both flags true on the default EventBus. A null
     * member posts nothing.
     */
    @Override
    public void onMemberSelected(KuQunMember member){
        if (KuqunUtils.checkLoginOrRedirect(b)) {
            return;
        }

        if (GuideManager.getInstance().isGuideShowing()) {
            GuideManager.showGuide(fragment.getSourcePath(), fragment.getCurrentGroupId(), "体验群@人");
            return;
        }

        if (member != null) {
            MemberState event = new MemberState(member, true, true);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Lets handlers schedule work through the fragment's postRunnable.
     */
    public void postToFragment(Runnable r) {
        fragment.postRunnable(r);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void hideFooter() {
        a(false);
    }

    public void showFooter() {
        a(true);
    }

    public List<KuqunMsgEntityForUI> getMessageList() {
        return f();
    }

    /**
     * Clears the list in place; the full refresh reaches the data observer, which reports the drop
     * in count.
     */
    public void clearMessages(){
        f().clear();
        notifyDataSetChanged();
    }

    @Deprecated
    public void refreshMessages() {
        resortMessages();
    }

    /**
     * No sorting happens here: it only selects the first displayable message and refreshes
     * everything.
     */
    @Deprecated
    public void resortMessages() {
        markFirstVisible(f());
        notifyDataSetChanged();
    }

    public int getMessageCount() {
        return f().size();
    }

    /**
     * Builds the update payload: adapter type 1 asks the music handler (view type 1), 2 asks the
     * text handler (view type 0). Other values give null, and notifyItemChanged with a null
     * payload rebinds the item fully.
     */
    private ExtraMsgHolder getChangeObject(int adapterType, KuqunMsgEntityForUI changed) {
        switch (adapterType) {
            case 1:
                BaseMsgAdapter<KuqunMsgEntityForUI> extraHandler1 = viewTypeHandlers.get(1);
                return extraHandler1.createExtraHolder(adapterType, changed);
            case 2:
                BaseMsgAdapter<KuqunMsgEntityForUI> extraHandler = viewTypeHandlers.get(0);
                return extraHandler.createExtraHolder(adapterType, changed);
            default:
                DebugLog.e("torahlog KuqunMsgRecyclerAdapter", "getChangeObj --- 不支持:");
        }

        return null;
    }

    /**
     * 将消息变动的dataSet在adapter中请求局部更新
     */
    public void applyChanges(List<MsgChangeSet> changeSets) {
        if (changeSets.size() > 0) {
            for (MsgChangeSet changeSet : changeSets) {
                applyChange(changeSet);
            }
        }
    }

    /**
     * Type 1 expects each message already in the list: its index is looked up, insertMessageAt
     * only adjusts selection, then the insertion is announced. Type 2 announces a change with a
     * payload from getChangeObject; any other type is logged. A set with no messages does nothing.
     */
    public void applyChange(MsgChangeSet changeSet) {
        if (changeSet.getMessages().size() > 0) {
            int changeType = changeSet.getChangeType();
            int adapterType = changeSet.getAdapterType();

            List<KuqunMsgEntityForUI> messages = f();
            int sub;

            switch (changeType) {
                case 1:
                    for (KuqunMsgEntityForUI changed : changeSet.getMessages()) {
                        sub = messages.indexOf(changed);

                        if (DebugLog.isDebug()) {
                            DebugLog.d("torahlog KuqunMsgRecyclerAdapter", "notifyItemInserted :" + sub + " count:" + getItemCount());
                        }

                        insertMessageAt(changed, sub);
                        notifyItemInserted(sub);
                    }
                    break;
                case 2:
                    for (KuqunMsgEntityForUI changed : changeSet.getMessages()) {
                        sub = messages.indexOf(changed);

                        ExtraMsgHolder changeObj = getChangeObject(adapterType, changed);

                        if (DebugLog.isDebug()) {
                            DebugLog.d("torahlog KuqunMsgRecyclerAdapter", "notifyItemChanged --- changed:" + sub + "\nchangeObj:" + changeObj);
                        }
                        notifyItemChanged(sub, changeObj);
                    }
                    break;
                default:
                    DebugLog.e("torahlog KuqunMsgRecyclerAdapter", "notifyItemDataChanged --- 不支持" + changeType);
            }
        }
    }

    /**
     * All three overridden callbacks funnel into notifyCountChanged, so the count listener hears
     * about full refreshes and range changes alike.
     */
    private void registerDataObserver() {
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyCountChanged();
            }

            @Override
            public void b(int positionStart, int itemCount) {
                super.b(positionStart, itemCount);
                notifyCountChanged();
            }

            @Override
            public void c(int positionStart, int itemCount) {
                super.c(positionStart, itemCount);
                notifyCountChanged();
            }
        };

        registerAdapterDataObserver(dataObserver);
    }

    /**
     * Reports only real changes and records the count either way. Example: from 10 to 12 the
     * listener gets (true, 12), from 12 to 11 it gets (false, 11), and 11 to 11 calls nothing.
     */
    private void notifyCountChanged() {
        int count = getMessageCount();
        if (lastMsgCount != count && countListener != null) {
            countListener.onCountChanged(count > lastMsgCount, count);
        }
        lastMsgCount = count;
    }

    public void setCountListener(OnCountChangeListener countListener) {
        this.countListener = countListener;
    }

    public interface OnCountChangeListener {
        void onCountChanged(boolean increased, int count);
    }

    /**
     * Last position goes to markHighlighted; position 0 with a sort key other than -1 is selected;
     * otherwise the message is selected when isAfter says it follows the previous one. The
     * previous message is read only when its index lies in [0, getItemCount() - 1), else null is
     * compared. Example: position 3 of 10 compares with index 2.
     */
    private void insertMessageAt(KuqunMsgEntityForUI msg, int position) {
        if (position == getItemCount() - 1) {
            markHighlighted(msg);
        }else if (position == 0 && msg.getSortKey() != -1) {
            msg.setSelected(true);
        } else {
            KuqunMsgEntityForUI prevMsg = null;

            int prevIndex = position - 1;
            if (prevIndex >= 0 && prevIndex < getItemCount() - 1) {
                prevMsg = f().get(prevIndex);
            }
            msg.setSelected(msg.isAfter(prevMsg));
        }
    }

    /**
     * The first message with a sort key other than -1 is selected and becomes the highlight; later
     * calls only move the reference to a newer message and do not select it. A -1 message never
     * starts the highlight.
     */
    private void markHighlighted(KuqunMsgEntityForUI entityForUI) {
        if (entityForUI == null)
            return;

        if (highlightedMsg == null) {
            if (entityForUI.getSortKey() != -1){
                entityForUI.setSelected(true);
                highlightedMsg = entityForUI;
            }
        } else if (entityForUI.isAfter(highlightedMsg)) {
            highlightedMsg = entityForUI;
        }
    }

    private void findLatestMessage(List<KuqunMsgEntityForUI> messages) {
        if (messages.size() < 1)
            return;

        KuqunMsgEntityForUI latest = messages.get(0);
        for (int i = 1; i < messages.size(); i++) {
            KuqunMsgEntityForUI curent = messages.get(i);
            if (curent.isAfter(latest)) {
                latest = curent;
            }
        }
    }

    /**
     * Finds the first position whose view type is not -1 and calls setSelected(true) on what b
     * returns for it; an empty list, or one where every position is -1, changes nothing.
     */
    public void markFirstVisible(List<KuqunMsgEntityForUI> needToBindData) {
        if (!CollectionUtils.isNotEmpty(needToBindData)) {
            return;
        }

        findLatestMessage(needToBindData);

        int msgOffsetCount = needToBindData.size();
        int needToBindPosition = -1;

        for (int i = 0; i < msgOffsetCount; i++) {
            if (getItemViewType(i) != -1) {
                needToBindPosition = i;
                break;
            }
        }

        if (needToBindPosition >= 0 && needToBindPosition < needToBindData.size()) {
            KuqunMsgEntityForUI msg = b(needToBindPosition);
            if (msg != null) {
                msg.setSelected(true);
            }
        }
    }
}
