/*
 * Asks the privilege service which songs carry privileges in a room: one song, or up to the first
 * 50 list entries, become a JSON array of hash and audio_id, which requestPrivileges sends with
 * the user id, token and room id as a key-sorted form body. The parsed answer then runs
 * transeGoods, so entries with prop 8 and buy 0 gain goods parsed from their songinfo. Empty
 * input, JSON errors, IO errors and null answers all yield an empty KuqunPrivelegeResult, never
 * null.
 */
package com.zaltatro.android.kuqun.privilege;

import android.text.TextUtils;

import c.c.o;
import c.c.u;
import c.t;

import com.google.gson.JsonElement;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.privilege.goods.entity.PrivilegeGoodsInfo;
import com.zaltatro.common.privilege.goods.parser.GoodsParser;
import com.zaltatro.common.network.NetworkRequestBuilder;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuqunPrivelegeProtocol {


    public KuqunPrivelegeResult fetchPrivilegeByWrapper(KGMusicWrapper wrapper, int roomid) {
        KuqunPrivelegeResult result = new KuqunPrivelegeResult();

        // No wrapper or no hash returns an empty result without any request.
        if (wrapper == null || TextUtils.isEmpty(wrapper.getHash())) {
            return result;
        }
        String ids="";
        try {
            JSONArray array = new JSONArray();
            JSONObject data = new JSONObject();
            data.put("hash", wrapper.getHash());
            data.put("audio_id", wrapper.getAudioId());
            array.put(data);
            ids = array.toString();
        } catch (JSONException e) {
            DebugLog.logException("torahlog", e);
        }
        if (TextUtils.isEmpty(ids)) {
            return result;
        }

        return requestPrivileges(ids, roomid);

    }

    /**
     * i counts every entry, usable or not, so hashless entries still use up the 50 slots; if none
     * is usable the array is still "[]" and a request is made.
     */
    public KuqunPrivelegeResult fetchPrivilegeByList(List<KGMusicForUI> list, int roomid) {
        KuqunPrivelegeResult result = new KuqunPrivelegeResult();

        if (list == null || list.size() == 0) {
            return result;
        }
        String ids = "";
        try {
            JSONArray array = new JSONArray();
            int i = 0;
            // 最多取前 50 首
            for (KGMusicForUI music : list) {
                JSONObject data = new JSONObject();
                if (music != null && !TextUtils.isEmpty(music.getHash())) {
                    data.put("hash", music.getHash());
                    data.put("audio_id", music.getAudioId());
                    array.put(data);
                }
                i++;
                if (i >= 50) {
                    break;
                }
            }
            ids = array.toString();
        } catch (JSONException e) {
            DebugLog.logException("torahlog", e);
            // Null makes the check below return the empty result.
            ids = null;
        }
        if (TextUtils.isEmpty(ids)) {
            return result;
        }
        return requestPrivileges(ids, roomid);
    }

    private KuqunPrivelegeResult requestPrivileges(String audioids, int roomid) {
        // The API is built anew on each request, from the URL read from config at that moment.
        KuqunPrivelegeApi api = new t.a()
                .a(c.b.a.a.a())
                .a(ConfigManager.getInstance().getConfig(KuqunConfigKeys.PRIVILEGE_URL))
                .b("KuqunPrivelegeProtocol")
                .a().b().a(KuqunPrivelegeApi.class);
        Map<String, String> params = NetworkRequestBuilder.create()
                .put("userid", String.valueOf(UserEnvironment.getUserId()))
                .addDefaultParams(new String[]{"token"})
                .put("roomid", String.valueOf(roomid))
                .put("audios", audioids)
                .build();
        // 参数按 key 排序后写入请求体
        List<String> list = new ArrayList<>(params.keySet());
        // Sorting fixes the form body's key order regardless of the map's iteration order.
        Collections.sort(list);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : list) {
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();

        try {
            // The form body goes as the body and a map built from it as the other argument; a null
            // answer or an IOException falls through to a fresh empty result.
            KuqunPrivelegeResult res = api.fetchPrivileges(NetworkRequestBuilder.create().withBody(formBody).build(), formBody).a().d();
            if (res != null) {
                res.transeGoods();
                return res;
            }
        } catch (IOException e) {
            DebugLog.logException("torahlog", e);
        }
        return new KuqunPrivelegeResult();
    }

    interface KuqunPrivelegeApi {
        @o
        c.b_2<KuqunPrivelegeResult> fetchPrivileges(@u Map<String, String> params, @c.c.a RequestBody body);
    }

    public static class KuqunPrivelegeResult implements PtcBaseEntity {
        public int status;
        public String error;
        public int errcode;
        public List<KuqunPrivilegeInfo> data;

        /**
         * Null entries are skipped, and a null or empty data list is left as it is.
         */
        public void transeGoods() {
            if (data != null && data.size() > 0) {
                for (KuqunPrivilegeInfo _data : data) {
                    if (_data != null) {
                        _data.transeGoods();
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "KuqunPrivelegeResult{" +
                    "status=" + status +
                    ", error='" + error + '\'' +
                    ", errcode=" + errcode +
                    ", data=" + data +
                    '}';
        }
    }

    public static class KuqunPrivilegeInfo implements PtcBaseEntity {
        public String hash;
        /**
         * Stays -1 unless the answer sets it, so such an entry never matches 8 in transeGoods.
         */
        public int prop = -1;
        public int buy;
        public JsonElement songinfo;
        public PrivilegeGoodsInfo goods;

        public void transeGoods() {
            // Only prop 8 with buy 0 gets goods, and only from a non-empty songinfo; every other
            // entry keeps goods unchanged.
            if (prop == 8 && buy == 0) {
                if (songinfo != null && !TextUtils.isEmpty(songinfo.toString())) {
                    goods = GoodsParser.parseGoodsInfo(songinfo.toString());
                }
            }
        }

        @Override
        public String toString() {
            return "KuqunPrivilegeInfo{" +
                    "hash='" + hash + '\'' +
                    ", prop=" + prop +
                    ", buy=" + buy +
                    ", goods=" + goods +
                    '}';
        }
    }
}
