/*
 * Keeps a single shared list of lifecycle owners and, when gray mode is switched on, has each
 * owner whose root view implements GrayView apply its gray effect. register wraps each owner in a
 * GrayLifecycleOwnerWrapper that watches its lifecycle, leaves the list on ON_DESTROY and
 * reapplies the effect to fragments on ON_RESUME. setGrayMode always moves the change onto the
 * main thread before updating the shared grayEnabled flag. An owner registered while gray mode is
 * on gets the effect at once.
 */
package com.zaltatro.android.kuqun.gray;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrayViewsManager {

    /**
     * The synchronized wrapper guards add and remove, but iterating still needs the explicit lock
     * that applyGray takes.
     */
    List<GrayListener> listeners = Collections.synchronizedList(new ArrayList<GrayListener>());
    private boolean grayEnabled;
    private volatile static GrayViewsManager instance = null;

    private GrayViewsManager() {
    }

    public static GrayViewsManager getInstance() {
        if (instance == null) {
            synchronized (GrayViewsManager.class) {
                if (instance == null) {
                    instance = new GrayViewsManager();
                }
            }
        }
        return instance;
    }

    public void register(LifecycleOwner owner) {
        GrayLifecycleOwnerWrapper wrapper = new GrayLifecycleOwnerWrapper(owner);
        // A wrapper built for an already destroyed owner never sets its owner field, so it fails
        // this check and is dropped.
        if (!wrapper.isOwnerAlive()) {
            return;
        }
        listeners.add(wrapper);
        if (grayEnabled) {
            wrapper.onGrayChanged(true);
        }
    }

    private void unregister(GrayLifecycleOwnerWrapper wrapper) {
        listeners.remove(wrapper);
    }

    public void setGrayMode(boolean grayMode) {
        // applyGray reaches into views, so calls from other threads are posted to the main looper,
        // while main-thread calls run at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyGray(grayMode);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    applyGray(grayMode);
                }
            });
        }
    }

    private void applyGray(boolean grayMode) {
        grayEnabled = grayMode;
        // Only switching on notifies listeners; passing false just clears the flag and calls no
        // listener.
        if (grayMode && listeners.size() > 0) {
            synchronized (listeners) {
                for (GrayListener grayListener : listeners) {
                    grayListener.onGrayChanged(true);
                }
            }
        }
    }

    public class GrayLifecycleOwnerWrapper implements GrayListener {
        LifecycleOwner owner;
        private boolean grayRequested;

        public GrayLifecycleOwnerWrapper(final LifecycleOwner owner) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.log("GrayViewsManager", "GrayLifeCycleOwnerWrapper --- owner:" + owner);
                }
                return;
            }
            owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // Dropping both the observer and the list entry leaves the manager holding
                        // no reference to the destroyed owner.
                        owner.getLifecycle().removeObserver(this);
                        unregister(GrayLifecycleOwnerWrapper.this);
                    } else if (event == Lifecycle.Event.ON_RESUME) {
                        // A fragment gets the effect again on resume only if a gray request
                        // reached this wrapper and gray mode is still on.
                        if (grayRequested && grayEnabled && owner instanceof Fragment) {
                            onGrayChanged(true);
                        }
                    }
                }
            });
            this.owner = owner;
        }

        private boolean isOwnerAlive() {
            // INITIALIZED is the lowest state above DESTROYED, so this is true for any owner that
            // is set and not yet destroyed.
            return owner != null && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
        }

        @Override
        public void onGrayChanged(boolean isGrayMode) {
            grayRequested = isGrayMode;
            if (!isOwnerAlive()) {
                return;
            }
            if (isGrayMode) {
                // Only AbsFrameworkFragment owners are handled; a null root view, or one that is
                // not a GrayView, fails the instanceof check and nothing happens.
                if (owner instanceof AbsFrameworkFragment) {
                    View view = ((AbsFrameworkFragment) owner).getView();
                    if (view instanceof GrayView) {
                        ((GrayView) view).applyGrayEffect();
                    }
                }
            }
        }
    }

    public interface GrayListener {
        public void onGrayChanged(boolean isGrayMode);
    }




}
