/*
 * Looks up a portrait image URL for a hash: getAvatarUrl sends an AvatarRequest, a signed JSON
 * POST, through NetworkManager and then has AvatarResponse parse the reply text. The inner
 * response class writes its result straight into the outer avatarUrl field, and getAvatarUrl
 * returns that field, so the field is the only channel between parsing and the caller. The field
 * is never reset. A call whose reply yields no usable filename therefore returns whatever an
 * earlier call on this instance found, or null if none did.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.kuqunchat.text.StringSuffixUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.HttpHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.Md5Util;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarProtocol {

    /**
     * Used only by the request, to read the app version code and the mid.
     */
    private Context context;
    private String avatarUrl;
    /**
     * The value 3 is sent as the request's "type" and is also used, as the string "3", as the key
     * into each singer's imgs object, so both uses change together.
     */
    private final int imageType = 3;
    /**
     * Resolved once in the constructor and always ends with "/", because the parsed URL appends
     * the directory segment directly after it.
     */
    private String cdnBaseUrl;
    private final String baseUrl = "http://singerimg.example/v2/singer_portrait/";
    /**
     * Inserted between the filename and the result of StringSuffixUtils.getSuffix when the URL is
     * built.
     */
    private final String suffix = "_720x405.";


    public AvatarProtocol(Context ctx) {
        this.context = ctx;
        // An empty or missing config value falls back to baseUrl, which already ends in "/". A
        // configured base B becomes B + "/", so it is expected without a trailing slash.
        cdnBaseUrl = ConfigManager.getInstance().getString(AppConfigKeys.SINGER_PORTRAIT_CDN_URL);
        if(TextUtils.isEmpty(cdnBaseUrl)){
            cdnBaseUrl = baseUrl;
        } else {
            cdnBaseUrl = cdnBaseUrl + "/";
        }
    }

    public String getAvatarUrl(String hash){
        AvatarRequest request = new AvatarRequest(hash);
        AvatarResponse response = new AvatarResponse();
        try {
            // Any exception from the network call or from parsing is swallowed here, so the caller
            // only ever sees the current field value.
            NetworkManager.getInstance().request(request, response);
            // The argument is only cast to String and then ignored; parseAvatarUrl reads the
            // handler's responseText instead.
            response.getResponseData(avatarUrl);
        } catch (Exception e) {
        }

        if(KGLog.isDebug)
            KGLog.debug("AvatarImg", "current top img:"+avatarUrl);

        return avatarUrl;
    }

    class AvatarRequest extends ProtocolBase {
        private String hash;

        public AvatarRequest(String hash) {
            this.hash = hash;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // The signature key is the MD5 of appid + appkey + clientver + clienttime, joined in
            // that order with no separators. The same clienttime string goes into the body, so the
            // server can recompute the key.
            String appId = ConfigManager.getInstance().getString(AppConfigKeys.APP_ID);
            String appKey = ConfigManager.getInstance().getString(AppConfigKeys.APP_KEY);
            String clientVer = String.valueOf(DeviceUtils.getVersionCode(context));
            String mid = DeviceUtils.getMid(context);

            Time t = new Time();
            t.setToNow();
            // toMillis(false) gives the current time as epoch milliseconds, sent as a decimal
            // string.
            String clientTime = String.valueOf(t.toMillis(false));
            String key = appId + appKey + clientVer + clientTime;
            String md5Key = new Md5Util().getMd5(key);

            JSONObject body = new JSONObject();
            try {
                body.put("appid", appId);
                body.put("clientver", clientVer);
                body.put("mid", mid);
                body.put("clienttime", clientTime);
                body.put("key", md5Key);
                body.put("type", imageType);
                // "data" is an array with a single object that carries the requested hash.
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("hash", hash);
                array.put(obj);
                body.put("data", array);
            } catch (JSONException e) {
            }
            // If the charset is rejected, the entity stays null and null is returned as the POST
            // body.
            StringEntity entity = null;
            try {
                entity = new StringEntity(body.toString(),
                        "UTF-8");
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "Avatar";
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return ConfigKeys.SINGER_AVATAR_URL;
        }

    }

    /**
     * 解析响应，取第一个可用的写真图片文件名拼出图片地址
     */
    class AvatarResponse extends AbstractResponseHandler<String> implements HttpHelper.ResponseCallback<String> {

        @Override
        public void getResponseData(Object arg0) {
            parseAvatarUrl((String) arg0);
        }

        /**
         * The walk accepts any non-zero status. It expects "data" to be an array of arrays of
         * singer objects, each with an imgs object keyed by the image type. The break leaves only
         * the innermost loop, so each singer contributes its first usable filename and a later
         * singer with one overwrites avatarUrl again.
         */
        public void parseAvatarUrl(String entity) {
            String text = responseText;
            try {
                if (text != null) {
                    JSONObject json = new JSONObject(responseText);
                    int status = json.getInt("status");
                    if (status != 0) {
                        JSONArray data = json.optJSONArray("data");
                        if (data == null || data.length() == 0) {
                            return;
                        }
                        for (int i = 0; i < data.length(); ++i) {
                            JSONArray datajson = data.optJSONArray(i);
                            if (datajson != null && datajson.length() > 0) {
                                for (int j = 0; j < datajson.length(); ++j) {
                                    JSONObject singerObj = datajson.optJSONObject(j);
                                    if(!TextUtils.isEmpty(singerObj.toString())){
                                        JSONObject imgs = singerObj.optJSONObject("imgs");
                                        if(imgs != null && !TextUtils.isEmpty(imgs.toString())){
                                            JSONArray ids = imgs.optJSONArray(imageType+"");
                                            if(ids != null && ids.length() > 0){
                                                for(int k = 0; k < ids.length(); ++k){
                                                    JSONObject idobj = ids.optJSONObject(k);
                                                    if(!TextUtils.isEmpty(idobj.toString())){
                                                        String filename = idobj.optString("filename");
                                                        // Filenames of 8 characters or fewer are skipped
                                                        // because the first eight characters form a
                                                        // directory. For example, "ab12cd34ef" yields
                                                        // cdnBaseUrl + "ab12cd34/ab12cd34ef_720x405." +
                                                        // getSuffix("ab12cd34ef").
                                                        if(!TextUtils.isEmpty(filename) && filename.length() > 8){
                                                            String prefix = filename.substring(0, 8);
                                                            avatarUrl = cdnBaseUrl+prefix+"/"+filename+suffix+
                                                                    StringSuffixUtils.getSuffix(filename);
                                                            break;
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; anything else propagates to the catch in
                // getAvatarUrl.
                e.printStackTrace();
            }
        }
    }
}
