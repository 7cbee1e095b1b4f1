/*
 * Fills and animates a member profile card in a chat room, acting as the ChatHeadContract.View
 * that receives member data through its overridden methods. init must run before anything else: it
 * looks up every view, builds the action row in code and attaches one shared click listener to
 * most interactive views. The action row items are changed only through setActionVisibility, which
 * recounts the visible items and sets the row's weight sum; the refresh and set*State methods
 * reread the other items' visibility so each call changes one item. The rich-level card's tag
 * records whether it shows the level or the coin progress, and playLevelUpAnimation reads that tag
 * to choose which way to animate. Several views also carry tags (the member, a group id,
 * descriptor strings) alongside the shared listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.membercard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.AvatarItem;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKGradeView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KGTransLinearLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunAutoDivideLinearLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunIconCardView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardHelper;
import com.zaltatro.android.kuqun.voicecard.widget.SpacingItemDecoration;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.base.NavigationBarCompat;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.List;

/**
 * All view fields are null until init runs. photoAdapter and photoDecoration are created later by
 * showMemberInfo, and voiceCardItem stays null when the voice card feature is off at init.
 */
public class KuqunMemberCardView implements ChatHeadContract.View {

	/**
	 * Its tag holds a Boolean set by updateRichLevelCard: true while it shows the plain level,
	 * false while it shows remaining coins with a progress bar.
	 */
	private KuqunIconCardView richLevelCard;

	private KuqunIconCardView groupCard;

	private KuqunRecyclerView photoRecyclerView;

	/**
	 * Created on the first non-empty photo list and reused on later calls.
	 */
	private PhotoAdapter photoAdapter;

	/**
	 * Kept so the previous decoration can be removed before a new one is added; without that,
	 * spacing from each call would stack.
	 */
	private SpacingItemDecoration photoDecoration;

	private KuqunAutoDivideLinearLayout actionLayout;

	/**
	 * Stays null when VoiceCardHelper.isVoiceCardEnabled() was false during init; showFollowState
	 * and setActionVisibility check for null before using it.
	 */
	private KGTransLinearLayout voiceCardItem;

	private KGTransLinearLayout micDownItem;

	private KGTransLinearLayout kickItem;

	private KGTransLinearLayout liveRoomItem;

	private KGTransLinearLayout muteItem;

	private KGTransLinearLayout privateItem;

	private View actionDivider;

	private KuqunAutoDivideLinearLayout bottomLayout;

	private TextView followButton;

	private TextView mentionButton;

	private TextView extraActionText;

	private KGTransLinearLayout extraInfoItem;

	private Context context;

	/**
	 * Read once in init. sexAgeText uses femaleTagColor for gender 0 and this color for any other
	 * gender.
	 */
	private int normalTagColor;

	private int femaleTagColor;

	/**
	 * Saved so showMemberInfo can hand the same listener to the photo adapter, whose items are
	 * created after init.
	 */
	private View.OnClickListener clickListener;

	private DelegateFragment fragment;

	private View rootView;

	private View contentView;

	private ImageView avatarImage;

	private ImageView pendantImage;

	private TextView nameText;

	private TextView groupIdText;

	private TextView groupIdTag;

	private View inviteButton;

	private TextView sexAgeText;

	private TextView userTagText;

	private ImageView identityIcon;

	private ImageView rankIcon;

	private KuqunAnchorPKGradeView pkGradeView;

	private View vipView;

	private View headerView;

	private View tipAnchorView;

	private View speakerLayout;

	private TextView speakerText;

	private ImageView speakerIcon;

	private ImageView speakerBadge;

	private View tipLayout;

	private ImageView tipArrow;

	private TextView tipText;

	private TextView coinText;

	private TextView statsText;

	private LinearLayout cardLayout;

	/**
	 * The tag colors are read before initViews because initViews already uses normalTagColor for
	 * userTagText's outline. Listeners are attached last because they go onto the views that
	 * initViews looks up.
	 */
	public void init(DelegateFragment fragment, View view, View.OnClickListener onClickListener) {
		this.fragment = fragment;
		this.context = view.getContext();
		this.normalTagColor = this.context.getResources().getColor(R.color.g);
		this.femaleTagColor = this.context.getResources().getColor(R.color.e);
		initViews(view);
		initBackground();
		setClickListeners(onClickListener);
	}

	private void initViews(View view) {
		this.rootView = view.findViewById(R.id.j2);
		// Card height is 520dp plus the navigation bar height when a bar exists; at density 3 with
		// a 48px bar that is 1560 + 48 = 1608px.
		this.rootView.getLayoutParams().height = ScreenUtils.dp2px(this.context, 520.0f) + (NavigationBarCompat.hasNavigationBar() ? NavigationBarCompat.getNavigationBarHeight() : 0);
		this.contentView = view.findViewById(R.id.j3);
		this.avatarImage = (ImageView) view.findViewById(R.id.jx);
		this.pendantImage = (ImageView) view.findViewById(R.id.jy);
		this.nameText = (TextView) view.findViewById(R.id.j8);
		this.groupIdText = (TextView) view.findViewById(R.id.j4);
		this.groupIdTag = (TextView) view.findViewById(R.id.j5);
		this.inviteButton = view.findViewById(R.id.j6);
		this.sexAgeText = (TextView) view.findViewById(R.id.jb);
		this.userTagText = (TextView) view.findViewById(R.id.jc);
		this.identityIcon = (ImageView) view.findViewById(R.id.je);
		// The outline color is normalTagColor with 0.5 passed to applyAlpha, the same call
		// showLoadingMember makes for sexAgeText with the gender color.
		KuqunViewUtils.setStrokedRoundBackground(this.userTagText, 0, 8.0f, SkinColorUtils.applyAlpha(this.normalTagColor, 0.5f), 1.0f);
		this.rankIcon = (ImageView) view.findViewById(R.id.jd);
		this.pkGradeView = (KuqunAnchorPKGradeView) view.findViewById(R.id.jf);
		// Hidden here and shown only by updatePkGrade when the member is the admin.
		this.pkGradeView.setVisibility(View.GONE);
		int iconSize = DisplayUtils.dp2px(22.0f);
		this.pkGradeView.setIconSizes(iconSize, DisplayUtils.dp2px(12.0f), iconSize, DisplayUtils.dp2px(4.0f));
		this.vipView = view.findViewById(R.id.j_);
		this.tipAnchorView = view.findViewById(R.id.ja);
		this.headerView = view.findViewById(R.id.j7);
		this.speakerLayout = view.findViewById(R.id.jg);
		this.speakerText = (TextView) view.findViewById(R.id.jh);
		this.speakerIcon = (ImageView) view.findViewById(R.id.ji);
		this.speakerBadge = (ImageView) view.findViewById(R.id.f7);
		this.coinText = (TextView) view.findViewById(R.id.jj);
		this.statsText = (TextView) view.findViewById(R.id.jn);
		this.cardLayout = (LinearLayout) view.findViewById(R.id.jk);
		this.richLevelCard = (KuqunIconCardView) view.findViewById(R.id.jl);
		this.groupCard = (KuqunIconCardView) view.findViewById(R.id.jm);
		this.photoRecyclerView = (KuqunRecyclerView) view.findViewById(R.id.jo);
		this.actionLayout = (KuqunAutoDivideLinearLayout) view.findViewById(R.id.jq);
		this.actionDivider = view.findViewById(R.id.jp);
		// Needs actionLayout, so it must follow that lookup. The items it creates are then ready
		// for setClickListeners.
		initActionItems();
		this.bottomLayout = (KuqunAutoDivideLinearLayout) view.findViewById(R.id.jr);
		this.followButton = (TextView) view.findViewById(R.id.js);
		this.mentionButton = (TextView) view.findViewById(R.id.jt);
		this.extraActionText = (TextView) view.findViewById(R.id.s);
		this.extraInfoItem = (KGTransLinearLayout) view.findViewById(R.id.ju);
		this.tipLayout = view.findViewById(R.id.jz);
		this.tipArrow = (ImageView) view.findViewById(R.id.k0);
		this.tipText = (TextView) view.findViewById(R.id.k1);
	}

