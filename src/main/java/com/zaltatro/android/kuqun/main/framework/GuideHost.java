// Own type of the module, written from its implementer (main/userguide's KqMainGuide) and its caller
// (KqMainFragmentDelegate): a guide laid over the main page that can be shown once and dismissed.
package com.zaltatro.android.kuqun.main.framework;

public interface GuideHost {

    /** Told when the user has gone through the guide. */
    interface GuideListener {
        void onGuideFinish();
    }

    /** false: the guide could not be shown now. */
    boolean showGuide(GuideListener listener);

    /** true: a shown guide was dismissed. */
    boolean dismissGuide();
}
