/*
 * Base for gift HTTP requests. Subclasses add their own fields with putParam, then
 * createRequestEntity merges in the shared app, device and time fields, signs the map and encodes
 * it as a UTF-8 form body. The parameters live in a ConcurrentSkipListMap, so they stay sorted by
 * key. timeOffset is static, so one offset shifts the local clock for every request.
 */
package com.zaltatro.android.kuqun.ktvgift.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.apm.net.data.ApmInfo;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.preferences.UserConfig;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringEncoder;
import com.zaltatro.fanxing.util.ParamUtils;
import com.zaltatro.ktv.framework.common.utils.PidUtils;
import com.zaltatro.ktv.framework.common.utils.SignUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.jaltador.small.g;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class BaseGiftRequest {
	/**
	 * Sorted by key; as a ConcurrentSkipListMap it refuses null keys and values, and putParam
	 * drops null values before they reach it.
	 */
	Map<String, Object> commonParams = new ConcurrentSkipListMap<String, Object>();
	
	/**
	 * Call only after all putParam calls, since the sign covers only what is in the map when
	 * fillCommonParams runs.
	 */
	protected HttpEntity createRequestEntity(){
		fillCommonParams(commonParams);
		return encodeEntity(commonParams);
	}
	
	/**
	 * Milliseconds added to the local time in every request; SendGiftRequest sets it from the
	 * server's times field.
	 */
	public static long timeOffset = 0;
	
	public static void fillCommonParams(Map<String, Object> commonParams){
		int appID = ConfigManager.getInstance().getInt(CommonConfigKeys.appId);
		
		final String token = EnvironmentHelper.getToken();
		
		String deviceId = UserConfig.getInstance().getDeviceId();
		
		Context context = KGCommonApplication.getContext();
		
		commonParams.put("appid", appID);
		commonParams.put("token", token);
		commonParams.put("pid", PidUtils.getPid());
		commonParams.put("version", String.valueOf(ScreenUtils.getVersionCode(context)));
		commonParams.put("platform", 1);
		commonParams.put("device", deviceId);
		// For example, with timeOffset 2000 the request carries the local time plus two seconds.
		commonParams.put("times", (System.currentTimeMillis() + timeOffset));
        commonParams.put("channel", DisplayUtils.getChannel(context));
        commonParams.put("device2", new StringEncoder().encode(ScreenUtils.getDeviceInfo(context), "utf-8"));
        commonParams.put("pluginVersion", KuqunUtils2.getPluginVersion(g.d));
		commonParams.put("mid", DisplayUtils.getMid(context));
		commonParams.put("cdfid", UserConfig.getInstance().getCdfid());
		commonParams.put("usemkv", 1);
		
		// The sign is computed before it is added, so it covers every other entry but not itself.
		String signString = SignUtils.getSign(commonParams);
		
		//添加sign     
		commonParams.put("sign",signString);
	}
	
	/**
	 * Returns null when the map is null or encoding throws.
	 */
	protected HttpEntity encodeEntity(Map<String, Object> map) {
		UrlEncodedFormEntity entity = null;
		if (null != map && map.size() >= 0) {
			try {
		        entity = new UrlEncodedFormEntity(ParamUtils.toNameValuePairs(map), "UTF-8");
		    }
		    catch (Exception e)
		    {
		        DebugLog.printException(e);
		    }
		}
		return entity;
	}
	
	public void putParam(String key, Object object){
		// Empty keys and null values are ignored rather than stored.
		if (TextUtils.isEmpty(key) || null == object) {
			return;
		}
		commonParams.put(key, object);
	}
	
	/**
	 * Each request chooses the success type T; errors carry a code, a message and the APM data.
	 */
	public static interface GiftRequestCallback<T>{
		void onSuccess(T t);
		
		void onError(int errCode, String msg, ApmInfo apmInfoData);
	}
}
