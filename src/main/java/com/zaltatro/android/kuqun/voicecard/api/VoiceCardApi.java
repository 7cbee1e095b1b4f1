/*
 * Builds the voice-card network calls. Each public static method creates a fresh VoiceCardService,
 * assembles its parameters with RequestParamsBuilder and returns the service's Observable without
 * subscribing to it. The card list uses its own response converter and a base URL resolved from a
 * config key plus a literal URL. The other calls share one setup whose base URL comes from
 * ConfigManager. Publishing and card actions put their parameters into a key-sorted form body that
 * only feeds the first map argument, while the unsorted map goes out as the second.
 */
package com.zaltatro.android.kuqun.voicecard.api;

import android.text.TextUtils;

import c.a.a.i;
import c.f;
import c.t;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideProtocol;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardBaseEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardListEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardMineEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardOtherEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPassageEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPublishEntity;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBean;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;
import com.zaltatro.common.utils.DebugLog;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class VoiceCardApi {
    /**
     * Turns a card-list response into a KuqunVoiceCardListEntity by hand with org.json. It fills
     * status, errcode and error, and fills the data list of VoiceCardBean items only when status
     * is 1.
     */
    private static class CardListConverterFactory extends f.a {
        public static CardListConverterFactory create() {
            return new CardListConverterFactory();
        }

        /**
         * Returns the same kind of converter whatever type and annotations are passed; none of the
         * arguments is read.
         */
        @Override
        public f<ResponseBody, KuqunVoiceCardListEntity> a(Type type, Annotation[] annotations,
                t retrofit) {
            return new f<ResponseBody, KuqunVoiceCardListEntity>() {

                @Override
                public KuqunVoiceCardListEntity a(ResponseBody body) throws IOException {
                    KuqunVoiceCardListEntity entity = new KuqunVoiceCardListEntity();
                    // Reading the body sits outside the try, so an IOException here reaches the
                    // caller instead of being logged.
                    String responseStr = body.string();
                    // An empty body returns an entity with default fields and null data.
                    if (TextUtils.isEmpty(responseStr)) {
                        return entity;
                    }
                    try {
                        JSONObject responseJson = new JSONObject(responseStr);
                        int status = responseJson.optInt("status");
                        int errCode = responseJson.optInt("errcode");
                        String error = responseJson.optString("error");
                        entity.status = status;
                        entity.errcode = errCode;
                        entity.error = error;
                        // For any status other than 1, data stays null, so callers can tell this
                        // apart from a successful page with no cards, which gets an empty list.
                        if (status != 1) return entity;
                        entity.data = new ArrayList<>();
                        JSONArray dataArray = responseJson.optJSONArray("data");
                        if (dataArray == null || dataArray.length() == 0) return entity;
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            // Each element is turned back into a JSON string and parsed into a
                            // VoiceCardBean by a new Gson instance.
                            VoiceCardBean bean = new Gson().fromJson(obj.toString(), VoiceCardBean.class);
                            if (DebugLog.c()) {
                                DebugLog.b("torahlog", "convert --- voiceCardBean:" + bean);
                            }
                            // Null beans are skipped, so data may be shorter than the JSON array.
                            if (bean == null) continue;
                            entity.data.add(bean);
                        }
                        return entity;
                    } catch (Exception e) {
                        DebugLog.a("torahlog", e);
                    }
                    return entity;
                }
            };
        }
    }

    /**
     * sex, page and pageSize are sent twice: once as plain body fields and once, inside bypass, as
     * a query string.
     */
    public static Observable<KuqunVoiceCardListEntity> fetchCardList(int sex, int page, int pageSize) {
        VoiceCardService cardService = buildServiceForUrl(KuqunConfigKeys.voiceCardlist,
                "http://kugroup.mobile.zaltatro.com/api/v2/voice/cardlist");
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.a().a("sex", "" + sex)
                .a("page", "" + page).a("pageSize", "" + pageSize);
        // If building the JSON fails, bypass is sent as an empty string.
        String bypassStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Builds a separate map from the same three fields. GuideProtocol turns that map into
            // a query string stored as uri_args, so bypass holds a JSON object with that single
            // key.
            Map<String, String> requestParamsMap = paramsBuilder.b("").b();
            String uriArgs = GuideProtocol.toQueryString(requestParamsMap);
            jsonObject.put("uri_args", uriArgs);
            bypassStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is rebuilt from scratch with the same three fields plus bypass, so changing one
        // field means editing both builders.
        RequestBody body = RequestParamsBuilder.a().a("sex", "" + sex)
                .a("page", "" + page).a("pageSize", "" + pageSize).a("bypass", bypassStr).d();
        // The first argument is derived from this body, and the same body is then sent as the
        // second argument.
        return cardService.postCardList(RequestParamsBuilder.a().a(body).b(), body);
    }

    /**
     * Sends no parameters of its own beyond what the builder adds.
     */
    public static Observable<KuqunVoiceCardPassageEntity> fetchPassageList() {
        VoiceCardService cardService = buildService(KuqunConfigKeys.voiceCardPassage);
        return cardService.getPassageList(RequestParamsBuilder.a().b("").b());
    }

    /**
     * Every value is turned into text with "" +, so a null image, audio or passage is sent as the
     * string "null".
     */
    public static Observable<KuqunVoiceCardPublishEntity> publishCard(int groupId, long kugouId, String image, String audio,
            String passage, long duration) {
        VoiceCardService cardService = buildService(KuqunConfigKeys.voiceCardPublish);
        Map<String, String> reqeustParamsMap = RequestParamsBuilder.a().a("groupId", "" + groupId)
                .a("kugouId", "" + kugouId).a("image", "" + image).a("audio", "" + audio)
                .a("passage", "" + passage).a("duration", "" + duration).b(new String[]{"token"}).b();
        // Sorting the keys gives the form body a fixed alphabetical field order. That body is used
        // only to derive the first argument, while reqeustParamsMap itself goes out unsorted as
        // the form fields.
        List<String> keys = new ArrayList<>(reqeustParamsMap.keySet());
        Collections.sort(keys);
        FormBody.Builder tmp = new FormBody.Builder();
        for (String key : keys) {
            tmp.add(key, reqeustParamsMap.get(key));
        }
        FormBody requestBody = tmp.build();
        return cardService.postPublishCard(RequestParamsBuilder.a().a(requestBody).b(), reqeustParamsMap);
    }


    /**
     * anchorId is sent under the kugouId key.
     */
    public static Observable<KuqunVoiceCardOtherEntity> fetchOtherCards(int groupId, long anchorId) {
        VoiceCardService cardService = buildService(KuqunConfigKeys.voiceCardAnchorCard);
        return cardService.getOtherCards(RequestParamsBuilder.a().a("groupId", "" + groupId)
                .a("kugouId", "" + anchorId).b("").b());
    }

    /**
     * The status argument is sent under the position key, not as a status field.
     */
    public static Observable<KuqunVoiceCardMineEntity> fetchMineCard(int groupId, long anchorId, int status) {
        VoiceCardService cardService = buildService(KuqunConfigKeys.voiceCardMine);
        return cardService.getMineCard(RequestParamsBuilder.a().a("groupId", "" + groupId)
                .a("kugouId", "" + anchorId).a("position", "" + status)
                .b(new String[]{"token"}).b("").b());
    }

    public static Observable<KuqunVoiceCardBaseEntity> sendCardAction(String cardId, long anchorId, int groupId) {
        VoiceCardService cardService = buildService(KuqunConfigKeys.voiceCardRevocation);
        // cardId goes in unchanged, unlike the other values, which are turned into text with "".
        Map<String, String> requestParams = RequestParamsBuilder.a().a("cardId", cardId)
                .a("kugouId", "" + anchorId)
                .a("groupId", groupId + "")
                .b(new String[]{"token"}).b();
        // This is the same sorted-form step as in publishCard, used only to produce the first
        // argument.
        List<String> keys = new ArrayList<>(requestParams.keySet());
        Collections.sort(keys);
        FormBody.Builder tmp = new FormBody.Builder();
        for (String key : keys) {
            tmp.add(key, requestParams.get(key));
        }
        FormBody requestBody = tmp.build();
        return cardService.postCardAction(RequestParamsBuilder.a().a(requestBody).b(), requestParams);
    }

    /**
     * Builds a new service on every call, using the c.b.a.a converter factory and a base URL from
     * ConfigManager for apiPath; nothing is cached between calls.
     */
    private static VoiceCardService buildService(ConfigKey apiPath) {
        return new t.a()
                .b("KuqunPackProp")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ConfigManager.a().a(apiPath))
                .a().b().a(VoiceCardService.class);
    }

    /**
     * Differs from buildService only in using CardListConverterFactory and in resolving the base
     * URL through ServerUrlConfig from both the key and the given literal URL.
     */
    private static VoiceCardService buildServiceForUrl(ConfigKey apiPath, String url) {
        return new t.a()
                .b("KuqunPackProp")
                .a(CardListConverterFactory.create())
                .a(i.a())
                .a(ServerUrlConfig.a(apiPath, url))
                .a()
                .b()
                .a(VoiceCardService.class);
    }
}
