/*
 * Adds a one-time full-screen overlay to the main fragment's root layout, with a white rounded
 * image placed at the screen y of a top anchor view. `show` needs the page showing, the anchor
 * visible and the preference allowing it, then inflates the overlay, positions it and marks the
 * guide shown at once. Tapping the image records a stat event, opens the voice card list and hides
 * the overlay; tapping elsewhere only hides it. Hiding sets the overlay to `GONE` and does not
 * remove it from the layout.
 */
package com.zaltatro.android.kuqun.main.guide2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.util.KuqunPreferences;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardListFragment;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.statistics.tracker.StatisticsTracker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class VoiceCardGuide {
	private View guideView;
	private final CoolGroupMainFragment fragment;

	public VoiceCardGuide(CoolGroupMainFragment fragment) {
		this.fragment = fragment;
	}

	public void show() {
		View topOnline = fragment.findViewById(R.id.af);
		if (!fragment.isPageShowing() ||
				topOnline == null ||
				topOnline.getVisibility() != View.VISIBLE) {
			return;
		}
		if (!KuqunPreferences.shouldShowNewUserBackMainGuide()) {
			return;
		}

		int[] location = new int[2];
		// The anchor's position is read before inflating; its y is used below as the image's top
		// margin.
		topOnline.getLocationOnScreen(location);
		// Each call that passes the gates adds a new match-parent overlay to the root layout and
		// replaces `guideView`.
		guideView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.db, null, false);
		fragment.getRootLayout().addView(guideView,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		View image = guideView.findViewById(R.id.v_);
		image.setBackgroundDrawable(KuqunViewUtils.createRoundedDrawable(0xffffffff, DisplayUtils.dip2px(3.0f)));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}
				// The click can arrive after the fragment is no longer alive; it is then ignored,
				// and the overlay stays visible.
				if (!fragment.isAlive()) {
					return;
				}
				StatisticsTracker.trace(new EasyTraceTask(fragment.getContext(), KuqunStatKeys.VOICE_CARD_GUIDE_CLICK));
				fragment.startFragment(KuqunVoiceCardListFragment.class, null);
				hide();
			}
		});
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		// The anchor's screen y becomes a margin inside the root layout; for example, an anchor at
		// y = 200px puts the image 200px below the root's top.
		params.topMargin = location[1];
		image.setLayoutParams(params);

		View tip = guideView.findViewById(R.id.vb);
		int corner = KuqunViewUtils.dp(10.0f);
		tip.setBackgroundDrawable(KuqunViewUtils.createDashedDrawable(fragment.getActivity(), "#ff000000", KuqunViewUtils.dp(15.0f),
				0xffffffff, 0.5f, corner, corner));
		// The guide is marked shown as soon as it is built, before any tap.
		KuqunPreferences.markNewUserBackMainGuideShown();
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {
				}
				hide();
			}
		});
	}

	private void hide() {
		guideView.setVisibility(View.GONE);
	}

	/**
	 * Returns false when the guide was never shown or is already hidden, and true only when this
	 * call hid it.
	 */
	public boolean dismiss() {
		if (guideView == null || guideView.getVisibility() != View.VISIBLE) {
			return false;
		}
		hide();
		return true;
	}
}