	// Only the top corners of the card are rounded.
	private void initBackground() {
		int color = this.context.getResources().getColor(R.color.b);
		float radius = ScreenUtils.dp2px(this.context, 5.0f);
		Drawable drawable = KuqunViewUtils.createCornerDrawable(color, new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
		KuqunViewUtils.setBackgroundCompat(this.contentView, drawable);
	}

	private void initActionItems() {
		// The voice card item is added first so it sits at the start of the row. It exists only
		// when the feature is enabled at init.
		if (VoiceCardHelper.isVoiceCardEnabled()) {
			this.voiceCardItem = createActionItem();
			this.voiceCardItem.setVisibility(View.GONE);
			this.voiceCardItem.setId(R.id.u);
			updateActionItem(this.voiceCardItem, "声音名片", R.drawable.jl, -1);
			this.actionLayout.addView(this.voiceCardItem);
		}
		this.micDownItem = createActionItem();
		this.micDownItem.setVisibility(View.GONE);
		updateActionItem(this.micDownItem, "下麦", R.drawable.fq, -1);
		this.micDownItem.setId(R.id.q);
		this.kickItem = createActionItem();
		this.kickItem.setVisibility(View.GONE);
		updateActionItem(this.kickItem, "踢出游戏", R.drawable.fs, -1);
		this.kickItem.setId(R.id.p);
		this.liveRoomItem = createActionItem();
		this.liveRoomItem.setVisibility(View.GONE);
		updateActionItem(this.liveRoomItem, "Ta的直播间", R.drawable.cp, -1);
		this.liveRoomItem.setId(R.id.m);
		// The private and mute items get no label or icon here; setPrivateState and setMuteState
		// fill them in when they are first shown.
		this.privateItem = createActionItem();
		this.privateItem.setVisibility(View.GONE);
		this.privateItem.setId(R.id.l);
		this.muteItem = createActionItem();
		this.muteItem.setVisibility(View.GONE);
		this.muteItem.setId(R.id.t);
		// Child order in the row is voice card (if any), mute, mic down, kick, live room, private,
		// regardless of creation order.
		this.actionLayout.addView(this.muteItem);
		this.actionLayout.addView(this.micDownItem);
		this.actionLayout.addView(this.kickItem);
		this.actionLayout.addView(this.liveRoomItem);
		this.actionLayout.addView(this.privateItem);
	}

	// An action item is an icon followed by a label, sharing the row width by weight.
	private KGTransLinearLayout createActionItem() {
		KGTransLinearLayout kGTransLinearLayout = new KGTransLinearLayout(this.context);
		// Width 0 with weight 1 lets visible items split the row evenly once setActionVisibility
		// sets the weight sum to their count. Height -1 is MATCH_PARENT.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1);
		layoutParams.weight = 1.0f;
		kGTransLinearLayout.setLayoutParams(layoutParams);
		kGTransLinearLayout.setGravity(17);
		kGTransLinearLayout.setOrientation(0);
		ImageView imageView = new ImageView(this.context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int iconSize = ScreenUtils.dp2px(this.context, 28.0f);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
		TextView textView = new TextView(this.context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
		textParams.leftMargin = ScreenUtils.dp2px(this.context, 5.0f);
		textView.setLayoutParams(textParams);
		// Default label color comes from a raw resource id; setPrivateState switches the private
		// item between this id and the next one.
		textView.setTextColor(this.context.getResources().getColor(2131756594));
		textView.setTextSize(14.0f);
		// The icon must be child 0 and the label child 1, because updateActionItem finds them by
		// index.
		kGTransLinearLayout.addView(imageView);
		kGTransLinearLayout.addView(textView);
		return kGTransLinearLayout;
	}

	/**
	 * iconRes or textColor of -1 leaves that part unchanged, and a null or empty label keeps the
	 * current text. So a color whose int value is -1 cannot be applied through this method.
	 */
	private void updateActionItem(KGTransLinearLayout actionItem, String label, int iconRes, int textColor) {
		View iconChild = actionItem.getChildAt(0);
		View labelChild = actionItem.getChildAt(1);
		if ((iconChild instanceof ImageView) && iconRes != -1) {
			((ImageView) iconChild).setImageResource(iconRes);
		}
		if (labelChild instanceof TextView) {
			if (!TextUtils.isEmpty(label)) {
				((TextView) labelChild).setText(label);
			}
			if (textColor != -1) {
				((TextView) labelChild).setTextColor(textColor);
			}
		}
	}

	private void setClickListeners(View.OnClickListener onClickListener) {
		// With a null listener nothing is attached and clickListener stays unset, so the photo
		// adapter later receives null too.
		if (onClickListener != null) {
			this.clickListener = onClickListener;
			KuqunViewUtils.setClickListenerAll(onClickListener, this.rootView, this.avatarImage, this.inviteButton, this.followButton, this.muteItem, this.micDownItem, this.kickItem, this.privateItem, this.liveRoomItem, this.extraInfoItem, this.mentionButton, this.extraActionText, this.identityIcon, this.voiceCardItem, this.richLevelCard, this.groupCard, this.nameText, this.rankIcon, this.contentView, this.pkGradeView);
		}
	}

	/**
	 * Fills the header from the member object alone. It also puts the rich-level card into
	 * plain-level mode, which sets the Boolean tag that playLevelUpAnimation later reads, so this
	 * must run before that animation.
	 */
	@Override
	public void showLoadingMember(KuQunMember member) {
		KuqunUtils2.loadImage(this.avatarImage, member.getAvatarUrl(), Integer.valueOf(R.dimen.h));
		KuqunViewUtils.loadImageWithTarget(this.context, member.getHeadwear(), this.pendantImage);
		this.nameText.setText(KuqunUtils.getMemberDisplayName(member));
		// Gender 0 and 1 get different icons, and gender 0 also sets the mention label. Any other
		// value clears the icon, and sexAgeText is then hidden below.
		if (member.getGender() == 0) {
			this.sexAgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f1, 0, 0, 0);
			this.mentionButton.setText("@她");
		} else if (member.getGender() == 1) {
			this.sexAgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f4, 0, 0, 0);
		} else {
			this.sexAgeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		boolean isSex;
		if (member.getGender() == 0 || member.getGender() == 1) {
			isSex = true;
		} else {
			isSex = false;
		}
		this.sexAgeText.setVisibility(isSex ? View.VISIBLE : View.GONE);
		// The text color and outline follow the same gender rule, so the outline always matches
		// the text color.
		int color = member.getGender() == 0 ? this.femaleTagColor : this.normalTagColor;
		this.sexAgeText.setTextColor(color);
		KuqunViewUtils.setStrokedRoundBackground(this.sexAgeText, 0, 8.0f, SkinColorUtils.applyAlpha(color, 0.5f), 1.0f);
		// Each of these views carries the member as its tag when the shared click listener
		// receives it.
		setMemberTag(member, this.mentionButton, this.extraInfoItem);
		updateIdentityIcon(member);
		updateSpeakerTag(member);
		updateRichLevelCard(false, member.getRichLevel(), member.getUpgradeRemainCoins(), member.getUpgradeTotalCoins(), member.getCoinRatio());
		KuqunViewUtils.setRankIcon(member.getRank(), this.rankIcon, true, false);
		updatePkGrade(member);
	}

	/**
	 * Does nothing when the member or the array is null; otherwise every given view gets the same
	 * member as its tag.
	 */
	private void setMemberTag(KuQunMember kuQunMember, View... viewArr) {
		if (kuQunMember != null && viewArr != null) {
			for (View tag : viewArr) {
				tag.setTag(kuQunMember);
			}
		}
	}

	/**
	 * Only owners get a voice card entry. refreshVoiceItem shows or hides it and recounts the
	 * action row weights. When follow is true, the label and the exposure event depend on whether
	 * the owner is the logged-in user, and one event is reported per call.
	 */
	@Override
	public void showFollowState(KuQunMember member, boolean follow) {
		if (this.voiceCardItem != null && member != null) {
			if (MemberRoleUtils.isOwnerRole(member.getRole())) {
				boolean isSelf = member.getUserId() == EnvironmentHelper.getUserId();
				refreshVoiceItem(follow);
				if (follow) {
					if (isSelf) {
						updateActionItem(this.voiceCardItem, "声音名片", -1, -1);
						StatisticsReporter.report(new EasyTraceTask(this.context, KuqunEasyTraceEvents.hostPersonalDialogVoiceCardExposure));
					} else {
						updateActionItem(this.voiceCardItem, "Ta的声音名片", -1, -1);
						StatisticsReporter.report(new EasyTraceTask(this.context, KuqunEasyTraceEvents.userRoomHostDialogVoiceCardExposure));
					}
				}
			} else {
				// Hiding directly here does not go through setActionVisibility, so the row's
				// weight sum is not recounted.
				this.voiceCardItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Non-negative values are formatted and inserted into string R.string.b0 for coinText; any
	 * negative value shows a fixed text ending in a dash.
	 */
	@Override
	public void setRoomId(long roomId) {
		if (roomId >= 0) {
			String count = KuqunUtils.formatNumberWithCommas(roomId);
			this.coinText.setText(KuqunUtils2.collapseTripleNewlines(this.context.getResources().getString(R.string.b0, count)));
		} else {
			this.coinText.setText(KuqunUtils2.collapseTripleNewlines("获得唱币：-"));
		}
	}

	/**
	 * Hidden when there are no battles, which also avoids dividing by zero. Win 3, lose 1 gives
	 * 300 / 4 = 75%. Integer division truncates: win 2, lose 1 gives 200 / 3 = 66%.
	 */
	@Override
	public void setStats(int win, int lose) {
		int sumBattle = win + lose;
		if (sumBattle > 0) {
			String stats = "胜" + win + " 负" + lose + " 胜率" + win * 100 / sumBattle + "%";
			this.statsText.setText(this.context.getResources().getString(R.string.eu, stats));
			this.statsText.setVisibility(View.VISIBLE);
		} else {
			this.statsText.setVisibility(View.GONE);
		}
	}

	/**
	 * The list is hidden for a null or failed result and for an empty photo list. Otherwise it
	 * gets a horizontal layout manager, fresh spacing, at most ten photos and a fade-in.
	 */
	@Override
	public void showMemberInfo(PhotoInfo photoInfo) {
		if (photoInfo == null || !photoInfo.isSuccess()) {
			this.photoRecyclerView.setVisibility(View.GONE);
			return;
		}
		List photos = photoInfo.getPhotos();
		if (photos.size() <= 0) {
			this.photoRecyclerView.setVisibility(View.GONE);
			return;
		}
		this.photoRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
		int spacing = ScreenUtils.dp2px(this.context, 5.0f);
		int edgeSpacing = ScreenUtils.dp2px(this.context, 20.0f);
		int[] iArr = new int[6];
		iArr[0] = edgeSpacing;
		// The second spacing slot depends on the count: with one photo it is 20dp like the outer
		// edges, and with two or more it is 5dp.
		iArr[1] = photos.size() > 1 ? spacing : edgeSpacing;
		iArr[2] = spacing;
		iArr[3] = spacing;
		iArr[4] = spacing;
		iArr[5] = edgeSpacing;
		if (this.photoDecoration != null) {
			this.photoRecyclerView.removeItemDecoration(this.photoDecoration);
		}
		this.photoDecoration = new SpacingItemDecoration(iArr, new int[]{0, 0, 0, 0, 0, 0});
		this.photoRecyclerView.addItemDecoration(this.photoDecoration);
		if (this.photoAdapter == null) {
			this.photoAdapter = new PhotoAdapter(this.context);
		}
		// The listener is set again on each call because the adapter is reused and may have been
		// created before the listener was known.
		this.photoAdapter.setItemClickListener(this.clickListener);
		this.photoRecyclerView.setAdapter(this.photoAdapter);
		// The more marker depends on the server total, not on the list length, so a total of 12
		// with only 8 photos returned still shows it.
		this.photoAdapter.setShowMore(photoInfo.getTotal() > 10);
		// At most 10 photos are shown.
		if (photos.size() > 10) {
			// With 15 photos, items 0 to 9 are copied into a new list and the rest are dropped.
			List arrayList = new ArrayList();
			for (int i = 0; i < 10; i++) {
				arrayList.add(photos.get(i));
			}
			this.photoAdapter.setPhotos(arrayList);
		} else {
			this.photoAdapter.setPhotos(photos);
		}
		this.photoRecyclerView.setVisibility(View.VISIBLE);
		// The fade-in runs on every successful call, even if the list was already visible.
		ObjectAnimator duration = ObjectAnimator.ofFloat(this.photoRecyclerView, "alpha", new float[]{0.0f, 1.0f});
		duration.setDuration(300);
		duration.start();
	}

	/**
	 * Passes the arguments unchanged to showFollowOption.
	 */
	@Override
	public void showFollowButton(boolean isShow, KuQunMember member, String userTag, String userBirth) {
		showFollowOption(isShow, member, userTag, userBirth);
	}

	/**
	 * A null detail hides both the id text and its tag. Otherwise the group id falls back to the
	 * current group from KuqunGroupStatusManager when the detail's id is zero or negative.
	 */
	@Override
	public void showDetail(MemberDetail memberDetail) {
		if (memberDetail == null) {
			this.groupIdText.setVisibility(View.GONE);
			this.groupIdTag.setVisibility(View.GONE);
			return;
		}
		int i;
		if (memberDetail.groupId > 0) {
			i = memberDetail.groupId;
		} else {
			i = KuqunGroupStatusManager.getInstance().getGroupId();
		}
		// The short id is shown only when the resolved id is positive, equals the current group's
		// id, and the current short id is positive.
		if (i > 0 && i == KuqunGroupStatusManager.getInstance().getGroupId() && KuqunGroupStatusManager.getInstance().getShortGroupId() > 0) {
			int shortGroupId = KuqunGroupStatusManager.getInstance().getShortGroupId();
			String showMessage = String.format("酷群ID：%d", Integer.valueOf(shortGroupId));
			// For short id 8123 the text is the five-character prefix followed by four digits, so
			// the highlight covers indices 5 to 9.
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(showMessage);
			// Highlight the id digits that follow the prefix.
			spannableStringBuilder.setSpan(new ForegroundColorSpan(-25600), "酷群ID：".length(), "酷群ID：".length() + String.valueOf(shortGroupId).length(), 18);
			this.groupIdText.setText(spannableStringBuilder);
			// The tag background is built once and reused on later calls.
			if (this.groupIdTag.getBackground() == null) {
				this.groupIdTag.setBackgroundDrawable(KuqunViewUtils.createSolidRoundDrawable(-25600, (float) KuqunViewUtils.getDp(2.0f)));
			}
			this.groupIdTag.setVisibility(View.VISIBLE);
		} else {
			// The full resolved id goes into R.string.ci. If neither the detail nor the status
			// manager has a positive id, that value is still shown.
			this.groupIdText.setText(this.context.getResources().getString(R.string.ci, Integer.valueOf(i)));
			this.groupIdTag.setVisibility(View.GONE);
		}
	}

	/**
	 * The group card is shown only for owner, manager or host roles with a non-null detail and a
	 * positive user id. Owners see the member count plus one (49 becomes "50人"), while managers
	 * and hosts see their own level. The card's tag holds the group id as an Integer.
	 */
	@Override
	public void showMemberDetail(MemberDetail memberDetail, KuQunMember member) {
		if (memberDetail == null || member == null || member.getUserId() <= 0) {
			if (this.groupCard != null) {
				this.groupCard.setVisibility(View.GONE);
			}
		} else if (MemberRoleUtils.isOwnerRole(member.getRole()) || MemberRoleUtils.isManagerRole(member.getRole()) || MemberRoleUtils.isHostRole(member.getRole())) {
			int groupId = memberDetail.groupId > 0 ? memberDetail.groupId : KuqunGroupStatusManager.getInstance().getGroupId();
			String groupName = KuqunGroupStatusManager.getInstance().getGroupName();
			int memberCount = memberDetail.memberCount + 1;
			String value = MemberRoleUtils.isOwnerRole(member.getRole()) ? String.format("%d人", Integer.valueOf(memberCount)) : String.format("Lv.%d", Integer.valueOf(member.getLevel()));
			this.groupCard.setTitleAndValue(groupName, value);
			this.groupCard.setIcon(R.drawable.hf);
			this.groupCard.setProgress(0L, 0L);
			int color = this.context.getResources().getColor(R.color.ap);
			// A 5% black overlay composited onto R.color.ap gives both background colors, so the
			// card shows no visible progress split.
			int compositeColors = ColorUtils.compositeColors(SkinColorUtils.applyAlpha(Color.parseColor("#000000"), 0.05f), color);
			this.groupCard.setBackgroundColors(compositeColors, compositeColors);
			this.groupCard.setVisibility(View.VISIBLE);
			this.groupCard.setTag(Integer.valueOf(groupId));
		} else {
			this.groupCard.setVisibility(View.GONE);
		}
	}

	/**
	 * For the user's own card, follow and extra info are hidden and mention is disabled. For
	 * others, follow is shown and mention enabled. The invite button is hidden only when isSelf
	 * and showInvite are both true. The bottom weight sum is recounted afterwards because follow
	 * and extra info visibility may have changed.
	 */
	public void updateButtons(KuQunMember dbMember, boolean enableMute, boolean showInvite, boolean isSelf, boolean isManager) {
		if (isSelf) {
			this.followButton.setVisibility(View.GONE);
			KuqunViewUtils.setEnabledWithAlpha(false, this.mentionButton);
			this.extraInfoItem.setVisibility(View.GONE);
		} else {
			this.followButton.setVisibility(View.VISIBLE);
			KuqunViewUtils.setEnabledWithAlpha(!isSelf, this.mentionButton);
		}
		this.inviteButton.setVisibility(!isSelf || !showInvite ? View.VISIBLE : View.GONE);
		updateExtraWeightSum();
	}

	// Keeps the weight sum equal to the number of visible bottom items.
	private void updateExtraWeightSum() {
		int currentVisibleCount = this.bottomLayout.getCurrentVisibleCount();
		float weightSum = this.bottomLayout.getWeightSum();
		float count = currentVisibleCount;
		if (weightSum != count) {
			this.bottomLayout.setWeightSum(count);
		}
	}

	/**
	 * When knowOtherSex is true, the plain follow label and color are set and the method returns
	 * early, so the button's enabled state is left as it was. Otherwise the button is enabled and
	 * shows either the followed label or a pink follow label whose suffix depends on sex 0 versus
	 * any other value.
	 */
	@Override
	public void updateFollowState(boolean followed, boolean knowOtherSex, int sex) {
		if (knowOtherSex) {
			this.followButton.setText("关注");
			this.followButton.setTextColor(-13421773);
			return;
		}
		KuqunViewUtils.setEnabledWithAlpha(true, this.followButton);
		if (followed) {
			this.followButton.setText("已关注");
			this.followButton.setTextColor(-13421773);
			return;
		}
		this.followButton.setTextColor(Color.parseColor("#FF6892"));
		String str = "关注";
		if (sex == 0) {
			str = str + "她";
		} else {
			str = str + "他";
		}
		this.followButton.setText(str);
	}

	/**
	 * authType 0 falls back to the badge: badge 1 uses an 18dp maximum height, badge 2 uses 16dp,
	 * and any other badge hides the icon. authType 1 and 2 each pick their own image at 16dp. Any
	 * other non-zero authType makes the icon visible without setting an image.
	 */
	private void updateIdentityIcon(KuQunMember kuQunMember) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.identityIcon.getLayoutParams();
		int authType = kuQunMember.getAuthType();
		float f = 16.0f;
		if (authType == 0) {
			if (kuQunMember.getBadgeType() == 1 || kuQunMember.getBadgeType() == 2) {
				this.identityIcon.setImageResource(kuQunMember.getBadgeType() == 1 ? R.drawable.hd : R.drawable.hc);
				ImageView imageView = this.identityIcon;
				Context context = this.context;
				if (kuQunMember.getBadgeType() == 1) {
					f = 18.0f;
				}
				imageView.setMaxHeight(ScreenUtils.dp2px(context, f));
				this.identityIcon.setVisibility(View.VISIBLE);
			} else {
				this.identityIcon.setVisibility(View.GONE);
			}
		} else {
			this.identityIcon.setVisibility(View.VISIBLE);
			if (kuQunMember.getAuthType() == 2) {
				this.identityIcon.setImageResource(R.drawable.j_);
				this.identityIcon.setMaxHeight(ScreenUtils.dp2px(this.context, 16.0f));
			} else if (kuQunMember.getAuthType() == 1) {
				this.identityIcon.setImageResource(R.drawable.ja);
				this.identityIcon.setMaxHeight(ScreenUtils.dp2px(this.context, 16.0f));
			}
		}
		this.identityIcon.setLayoutParams(layoutParams);
	}

	/**
	 * Speaker status comes from KuQunMembersManager. The label layout is deferred with post
	 * because the icon's measured width is zero until a layout pass has run.
	 */
	private void updateSpeakerTag(KuQunMember kuQunMember) {
		boolean isSpeaker = KuQunMembersManager.getInstance().isSpeakerMember(kuQunMember);
		int visibility = isSpeaker ? View.VISIBLE : View.GONE;
		this.speakerLayout.setVisibility(visibility);
		if (isSpeaker) {
			// The label is laid out after the icon has been measured, so it starts under the icon's center.
			this.speakerLayout.post(new Runnable() {
				@Override
				public void run() {
					KuqunMemberCardView.this.speakerText.setBackgroundDrawable(KuqunViewUtils.createBorderedRoundDrawable(KuqunMemberCardView.this.context, "#00000000", 1.0f, KuqunMemberCardView.this.speakerText.getResources().getColor(R.color.d), 0.5f));
					int measuredWidth = KuqunMemberCardView.this.speakerIcon.getMeasuredWidth();
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) KuqunMemberCardView.this.speakerText.getLayoutParams();
					// Margin and padding both start at half the icon width. For a 60px icon at
					// density 3, the left margin is 30px and the left padding is 30 + 6 = 36px.
					int paddingLeft = layoutParams.leftMargin = measuredWidth / 2;
					KuqunMemberCardView.this.speakerText.setLayoutParams(layoutParams);
					KuqunMemberCardView.this.speakerText.setPadding(paddingLeft + ScreenUtils.dp2px(KuqunMemberCardView.this.context, 2.0f), 0, KuqunMemberCardView.this.speakerText.getPaddingRight(), 0);
				}
			});
		}
		this.speakerBadge.setVisibility(visibility);
		// Visibility 0 is VISIBLE. When both the pendant and the badge show, bringToFront moves
		// the badge to the end of its parent's child order so it is drawn after its siblings.
		if (this.pendantImage.getVisibility() == 0 && isSpeaker) {
			this.speakerBadge.bringToFront();
		}
	}

	/**
	 * showProgress false shows the plain level with an empty bar, and true shows the remaining
	 * coins with a filled bar. The tag records which mode is active. For colors, levels below the
	 * high threshold use one solid level color, and high levels use the badge gradient. Either way
	 * the background gets a 15% black overlay and the progress part a 5% overlay, which is white
	 * from level 90 up and black below.
	 */
	private void updateRichLevelCard(boolean showProgress, int richLevel, long remainCoins, long totalCoins, int coinRatio) {
		if (!showProgress) {
			this.richLevelCard.setTitleAndValue("富豪等级", String.valueOf(richLevel));
			this.richLevelCard.setProgress(0L, 0L);
			this.richLevelCard.setTag(Boolean.valueOf(true));
		} else {
			this.richLevelCard.setTitleAndValue(KuqunUtils2.collapseTripleNewlines("距升级还需唱币"), String.valueOf(calcRemainCoins(remainCoins, coinRatio)));
			// Filled amount is total minus remaining, so total 1000 with 400 remaining shows 600
			// of 1000.
			this.richLevelCard.setProgress(totalCoins - remainCoins, totalCoins);
			this.richLevelCard.setTag(Boolean.valueOf(false));
		}
		int progressOverlay = SkinColorUtils.applyAlpha(Color.parseColor(richLevel >= 90 ? "#FFFFFF" : "#000000"), 0.05f);
		int backOverlay = SkinColorUtils.applyAlpha(Color.parseColor("#000000"), 0.15f);
		if (!KuqunViewUtils.isHighLevel(richLevel)) {
			int levelColor = KuqunViewUtils.getLevelColor(richLevel);
			this.richLevelCard.setBackgroundColors(ColorUtils.compositeColors(backOverlay, levelColor), ColorUtils.compositeColors(progressOverlay, levelColor));
		} else {
			int[] badgeGradientColors = KuqunViewUtils.getBadgeGradientColors(richLevel, false);
			int[] backColors = new int[badgeGradientColors.length];
			// Each gradient stop is composited separately, so the back and progress arrays have as
			// many stops as the badge gradient.
			for (int i = 0; i < badgeGradientColors.length; i++) {
				backColors[i] = ColorUtils.compositeColors(backOverlay, badgeGradientColors[i]);
			}
			int[] progressColors = new int[badgeGradientColors.length];
			for (int i = 0; i < badgeGradientColors.length; i++) {
				progressColors[i] = ColorUtils.compositeColors(progressOverlay, badgeGradientColors[i]);
			}
			this.richLevelCard.setGradientColors(backColors, progressColors);
		}
		this.richLevelCard.setIcon(KuqunViewUtils.getLevelIconRes(richLevel));
	}

	/**
	 * The grade is shown only when the member is the admin found by KuQunMembersManager, and the
	 * grade values are read from that admin object.
	 */
	private void updatePkGrade(KuQunMember kuQunMember) {
		KuQunMember findAdmin = KuQunMembersManager.getInstance().findAdmin();
		if (findAdmin == null || findAdmin.getUserId() != kuQunMember.getUserId()) {
			this.pkGradeView.setVisibility(View.GONE);
			return;
		}
		this.pkGradeView.setGrade(findAdmin.getPkLevel(), findAdmin.getPkStar(), findAdmin.getPkStep());
		this.pkGradeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Coins are divided as floats and rounded up. With 250 coins and ratio 100, 2.5 becomes 3;
	 * with 200 and 100 the result is exactly 2.
	 */
	private long calcRemainCoins(long coins, int ratio) {
		return (long) Math.ceil((double) (((float) coins) * 1.0f / ((float) ratio)));
	}

	/**
	 * A null member hides sexAgeText. Otherwise, whether or not userTagText is visible, gender 0
	 * or 1 keeps it shown and any other gender hides it, leaving only the gender icon when the age
	 * text was cleared.
	 */
	@Override
	public void showMemberError(KuQunMember member) {
		TextView tagText = this.userTagText;
		boolean tagVisible = tagText != null && tagText.getVisibility() == 0;
		if (member == null) {
			this.sexAgeText.setVisibility(View.GONE);
		} else if (tagVisible) {
			boolean isSex;
			if (member.getGender() == 0 || member.getGender() == 1) {
				isSex = true;
			} else {
				isSex = false;
			}
			this.sexAgeText.setVisibility(isSex ? View.VISIBLE : View.GONE);
		} else {
			boolean isSex;
			if (member.getGender() == 0 || member.getGender() == 1) {
				isSex = true;
			} else {
				isSex = false;
			}
			this.sexAgeText.setVisibility(isSex ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Does nothing when isShow is false. The user tag is hidden when empty. A missing birth date
	 * or an empty computed age clears the age text and lets showMemberError decide visibility by
	 * gender; otherwise the age is shown.
	 */
	@Override
	public void showFollowOption(boolean isShow, KuQunMember member, String userTag, String userBirth) {
		if (isShow) {
			if (TextUtils.isEmpty(userTag)) {
				this.userTagText.setVisibility(View.GONE);
			} else {
				this.userTagText.setVisibility(View.VISIBLE);
				this.userTagText.setText(userTag);
			}
			String age = KuqunUtils.getAge(userBirth);
			if (TextUtils.isEmpty(userBirth) || TextUtils.isEmpty(age)) {
				this.sexAgeText.setText("");
				showMemberError(member);
				return;
			}
			this.sexAgeText.setText(age);
			this.sexAgeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The rounded background uses the theme color from the fragment's context and is built only
	 * once, so init must have set the fragment first.
	 */
	@Override
	public void setVipVisible(boolean flag) {
		if (flag) {
			this.vipView.setVisibility(0);
			if (this.vipView.getBackground() == null) {
				KuqunViewUtils.setRoundBackground(this.vipView, KuqunThemeUtils.getThemeColor(this.fragment.getContext()), 10.0f);
			}
		} else {
			this.vipView.setVisibility(8);
		}
	}

	/**
	 * Counts the visible items while setting each one. With no visible items, the row and its
	 * divider are hidden. Otherwise the weight sum equals the count, so voice card, mute and kick
	 * visible gives 3 and each item takes a third of the row.
	 */
	public void setActionVisibility(boolean showVoiceCard, boolean showLiveRoom, boolean showMute, boolean showDown, boolean showKick, boolean showModify) {
		int count;
		if (this.voiceCardItem != null) {
			this.voiceCardItem.setVisibility(showVoiceCard ? 0 : 8);
			if (showVoiceCard) {
				count = 1;
			} else {
				count = 0;
			}
		} else {
			count = 0;
		}
		this.liveRoomItem.setVisibility(showLiveRoom ? 0 : 8);
		if (showLiveRoom) {
			count++;
		}
		this.muteItem.setVisibility(showMute ? 0 : 8);
		if (showMute) {
			count++;
		}
		this.micDownItem.setVisibility(showDown ? 0 : 8);
		if (showDown) {
			count++;
		}
		this.kickItem.setVisibility(showKick ? 0 : 8);
		if (showKick) {
			count++;
		}
		this.privateItem.setVisibility(showModify ? 0 : 8);
		if (showModify) {
			count++;
		}
		if (count == 0) {
			this.actionLayout.setVisibility(View.GONE);
			this.actionDivider.setVisibility(View.GONE);
			return;
		}
		this.actionLayout.setVisibility(View.VISIBLE);
		this.actionDivider.setVisibility(View.VISIBLE);
		this.actionLayout.setWeightSum((float) count);
	}

	/**
	 * The bottom row's weight sum is recounted after the change so the remaining items share the
	 * width.
	 */
	public void setExtraInfoVisible(boolean visible) {
		this.extraInfoItem.setVisibility(visible ? 0 : 8);
		updateExtraWeightSum();
	}

	public void setInviteVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the button's space, so the header does not shift.
		this.inviteButton.setVisibility(visible ? 0 : 4);
	}

	/**
	 * The mention button is never hidden here; only its enabled state and alpha change.
	 */
	public void setMentionVisible(boolean visible) {
		KuqunViewUtils.setEnabledWithAlpha(visible, this.mentionButton);
	}

	/**
	 * A tag of false means the progress view is showing. From plain-level mode, the animation
	 * returns early when remaining coins, ratio or total is 0. The sweep, flash and shine fade-out
	 * run together for 333ms, then the shine fades back in. At the end, a card that was in level
	 * mode switches to progress and fills its bar, while a card in progress mode has already
	 * switched back to level when the sweep ended.
	 */
	public void playLevelUpAnimation(final KuQunMember kuQunMember) {
		final boolean isProgressShown = !((Boolean) this.richLevelCard.getTag()).booleanValue();
		if (!isProgressShown && (kuQunMember.getUpgradeRemainCoins() == 0 || kuQunMember.getCoinRatio() == 0 || kuQunMember.getUpgradeTotalCoins() == 0)) {
			return;
		}
		final int remainCoins = kuQunMember.getUpgradeRemainCoins();
		final int totalCoins = kuQunMember.getUpgradeTotalCoins();
		final int coinRatio = kuQunMember.getCoinRatio();
		// Flash alpha falls from 0.3 to 0 in steps of 0.03 over 333ms.
		ValueAnimator flashAnimator = ValueAnimator.ofFloat(0.3f, 0.27f, 0.24f, 0.21f, 0.18f, 0.15f, 0.12f, 0.09f, 0.06f, 0.03f, 0.0f);
		flashAnimator.setDuration(333);
		flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				KuqunMemberCardView.this.richLevelCard.setFlashAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
			}
		});
		// The shine drops from 0.8 to 0 in 166ms while the sweep runs; fadeInAnimator brings it
		// back to 1 afterwards.
		ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(0.8f, 0.6f, 0.4f, 0.2f, 0.0f).setDuration(166);
		fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				KuqunMemberCardView.this.richLevelCard.setShineAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
			}
		});
		// The sweep light runs across the card in five steps, then back in five steps.
		float cardWidth = (float) this.richLevelCard.getWidth();
		// For a 500px card, each step is 100px and the positions are 400, 300, 200, 100, 0, then
		// 100, 200, 300, 400, 500. A card not yet laid out has width 0, so every position is 0.
		float width = cardWidth / 5.0f;
		ValueAnimator sweepAnimator = ValueAnimator.ofFloat(new float[]{cardWidth - width, cardWidth - (2.0f * width), cardWidth - (3.0f * width), cardWidth - (4.0f * width), cardWidth - (5.0f * width), width, 2.0f * width, 3.0f * width, 4.0f * width, 5.0f * width}).setDuration(333);
		sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				KuqunMemberCardView.this.richLevelCard.setSweepLight(true, ((Float) valueAnimator.getAnimatedValue()).floatValue());
			}
		});
		sweepAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				KuqunMemberCardView.this.richLevelCard.setSweepLight(false, 0.0f);
				// From level mode only the title changes here. The full switch to progress mode
				// happens when the whole set ends. From progress mode the card returns to
				// plain-level mode.
				if (!isProgressShown) {
					KuqunMemberCardView.this.richLevelCard.setTitleAndValue(KuqunUtils2.collapseTripleNewlines("距升级还需唱币"), String.valueOf(KuqunMemberCardView.this.calcRemainCoins((long) remainCoins, coinRatio)));
				} else {
					KuqunMemberCardView.this.updateRichLevelCard(false, kuQunMember.getRichLevel(), remainCoins, totalCoins, coinRatio);
				}
			}
		});
		ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.2f, 0.4f, 0.6f, 0.8f, 1.0f).setDuration(166);
		fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				KuqunMemberCardView.this.richLevelCard.setShineAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		// The sweep, fade-out and flash start together, and the fade-in starts after the sweep
		// finishes.
		animatorSet.play(sweepAnimator).with(fadeOutAnimator).with(flashAnimator).before(fadeInAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				super.onAnimationStart(animator);
				// Clicks stay disabled for the whole run. A cancel keeps them disabled, and the
				// end handler that follows decides when to enable them again.
				KuqunMemberCardView.this.richLevelCard.setClickable(false);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				super.onAnimationCancel(animator);
				KuqunMemberCardView.this.richLevelCard.setClickable(false);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				if (!isProgressShown) {
					// Fill the progress bar in ten steps.
					int[] progressSteps = new int[10];
					// Total 1000 with 400 remaining gives step 60 and values 60, 120, …, 600.
					// Integer division drops the remainder, so 605 filled coins also gives step 60
					// and the bar stops at 600.
					int step = (int) ((totalCoins - remainCoins) / 10L);
					for (int i = 0; i < 10; i++) {
						progressSteps[i] = (i * step) + step;
					}
					// This call sets the full progress value and flips the tag to false before the
					// animator replays the fill from the first step.
					KuqunMemberCardView.this.updateRichLevelCard(true, kuQunMember.getRichLevel(), remainCoins, totalCoins, coinRatio);
					ValueAnimator progressAnimator = ValueAnimator.ofInt(progressSteps).setDuration(333);
					progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							KuqunMemberCardView.this.richLevelCard.setProgress((long) ((Integer) valueAnimator.getAnimatedValue()).intValue(), (long) totalCoins);
						}
					});
					progressAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animator) {
							super.onAnimationEnd(animator);
							KuqunMemberCardView.this.richLevelCard.setClickable(true);
						}
					});
					progressAnimator.start();
				} else {
					KuqunMemberCardView.this.richLevelCard.setClickable(true);
				}
			}
		});
		animatorSet.start();
	}

	// Places the tip arrow under the anchor view and keeps the bubble inside the card.
	public void showTip(View view, CharSequence charSequence) {
		// The tip anchor's height is preferred when it has been laid out. The horizontal offset is
		// the anchor parent's left plus the clicked view's left. The final top margin adds the
		// height to a top that already includes it, so it equals 141dp plus twice the height.
		int width = view.getWidth();
		int height = view.getHeight();
		if (this.tipAnchorView.getHeight() > 0) {
			height = this.tipAnchorView.getHeight();
		}
		int left = ((View) this.tipAnchorView.getParent()).getLeft() + view.getLeft();
		int top = ScreenUtils.dp2px(this.context, 141.0f) + height;
		int contentWidth = this.contentView.getWidth();
		float measureText = this.tipText.getPaint().measureText(charSequence.toString());
		int maxWidth = ScreenUtils.dp2px(this.context, 200.0f);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.tipText.getLayoutParams();
		// The bubble width is the text width plus 40dp, capped at 200dp. At density 3, 300px of
		// text gives 300 + 120 = 420px, under the 600px cap.
		float tipWidth = measureText + ((float) ScreenUtils.dp2px(this.context, 40.0f));
		if (tipWidth > ((float) maxWidth)) {
			layoutParams.width = maxWidth;
		} else {
			layoutParams.width = (int) tipWidth;
		}
		LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) this.tipArrow.getLayoutParams();
		int center = width / 2 + left;
		arrowParams.leftMargin = center;
		int rightSpace = contentWidth - center;
		int i = layoutParams.width / 2;
		// With center 500, a 420px bubble (half 210) and content 1080, both sides fit, so the left
		// margin becomes 290. When only the right side is short, the bubble keeps a 10dp right
		// margin; when only the left side is short, it keeps a 10dp left margin. When neither side
		// fits, the previous call's margins stay.
		if (rightSpace >= i && left >= i) {
			layoutParams.leftMargin = center - i;
			layoutParams.gravity = 0;
			layoutParams.rightMargin = 0;
		} else if (rightSpace < i && left >= i) {
			layoutParams.gravity = 5;
			layoutParams.rightMargin = ScreenUtils.dp2px(this.context, 10.0f);
			layoutParams.leftMargin = 0;
		} else if (rightSpace > i && left <= i) {
			layoutParams.gravity = 3;
			layoutParams.rightMargin = 0;
			layoutParams.leftMargin = ScreenUtils.dp2px(this.context, 10.0f);
		}
		this.tipText.setLayoutParams(layoutParams);
		this.tipText.setText(charSequence);
		((RelativeLayout.LayoutParams) this.tipLayout.getLayoutParams()).topMargin = top + height;
		this.tipLayout.setVisibility(View.VISIBLE);
	}

	public void hideTip() {
		this.tipLayout.setVisibility(View.GONE);
	}

	public View getVoiceCardView() {
		return this.voiceCardItem;
	}

	/**
	 * A null view counts as hidden, so a missing voice card item adds nothing to the count.
	 */
	private boolean isItemVisible(View view) {
		return view != null && view.getVisibility() == 0;
	}

	/**
	 * Passes the current visibility of the other five items through, so only the voice card item
	 * changes. The following refresh and set*State methods use the same pattern for their own
	 * item.
	 */
	public void refreshVoiceItem(boolean visible) {
		setActionVisibility(visible, isItemVisible(this.liveRoomItem), isItemVisible(this.muteItem), isItemVisible(this.micDownItem), isItemVisible(this.kickItem), isItemVisible(this.privateItem));
	}

	public void refreshLiveRoomItem(boolean visible) {
		setActionVisibility(isItemVisible(this.voiceCardItem), visible, isItemVisible(this.muteItem), isItemVisible(this.micDownItem), isItemVisible(this.kickItem), isItemVisible(this.privateItem));
	}

	public void setMuteState(boolean visible, boolean on) {
		// Label and icon follow the on state, and the item's visibility is then applied through
		// the shared recount.
		updateActionItem(this.muteItem, on ? "取消静音" : "静音", on ? R.drawable.fi : R.drawable.fh, -1);
		setActionVisibility(isItemVisible(this.voiceCardItem), isItemVisible(this.liveRoomItem), visible, isItemVisible(this.micDownItem), isItemVisible(this.kickItem), isItemVisible(this.privateItem));
	}

	public void setMicDownState(boolean visible, String itemDes) {
		// The descriptor string is stored as the item's tag, alongside the shared click listener.
		this.micDownItem.setTag(itemDes);
		setActionVisibility(isItemVisible(this.voiceCardItem), isItemVisible(this.liveRoomItem), isItemVisible(this.muteItem), visible, isItemVisible(this.kickItem), isItemVisible(this.privateItem));
	}

	public void setKickState(boolean visible, boolean isInGame, String itemDes) {
		String str = "踢出游戏";
		// The kick item's label depends on isInGame, and the item also stores a descriptor tag.
		if (isInGame) {
			str = "退出游戏";
		}
		updateActionItem(this.kickItem, str, -1, -1);
		this.kickItem.setTag(itemDes);
		setActionVisibility(isItemVisible(this.voiceCardItem), isItemVisible(this.liveRoomItem), isItemVisible(this.muteItem), isItemVisible(this.micDownItem), visible, isItemVisible(this.privateItem));
	}

	public void setPrivateState(boolean visible, String privateStr, boolean isPrivate, String itemDes) {
		// The icon and the text color resource both depend on isPrivate, and a null or empty
		// privateStr keeps the previous label.
		updateActionItem(this.privateItem, privateStr, isPrivate ? R.drawable.fq : R.drawable.ft, this.context.getResources().getColor(isPrivate ? 2131756594 : 2131756595));
		this.privateItem.setTag(itemDes);
		setActionVisibility(isItemVisible(this.voiceCardItem), isItemVisible(this.liveRoomItem), isItemVisible(this.muteItem), isItemVisible(this.micDownItem), isItemVisible(this.kickItem), visible);
	}

	/**
	 * Acts only when the mute item and all its ancestors are visible, as isShown requires. Voice
	 * mode 1 shows the on state.
	 */
	public void setVoiceMode(int voiceMode) {
		if (this.muteItem.isShown()) {
			setMuteState(true, voiceMode == 1);
		}
	}

	/**
	 * Returns null until showMemberInfo has created the adapter.
	 */
	public List<AvatarItem> getAvatarList() {
		PhotoAdapter adapter = this.photoAdapter;
		return adapter != null ? adapter.getPhotos() : null;
	}
}
