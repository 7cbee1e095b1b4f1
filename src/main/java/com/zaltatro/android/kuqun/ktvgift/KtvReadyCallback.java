package com.zaltatro.android.kuqun.ktvgift;

import com.zaltatro.ktv.api.KtvApi;

/**
 * Called once the KTV module is loaded.
 */
public interface KtvReadyCallback {
    void onKtvReady(KtvApi ktvModule, boolean needRef);
}
