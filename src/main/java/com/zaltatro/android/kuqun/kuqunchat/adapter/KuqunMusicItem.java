/*
 * Renders a song-request card in the group chat and lets members play the song or, where allowed,
 * approve or reject the request. The message's role value doubles as the review status: 0 pending,
 * 1 rejected, 2 approved. bindViewHolder fills in the cover art, title, singer and request
 * message, and chooses the play or pause icon by whether the group player is playing this song's
 * hash. bindActions shows the status label, and shows the approve/reject row only for pending
 * requests. All button clicks go to one MusicClickListener, which calls back into submitSong.
 * submitSong checks login and DJ-mode rules, sends the audit request on a background thread, then
 * writes the outcome into the role on the UI thread and refreshes the list.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.contribute.protocol.AuditProtocol;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SongRequestMsg;
import com.zaltatro.android.kuqun.kuqunchat.adapter.extra.ExtraMsgHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter.extra.MusicContentHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.privilege.PlaybackCallback;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.musicfees.MusicFeesDelegate;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.glide.MaskTransform;
import com.zaltatro.glide.RoundedCornerTransform;

/**
 * 点歌消息卡片
 */
public class KuqunMusicItem extends KuqunMemberMessageViewHolder
		implements PlaybackCallback.Listener {

	/**
	 * Delegates to createContentItem, so only view type 1 produces an extra holder; any other type
	 * yields null.
	 */
	@Override
	public ExtraMsgHolder createExtraHolder(int viewType, KuqunMsgEntityForUI ladyMsgEntityForUI) {
		return createContentItem(viewType, ladyMsgEntityForUI);
	}

	/**
	 * Package-visible so MusicClickListener can reach its context for tracing and login checks.
	 */
	DelegateFragment fragment;
	private VoicePlayCallback player;

	/**
	 * The placeholder and the Glide transforms are built once here and reused on every bind. The
	 * corners use an 8dp radius, the placeholder uses 6dp, and the mask color 0x33000000 is black
	 * at alpha 0x33 (51/255, about 20%).
	 */
	public KuqunMusicItem(ChatActionCallback ladyChatActionCallback,
			DelegateFragment delegateFragment, MemberOpCallback memberOpCallback,
			VoicePlayCallback voicePlayCallback) {
		super(delegateFragment, ladyChatActionCallback, memberOpCallback);
		this.fragment = delegateFragment;
		this.player = voicePlayCallback;
		int radius = DisplayUtils.dip2px(8.0F);
		this.cornerTransform = new RoundedCornerTransform(context, radius, radius);
		this.placeholder = KuqunViewUtils
				.createThemeDrawable(context, R.drawable.c2, DisplayUtils.dip2px(6.0F));
		maskTransform = new MaskTransform(context, 0x33000000);
	}

	private android.graphics.drawable.Drawable placeholder;
	private com.bumptech.glide.load.resource.bitmap.BitmapTransformation cornerTransform;
	private MaskTransform maskTransform;

	/**
	 * May return null; submitSong then does nothing.
	 */
	private static MemberRoleUtils getMemberInfo() {
		return KuQunMembersManager.getInstance().getMySetting();
	}

	public KunQunChatGroupInfo getGroupInfo() {
		return KuqunGroupStatusManager.getInstance().getCurrentGroupInfo();
	}

	@Override
	public BaseViewHolder createViewHolder(View view) {
		MusicViewHolder holder = (MusicViewHolder) view.getTag();
		if (holder == null) {
			holder = new MusicViewHolder(view);
			view.setTag(holder);
		}
		return holder;
	}

	public MusicContentHolder createContentItem(int type, KuqunMsgEntityForUI entity) {
		if (type == 1) {
			return new MusicContentHolder(type, entity);
		}
		return null;
	}

	/**
	 * Partial-update path: it redraws only the status label and the action row from the extra
	 * holder's entity, not the whole card. A null holder or a type other than 1 is ignored.
	 */
	@Override
	public void bindExtraHolder(ExtraMsgHolder kuqunMsgEntityForUIExt,
			BaseViewHolder kuqunViewHolder) {
		if (kuqunMsgEntityForUIExt == null) {
			return;
		}
		if (DebugLog.isDebug()) {
			DebugLog.d("debuglog", "updatePartView --- kuqunViewHolder:" + kuqunViewHolder);
		}
		if (kuqunMsgEntityForUIExt.getType() == 1) {
			((MusicViewHolder) kuqunViewHolder)
					.bindActions(((MusicContentHolder) kuqunMsgEntityForUIExt).getEntity(),
							clickListener2);
		}
	}

	/**
	 * Shared by every row and by the play, approve and reject buttons. Which message a click
	 * refers to comes from the clicked view's tags.
	 */
	private View.OnClickListener clickListener2 = new MusicClickListener(this);

	@Override
	public void bindViewHolder(BaseViewHolder baseViewHolder, KuqunMsgEntityForUI msgEntity,
			int position) {
		super.bindViewHolder(baseViewHolder, msgEntity, position);
		MusicViewHolder viewHolder = (MusicViewHolder) baseViewHolder;

		SongRequestMsg musicMassageInfo = (SongRequestMsg) msgEntity.getExtra();
		// The role is copied into the message state before binding, so the message and the card
		// agree on review status.
		musicMassageInfo.setState(msgEntity.getRole());
		KGMusic music = musicMassageInfo.getMusic();

		// The pause icon is shown only when group playback is active and its hash equals this
		// song's. Otherwise the play icon is shown, and the content description follows the icon.
		if (PlaybackServiceUtil.isKuqunPlayingSong() && PlaybackServiceUtil
				.isSameWithKuqunPlaySong(music.getHash())) {
			viewHolder.playButton.setImageResource(R.drawable.h5);
			viewHolder.playButton.setContentDescription("暂停");
		} else {
			viewHolder.playButton.setImageResource(R.drawable.h4);
			viewHolder.playButton.setContentDescription("播放");
		}
		// The play button carries the song in its default tag and the message under messageTagKey;
		// MusicClickListener reads both.
		viewHolder.playButton.setTag(music);
		// The texts are cleared first so a recycled view does not keep the previous song's title,
		// singer or message when the new message lacks them.
		viewHolder.titleText.setText("");
		viewHolder.artistText.setText("");
		viewHolder.timeText2.setText("");

		viewHolder.playButton.setOnClickListener(this.clickListener2);
		viewHolder.playButton.setTag(messageTagKey, msgEntity);

		viewHolder.bindActions(msgEntity, this.clickListener2);

		// The sender-left branch runs after bindActions, so it overrides any action row
		// bindActions just made visible. Glide.clear cancels a pending cover load so it cannot
		// later write into this reused view.
		if (KuQunMemberHelper.getMemberById(msgEntity.uid) != null) { // 该 msg 用户还在群里面
			// album picture
			try {
				if (!TextUtils.isEmpty(musicMassageInfo.getImgUrl())) {
					// A sized variant of the cover URL is loaded. The corner transform runs before
					// the darkening mask, and SOURCE caching keeps the downloaded original on
					// disk.
					String imgUrl = DisplayUtils
							.getSizedImageUrl(context, musicMassageInfo.getImgUrl(), 1, true);
					com.bumptech.glide.Glide.with(fragment).load(imgUrl)
							.placeholder(placeholder)
							.bitmapTransform(new com.bumptech.glide.load.Transformation[]{this.cornerTransform,
									this.maskTransform})
							.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
							.into(viewHolder.coverImage);
				} else {
					viewHolder.coverImage.setImageDrawable(placeholder);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else { // 该用户不在群里面了, 隐藏两个按键
			com.bumptech.glide.Glide.clear(viewHolder.coverImage);
			viewHolder.coverImage.setImageDrawable(placeholder);
			viewHolder.actionLayout.setVisibility(View.GONE);
			viewHolder.dividerView.setVisibility(View.GONE);
		}

		// 点歌留言
		if (!TextUtils.isEmpty(musicMassageInfo.getContent())) {
			viewHolder.timeLayout.setVisibility(View.VISIBLE);
			viewHolder.timeText2.setVisibility(View.VISIBLE);
			viewHolder.timeText2.setText(musicMassageInfo.getContent());
		} else {
			viewHolder.timeLayout.setVisibility(View.GONE);
			viewHolder.timeText2.setVisibility(View.GONE);
		}

		// song display info
		if (!TextUtils.isEmpty(musicMassageInfo.getSongName())) {
			viewHolder.titleText.setText(musicMassageInfo.getSongName());
		}
		if (!TextUtils.isEmpty(musicMassageInfo.getSingerName())) {
			viewHolder.artistText.setText(musicMassageInfo.getSingerName());
		}

		BubbleStyleHelper.applyThemeBubble(viewHolder.contentView);
		boolean rule = viewHolder.applyLayoutRules();
		BubbleStyleHelper.setBubbleTopMargin(viewHolder.contentView, rule);
	}

	/**
	 * Returns false with a toast when there is no network. Returns false when the network exists
	 * but the online check fails, posting the offline dialog to the UI thread. Returns true
	 * otherwise.
	 */
	private boolean checkNetwork(Context context) {
		if (!DisplayUtils.isNetworkAvailable(context)) {
			this.fragment.showToast(R.string.a93);
			return false;
		} else if (!EnvManager.isOnline()) {
			this.fragment.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DisplayUtils.showOfflineDialog(context);
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * status 1 approves and 0 rejects; music is needed only for approval. Nothing happens if the
	 * user is not logged in, or if the member settings or group info are null.
	 */
	final void submitSong(final int status, final KGMusic music, final SongRequestMsg songRequestMsg,
			final KuqunMsgEntityForUI kuqunMsgEntityForUI) {
		if (!LoginChecker.checkLogin(this.fragment.getContext())) {
			return;
		}
		final MemberRoleUtils mySetting = getMemberInfo();
		final KunQunChatGroupInfo groupInfo = getGroupInfo();
		if (mySetting != null && groupInfo != null) {
			// 同意点歌且处于DJ模式时，先检查列表是否已满或已有该歌曲
			if (status == 1 && music != null && PlaybackServiceUtil
					.isKuqunDJMode(groupInfo.getGroupId())) {
				int kuqunDJMaxSize = KuqunUtils.getAvailableDjSlots(groupInfo.getGroupId());

				// Only exactly 0 blocks; any other value continues to the duplicate check.
				if (kuqunDJMaxSize == 0) {
					//当前动听模式列表已经满，无法添加
					ToastUtils.show(this.fragment.getContext(), this.fragment.getResources()
							.getString(R.string.a_l));
					return;
				}

				//当前动听列表中已经存在，请勿重复添加
				KGMusicFavWrapper[] kuqunDJPlayList = PlaybackServiceUtil.getKuqunDJPlayList();

				if (CollectionUtils.isNotEmpty(kuqunDJPlayList)) {
					for (KGMusicFavWrapper wrapper : kuqunDJPlayList) {
						// Null wrappers and wrappers without music are skipped, so only real
						// entries count as duplicates.
						if (wrapper != null && wrapper.music != null &&
								music.getHash().equals(wrapper.music.getHash())) {
							ToastUtils.show(this.fragment.getContext(), "歌曲已存在，请勿重复添加");
							return;
						}
					}
				}
			}

			// The audit request runs off the UI thread, and its result is handled back on the UI
			// thread.
			BackgroundThread.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					//提交歌曲
					AuditProtocol.AuditResult result =
							new AuditProtocol()
									.requestAudit(groupInfo.getGroupId(), songRequestMsg.getContriId(),
											mySetting.role, status);

					fragment.runOnUiThread(new Runnable() {
						public void run() {
							// A null result changes nothing and shows no message.
							if (result == null) {
								return;
							}
							// On success the role becomes 2 (approved) or 1 (rejected) and the
							// list is refreshed. On failure the role is reset to 0 (pending) and a
							// toast shows the server error, or a generic retry message.
							if (result.status == 1) {
								if (status == 1) {//同意
									kuqunMsgEntityForUI.setRole(2);
									actionCallback.notifyDataSetChanged();
								} else {//拒绝
									kuqunMsgEntityForUI.setRole(1);
									actionCallback.notifyDataSetChanged();
								}
							} else {
								kuqunMsgEntityForUI.setRole(0);
								if (!TextUtils.isEmpty(result.error)) {
									ToastUtils.show(fragment.getContext(), result.error);
								} else {
									ToastUtils.show(fragment.getContext(), "审核失败，请稍后重试");
								}
							}
						}
					});
				}
			});
		}
	}

	@Override
	public boolean isAlive() {
		return this.fragment.isAlive();
	}

	@Override
	public VoicePlayCallback getPlayer() {
		return this.player;
	}

	/**
	 * Assumes the hosting activity is an AbsBaseActivity.
	 */
	@Override
	public MusicFeesDelegate getMusicFeesDelegate2() {
		return ((AbsBaseActivity) this.fragment.getActivity()).getMusicFeesDelegate();
	}

	@Override
	public void onPause() {
		fragment.notifyPlaybackPaused();
	}

	/**
	 * Holds the card views, including the approve/reject row with its divider and the review
	 * status label.
	 */
	private static class MusicViewHolder extends MemberMessageHolder {
		ImageView coverImage;
		TextView titleText;
		TextView artistText;
		TextView timeText2;
		View timeLayout;
		View contentView;
		private ImageView playButton;
		private LinearLayout actionLayout;
		private View dividerView;
		private Button refuseButton;
		private Button agreeButton;
		private TextView statusText;

		public MusicViewHolder(View view) {
			super(view);

			dividerView = view.findViewById(R.id.fo);
			coverImage = (ImageView) view.findViewById(R.id.fj);
			contentView = view.findViewById(R.id.fh);
			playButton = (ImageView) view.findViewById(R.id.fk);
			titleText = (TextView) view.findViewById(R.id.fl);
			artistText = (TextView) view.findViewById(R.id.fm);
			timeText2 = (TextView) view.findViewById(R.id.ff);
			timeLayout = view.findViewById(R.id.fn);

			actionLayout = (LinearLayout) view.findViewById(R.id.fp);
			refuseButton = (Button) actionLayout.findViewById(R.id.fq);
			agreeButton = (Button) actionLayout.findViewById(R.id.fr);
			statusText = (TextView) view.findViewById(R.id.fs);
		}

		/**
		 * Status values outside 0–2 leave the label text unchanged. The approve/reject row appears
		 * only when isSpeakerAllowed is true and the request is still pending (role 0).
		 */
		public void bindActions(final KuqunMsgEntityForUI kuqunMsgEntityForUI,
				View.OnClickListener onClickListener) {

			final int status = kuqunMsgEntityForUI.getRole();

			SongRequestMsg musicMassageInfo = (SongRequestMsg) kuqunMsgEntityForUI.getExtra();
			musicMassageInfo.setState(kuqunMsgEntityForUI.getRole());

			KGMusic music = musicMassageInfo.getMusic();

			if (status == 0) {
				statusText.setText("待审核");
			} else if (status == 1) {
				statusText.setText("未通过");
			} else if (status == 2) {
				statusText.setText("已通过");
			}
			KuQunMembersManager kuQunMembersManager = KuQunMembersManager.getInstance();
			if (kuQunMembersManager.isSpeakerAllowed() &&
					kuqunMsgEntityForUI.getRole() == 0) {
				actionLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);

				// The reject button carries only the message. The approve button also carries the
				// song, which submitSong needs for the DJ-mode checks.
				refuseButton.setTag(messageTagKey, kuqunMsgEntityForUI);
				refuseButton.setOnClickListener(onClickListener);

				agreeButton.setTag(music);
				agreeButton.setTag(messageTagKey, kuqunMsgEntityForUI);
				agreeButton.setOnClickListener(onClickListener);
			} else {
				actionLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);

				// The listeners are cleared when the row is hidden, so a recycled view cannot
				// submit a review for a request it no longer shows.
				refuseButton.setOnClickListener(null);
				agreeButton.setOnClickListener(null);
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.z;
	}
}
