/*
 * Post-processes an unzipped gift download: for config types 18 and 22 it loads an SVGA config
 * from the unzip directory and stores it on the DownloadResItem, and other types pass through
 * unchanged.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import android.util.Log;

import com.zaltatro.android.kuqun.kuqunchat.gift.config.ResConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.allinone.base.animationrender.loader.SvgaConfigLoader;
import com.zaltatro.fanxing.allinone.base.animationrender.service.device.DeviceLevelHelper;
import com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.fanxing.allinone.base.animationrender.service.preprocessor.PreprocessOption;

public class SvgaDownloadProcessor implements GiftResourceProcessor {
    @Override
    public void process(String unzipPath, ResConfig config, DownloadResItem item) throws Exception {
        if (config.type == 18 || config.type == 22) {
            Log.d("SVGADownloadProcessor", "process start! resId:" + item.resId);
            PreprocessOption option = new PreprocessOption();
            option.deviceLevel = DeviceLevelHelper.getLevel(KGCommonApplication.getContext());
            option.strategy = 2;
            if (option.deviceLevel > 0) {
                option.qualityLevel = 2;
            } else {
                option.qualityLevel = 1;
            }
            // Any load result that is not an SVGAConfigModel, including null, raises an exception,
            // so the item is left without an svga config and the failure goes to the caller.
            Object model = SvgaConfigLoader.load(KGCommonApplication.getContext(), unzipPath);
            if (model instanceof SVGAConfigModel) {
                item.svgaConfig = (SVGAConfigModel) model;
                Log.d("SVGADownloadProcessor", "process success");
            } else {
                throw new Exception("unzip gift error");
            }
        }
    }
}
