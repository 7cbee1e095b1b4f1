/*
 * Requests a user's top photos from the user photo service and turns the JSON reply into a
 * PhotoInfo. fetchTopPhotos builds a PhotoService with JsonConverterFactory as its body converter
 * and signs a plain-text JSON body with the app id, client version, device mid and client time. It
 * returns the service's Observable, which ChatHeadPresenter.loadPhotos subscribes to. The
 * converter hands each response body to parsePhotos, which catches any exception and reports
 * failure through a status of 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.membercard;

import c.a.a.i;
import c.c.o;
import c.t;

import com.zaltatro.android.kuqun.KuqunUrlUtils;
import com.zaltatro.android.kuqun.kuqunchat.AvatarItem;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.ServerUrlConfig;
import com.zaltatro.common.useraccount.utils.AccountSignUtils;
import com.zaltatro.common.useraccount.utils.EncryptUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PhotoApi {

    /**
     * Its Observable is what fetchTopPhotos returns for callers to schedule and subscribe.
     */
    public interface PhotoService {

        @o
        Observable<PhotoInfo> getTopPhotos(@c.c.a RequestBody body);
    }


    /**
     * Returns null when any JSON put fails, so callers must check before subscribing; top is sent
     * as the "top" field, for example 10 from loadPhotos.
     */
    public static Observable<PhotoInfo> fetchTopPhotos(long userId, int top) {
        PhotoService service = new t.a().b("KuqunUserPhoto")
                .a(new JsonConverterFactory().create())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(ConfigKeys.USER_PHOTO_URL, "https://usercenter.example/v1/get_top_photos"))
                .b().a(PhotoService.class);
        String token = EnvironmentHelper.getToken();
        try {
            JSONObject object = new JSONObject();
            object.put("userid", EnvironmentHelper.getUserId());
            object.put("t_userid", userId);
            object.put("top", top);

            long appId = ScreenUtils.getAppId();
            String key = ConfigManager.getInstance().getConfig(ConfigKeys.APP_KEY);
            int clientVer = AccountSignUtils.getClientVersion(KGCommonApplication.getContext());
            String mid = DisplayUtils.getMid(KGCommonApplication.getContext());
            // Client time is in seconds since the epoch, narrowed to int before being widened back
            // to long. The same value goes into the key and into the encrypted content.
            long clienttime = (int)(System.currentTimeMillis() / 1000);
            object.put("appid", appId);
            object.put("clientver", clientVer);
            object.put("mid", mid);
            object.put("clienttime", clienttime);
            // The key is derived by AccountSignUtils from the app id, the app key, the client
            // version and the client time as a string.
            object.put("key", AccountSignUtils.createKey(appId, key, clientVer, clienttime+""));

            // the token is sent encrypted in "p"
            JSONObject content = new JSONObject();
            content.put("clienttime", clienttime);
            content.put("token", token);
            content.put("t_userid", userId);
            // The encrypted content holds the client time and target user id along with the token,
            // and it is encrypted with the configured photo key.
            String data = EncryptUtils.encrypt(content.toString(), ConfigManager.getInstance().getConfig(ConfigKeys.PHOTO_ENCRYPT_KEY));
            object.put("p", data);

            String texts = object.toString();
            // The whole JSON object is sent as its text with the text/plain media type.
            return service.getTopPhotos(RequestBody.create(MediaType.parse("text/plain"), texts));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converter factory whose converter ignores the requested type and parses every body with
     * parsePhotos.
     */
    public static class JsonConverterFactory extends c.f.a {

        public JsonConverterFactory create() {
            return new JsonConverterFactory();
        }

        public c.f<ResponseBody, PhotoInfo> a(Type type, Annotation[] annotations, t retrofit) {
            return new c.f<ResponseBody, PhotoInfo>() {
                @Override
                public PhotoInfo a(ResponseBody value) throws IOException {
                    PhotoInfo info = parsePhotos(value.string());
                    return info;
                }
            };
        }
    }

    /**
     * Status 1 fills the total and photo list and marks success, and status 0 records error_code;
     * any other status leaves a default PhotoInfo whose status of 0 makes isSuccess false. An
     * exception, such as a missing status field, is logged in debug builds and the partly filled
     * object is returned. Because setStatus(1) comes last, a failure partway through the list
     * still reads as unsuccessful, with an empty photo list.
     */
    private static PhotoInfo parsePhotos(String json) {
        PhotoInfo photoInfo = new PhotoInfo();
        try {
            JSONObject object = new JSONObject(json);
            int status = object.getInt("status");
            if (status == 1) {
                JSONObject data = object.getJSONObject("data");
                int total = data.optInt("total");
                photoInfo.setTotal(total);

                List<AvatarItem> list = new ArrayList<>();
                // A list value that is not an array, such as JSON null, yields an empty list that
                // still counts as success; a missing list key throws and ends in the failure path.
                Object value = data.get("list");
                if (value instanceof JSONArray) {
                    JSONArray jsons = (JSONArray) value;
                    int len = jsons.length();
                    for (int i = 0; i < len; i++) {
                        AvatarItem item = new AvatarItem();
                        JSONObject jsonObject = jsons.getJSONObject(i);
                        int s = jsonObject.optInt("source");
                        item.setSource(s);

                        // size suffixes depend on where the photo comes from
                        String url = jsonObject.optString("photo");
                        // Source 2 URLs containing the photo host get the album path swapped and
                        // _160x160.jpg appended. Source 0 URLs ending in .jpg get _200x200.jpg
                        // appended, so a.jpg becomes a.jpg_200x200.jpg. URLs from other sources
                        // are kept as they are.
                        if (item.getSource() == 2) {
                            if (url.contains("http://img.photo.example")) {
                                url = url.replace("/sing_album/", "/sing_img/");
                                url += "_160x160.jpg";
                            }
                        } else if (item.getSource() == 0) {
                            if (url.endsWith(".jpg")) {
                                url += "_200x200.jpg";
                            }
                        }
                        item.setUrl(url);
                        // The large URL is derived from the already rewritten URL.
                        item.setLargeUrl(KuqunUrlUtils.getLargeUrl(url));

                        int pid = jsonObject.optInt("pid");
                        item.setPid(pid);
                        int like = jsonObject.optInt("like");
                        item.setLikeCount(like);
                        int isLike = jsonObject.optInt("is_like");
                        // An is_like value of 1 means liked; missing fields default to 0 or an
                        // empty string through the opt methods.
                        item.setLiked(isLike == 1);

                        String likeId = jsonObject.optString("likeid");
                        item.setLikeId(likeId);

                        list.add(item);
                    }
                }
                photoInfo.setPhotos(list);
                photoInfo.setStatus(1);
            } else if (status == 0) {
                int errorCode = object.getInt("error_code");
                photoInfo.setStatus(0);
                photoInfo.setErrorCode(errorCode);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                DebugLog.e(e);
            }
        }
        return photoInfo;
    }


}
