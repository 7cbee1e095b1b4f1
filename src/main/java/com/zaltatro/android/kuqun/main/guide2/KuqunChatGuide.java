/*
 * Shows a one-time overlay in the chat fragment with two tips, one over a song-name label and one
 * over a button, each placed from that view's on-screen position. `showGuide` passes a chain of
 * gates, inflates a `ViewStub` and builds both tips. Only if both tips are placed is the guide
 * recorded as shown and the fragment told it is not dismissed; otherwise the overlay is hidden and
 * the preference stays unset. Every click path ends in `hideGuide`, which reports dismissal to the
 * fragment. `skinColor`, `tipText` and `arrowView` are set while showing and are reused by
 * `refreshSkin`.
 */
package com.zaltatro.android.kuqun.main.guide2;

import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.util.KuqunPreferences;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.drawable.StateDrawableUtils;
import com.zaltatro.android.kuqun.kuqunchat.level.ChatThemeHelper;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.statistics.PackPropStatEvent;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.kuqun.main.guide.state.GuideState;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.skinpro.util.SkinColorUtils;
import com.zaltatro.common.statistics.tracker.StatisticsTracker;
import com.zaltatro.common.datacollect.DataCollector;

public class KuqunChatGuide {
	private View guideView;
	private final KuQunChatFragment fragment;
	private TextView tipText;
	private ImageView arrowView;
	private int skinColor;

	public KuqunChatGuide(KuQunChatFragment fragment) {
		this.fragment = fragment;
	}

