/*
 * Pager adapter for two song layouts, both inflated once in the constructor and kept in a list.
 * instantiateItem and destroyItem only attach and detach those prebuilt views, so a page keeps its
 * state while off screen. Each configuration setter forwards its value to every layout, and setup
 * applies them all before a refresh. release tears the layouts down and empties the list, so the
 * pager is left with no pages.
 */
package com.zaltatro.android.kuqun.playlist;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.playlist.view.KuqunSongLayout;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

public class KuqunChatMenuViewPagerAdapter extends PagerAdapter {
	private final ArrayList<KuqunSongLayout> songLayouts = new ArrayList();
	private final AbsBaseActivity activity;
	private View currentView;

	public KuqunChatMenuViewPagerAdapter(DelegateFragment fragment, int layoutMode) {
		this.activity = fragment.getContext();
		this.songLayouts.add((KuqunSongLayout) LayoutInflater.from(this.activity).inflate(R.layout.ak, null));
		this.songLayouts.add((KuqunSongLayout) LayoutInflater.from(this.activity).inflate(R.layout.al, null));

		for (int i = 0; i < this.songLayouts.size(); ++i) {
			((KuqunSongLayout) this.songLayouts.get(i)).setFragment(fragment);
		}

	}

	@Override
	public int getCount() {
		return this.songLayouts.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches without releasing; the same instance is re-added by instantiateItem.
		container.removeView((View) object);
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		this.currentView = (View) object;
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged makes the pager drop and
		// rebuild its pages.
		return -2;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		KuqunSongLayout view = (KuqunSongLayout) this.songLayouts.get(position);
		container.addView(view);
		return view;
	}

	public void setGroupId2(int groupId) {
		for (int i = 0; i < this.songLayouts.size(); ++i) {
			((KuqunSongLayout) this.songLayouts.get(i)).setGroupId(groupId);
		}

	}

	public void setMemberId2(long memberId) {
		for (int i = 0; i < this.songLayouts.size(); ++i) {
			((KuqunSongLayout) this.songLayouts.get(i)).setMemberId(memberId);
		}

	}

	public void setLayoutMode(int currentMode) {
		for (int i = 0; i < this.songLayouts.size(); ++i) {
			((KuqunSongLayout) this.songLayouts.get(i)).setLayoutMode(currentMode);
		}

	}

	public void setShowLyric(boolean showLyric) {
		for (int i = 0; i < this.songLayouts.size(); ++i) {
			((KuqunSongLayout) this.songLayouts.get(i)).setShowLyric(showLyric);
		}

	}

	public void refreshLayouts() {
		for (int i = 0; i < this.songLayouts.size(); ++i) {
			((KuqunSongLayout) this.songLayouts.get(i)).refresh();
		}

	}

	public void release() {
		for (KuqunSongLayout songLayout : songLayouts) {
			songLayout.release();
		}
		// Nothing in the adapter adds layouts again, so once cleared it reports zero pages and a
		// new adapter is needed.
		songLayouts.clear();
		notifyDataSetChanged();
	}

	/**
	 * The ids, mode and lyric flag reach every layout before refresh runs.
	 */
	void setup(int groupId, long memberId, int layoutMode, boolean showLyric) {
		setGroupId2(groupId);
		setMemberId2(memberId);
		setLayoutMode(layoutMode);
		setShowLyric(showLyric);
		refreshLayouts();
	}

	void pauseLayouts() {
		// Does nothing once release has emptied the list.
		if (CollectionUtils.isNotEmpty(songLayouts)) {
			for (KuqunSongLayout songLayout : songLayouts) {
				if (songLayout != null) {
					songLayout.onPause();
				}
			}
		}
	}

}
