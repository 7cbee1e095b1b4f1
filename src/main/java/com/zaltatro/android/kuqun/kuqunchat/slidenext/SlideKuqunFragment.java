/*
 * Hosts the swipeable group-chat screen. It builds a SlideDelegate once its view exists and
 * forwards its lifecycle to it: new bundles, resume, pause, pre-cover, key presses and slide
 * callbacks. Destroying the view releases the delegate and SlideNextManager, and the slide and
 * resume callbacks set the status bar's light mode to match the skin.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.SlideHost;
import com.zaltatro.common.base.page.FragmentInfo;
import com.zaltatro.common.skinpro.util.SkinHelper;
import com.zaltatro.common.utils.statusbar.StatusBarHelper;

@FragmentInfo(id = 828889179)
public class SlideKuqunFragment extends DelegateFragment implements SlideHost {

    private SlideDelegate delegate;
    /**
     * Set true on resume and false on pause for code that reads this field.
     */
    public boolean resumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cu, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate needs the inflated view to find its pager, so it is created here and not in
        // onCreate.
        initDelegate(view);
    }

    private void initDelegate(View view) {
        delegate = new SlideDelegate(this, view);
        delegate.start();
    }


    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        // Passes a new launch bundle to the delegate, which reuses the existing chat fragment.
        delegate.handleNewBundle(bundle);
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumed = true;
        delegate.resumeChat();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The chat fragment handles the key first; the base class gets it only if the chat
        // fragment does not consume it.
        if (delegate.dispatchKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        resumed = false;
        delegate.pauseChat();
    }

    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        delegate.release();
        // SlideNextManager is released through a static call, separately from the delegate's own
        // EventBus and listener cleanup.
        SlideNextManager.release();
    }


    public boolean canSlide() {
        return false;
    }


    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentPreCovered() {
        super.onFragmentPreCovered();
        // The null checks here and in the slide callbacks skip calls that arrive before
        // onViewCreated has built the delegate.
        if (delegate != null) {
            delegate.preCover();
        }
    }

    public int getStatusBarActionType() {
        return 2;
    }

    @Override
    public void onSlideAfterAnimationCallback(boolean isShow) {
        if (delegate != null) {
            delegate.onSlideAfterAnimation(isShow);
        }
        super.onSlideAfterAnimationCallback(isShow);
    }

    @Override
    public void onSlideCallback(boolean curToShow) {
        if (delegate != null) {
            delegate.onSlide(curToShow);
        }
        super.onSlideCallback(curToShow);
        // When the screen is being shown, light status bar icons follow the skin: light mode
        // unless the skin is dark.
        if (curToShow && getActivity() != null && getActivity().getWindow() != null) {
            StatusBarHelper.setLightMode(getActivity().getWindow(), !SkinHelper.isDarkStyle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only while this fragment is the current one does a dark skin switch light mode off.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof SlideKuqunFragment) {
            if (SkinHelper.isDarkStyle() && getActivity() != null && getActivity().getWindow() != null) {
                StatusBarHelper.setLightMode(getActivity().getWindow(), false);
            }
        }


    }
}
