/*
 * Lays out the PK panel as two equal-width side layouts for six team seats, and swaps between a
 * normal area and a playing view that is created only when first needed. Seat, point, flyer and
 * timer updates are passed on to those views. Seat data comes from the KuqunPkManager singleton as
 * an array: left owner (0), left seats (1-2), right owner (3) and right seats (4-5). Which of
 * those slots are filled sets the integer pkStatus, which is pushed to the right side. The
 * expanded and playing flags are shared by setPlayingMode, refreshPlayingVisibility and
 * refreshTitleArea to pick the visible area, the arrow rotation and the title width. Clicks from
 * the buttons and the right side layout all reach handleViewClick, which checks pkStatus and host
 * rights before calling the PKActionListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.PKActionListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKModeEvent;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DisplayUtils;

public class KuqunPKView extends FrameLayout implements View.OnClickListener {
	private View normalArea;
	private KuqunPKSideLayout leftSideLayout;
	private KuqunPKSideLayout rightSideLayout;
	private View expandedArea;
	private View pkStartButton;
	private View titleArea;
	private View expandButton;
	private View arrowView;


	/**
	 * Null until setPlayingMode(true) first runs; every forwarding method below returns early
	 * while it is null.
	 */
	private KuqunPKPlayingView playingView;
	private PKActionListener pkListener;
	/**
	 * Starts at 1, the value setAllSeats also picks when no seat other than the left owner is
	 * filled; 3 is the value setMatchState shows while matching, and 6 is set by both finish
	 * methods.
	 */
	private int pkStatus = 1;
	private boolean expanded = true;
	private boolean playing = false;

	public KuqunPKView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only this constructor inflates; the two shorter ones chain into it, so setup runs once
		// per instance.
		initViews(context);
	}

	public KuqunPKView(Context context) {
		this(context, null);
	}

	public KuqunPKView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews(Context context) {
		inflate(context, R.layout.fy, this);
		normalArea = findViewById(R.id.a70);
		leftSideLayout = (KuqunPKSideLayout) findViewById(R.id.a71);
		rightSideLayout = (KuqunPKSideLayout) findViewById(R.id.a72);
		expandedArea = findViewById(R.id.a74);
		pkStartButton =  findViewById(R.id.a73);
		titleArea = findViewById(R.id.a78);
		expandButton = findViewById(R.id.a79);
		arrowView = findViewById(R.id.a7_);

		expandButton.setOnClickListener(this);
		arrowView.setOnClickListener(this);
		pkStartButton.setOnClickListener(this);
		// The right side layout reports its children's clicks to this view, so their ids are
		// handled in handleViewClick alongside this view's own buttons.
		rightSideLayout.setClickListener(this);

		int px10 = DisplayUtils.dpToPx(KGCommonApplication.getContext(),10);
		// Three 10dp gaps are taken from the screen width and the rest is split between the two
		// sides: if px10 is 30 on a 1080px screen, each side is (1080 - 90) / 2 = 495px.
		int innerWidth = (DisplayUtils.getScreenWidth(KGCommonApplication.getContext()) - px10 * 3) / 2;

		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftSideLayout.getLayoutParams();
		leftParams.width = innerWidth;
		leftSideLayout.setLayoutParams(leftParams);
		RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightSideLayout.getLayoutParams();
		rightParams.width = innerWidth;
		rightSideLayout.setLayoutParams(rightParams);

		// Replaces any layout params from XML with full width, wrap-content height and a 45dp top
		// margin.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (DensityUtils.dp(45f));
		setLayoutParams(layoutParams);
		setPadding(DensityUtils.dp(10f), 0, DensityUtils.dp(10f), 0);
	}

	private void ensurePlayingView() {
		if (playingView == null) {
			playingView = new KuqunPKPlayingView(getContext());
			// The playing view receives pkListener as it is when the view is created.
			this.playingView.setPKListeners(this, pkListener);
		}
	}

	private KuqunPKPlayingView getPlayingView() {

		return playingView;
	}

	public boolean isExpanded() {

		return expanded;
	}

	public void setExpand(boolean expanded) {
		this.expanded = expanded;
	}

	public void setPKListener(PKActionListener listener) {
		this.pkListener = listener;
		// The boolean tells each side layout whether it is the left one, the same flag setOwner
		// receives.
		leftSideLayout.setPKListener(this.pkListener, true);
		rightSideLayout.setPKListener(this.pkListener, false);
	}

	public int getPKStatus() {

		return pkStatus;
	}

	public void setExpandedAreaVisible(boolean visible) {
		// pkStartButton and expandedArea are always given opposite visibilities.
		pkStartButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		expandedArea.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	public void resetToDefault() {
		// Order matters: setAllSeats derives a status from the current seats, and
		// setPKStatusAndRefresh(1) then overrides it. setPlayingMode(false) runs with expanded
		// already true, so the normal area is made visible.
		setExpand(true);
		setAllSeats(KuqunPkManager.getInstance().getSeats());
		setPKStatusAndRefresh(1);
		setPlayingMode(false);
		setExpandedAreaVisible(true);
	}

	public void setLeftOwner(PkTeam owner) {
		// A null team or one without a member is ignored, leaving the previous owner shown.
		if ((owner != null) && (owner.getMember() != null)) {
			leftSideLayout.setOwner(owner, true);
		}
	}

	public void setRightOwner(PkTeam owner) {
		if ((owner != null) && (owner.getMember() != null)) {
			rightSideLayout.setOwner(owner, false);
		}
	}

	public void setPKStatusAndRefresh(int status) {
		setPKStatus(status);
		// Unlike setPKStatus, this also pushes the new value to the right side layout.
		rightSideLayout.updatePKStatus(this.pkStatus);
	}

	public void setPKStatus(int status) {
		this.pkStatus = status;
	}

	/**
	 * Shows the match countdown on the right side.
	 */
	public void startMatchCountdown(int millis) {
		rightSideLayout.startCountdown(millis);
	}

	/**
	 * Leaves (false) or enters (true) the matching state of the right side.
	 */
	public void setMatchState(boolean matching) {
		// Leaving the matching state restores the stored pkStatus, because pkStatus itself is not
		// set to 3 here.
		setRightSeatState(matching ? 3 : pkStatus);
	}

	public void setRightSeatState(int status) {
		rightSideLayout.setSeatState(status);
	}

	public void setAllSeats(PkTeam[] seats) {
		boolean hasRight = false;
		// Requires an array of at least six entries; the left owner at index 0 does not count
		// toward hasLeftJoined.
		if ((seats[0] != null) && (seats[0].getMember() != null)) {
			setLeftOwner(seats[0]);
		}

		boolean hasLeftJoined = false;
		for (int i = 1; i < 3; i++) {
			if ((seats[i] == null) || (seats[i].getMember() == null)) {
			} else {
				hasLeftJoined = true;
			}
			// Empty slots are passed as well, so both left slots are set on every call; seat 1
			// goes to slot 0 and seat 2 to slot 1.
			leftSideLayout.setSeat(i - 1, seats[i]);
		}
		if ((seats[3] != null) && (seats[3].getMember() != null)) {
			setRightOwner(seats[3]);
			hasRight = true;
		}

		// For example, seats 0 and 1 filled and seats 3 to 5 empty gives status 2; filling seat 3
		// as well gives 5.
		for (int i = 4; i < 6; i++) {
			if ((seats[i] == null) || (seats[i].getMember() == null)) {
			} else {
				hasRight = true;
			}
			// Maps seat 4 to right slot 0 (4 - 3 - 1 = 0) and seat 5 to slot 1.
			rightSideLayout.setSeat(i - 3 - 1, seats[i]);
		}

		// any occupied seat on the right side means the match is complete
		if (hasRight)
			setPKStatusAndRefresh(5);
		else if (hasLeftJoined)
			setPKStatusAndRefresh(2);
		else
			setPKStatusAndRefresh(1);
	}

	public void updateSeat(int index) {
		boolean hasLeftJoined = false;
		PkTeam[] seats = KuqunPkManager.getInstance().getSeats();
		// Out-of-range indexes are ignored, so callers may pass any value.
		if ((index < 0) || (index >= seats.length)) {
			return;
		}
		if (index == 0) {
			setLeftOwner(seats[0]);
		} else if ((index >= 1) && (index <= 2)) {
			leftSideLayout.setSeat(index - 1, seats[index]);
			// After a left seat changes, the left seats are rescanned with hasCurrentPlayer. No
			// occupant drops the status to 1, any occupant raises 1 to 2, and other statuses such
			// as 3 or 5 are kept.
			for (int i = 1; i < 3; i++) {
				if ((seats[i] == null) || (!seats[i].hasCurrentPlayer()))
					continue;
				hasLeftJoined = true;
				break;
			}
			if (!hasLeftJoined)
				setPKStatus(1);
			else if (this.pkStatus == 1) {
				setPKStatus(2);
			}
			// The status is pushed even when it did not change.
			rightSideLayout.updatePKStatus(this.pkStatus);
		} else if (index == 3) {
			setRightOwner(seats[3]);
			// Changes on the right side leave pkStatus untouched.
			rightSideLayout.refreshSeatViews();
		} else {
			rightSideLayout.refreshSeatViews();
			// Index 4 maps to right slot 0 and index 5 to slot 1.
			rightSideLayout.setSeat(index - 3 - 1, seats[index]);
		}
	}

	public void dispatchPoint(int kugouId, Point point) {
		if (getPlayingView() == null)
			return;
		// The point is stored in the manager as well as applied to the playing view.
		KuqunPkManager.getInstance().setSeatPoint(kugouId, point);
		getPlayingView().moveSeatToPoint(kugouId, point);
	}

	public void launchFlyer(int teamIndex, int targetKugouId, Point pos, int type, String nickname) {
		if (getPlayingView() == null)
			return;
		getPlayingView().launchFlyer(teamIndex, targetKugouId, pos, type, nickname);
	}

	public void onFlyerCollide(int fromTeamIndex, int targetKugouId, int type, String nick) {
		if (getPlayingView() == null)
			return;
		getPlayingView().onFlyerCollide(fromTeamIndex, targetKugouId, type, nick);
	}

	public void updateTime(long second) {
		if (getPlayingView() == null)
			return;
		getPlayingView().refreshSeats(second);
	}

	public void setPlayingViewExpand(boolean expand) {
		if (playingView != null)
			playingView.setExpand(expand); 
	}

	public void setPlayingMode(boolean playing) {
		if (playing) {
			ensurePlayingView();
			// The check stops the same view being added twice when playing mode is entered again;
			// position 1 places it after the first inflated child in drawing order.
			if (indexOfChild(getPlayingView()) == -1) {
				addView(getPlayingView(), 1);
			}
			this.normalArea.setVisibility(View.GONE);
			this.playingView.setVisibility(expanded ? View.VISIBLE : View.GONE);
			playingView.show();
		} else {
			this.normalArea.setVisibility(expanded ? View.VISIBLE : View.GONE); 
			if (playingView != null) {
				this.playingView.setVisibility(View.GONE);  
				// Leaving playing mode also collapses the playing view's own expand state.
				this.playingView.setExpand(false);
			}

		} 
		this.playing = playing;
		refreshExpandButton();
		// The mode event is true only when playing, expanded and the current user holds a PK seat
		// according to the manager.
		boolean show = playing && expanded && KuqunPkManager.getInstance().containsUser(UserEnvironment.getUserId());
		PKModeEvent.post(show, 5);
	}

	public void updateCountdown(int seconds) {
		if (getPlayingView() != null) getPlayingView().setScore(seconds);
	}

	public void stopPlaying() {
		if (getPlayingView() == null) return;
		getPlayingView().disableHealButton();
	}

	public void showPKFinish(boolean success) {
		// Stores the finished status without pushing it to the right side layout, and always posts
		// the mode event as false.
		setPKStatus(6);
		if (getPlayingView() != null)
			getPlayingView().showResult(success);
		PKModeEvent.post(false, 5);
	}

	public void setPKFinishView(boolean isFull){
		setPKStatus(6);
		if (getPlayingView() != null){
			getPlayingView().setPKFinishView(isFull);
			getPlayingView().setOverlayEnabled(false);  
		}
	}
	 
	public void handleViewClick(View view) {
		int id = view.getId();
		if (id == R.id.a8u) {
			boolean isAdmin = KuqunMemberManager.getInstance().isHost();
			// Starting a match needs status 1, 2 or 4, host rights and the manager's minimum seat
			// count; non-hosts only get a toast.
			if (this.pkStatus == 1 || this.pkStatus == 2 || this.pkStatus == 4) {
				if (isAdmin) {
					if (KuqunPkManager.getInstance().hasMinSeats()) {
						if (pkListener != null) pkListener.onMatchClick(false);
					} else {
						AvatarLoader.showToast(getResources().getString(R.string.ck));
					}
				} else {
					AvatarLoader.showToast("请等待主播发起匹配");
				}
			} else if ((this.pkStatus == 3) && (isAdmin)) {
				AvatarLoader.showToast("");
			}
		} else if (id == R.id.a8v) {
			// onMatchClick(true) is sent only for the host while the status is 3, the matching
			// value.
			if ((KuqunMemberManager.getInstance().isHost()) && (this.pkStatus == 3)) {
				if (pkListener != null) {
					pkListener.onMatchClick(true);
				}
			}
		} else if (id == R.id.a73) {
			// This id is pkStartButton, which opens the menu with false.
			if (pkListener != null) pkListener.onMenuClick(false); 
		} else if ((id == R.id.a3) || (id == R.id.a4) || (id == R.id.a5) || (id == R.id.a6)) {
			Object tag = view.getTag();
			// Seat clicks carry an Integer tag; tags of other types, or values outside 1 to 4, are
			// ignored.
			if (tag instanceof Integer) {
				int kugouId = ((Integer) tag).intValue();
				if ((kugouId >= 1) && (kugouId <= 4)) {
					if (pkListener != null) {
						pkListener.onSeatClick(kugouId, true, false);
					}
				}
			}
		} else if (id == R.id.a8i) {
			// These actions work only after a finish has set status 6, and toggling the game also
			// needs host rights.
			if (pkStatus == 6) {
				if (KuqunMemberManager.getInstance().isHost()) {
					if (pkListener != null) pkListener.onToggleGame(false, false);
				}
			}
		} else if ((id == R.id.a8h) || (id == R.id.a8j)) {
			if (this.pkStatus == 6) {
				if (pkListener != null) pkListener.onResetSeats();
			}
		} else if (id == R.id.a7_) {
			// The arrow flips expanded, then refreshes the areas and the title. The event is true
			// only when expanded, playing, the manager is not active and the user holds a seat,
			// and its code differs between expanding and collapsing.
			setExpand(!expanded);
			refreshPlayingVisibility();
			boolean isStarted = KuqunPkManager.getInstance().isActive();
			boolean show = expanded && !isStarted && playing && KuqunPkManager.getInstance().containsUser(UserEnvironment.getUserId());
			PKModeEvent.post(show, expanded ? 1 : 2);
		}
		else if (id == R.id.a79) {
			// expandButton passes the manager's active state to onMenuClick.
			if (pkListener != null) pkListener.onMenuClick(KuqunPkManager.getInstance().isActive());  
		}
	}

	private void refreshPlayingVisibility() {
		// Applies the same visibility rules as setPlayingMode, but without creating the playing
		// view or calling show().
		if (this.playing) {
			if (getPlayingView() != null) {
				getPlayingView().setVisibility(expanded ? View.VISIBLE : View.GONE);
			}
			this.normalArea.setVisibility(View.GONE);
		} else {
			if (getPlayingView() != null) {
				getPlayingView().setVisibility(View.GONE);
			}
			this.normalArea.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
		refreshExpandButton();
	}

	private void refreshTitleArea() {
		int w = arrowView.getWidth(), h = arrowView.getHeight();
		// Width and height are zero before the first layout, so the pivot and rotation are applied
		// only once the arrow has been measured; a call before that leaves the rotation unchanged.
		if (w != 0 && h != 0) {
			arrowView.setPivotX(w / 2);
			arrowView.setPivotY(h / 2);
			arrowView.setRotation(expanded ? 180 : 0);
		}
		DrawableUtils.setViewBackground(titleArea, expanded ?
				getResources().getDrawable(2130844809) : getTitleAreaBackground());
		FrameLayout.LayoutParams layoutParams = (LayoutParams) titleArea.getLayoutParams();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the width when expanded
		// and shrinks to its content when collapsed.
		layoutParams.width = expanded ? -1 : -2;
		titleArea.setLayoutParams(layoutParams);


	}

	private Drawable getTitleAreaBackground() {
		return DrawableUtils.createRoundDrawable(getContext(), "", 10f);
	}

	private void refreshExpandButton() {
		refreshTitleArea();
		// The expand button is hidden only in the non-playing, expanded state.
		boolean hide = !playing && expanded;
		expandButton.setVisibility(hide ? View.GONE : View.VISIBLE);
	}



	@Override
	public void onClick(View view) {
		// Any failure in click collection is swallowed, so the click is still handled.
		try {
			DataCollector.getInstance().collectClick(view);
		} catch (Throwable e) {
		}
		handleViewClick(view);
	}
}
