package com.zaltatro.android.kuqun.kuqunchat.effect;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's full-screen effects: delegates that play them (the heart-beat animations) register
 * here and are released together with the room.
 */
public class KuqunEffectHelper {

    public interface Delegate {
        void release();
    }

    private final List<Delegate> delegates = new ArrayList<>();

    public void addDelegate(Delegate delegate) {
        if (delegate != null && !delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void release() {
        for (Delegate delegate : delegates) {
            delegate.release();
        }
        delegates.clear();
    }
}