	public void showGuide(TextView kuwoNameTip, ImageView button) {
		// The label text becomes the tip text and the click payload, so empty text stops the
		// guide.
		if (kuwoNameTip == null || button == null || TextUtils.isEmpty(kuwoNameTip.getText())) {
			if (KGLog.isDebug()) {
				KGLog.error("kestrellog", "showKuqunChatGuide --- 不合法" + button + kuwoNameTip);
			}
			return;
		}
		if (!KuqunPreferences.shouldShowNewUserEnterRoomGuide()) {
			if (KGLog.isDebug()) {
				KGLog.error("kestrellog", "showKuqunChatGuide --- 已经展示过");
			}
			return;
		}

		// A hidden button has no position to point at, so no guide is shown.
		if (button.getVisibility() != View.VISIBLE) {
			return;
		}
		if (GuideState.getInstance().isGuideShown()) {
			if (KGLog.isDebug()) {
				KGLog.error("kestrellog", "showKuqunChatGuide --- 体验群不显示引导");
			}
			return;
		}

		final String songName = String.valueOf(kuwoNameTip.getText());
		View fragmentView = fragment.getView();
		if (fragmentView == null) {
			return;
		}
		// A `ViewStub` is replaced in its parent once inflated, so a repeat call normally stops at
		// the null check below.
		ViewStub viewStub = (ViewStub) fragmentView.findViewById(R.id.ro);
		if (viewStub == null) {
			return;
		}
		// The color must be computed before the tips are built, because `showSongTip` uses it for
		// the tip background.
		skinColor = ChatThemeHelper.getColor7ForStyle(fragment.getActivity(),
				KuqunGroupStatusManager.getInstance().getLiveState());
		guideView = viewStub.inflate();

		// Both tips are always attempted, even when the first fails, and both results are checked
		// below.
		boolean succeed = showSongTip(kuwoNameTip, songName);
		boolean songSucceed = showButtonTip(button);
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}
				hideGuide();
			}
		});
		// A partial failure hides the overlay without marking the preference, so a later call may
		// try the guide again.
		if (succeed && songSucceed) {
			KuqunPreferences.markNewUserEnterRoomGuideShown();
			fragment.setGuideDismissed(false);
		} else {
			if (KGLog.isDebug()) {
				KGLog.debug("kestrellog", "showKuqunChatGuide --- succeed:" + succeed + " songSucceed:" + songSucceed);
			}
			guideView.setVisibility(View.GONE);
		}
	}

	/**
	 * Assumes `guideView` is non-null; it is reached only from click listeners created after
	 * inflation and from `dismiss`, which checks for null.
	 */
	private void hideGuide() {
		guideView.setVisibility(View.GONE);
		fragment.setGuideDismissed(true);
	}

	private boolean showSongTip(final TextView kuwoNameTip, final String songName) {
		int[] location = new int[2];
		kuwoNameTip.getLocationInWindow(location);
		// An x of 0 or less is taken as the label not being placed yet, since an unlaid-out view
		// reports (0, 0); the tip is then skipped.
		if (location[0] <= 0) {
			return false;
		}
		tipText = (TextView) guideView.findViewById(R.id.v5);
		TextView tipBubble = (TextView) guideView.findViewById(R.id.v4);
		// 提示文字背景
		int corner = KuqunViewUtils.dp(10.0f);
		tipBubble.setBackgroundDrawable(KuqunViewUtils.createDashedDrawable(fragment.getActivity(), "#ff000000", KuqunViewUtils.dp(15.0f),
				0xffffffff, 0.5f, corner, corner));
		tipText.setText(songName);
		// 提示文字的设置
		int size = fragment.getResources().getDimensionPixelSize(R.dimen.av);
		StateListDrawable tip = StateDrawableUtils.createStateDrawable(
				SkinColorUtils.withAlpha(skinColor, 0.6f),
				SkinColorUtils.withAlpha(skinColor, 0.4f), size);
		tipText.setBackgroundDrawable(tip);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tipText.getLayoutParams();
		// The tip's left edge lines up with the label's x, and the bubble sits 70dp above the
		// label's y; for example, y = 900px at 3x density gives 900 − 210 = 690px.
		params1.leftMargin = location[0];
		tipText.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tipBubble.getLayoutParams();
		params2.topMargin = location[1] - KuqunViewUtils.dp(70.0f);
		tipBubble.setLayoutParams(params2);
		// listen
		tipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}
				fragment.onGuideSongClick(songName);
				PackPropStatEvent event = new PackPropStatEvent(fragment.getActivity(), KuqunStatKeys.GUIDE_SONG_TIP_CLICK);
				event.setSvar1(songName);
				StatisticsTracker.trace(event);
				hideGuide();
			}
		});
		return true;
	}

	private boolean showButtonTip(ImageView button) {
		int[] location = new int[2];
		// This tip uses screen coordinates, while the song tip uses window coordinates, so the two
		// are offset differently when the window does not start at the screen top.
		button.getLocationOnScreen(location);
		if (location[0] <= 0) {
			return false;
		}
		arrowView = (ImageView) guideView.findViewById(R.id.v7);
		View tipBubble = guideView.findViewById(R.id.v8);

		int corner = KuqunViewUtils.dp(10.0f);
		// 提示文字背景
		tipBubble.setBackgroundDrawable(KuqunViewUtils.createDashedDrawable(fragment.getActivity(), "#ff000000", KuqunViewUtils.dp(15.0f),
				0xffffffff, 0.5f, corner, corner));
		arrowView.setBackgroundDrawable(KuqunViewUtils.createCircleDrawable(skinColor, KuqunViewUtils.dp(35.0f)));

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
		// The arrow sits 2.5dp right of the button's x, and its bubble sits 57.5dp above the
		// button's y.
		params1.leftMargin = location[0] + KuqunViewUtils.dp(2.5f);
		arrowView.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tipBubble.getLayoutParams();
		params2.topMargin = location[1] - KuqunViewUtils.dp(57.5f);
		tipBubble.setLayoutParams(params2);
		// listen
		arrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}
				// The guide is hidden before the fragment handles the button click; the song tip
				// does the reverse and calls the fragment first.
				hideGuide();
				fragment.onGuideButtonClick();
			}
		});
		return true;
	}

	/**
	 * Returns true only when a visible guide was actually hidden, and false if it was never
	 * inflated or is already gone.
	 */
	public boolean dismiss() {
		if (guideView == null || guideView.getVisibility() != View.VISIBLE) {
			return false;
		}
		hideGuide();
		return true;
	}

	public boolean isShowing() {
		return guideView != null && guideView.getVisibility() == View.VISIBLE;
	}

	public void refreshSkin() {
		// The guide stays visible only when both tips were built, so `arrowView` and `tipText` are
		// non-null here.
		if (isShowing()) {
			skinColor = ChatThemeHelper.getColor7ForStyle(fragment.getActivity(),
					KuqunGroupStatusManager.getInstance().getLiveState());
			arrowView.setBackgroundDrawable(KuqunViewUtils.createCircleDrawable(skinColor, KuqunViewUtils.dp(35.0f)));
			// 提示的设置
			int size = fragment.getResources().getDimensionPixelSize(R.dimen.av);
			StateListDrawable tip = StateDrawableUtils.createStateDrawable(
					SkinColorUtils.withAlpha(skinColor, 0.6f),
					SkinColorUtils.withAlpha(skinColor, 0.4f), size);
			tipText.setBackgroundDrawable(tip);
		}
	}
}
