/*
 * Builds the signed form body shared by gift requests. Subclasses add request fields through
 * putParam, and buildRequestEntity then adds the common app, user, device and time fields. It
 * signs the whole map and URL-encodes it as UTF-8 form data. The sorted map keeps keys in name
 * order, and serverTimeOffset shifts the local clock toward server time.
 */
package com.zaltatro.android.kuqun.ktvgift.send;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunTextUtils;
import com.zaltatro.common.apm.report.entity.ApmErrorInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey2;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentInfo;
import com.zaltatro.common.settings.UserInfoManager;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.fanxing.util.HttpParamUtil;
import com.zaltatro.ktv.framework.common.util.PidUtil;
import com.zaltatro.ktv.framework.common.util.SignUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.jaltador.small.g;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class BaseGiftRequest {

    /**
     * Milliseconds added to the local clock for the times field. It is zero until a response sets
     * it, and because it is static every request shares it.
     */
    public static long serverTimeOffset=0;

    public interface Callback<T>{

        void onSuccess(T data);

        void onFailure(int code, String msg, ApmErrorInfo errorInfo);

    }


    /**
     * A sorted map that keeps keys in name order. Entries stay on the instance, so reusing one
     * request object keeps earlier values, and the common fields overwrite any same-named values
     * from putParam.
     */
    Map<String, Object> params=new ConcurrentSkipListMap<>(); //预置的参数

    protected HttpEntity buildRequestEntity(){

        int appId = ConfigManager.getInstance().getInt(ConfigKey2.giftAppId);
        String token = EnvironmentInfo.getToken();
        String device= UserInfoManager.getInstance().getDeviceId();
        Context ctx = KGCommonApplication.getContext();

        params.put("appid", appId);
        params.put("token", token);
        params.put("pid", PidUtil.getPid());
        params.put("version", String.valueOf(DisplayUtil.getVersionCode(ctx)));
        params.put("platform", 1);
        params.put("device", device);
        // For example, a local time of 1,000,000 with an offset of 500 sends 1,000,500.
        params.put("times", System.currentTimeMillis() + serverTimeOffset);
        params.put("channel", DisplayUtils.getChannel(ctx));
        params.put("device2", new HashUtil().hash(DisplayUtil.getDeviceInfo(ctx), "utf-8"));
        params.put("pluginVersion", KuqunTextUtils.getPluginVersion(g.d));
        params.put("mid", DisplayUtils.getMid(ctx));
        params.put("usemkv", 1);

        // The map handed to SignUtil holds every other parameter but not sign itself. Fields put
        // after this point are not part of what was signed.
        String sig = SignUtil.getSign(params);
        params.put("sign", sig);
        return encodeParams(params);
    }

    /**
     * Drops empty names and null values, so optional fields can be passed without checks.
     */
    public void putParam(String name,Object value){
        if(!TextUtils.isEmpty(name)&&value!=null)
            params.put(name, value);
    }



    /**
     * Logs the error and returns null when building the form entity throws.
     */
    protected HttpEntity encodeParams(Map<String, Object> params) {
        if (params != null&&params.size()>=0) {
            try {
                return new UrlEncodedFormEntity(HttpParamUtil.toNameValuePairs(params), "UTF-8");
            } catch (Exception e) {
                KGLog.e(e);
            }
        }
        return null;
    }


}
