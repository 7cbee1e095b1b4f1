/*
 * Switches the top menu between a loading image and a wave animation according to an integer
 * state. State 1 hides the image, then shows and starts the wave. State 2 shows the wave stopped.
 * State 3 stops and hides the wave and shows the image. Updates are skipped while disabled, and
 * setWaveVisibility turns them off. The level is only stored; changing it re-applies the current
 * nonzero state.
 */
package com.zaltatro.android.kuqun.kuqunchat.loading;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTopMenuDelegate;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunWaveAnimationView;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.widget.LoadingImageView;

public class LoadingWaveController {
    private int level;
    private int state;
    private boolean enabled = true;
    private final KuqunTopMenuDelegate chatController;
    private final KuQunChatFragment fragment;
    private KuqunWaveAnimationView waveView;
    /**
     * The loading image is made visible as soon as the controller is built.
     */
    private final LoadingImageView loadingView;

    public LoadingWaveController(KuQunChatFragment fragment, KuqunTopMenuDelegate chatController, ViewGroup topMenu) {
        this.fragment = fragment;
        this.chatController = chatController;
        this.waveView = (KuqunWaveAnimationView) topMenu.findViewById(R.id.r5);
        this.loadingView = (LoadingImageView) topMenu.findViewById(R.id.r6);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void setState(int state) {
        updateState(state, false);
    }

    /**
     * Re-applies when the state differs, when forced, or when the wave view is INVISIBLE (GONE
     * does not count). For example, a second setState(1) does nothing unless the wave became
     * INVISIBLE in between. Values other than 1, 2 and 3 are stored but change no views.
     */
    public void updateState(int state, boolean force) {
        if ((this.state != state || force || waveView.getVisibility() == View.INVISIBLE) && enabled == true) {
            this.state = state;

            if (state == 1) {
                loadingView.setVisibility(View.GONE);
                setLoadingVisible(true);
                startWave();
            } else if (state == 2) {
                loadingView.setVisibility(View.GONE);
                setLoadingVisible(true);
                stopWave();
            } else if (state == 3) {
                stopWave();
                setLoadingVisible(false);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLevel(int level) {
        // Only a changed level forces a refresh, and only after a state has been set, since 0 is
        // both the starting and the reset value.
        if (this.level != level) {
            this.level = level;

            if (state != 0) {
                updateState(state, true);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWaveVisibility(int visibility) {
        if (waveView != null) {
            // Setting visibility directly turns off state updates until setEnabled(true) is
            // called.
            enabled = false;

            waveView.setVisibility(visibility);

            // Any setting other than VISIBLE also stops the animation.
            if (visibility != View.VISIBLE) {
                stopWave();
            }
        }
    }

    private void setLoadingVisible(boolean visible) {
        ViewUtils.setVisible(waveView, visible);
    }

    private void startWave() {
        waveView.start();
    }

    private void stopWave() {
        waveView.stop();
    }

    /**
     * Returns level and state to 0 and hides both views, so a later setState with 1, 2 or 3 takes
     * effect while enabled.
     */
    public void reset() {
        this.level = 0;
        this.state = 0;
        stopWave();
        hideLoading();
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        setLoadingVisible(false);
    }
}
