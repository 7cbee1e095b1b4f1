/*
 * Renders song-request rows in a group chat and lets managers audit them. bindView fills a
 * MusicViewHolder from the entity's KuqunSongRequestMessage, shows the audit row only for a
 * managing role on a pending request, and wires the play and audit buttons to one shared click
 * listener that reads the entity and the song from view tags. A click either starts preview
 * playback on a worker thread or calls contributeSong, which sends the audit on a worker thread
 * and writes the result status back to the entity on the UI thread. setChatInfo and setGroupInfo
 * must be called first, because without them audits are silently skipped.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.contribute.protocol.AuditRequest;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunSongRequestMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler.MemberActionListener;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class KuqunMusicAdapter extends BaseMsgHolder {
    /**
     * The fragment supplies the context, toasts, UI-thread posting and the Glide lifecycle;
     * musicPlayer is handed to playback when a preview starts.
     */
    public KuqunMusicAdapter(MsgChatAdapter adapter, DelegateFragment fragment, MemberActionListener listener, KuqunTrack musicPlayer) {
        super(fragment, adapter, listener);
        this.fragment = fragment;
        this.musicPlayer = musicPlayer;
    }

    /**
     * Supplies the viewer's role and member id. While this is null, rows treat the role as 0 and
     * contributeSong does nothing.
     */
    public void setChatInfo(KuqunRoleUtils chatInfo) {
        this.chatInfo = chatInfo;
    }
    /**
     * Supplies the group id used by the DJ-mode checks and by the audit request. While this is
     * null, contributeSong does nothing.
     */
    public void setGroupInfo(KunQunChatGroupInfo groupInfo){
        this.groupInfo = groupInfo;
    }

    private DelegateFragment fragment;
    private KuqunTrack musicPlayer;
    private KuqunRoleUtils chatInfo;
    private KunQunChatGroupInfo groupInfo;

    /**
     * Caches the row's views. The tag area and buttons are looked up under rootLayout and
     * buttonRow, so the layout must nest them there.
     */
    private static class MusicViewHolder extends BaseViews {
        public MusicViewHolder(View v) {
            super(v);
            this.contentRow = v.findViewById(R.id.ak);
            this.rootLayout = (RelativeLayout) v.findViewById(R.id.root);
            this.coverView = (ImageView) v.findViewById(R.id.ae);
            this.playButton = (ImageView) v.findViewById(R.id.af);
            this.titleView = (TextView) v.findViewById(R.id.ag);
            this.subtitleView = (TextView) v.findViewById(R.id.ah);
            this.infoView = (TextView) v.findViewById(R.id.ac);
            this.divider = v.findViewById(R.id.ai);
            this.tagLayout = (LinearLayout) rootLayout.findViewById(R.id.aj);
            this.buttonRow = (LinearLayout) rootLayout.findViewById(R.id.al);
            this.acceptButton = (Button) buttonRow.findViewById(R.id.am);
            this.rejectButton = (Button) buttonRow.findViewById(R.id.an);

            this.statusView = (TextView) v.findViewById(R.id.ap);
        }

        RelativeLayout rootLayout;
        ImageView coverView;
        private ImageView playButton;
        TextView titleView, subtitleView, infoView;
        View divider;
        LinearLayout tagLayout;

        private LinearLayout buttonRow;
        private Button acceptButton, rejectButton;
        private View contentRow;
        private TextView statusView;
    }

    @Override
    public View createView(LayoutInflater inflater, KuqunMsgEntityForUI entity) {
        View v;
        // isNotUser, checked against the current skinMode, picks layout g; a null entity or any
        // other case gets layout h.
        if (entity != null && entity.isNotUser(skinMode)) {
            v = inflater.inflate(R.layout.g, null, false);
        } else {
            v = inflater.inflate(R.layout.h, null, false);
        }
        return v;
    }


    @Override
    public MsgItemDelegate.ItemViewHolder getViewHolder(View v) {
        MusicViewHolder holder = (MusicViewHolder) v.getTag();
        if (holder == null) {
            holder = new MusicViewHolder(v);
            v.setTag(holder);
        }
        return holder;
    }

    /**
     * One listener serves all three buttons and dispatches on the view id. It reads the entity
     * from the TAG_KEY_ENTITY tag and the song from the plain tag, both of which bindView sets.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KuqunMsgEntityForUI entity = (KuqunMsgEntityForUI) v.getTag(MsgItemDelegate.TAG_KEY_ENTITY);
            if (null != entity) {
                KuqunSongRequestMessage detail = (KuqunSongRequestMessage) entity.getDetail();
                // Go by the ids: the am button, held in acceptButton, submits audit type 0 and
                // logs the reject trace, while the an button, held in rejectButton, carries the
                // song as its tag and submits type 1 with the approve trace.
                if (v.getId() == R.id.am) {
                    contributeSong(0, null, detail, entity);
                    BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.KUQUN_CONTRIBUTE_REJECT));
                } else if (v.getId() == R.id.an) {
                    KGMusic music = (KGMusic) v.getTag();
                    contributeSong(1, music, detail, entity);
                    BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.KUQUN_CONTRIBUTE_APPROVE));
                } else if (v.getId() == R.id.af) {
                    final KGMusic music = (KGMusic) v.getTag();
                    if (music != null && (PlaybackServiceUtil.isKuqunPlayingSong() || MusicStoreUtil.isNetworkUsable(fragment.getContext()))) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Tapping the song that is already playing stops it instead of
                                // restarting it. Any other song starts only after checkNetwork
                                // passes.
                                if (PlaybackServiceUtil.isKuqunPlayingSong() && PlaybackServiceUtil.isSameWithKuqunPlaySong(music.getHashValue())) {
                                    PlaybackServiceUtil.stopPlayVoice();
                                    return;
                                }
                                if (checkNetwork(fragment.getContext())) {
                                    PlaybackServiceUtil.startPlayKuqunKGMusic(music, musicPlayer);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    };

    @Override
    public void bindView(MsgItemDelegate.ItemViewHolder v, KuqunMsgEntityForUI entity, int position) {
        super.bindView(v, entity, position);

        MusicViewHolder holder = (MusicViewHolder) v;
        KuqunSongRequestMessage detail = (KuqunSongRequestMessage) entity.getDetail();
        // Copies the entity status into the detail so the status label reads the same value.
        // contributeSong changes only the entity status, and the next bind carries the change
        // over.
        detail.setState(entity.getStatus());
        KGMusic music = detail.getMusic();

        // set play button
        if (PlaybackServiceUtil.isKuqunPlayingSong() && PlaybackServiceUtil.isSameWithKuqunPlaySong(music.getHashValue())) {
            holder.playButton.setImageResource(R.drawable.bc8);
            holder.playButton.setForeground(holder.playButton.getContext().getDrawable(R.drawable.kuqun_word_pause));
        } else {
            holder.playButton.setImageResource(R.drawable.bc7);
            holder.playButton.setForeground(holder.playButton.getContext().getDrawable(R.drawable.kuqun_word_play));
        }
        holder.playButton.setTag(music);

        // The text fields are cleared first because holders are reused. The song name, singer and
        // content below are written only when they are non-empty.
        holder.titleView.setText("");
        holder.subtitleView.setText("");
        holder.infoView.setText("");

        // Status 0 is pending. States 1 and 2 are the values contributeSong writes after a
        // successful type 0 or type 1 audit.
        if (entity.getStatus() == 0) {
            holder.statusView.setText("待审核");
        } else if (detail.getState() == 1) {
            holder.statusView.setText("未通过");
        } else if (detail.getState() == 2) {
            holder.statusView.setText("已通过");
        }

        // With no role info the role is taken as 0, and KuqunRoleUtils.canManage decides from that
        // value whether the buttons appear.
        int chatFlag = chatInfo != null ? chatInfo.role : 0;
        // set button row
        holder.playButton.setOnClickListener(clickListener2);
        holder.playButton.setTag(KEY_ENTITY_TAG, entity);
        // Audit buttons show only for the owner and managers while the request is pending. Otherwise
        // the listeners are cleared so a recycled row cannot submit an audit.
        if (KuqunRoleUtils.canManage(chatFlag) && entity.getStatus() == 0) {
            holder.buttonRow.setVisibility(View.VISIBLE);
            holder.contentRow.setVisibility(View.VISIBLE);
            holder.acceptButton.setTag(KEY_ENTITY_TAG, entity);
            holder.acceptButton.setOnClickListener(clickListener2);
            holder.rejectButton.setTag(music);
            holder.rejectButton.setTag(KEY_ENTITY_TAG, entity);
            holder.rejectButton.setOnClickListener(clickListener2);
        } else {
            holder.buttonRow.setVisibility(View.GONE);
            holder.contentRow.setVisibility(View.GONE);
            holder.acceptButton.setOnClickListener(null);
            holder.rejectButton.setOnClickListener(null);
        }

        // Messages from other users get the bubble background with false, and the viewer's own
        // messages get it with true.
        if (entity.isOtherUser()) {
            KuQunUtils.setBubbleBackground(holder.rootLayout, null, false);
        } else {
            KuQunUtils.setBubbleBackground(holder.rootLayout, null, true);
        }

        // set content
        if (KuqunMemberHelper.getMember(entity.uid) == null) {
            // 成员已不在群内时隐藏审核按钮
            holder.buttonRow.setVisibility(View.GONE);
            holder.contentRow.setVisibility(View.GONE);
        } else {
            try {
                // Without an image URL the placeholder drawable is set directly. With one, Glide
                // loads the URL from DeviceUtils.getImageUrl, bound to the fragment's lifecycle,
                // and shows the placeholder until the image arrives.
                if (!TextUtils.isEmpty(detail.getImgUrl())) {
                    String url = DeviceUtils.getImageUrl(context, detail.getImgUrl(), 1, true);
                    com.bumptech.glide.Glide.with(fragment).load(url).placeholder(R.drawable.ag).into(holder.coverView);
                } else {
                    holder.coverView.setImageResource(R.drawable.ag);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        // The divider and tag area appear only when the request carries content text, which then
        // fills infoView.
        if (!TextUtils.isEmpty(detail.getContent())) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.infoView.setText(detail.getContent());
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.getSongName())) {
            holder.titleView.setText(detail.getSongName());
        }
        if (!TextUtils.isEmpty(detail.getSingerName())) {
            holder.subtitleView.setText(detail.getSingerName());
        }
    }

    /**
     * Returns true only when a network is available and the app is online. With no network it
     * shows a toast and returns false; when offline it posts the offline dialog to the UI thread
     * and returns false. The play worker thread calls it.
     */
    private boolean checkNetwork(final Context context) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            fragment.showToast(R.string.a3u);
            return false;
        } else if (!EnvManager.isOnline()) {
            fragment.runOnUITread(new Runnable() {

                @Override
                public void run() {
                    DeviceUtils.showOfflineDialog(context);
                }
            });
            return false;
        }
        return true;
    }

    // 手动审核投稿
    private void contributeSong(final int type, final KGMusic music, final KuqunSongRequestMessage request, final KuqunMsgEntityForUI entity) {
        // check
        if (!MusicStoreUtil.isNetworkUsable(fragment.getContext()) || chatInfo == null || groupInfo == null) {
            // Without a usable network, role info or group info, the audit is dropped with no
            // message to the user.
            return;
        }

        // Only a type 1 audit with a song is checked in DJ mode before sending. A group whose
        // maximum seat count is 0 is refused with a toast, and a song whose hash already appears
        // in the group play queue is refused as a duplicate. Null queue entries and entries
        // without a song are skipped.
        if (type == 1 && music != null) {
            if (PlaybackServiceUtil.isKuqunDJMode(groupInfo.getGroupId())) {
                if(KuqunViewUtils.getMaxSeatCount(groupInfo.getGroupId()) == 0){
                    ToastUtil.show(fragment.getContext(), fragment.getResources().getString(R.string.a1e));
                    return;
                }
            // 检查歌曲是否已在播放列表中，存在则无法添加
                KGMusicFavWrapper[] kuqunList = PlaybackServiceUtil.getKuqunPlayQueue();
                if (CollectionUtils.isNotEmpty(kuqunList)) {
                    for (KGMusicFavWrapper favWrapper : kuqunList) {
                        // favWrapper 数据有可能为空
                        if (favWrapper == null || favWrapper.music == null) continue;
                        if (music.getHashValue().equals(favWrapper.music.getHashValue())) {
                            ToastUtil.show(fragment.getContext(), "歌曲已存在，请勿重复添加");
                            return;
                        }
                    }
                }
            }
        }

        // The audit call blocks, so it runs on a new thread, and its result is handled on the UI
        // thread, where the entity and the adapter are touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // audit
                final AuditRequest.AuditResult ar = new AuditRequest().audit(groupInfo.getGroupId(), request.getContriId(), (int) chatInfo.memberId, type);
                // callback
                fragment.runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result changes nothing. When the server returns status 1, the
                        // entity becomes 2 after a type 1 audit or 1 after a type 0 audit, and the
                        // list is redrawn. Any other server status resets the entity to 0 and
                        // toasts the server error, or a generic retry message when the error is
                        // empty. For example, a type 1 audit with server status 1 sets the entity
                        // to 2, and bindView then shows the state-2 label.
                        if (ar != null) {
                            if (ar.status == 1) {
                                if (type == 1) {
                                    entity.setStatus(2);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    entity.setStatus(1);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // This path does not call notifyDataSetChanged, so the row
                                // reflects status 0 only on the next redraw.
                                entity.setStatus(0);
                                if (!TextUtils.isEmpty(ar.error)) {
                                    ToastUtil.show(fragment.getContext(), ar.error);
                                } else {
                                    ToastUtil.show(fragment.getContext(), "审核失败，请稍后重试");
                                }
                            }
                        }

                    }
                });

            }
        }).start();
    }
}
