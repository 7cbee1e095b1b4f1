/*
 * Contract for a step that inspects an unpacked resource and updates its item.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import com.zaltatro.android.kuqun.kuqunchat.gift.config.ResConfig;

public interface GiftResourceProcessor {
    void process(String unzipPath, ResConfig resConfig, DownloadResItem item) throws Exception;
}
