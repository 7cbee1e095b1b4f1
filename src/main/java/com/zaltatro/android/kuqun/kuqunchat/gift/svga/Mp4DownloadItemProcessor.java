/*
 * After a resource is unpacked, fills the item's MP4 config. Only type 19 configs are handled: the
 * unpacked path is parsed and the result is stored on the item, and an exception is thrown when
 * parsing yields no MP4ConfigModel.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import com.zaltatro.android.kuqun.kuqunchat.gift.config.ResConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.fanxing.allinone.base.animationrender.parser.AnimationConfigParser;
import com.zaltatro.fanxing.allinone.watch.gift.core.view.mp4.MP4ConfigModel;

public class Mp4DownloadItemProcessor implements GiftResourceProcessor {
    public Mp4DownloadItemProcessor() {
    }

    @Override
    public void process(String unzipPath, ResConfig resConfig, DownloadResItem item) throws Exception {
        // only type 19 carries an MP4 config
        if (resConfig.type != 19) {
            return;
        }

        // The parser needs the application context and the unpacked path.
        Object object = AnimationConfigParser.parse(KGCommonApplication.getContext(), unzipPath);
        // instanceof is false for null, so a null parse result also throws.
        if (!(object instanceof MP4ConfigModel)) {
            throw new Exception("unzip gift error");
        }

        if (DebugLog.isLoggable()) {
            DebugLog.logDebug("MP4DownloadItemProcessor", "mp4ConfigModel.path:" + ((MP4ConfigModel) object).path);
        }

        // Items of other types keep their existing mp4Config untouched.
        item.mp4Config = (MP4ConfigModel) object;
    }
}
