package com.zaltatro.android.kuqun.ktvgift;

import com.zaltatro.ktv.module.KtvModule;

/**
 * Called once the KTV module is loaded.
 */
public interface KtvReadyCallback {
    void onKtvReady(KtvModule ktvModule, boolean needRef);
}
