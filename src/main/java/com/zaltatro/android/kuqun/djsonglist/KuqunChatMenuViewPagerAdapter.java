/*
 * Supplies the pages of a ViewPager from a fixed list of KuqunSongLayout views that is built once
 * in the constructor. A DJ role gets an extra page placed first, and every role gets one more page
 * after it. Each page is handed the fragment, and the bulk setters then pass a value to every page
 * in list order. updateAll applies group id, member id, player group id and loading state, in that
 * order, before asking each page to refresh. release frees every page and drops the list, after
 * which the adapter reports zero pages.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;

/**
 * 群聊菜单 ViewPager 的 adapter，按角色决定是否多加一页
 */
public class KuqunChatMenuViewPagerAdapter extends PagerAdapter {
    private final AbsBaseActivity activity;
    private View currentView;

    /**
     * Pages in display order, where list index equals pager position; with a DJ role the page
     * inflated from R.layout.l sits at position 0 and the one from R.layout.m at position 1,
     * otherwise the R.layout.m page is position 0.
     */
    private ArrayList<KuqunSongLayout> layouts = new ArrayList<>();

    public KuqunChatMenuViewPagerAdapter(DelegateFragment fragment, int role) {
        this.activity = fragment.getContext();
        // Both inflations pass a null parent, and KuqunSongLayout's own init gives its content
        // MATCH_PARENT params.
        if (KuqunRoleUtils.isDjRole(role)) {
            KuqunSongLayout owner = (KuqunSongLayout) LayoutInflater.from(activity).inflate(R.layout.l, null);
            layouts.add(owner);
        }
        KuqunSongLayout user = (KuqunSongLayout) LayoutInflater.from(activity).inflate(R.layout.m, null);
        layouts.add(user);

        // setFragment on each page builds that page's DjSongListPresenter and
        // KuqunSongNetOperation from this fragment, so it has to run before a page shows loading
        // or sends requests.
        for (int i = 0; i < layouts.size(); i++) {
            layouts.get(i).setFragment(fragment);
        }
    }

    @Override
    public int getCount() {
        try {
            // The list is null after release, so the pager then sees zero pages.
            return layouts == null ? 0 : layouts.size();
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.logException("torahlog kuqun", e);
            }
            return 0;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are removed and added again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is only detached, not released; the same KuqunSongLayout object is added again
        // by instantiateItem and keeps its state until release.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the view the pager last reported as primary.
        this.currentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are never created here; position indexes straight into the prebuilt list.
        KuqunSongLayout songLayout = layouts.get(position);
        container.addView(songLayout);
        return songLayout;
    }

    public void setGroupIdForAll(int groupId) {
        for (int i = 0; i < layouts.size(); i++) {
            layouts.get(i).setGroupId(groupId);
        }
    }

    public void setMemberIdForAll(int memberId) {
        for (int i = 0; i < layouts.size(); i++) {
            layouts.get(i).setMemberId(memberId);
        }
    }

    public void notifyGroupIdChanged(int playerGroupId) {
        for (int i = 0; i < layouts.size(); i++) {
            layouts.get(i).onGroupIdChanged(playerGroupId);
        }
    }

    public void setLoadingForAll(boolean loading) {
        for (int i = 0; i < layouts.size(); i++) {
            layouts.get(i).setLoading(loading);
        }
    }

    /**
     * Ids are set before onGroupIdChanged and onDataRefresh so that those hooks see the new
     * values.
     */
    public void updateAll(int groupId, int memberId, int playerGroupId, boolean loading) {
        setGroupIdForAll(groupId);
        setMemberIdForAll(memberId);
        notifyGroupIdChanged(playerGroupId);
        setLoadingForAll(loading);
        refreshAll();
    }

    public void refreshAll() {
        for (int i = 0; i < layouts.size(); i++) {
            layouts.get(i).onDataRefresh();
        }
    }

    /**
     * Each page unregisters its receiver, EventBus subscription and Rx subscriptions; the list is
     * then cleared and set to null.
     */
    public void release() {
        for (KuqunSongLayout songLayout : layouts) {
            songLayout.release();
        }
        layouts.clear();
        layouts = null;
    }
}
