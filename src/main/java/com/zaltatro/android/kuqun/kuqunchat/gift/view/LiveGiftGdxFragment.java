/*
 * Hosts a libGDX gift-animation game in an Android fragment and draws it on a translucent GL
 * surface above other content. The root view is inflated once. attachGameView puts a fresh game
 * view into a frame container when the view is created and again on every configuration change.
 * Visibility and gift config set before the game exists are kept in fields and applied when
 * createGame builds it. When the view is destroyed, the game is disposed and the static Gdx
 * globals are cleared.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.view;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftListManager;
import com.zaltatro.common.utils.DebugLog;

public class LiveGiftGdxFragment extends AndroidFragmentApplication {
    private GiftGdxGame game;
    private View rootView;
    private boolean gameVisible = true;
    private GiftConfig giftListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.cx, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachGameView();
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("LiveGiftGdxFragment", "onViewCreated");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("LiveGiftGdxFragment", "onActivityCreated");
        }
        // Only a listener set before this point gets this notice, since setGiftListener does not
        // send it.
        if (giftListener != null) {
            giftListener.notifyActivityCreated();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old game is disposed before attachGameView builds a new GiftGdxGame and view to
        // replace it.
        if (game != null) {
            game.dispose();
        }
        attachGameView();
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("LiveGiftGdxFragment", "onConfigurationChanged");
        }
    }

    private void attachGameView() {
        FrameLayout group = (FrameLayout) rootView.findViewById(R.id.u1);
        // Clearing first keeps a single game view in the container when this runs again after a
        // configuration change.
        group.removeAllViews();
        group.addView(createGameView());
    }

    private View createGameView() {
        final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // Eight bits for alpha and for each colour channel, so the surface can hold see-through
        // pixels.
        cfg.a = 8;
        cfg.b = 8;
        cfg.g = 8;
        cfg.r = 8;
        View gameView = initializeForView(createGame(), cfg);
        // Only a SurfaceView-based game view gets the translucent, on-top settings; other view
        // types are returned unchanged.
        if (gameView instanceof SurfaceView) {
            GLSurfaceView glSurfaceView = (GLSurfaceView) this.graphics.getView();
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // These z-order flags lift the surface above the window so gift animations draw over
            // the rest of the UI.
            glSurfaceView.setZOrderMediaOverlay(true);
            glSurfaceView.setZOrderOnTop(true);
        }
        return gameView;
    }

    private com.badlogic.gdx.ApplicationListener createGame() {
        game = new GiftGdxGame();
        if (giftListener != null) {
            game.setGiftConfig(giftListener);
        }
        // Applies the stored flag, so a game rebuilt after a configuration change keeps the last
        // value set.
        game.setGameVisible(gameVisible);
        return game;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (game != null) {
            game.dispose();
        }
        // Clears libGDX's static service references so they no longer point at this fragment's
        // backend once its view is gone.
        com.badlogic.gdx.Gdx.input = null;
        com.badlogic.gdx.Gdx.app = null;
        com.badlogic.gdx.Gdx.audio = null;
        com.badlogic.gdx.Gdx.files = null;
        com.badlogic.gdx.Gdx.graphics = null;
        com.badlogic.gdx.Gdx.net = null;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("LiveGiftGdxFragment", "onDestroyView --- this:" + this);
        }
    }

    public void showFragment() {
        if (isAdded()) {
            // commitAllowingStateLoss lets this run even after state is saved, though the change
            // may then be lost on restore.
            getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    public void removeFragment() {
        if (isAdded()) {
            // Skipped when the activity is gone or already finishing.
            if (null != getActivity() && !getActivity().isFinishing()) {
                getFragmentManager().beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void setGiftAnimationEnabled(boolean enabled) {
        GiftListManager.getInstance().setAnimationEnabled(enabled);
        if (game != null && game.getGiftQueue() != null) {
            // The queue is cleared whether animations are being enabled or disabled, so gifts
            // waiting before the switch are dropped.
            game.getGiftQueue().clear();
        }
    }

    public void setGameVisible(boolean isCurrentPage) {
        // Stored so that a game created later starts with this value.
        this.gameVisible = isCurrentPage;
        if (game != null) {
            game.setGameVisible(isCurrentPage);
        }
    }

    public void setGiftListener(GiftConfig giftListener) {
        // Stored so that createGame can hand it to a game built later.
        this.giftListener = giftListener;
        if (game != null) {
            game.setGiftConfig(giftListener);
        }
    }
}
