/*
 * A FrameLayout that holds two pairs of buttons, join/joined and follow/followed, inflated from a
 * layout chosen at runtime. Clicks go to two OnCheckedChangeListeners with a null button: true for
 * join and follow, false for joined and followed. The state setters show one button of a pair,
 * while the visibility setters show or hide both together. When follow is disabled, follow state
 * changes are ignored.
 */
package com.zaltatro.android.kuqun.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.ViewUtil;

/**
 * 酷群加群关注按钮组
 */
public class KuqunJoinFollowButtonGroup extends FrameLayout implements View.OnClickListener {

    private View joinButton;
    private View joinedButton;
    private View followButton;
    private View followedButton;

    private CompoundButton.OnCheckedChangeListener followListener;
    private CompoundButton.OnCheckedChangeListener joinListener;
    private boolean followEnabled = true;

    public KuqunJoinFollowButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KuqunJoinFollowButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The button fields stay null until this is called with a real layout id. Each such call
     * inflates another copy of the layout into this group.
     */
    public void setInflateLayoutID(int layoutResID) {
        if (layoutResID != NO_ID) {
            LayoutInflater.from(getContext()).inflate(layoutResID, this, true);
            joinButton = findViewById(R.id.be);
            joinedButton = findViewById(R.id.sm);
            followButton = findViewById(R.id.bc);
            followedButton = findViewById(R.id.bd);

            bindClick(joinButton, this);
            bindClick(joinedButton, this);
            bindClick(followButton, this);
            bindClick(followedButton, this);
        }
    }

    /**
     * A null view is tolerated, so the layout may leave out any of the four buttons.
     */
    private static void bindClick(View view, OnClickListener l) {
        if (view != null) {
            view.setOnClickListener(l);
        }
    }

    public void setJoinButtonOnClickListener(CompoundButton.OnCheckedChangeListener onClickListener) {
        this.joinListener = onClickListener;
    }

    public void setFollowButtonOnClickListener(CompoundButton.OnCheckedChangeListener onClickListener) {
        this.followListener = onClickListener;
    }

    public void setJoinButtonState(boolean joined) {
        ViewUtil.setVisible(joinedButton, joined);
        ViewUtil.setVisible(joinButton, !joined);
    }

    public void setFollowButtonState(boolean followed) {
        // While follow is disabled, state updates are dropped, so the hidden follow buttons do not
        // reappear.
        if (!followEnabled) {
            return;
        }
        ViewUtil.setVisible(followedButton, followed);
        ViewUtil.setVisible(followButton, !followed);
    }

    /**
     * This shows or hides both join buttons at once. setJoinButtonState afterwards picks one of
     * them.
     */
    public void setJoinButtonVisible(boolean visible) {
        ViewUtil.setVisible(joinedButton, visible);
        ViewUtil.setVisible(joinButton, visible);
    }

    /**
     * Enabling makes both follow buttons visible until setFollowButtonState picks one of them.
     */
    public void setFollowEnabled(boolean enabled) {
        this.followEnabled = enabled;
        setFollowButtonVisible(enabled);
    }

    public void setFollowButtonVisible(boolean visible) {
        ViewUtil.setVisible(followedButton, visible);
        ViewUtil.setVisible(followButton, visible);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity. A click with no listener set for its pair is
        // ignored.
        if (v == followButton && followListener != null) {
            followListener.onCheckedChanged(null, true);
        } else if (v == followedButton && followListener != null) {
            followListener.onCheckedChanged(null, false);
        } else if (v == joinButton && joinListener != null) {
            joinListener.onCheckedChanged(null, true);
        } else if (v == joinedButton && joinListener != null) {
            joinListener.onCheckedChanged(null, false);
        }
    }
}
