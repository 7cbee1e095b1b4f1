/*
 * Loads a group's activity configuration and applies it to the shared KuqunGroupStatusManager
 * singleton. The base request path takes its URL key, parameters and module name from the three
 * overrides. fetchActivityInfo then reads the returned data: a background picture, pendant queue
 * items and a recharge promotion. Each part either updates or clears the manager's cached state,
 * and the returned result carries the status, the errors and a background config for the caller.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.data.ChatUrlConfig;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.android.kuqun.recharge.RechargeDataViewModel;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DebugLog;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class KuqunActivityInfoProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... params) {
    	return KuqunConfigKeys.activityIndex;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... obj) {
    	// obj[0] must be the group id; fetchActivityInfo passes it as the only argument.
    	params.put("groupid", obj[0]);
    	params.put("is_new", 1);
    	
		// req=1 is added only when the recharge view model reports a first-time recharge user.
		if (RechargeDataViewModel.isFirstRechargeUser()) {
    		params.put("req", 1);
    	}
    }

    @Override
    protected String getModuleName() {
    	return "KuqunActivityInfo";
    }

    public KuqunActivityResult fetchActivityInfo(int groupId) {
        KuqunActivityResult result = new KuqunActivityResult();

		EmotionResponse fileResult = request(groupId);

        result.status = fileResult.status;
        // Only status 0 counts as failure, and on this path the manager's cached state is left
        // untouched.
        if (result.status == 0) {
            result.errorCode = fileResult.errcode;
            result.errorMessage = fileResult.error;
            return result;
        }

        String jsonString = fileResult.data;
        if (TextUtils.isEmpty(jsonString)) {
            //没有活动,如果有背景需要清除，没有直接返回
            if (KuqunGroupStatusManager.getInstance().hasUrlCache()) {
                // Set only when a background was cached; with no cache, background stays null.
                result.background = new ChatUrlConfig(true);
            }
            // Clears every cached part, not just the background, because empty data carries no
            // activity at all.
            KuqunGroupStatusManager.getInstance().clearAll();
            return result;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONObject activityBkg = json.optJSONObject("background");
			if (activityBkg != null) {
				// The picture id defaults to 0 when the background object has no id.
				int picId = activityBkg.optInt("id", 0);
				result.background = KuqunGroupStatusManager.getInstance().buildUrlConfig(
						activityBkg, picId, false);
			} else {
				if (KuqunGroupStatusManager.getInstance().hasUrlCache()) {
					result.background = new ChatUrlConfig(true);
				}
				// Only the URL cache is cleared here; pendants and recharge state are handled by
				// the steps below.
				KuqunGroupStatusManager.getInstance().clearUrlCache();
			}

			JSONArray queueArray = json.optJSONArray("pendants");
			// Called even when pendants is missing, in which case queueArray is null.
			KuqunGroupStatusManager.getInstance().parseQueueItems(queueArray);

            //parse recharge activity
            JSONObject rechargeActivityJson = json.optJSONObject("recharge");
            // A missing recharge block releases any recharge activity set earlier.
            if(rechargeActivityJson != null) {
                String bannerUrl = rechargeActivityJson.optString("banner");
                String popupUrl = rechargeActivityJson.optString("popup_url");
                int type = rechargeActivityJson.optInt("type");
                KuqunGroupStatusManager.getInstance().setRechargeActivity(bannerUrl, popupUrl, type);
            }else{
                KuqunGroupStatusManager.getInstance().releaseRechargeActivity();
            }
        } catch (Exception e) {
            // An exception stops the remaining steps. Manager updates already made stay in place,
            // and the result is still returned.
            DebugLog.logException(e);
        }
        return result;
    }

	public static class KuqunActivityResult {
		public int status;
		public int errorCode;
		public String errorMessage;
		/** 群背景activityBkg */
		public ChatUrlConfig background;
	}
}
