/*
 * Connects the tab strip to the host fragment delegate. Clicks on the three tabs become
 * host.showTab calls with indices 0 to 2. Touches on a tab make the currently shown fragment
 * refresh or retry its load. Skin updates pass straight through to the strip.
 */
package com.zaltatro.android.kuqun.main.framework.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.main.framework.KqMainFragmentDelegate;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardListFragment;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.widget.SkinSupport;

public class TabController implements SkinSupport, TabCallback {
    private final TabStrip tabStrip;
    private KqMainFragmentDelegate host;

    public TabController(Context context, KqMainFragmentDelegate host, View view) {
        tabStrip = new TabStrip(context, view, this);
        this.host = host;
    }

    public View getView() {
        return tabStrip.getRoot();
    }

    @Override
    public void onExtraAction(Bundle args) {
        host.showTab(2);
    }

    @Override
    public void selectFirstTab() {
        host.showTab(0);
    }

    @Override
    public void selectSecondTab() {
        host.showTab(1);
    }

    /**
     * Moves the strip's highlight and plays that tab's animation without calling back into this
     * controller, so the host can sync the strip without triggering showTab again.
     */
    public void setSelectedTab(int index) {
        tabStrip.selectTab(index);
    }

    @Override
    public void onTabChanged(int index) {
        // Receives the touched tab's tag from TabStrip (1 to 3), not a zero-based index. It runs
        // on the touch-down, before that tap's click reaches showTab.
        AbsFrameworkFragment current = host.getCurrentFragment();
        // Tag 1 refreshes a CoolGroupMainFragment and tag 2 retries a voice card list load. Tag 3,
        // or any other fragment type, does nothing.
        if (index != 1) {
            if (index == 2 && (current instanceof KuqunVoiceCardListFragment)) {
                ((KuqunVoiceCardListFragment) current).retryLoadIfNeeded();
            }
        } else if (current instanceof CoolGroupMainFragment) {
            ((CoolGroupMainFragment) current).refreshCurrent();
        }
    }

    @Override
    public void updateSkin() {
        tabStrip.updateSkin();
    }
}
