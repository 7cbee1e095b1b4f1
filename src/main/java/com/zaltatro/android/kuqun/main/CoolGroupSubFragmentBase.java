/*
 * Base class for the cool group tabs: subclasses supply a tab id and react to becoming visible,
 * being deselected and being refreshed. Once its view exists, it looks for a parent fragment that
 * implements SubFragmentHost. It then routes startFragment, waitForFragmentFirstStart and
 * downloadMusicWithSelector to that host, falling back to its own DelegateFragment behavior when
 * there is none. It also implements TabFragment by mapping onSelected and onUnselected onto
 * onTabVisible and onTabDeselected.
 */
package com.zaltatro.android.kuqun.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;

public abstract class CoolGroupSubFragmentBase extends DelegateFragment implements TabFragment {
    protected SubFragmentHost host;
    protected int tabId;

    /**
     * getTabId runs during construction, before subclass field initializers, so an implementation
     * must not depend on subclass instance fields.
     */
    public CoolGroupSubFragmentBase() {
        this.tabId = this.getTabId();
    }

    public abstract int getTabId();

    public abstract void onTabVisible();

    public abstract void onTabDeselected();

    public abstract void refreshTab();

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Fragment parent = this.getParentFragment();
        // host stays null until the view is created, and also when the parent is not a
        // SubFragmentHost; the forwarding methods below then fall back to DelegateFragment's own
        // behavior.
        if (parent != null && parent instanceof SubFragmentHost) {
            this.host = (SubFragmentHost)parent;
        }

    }

    @Override
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        if (this.host != null) {
            this.host.startFragment(fragmentClass, args);
        } else {
            super.startFragment(fragmentClass, args);
        }

    }

    @Override
    public void waitForFragmentFirstStart() {
        if (this.host != null) {
            this.host.waitForFragmentFirstStart();
        } else {
            super.waitForFragmentFirstStart();
        }

    }

    @Override
    public void downloadMusicWithSelector(KGSong song, String source) {
        if (this.host != null) {
            this.host.downloadMusicWithSelector(song, source);
        } else {
            super.downloadMusicWithSelector(song, source);
        }

    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
    }

    public interface SubFragmentHost {
        void startFragment(Class<? extends Fragment> fragmentClass, Bundle args);

        void waitForFragmentFirstStart();

        void downloadMusicWithSelector(KGSong song, String source);
    }

    // ---- as a tab of a page that holds its tabs as TabFragments (the KTV merge page) ----

    @Override
    public void onSelected() {
        // TabFragment selection maps onto the same callbacks that CoolGroupMainFragment drives, so
        // a subclass handles both kinds of host through onTabVisible and onTabDeselected.
        onTabVisible();
    }

    @Override
    public void onUnselected() {
        onTabDeselected();
    }

    @Override
    public void onDestroyTab() {
    }

    /** A page that holds these tabs and has no SubFragmentHost role (the KTV merge page). */
    public interface Host {
        boolean hasPlayingBar();

        void onScrollTop();

        DelegateFragment getHostFragment();
    }
}
