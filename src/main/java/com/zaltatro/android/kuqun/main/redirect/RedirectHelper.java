/*
 * Builds and reports traffic-entry statistics, reads the redirect feature switches, and creates,
 * parses, serializes and binds the redirect banner config. The five report methods each build a
 * KuqunStatEvent. Each one maps a numeric origin to a text label, adds a usage-state label, and
 * adds the source path when there is one. The config DataBean is either built from defaults or
 * parsed from JSON, and serializeRedirectConfig writes it back with the same keys.
 * bindRedirectView builds a banner through RedirectViewFactory and applies a ConfigBean, which
 * findConfigByType can pick by its type.
 */
package com.zaltatro.android.kuqun.main.redirect;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.main.redirect.protocol.AppRedirectConfigEntity;
import com.zaltatro.android.kuqun.main.redirect.base.RedirectItemView;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.core.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedirectHelper {

    public static void reportRedirectShow(Context context, int origin, boolean normalUse, String sourcePath){
        final KuqunStatEvent event = new KuqunStatEvent(context, KuqunEasyTraceEvents.trafficEntryExposure);
        // Origins 1 to 5 each map to a fixed label in svar1. Any other origin leaves svar1 unset,
        // and the event is still reported.
        if (origin == 1){
            event.setSvar1("酷群首页");
        } else if (origin == 2){
            event.setSvar1("直播间");
        } else if (origin == 3){
            event.setSvar1("引导页");
        } else if (origin == 4){
            event.setSvar1("推荐下载/拉起弹窗");
        } else if (origin == 5){
            event.setSvar1("鱼团-团员详情");
        }

        // normalUse picks one of two usage-state labels. sourcePath goes into fo only when it is
        // non-empty, so null and "" produce the same event.
        event.setUsageState(normalUse ? "正常使用" : "仅部分体验");
        if (!TextUtils.isEmpty(sourcePath)){
            event.setFo(sourcePath);
        }
        StatisticsReporter.report(event);
    }

    public static void reportRedirectClick(Context context, int origin, boolean normalUse, String sourcePath){
        final KuqunStatEvent event = new KuqunStatEvent(context, KuqunEasyTraceEvents.trafficEntryJumpApp);
        if (origin == 1){
            event.setSvar1("酷群首页");
        } else if (origin == 2){
            event.setSvar1("直播间");
        } else if (origin == 3){
            event.setSvar1("引导页");
        } else if (origin == 4){
            event.setSvar1("推荐下载/拉起弹窗");
        } else if (origin == 5){
            event.setSvar1("鱼团-团员详情");
        }

        event.setUsageState(normalUse ? "正常使用" : "仅部分体验");
        if (!TextUtils.isEmpty(sourcePath)){
            event.setFo(sourcePath);
        }
        StatisticsReporter.report(event);
    }

    public static void reportRedirectDownload(Context context, int origin, boolean normalUse, String sourcePath){
        final KuqunStatEvent event = new KuqunStatEvent(context, KuqunEasyTraceEvents.trafficEntryDownloadSuccess);
        // Unlike the show and click reports, this one also accepts origin 6, which is labelled as
        // a previous download that was not installed. Origin 4 here uses the shorter popup label.
        if (origin == 1){
            event.setSvar1("酷群首页");
        } else if (origin == 2){
            event.setSvar1("直播间");
        } else if (origin == 3){
            event.setSvar1("引导页");
        } else if (origin == 4){
            event.setSvar1("推荐下载弹窗");
        } else if (origin == 5){
            event.setSvar1("鱼团-团员详情");
        } else if (origin == 6){
            event.setSvar1("上次下载未安装");
        }

        event.setUsageState(normalUse ? "正常使用" : "仅部分体验");
        if (!TextUtils.isEmpty(sourcePath)){
            event.setFo(sourcePath);
        }
        StatisticsReporter.report(event);
    }


    public static void reportRedirectExpose(Context context, int origin, boolean normalUse, String sourcePath){
        final KuqunStatEvent event = new KuqunStatEvent(context, KuqunEasyTraceEvents.trafficEntryInstallSuccess);
        if (origin == 1){
            event.setSvar1("酷群首页");
        } else if (origin == 2){
            event.setSvar1("直播间");
        } else if (origin == 3){
            event.setSvar1("引导页");
        } else if (origin == 4){
            event.setSvar1("推荐下载弹窗");
        } else if (origin == 5){
            event.setSvar1("鱼团-团员详情");
        }

        event.setUsageState(normalUse ? "正常使用" : "仅部分体验");
        if (!TextUtils.isEmpty(sourcePath)){
            event.setFo(sourcePath);
        }
        StatisticsReporter.report(event);
    }


    public static void reportRedirectInstall(Context context, int origin, boolean isShow,boolean normalUse, String sourcePath){
        final KuqunStatEvent event = new KuqunStatEvent(context, KuqunEasyTraceEvents.trafficEntryInstallStatus);
        if (origin == 1){
            event.setSvar1("酷群首页");
        } else if (origin == 2){
            event.setSvar1("直播间");
        } else if (origin == 3){
            event.setSvar1("引导页");
        } else if (origin == 4){
            event.setSvar1("推荐下载弹窗");
        }  else if (origin == 5){
            event.setSvar1("鱼团-团员详情");
        }
        // isShow is reported in svar2 as installed or not installed. The other fields follow the
        // same rules as the other report methods.
        event.setSvar2(isShow ? "已安装" : "未安装");
        event.setUsageState(normalUse ? "正常使用" : "仅部分体验");
        if (!TextUtils.isEmpty(sourcePath)){
            event.setFo(sourcePath);
        }
        StatisticsReporter.report(event);
    }

    /**
     * 是否开启引流（配置位 1）
     */
    public static boolean isRedirectEnabled(){
        // guideEntry is a bit mask in which bit 1 enables the redirect and bit 2 enables the
        // banner. The fallback 3 has both bits set. For example, a value of 2 turns the redirect
        // off but keeps the banner.
        int env = ConfigManager.getInstance().getInt(KuqunConfigKeys.guideEntry, 3);
        return (env & 1) != 0 && isSdkSupported();
    }

    /**
     * 引流 banner 开关（配置位 2）
     */
    public static boolean isRedirectBannerEnabled(){
        int env = ConfigManager.getInstance().getInt(KuqunConfigKeys.guideEntry, 3);
        return (env & 2) != 0 && isSdkSupported();
    }

    /**
     * 是否支持
     */
    public static boolean isSdkSupported(){
        // The test is strictly greater than 19, so API level 19 and lower count as unsupported.
        // That disables both switches above whatever the config holds.
        return android.os.Build.VERSION.SDK_INT > 19;
    }

    /**
     * 创建默认的类型 1 配置
     */
    public static AppRedirectConfigEntity.DataBean.ConfigBean createFishVoiceConfig(){
        // Type 1 matches the circle-progress banner in RedirectViewFactory. That banner halves the
        // sizes, so 20 and 15 display at 10sp and 7.5sp.
        AppRedirectConfigEntity.DataBean.ConfigBean configBean = new AppRedirectConfigEntity.DataBean.ConfigBean();
        configBean.setType(1);
        configBean.setMainTitle("鱼声App");
        configBean.setMainSize(20);
        configBean.setSubTitle("体验更顺畅");
        configBean.setSubSize(15);
        return configBean;
    }

    /**
     * 创建默认的类型 2 配置
     */
    public static AppRedirectConfigEntity.DataBean.ConfigBean createUseFishVoiceConfig(){
        // Type 2 matches the text banner, and both of its sizes of 22 display at 11sp.
        AppRedirectConfigEntity.DataBean.ConfigBean configBean = new AppRedirectConfigEntity.DataBean.ConfigBean();
        configBean.setType(2);
        configBean.setMainTitle("用鱼声App");
        configBean.setMainSize(22);
        configBean.setSubTitle("体验更顺畅");
        configBean.setSubSize(22);
        return configBean;
    }

    /**
     * 解析跳转配置
     */
    public static AppRedirectConfigEntity.DataBean parseRedirectConfig(String config){
        // Returns null for null or empty input and for text that is not a JSON object, so callers
        // must handle null.
        if (TextUtils.isEmpty(config))
            return null;
        JSONObject json = null;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        AppRedirectConfigEntity.DataBean resultConfig = new AppRedirectConfigEntity.DataBean();
        resultConfig.setDownUrl(json.optString("downUrl"));

        // Missing fields don't fail: optString gives "" and optInt gives 0. A missing or non-array
        // "config" yields an empty list. Entries that are not objects are skipped, so [{"type":2},
        // 5] gives one bean with type 2, empty titles and sizes 0.
        JSONArray configArray = json.optJSONArray("config");
        List<AppRedirectConfigEntity.DataBean.ConfigBean> configBeanList = new ArrayList<AppRedirectConfigEntity.DataBean.ConfigBean>();
        for (int i = 0; configArray != null && i < configArray.length(); i++){
            JSONObject oneConfig = configArray.optJSONObject(i);
            if (oneConfig == null)
                continue;
            AppRedirectConfigEntity.DataBean.ConfigBean oneConfigBean = new
                    AppRedirectConfigEntity.DataBean.ConfigBean();
            oneConfigBean.setType(oneConfig.optInt("type"));
            oneConfigBean.setMainTitle(oneConfig.optString("mainTitle"));
            oneConfigBean.setMainSize(oneConfig.optInt("mainSize"));
            oneConfigBean.setSubTitle(oneConfig.optString("subTitle"));
            oneConfigBean.setSubSize(oneConfig.optInt("subSize"));

            configBeanList.add(oneConfigBean);
        }
        resultConfig.setConfig(configBeanList);
        return resultConfig;
    }

    /**
     * 配置转json
     */
    public static String serializeRedirectConfig(AppRedirectConfigEntity.DataBean configBean){
        if (configBean == null)
            return null;

        // Writes the same keys that parseRedirectConfig reads, so the two round-trip. A null
        // config list becomes an empty array. A null string value drops its key under org.json,
        // and parsing later turns the missing key back into "".
        JSONObject json = new JSONObject();
        try {
            json.put("downUrl", configBean.getDownUrl());

            JSONArray configJsonArray = new JSONArray();
            List<AppRedirectConfigEntity.DataBean.ConfigBean> config = configBean.getConfig();
            if (config != null){
                for (int i = 0; i < config.size(); i++){
                    AppRedirectConfigEntity.DataBean.ConfigBean oneConfig = config.get(i);
                    JSONObject configJson = new JSONObject();
                    configJson.put("type", oneConfig.getType());
                    configJson.put("mainTitle", oneConfig.getMainTitle());
                    configJson.put("mainSize", oneConfig.getMainSize());
                    configJson.put("subTitle", oneConfig.getSubTitle());
                    configJson.put("subSize", oneConfig.getSubSize());

                    configJsonArray.put(configJson);
                }
            }
            json.put("config", configJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException returns null instead of a partly built string.
            return null;
        }

        return json.toString();
    }

    /**
     * 创建跳转view并绑定数据
     */
    public static RedirectItemView bindRedirectView(ViewGroup parent, ViewGroup.LayoutParams layoutParams, int type, AppRedirectConfigEntity.DataBean.ConfigBean bindConfig, Object source){
        // Clearing the parent first leaves the new banner as its only child. A fresh factory is
        // made on each call, so every bind builds a new view.
        if (parent.getChildCount() > 0){
            parent.removeAllViews();
        }
        RedirectViewFactory factory = new RedirectViewFactory(parent.getContext());
        RedirectItemView itemView = factory.createView(type);
        View targetView = itemView.getView();
        targetView.setLayoutParams(layoutParams);
        parent.addView(targetView);
        // setData runs before setTexts. The circle banner only stores the texts until its next
        // setState, while the text banner shows them at once. A null bindConfig leaves the texts
        // unset.
        itemView.setData(source);
        if (bindConfig != null){
            itemView.setTexts(bindConfig.getMainTitle(), bindConfig.getMainSize(), bindConfig.getSubTitle(), bindConfig.getSubSize());
        }
        return itemView;
    }

    /**
     * 查找指定类型的config
     */
    public static AppRedirectConfigEntity.DataBean.ConfigBean findConfigByType(int type, AppRedirectConfigEntity.DataBean config){
        if (config == null)
            return null;
        List<AppRedirectConfigEntity.DataBean.ConfigBean> bean = config.getConfig();
        if (bean == null)
            return null;
        // Linear scan that returns the first bean with a matching type, so later duplicates are
        // ignored. Returns null when the config, its list or a match is absent.
        for (int i = 0; i < bean.size(); i++){
            if (bean.get(i).getType() == type){
                return bean.get(i);
            }
        }
        return null;
    }

    /**
     * 创建默认的config
     */
    public static AppRedirectConfigEntity.DataBean createDefaultRedirectConfig(){
        // The default holds one bean each of types 1 and 2, so findConfigByType finds a config for
        // both banner kinds.
        AppRedirectConfigEntity.DataBean defaultData = new AppRedirectConfigEntity.DataBean();
        defaultData.setDownUrl(getDownloadUrl());

        List<AppRedirectConfigEntity.DataBean.ConfigBean> configBeanList = new ArrayList<AppRedirectConfigEntity.DataBean.ConfigBean>();
        configBeanList.add(createFishVoiceConfig());
        configBeanList.add(createUseFishVoiceConfig());
        defaultData.setConfig(configBeanList);
        return defaultData;
    }

    /**
     * 返回下载URL
     */
    public static String getDownloadUrl(){
        return "https://download.example/upload/android/voice_app.apk";
    }

    public static JSONObject buildSourceJson(int groupId, String sourcePath){
        JSONObject sourceJson = new JSONObject();
        try {
            // A groupId of 0 is treated as absent and left out, so (0, "home") gives only
            // {"sourcePath":"home"}. A null sourcePath adds no key. The result is never null but
            // may be empty.
            if (groupId != 0){
                sourceJson.put("groupId", groupId);
            }
            sourceJson.put("sourcePath", sourcePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sourceJson;
    }
}
