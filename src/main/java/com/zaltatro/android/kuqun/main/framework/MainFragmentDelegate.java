// Own type of the module, written from its implementer (KqMainFragmentDelegate): what the main page
// asks of the delegate that shows its tabs, its loading/error states and the new-user guide.
package com.zaltatro.android.kuqun.main.framework;

import android.os.Bundle;

import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.common.base.AbsFrameworkFragment;

public interface MainFragmentDelegate {
    void readArguments();

    /** false: the tab was already shown. */
    boolean showTab(int tabIndex);

    void onUserVisible();

    void onPause();

    void onResume();

    void onNewBundle(Bundle bundle);

    boolean isGuideShowing();

    int getCurrentTab();

    AbsFrameworkFragment getCurrentFragment();

    void showNewUserGuideIfNeeded();

    void showContent(boolean showTab);

    void showRefreshState();

    void showErrorState();

    void updateSkin();

    void setGuideType(int guideType);

    void setGuideData(GuideResult.GuideData data);

    int getGuideType();

    int getGroupId();

    GuideResult.GuideData getGuideData();

    boolean isInGuideFlow();

    boolean isGuideTypeFour();

    boolean isNewUserGuide();
}
