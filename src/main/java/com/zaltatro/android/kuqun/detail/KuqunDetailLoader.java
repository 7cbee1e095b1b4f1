/*
 * Fetches the detail record of one group over the network and turns the JSON reply into a
 * KuqunBaseDetailEntity. loadDetail signs the common parameters plus the group id with a seconds
 * timestamp and sends them through NetworkManager as a GET request built by DetailRequest. It then
 * has DetailResponseHandler parse the reply text that the handler kept from setContext. The fans
 * count is not stored on the entity: the handler keeps it, and the loader copies it into its own
 * field for getFansCount. Missing fields fall back to org.json defaults, which are 0 for numbers
 * and an empty string for text.
 */
package com.zaltatro.android.kuqun.detail;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.create.KuqunTagEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.NetworkTypes;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuqunDetailLoader {
    private Context context;
    /**
     * Null until a load reaches its copy step. After that it is overwritten by every load that
     * does not throw: null when the reply had no usable info object, and 0 when info lacked
     * fans_count.
     */
    private Integer fansCount;

    public Integer getFansCount() {
        return this.fansCount;
    }

    public KuqunDetailLoader(Context context) {
        this.context = context;
    }

    /**
     * Always returns an entity, never null. When the request or parsing throws, the exception is
     * printed and the caller gets the entity with only the fields set before the failure.
     */
    public KuqunBaseDetailEntity loadDetail(int groupId) {
        Hashtable hashtable = new Hashtable();
        // The signature uses seconds, so a clock reading of 12345 ms becomes 12.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        hashtable.putAll(KuQunUtils.getCommonParams());
        // Put after the common parameters so that this group id replaces any groupid entry they
        // might carry.
        hashtable.put("groupid", groupId);
        // The signed table, not the raw one, is what the request sends; it is built with the
        // timestamp computed above.
        Hashtable signedParams = SecureSignShareUtils.buildSignedParams(hashtable, "SIGN_KEY_PLACEHOLDER", currentTimeMillis);
        KuqunBaseDetailEntity kuqunBaseDetailEntity = new KuqunBaseDetailEntity();
        DetailRequest detailRequest = new DetailRequest();
        detailRequest.setParams(signedParams);
        DetailResponseHandler detailResponseHandler = new DetailResponseHandler();
        try {
            // parseDetail only sees a body that reached the handler's setContext during this call.
            // The fans count is copied last, so an exception from either earlier call leaves
            // fansCount unchanged.
            NetworkManager.getInstance().request(detailRequest, detailResponseHandler);
            detailResponseHandler.parseDetail(kuqunBaseDetailEntity);
            this.fansCount = detailResponseHandler.getFansCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kuqunBaseDetailEntity;
    }

    /**
     * A new instance is made for each loadDetail call. It keeps the raw reply text between
     * setContext and parseDetail, plus the fans count found while parsing.
     */
    private static class DetailResponseHandler implements ResponseHandler<KuqunBaseDetailEntity> {
        private Integer fansCount;
        private String json;

        public NetworkTypes.ResponseType getResponseType() {
            return NetworkTypes.ResponseType.DEFAULT;
        }

        /**
         * Header and content errors are not recorded, and neither callback touches json.
         */
        public void onHeaderException(int i, String str, int i2, Header[] headerArr) {
        }

        public void onContentException(int i, String str, int i2, byte[] bArr) {
        }

        /**
         * The argument must be a KuqunBaseDetailEntity; any other type fails the cast.
         */
        @Override
        public void getResponseData(Object obj) {
            parseDetail((KuqunBaseDetailEntity) obj);
        }

        public Integer getFansCount() {
            return this.fansCount;
        }

        /**
         * Decodes the raw body as UTF-8; this stored text is the only input parseDetail reads.
         */
        public void setContext(byte[] bArr) {
            try {
                this.json = new String(bArr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing when no body was stored. A body that is not a JSON object throws
         * JSONException, which is printed and leaves the entity untouched.
         */
        public void parseDetail(KuqunBaseDetailEntity kuqunBaseDetailEntity) {
            JSONObject info;
            int i = 0;
            if (!TextUtils.isEmpty(this.json)) {
                try {
                    JSONObject root = new JSONObject(this.json);
                    // A missing status reads as 0, and with a zero status only this field gets
                    // set.
                    kuqunBaseDetailEntity.status = root.optInt("status");
                    if (kuqunBaseDetailEntity.status != 0) {
                        JSONObject data = root.optJSONObject("data");
                        // Both data and data.info must be objects; otherwise nothing beyond status
                        // is filled and success is not assigned.
                        if (data != null && (info = data.optJSONObject("info")) != null) {
                            kuqunBaseDetailEntity.groupId = info.optInt("groupid");
                            kuqunBaseDetailEntity.name = info.optString("name");
                            kuqunBaseDetailEntity.img = info.optString("img");
                            kuqunBaseDetailEntity.introVoice = info.optString("intro_voice");
                            kuqunBaseDetailEntity.intro = info.optString("intro");
                            kuqunBaseDetailEntity.introLen = info.optString("intro_len");
                            kuqunBaseDetailEntity.question = info.optString("question");
                            kuqunBaseDetailEntity.inMode = info.optInt("in_mode");
                            kuqunBaseDetailEntity.active = info.optInt("active");
                            kuqunBaseDetailEntity.activeLevel = info.optString("active_level");
                            kuqunBaseDetailEntity.groupStatus = info.optInt("status");
                            kuqunBaseDetailEntity.onlineCount = info.optInt("online_count");
                            kuqunBaseDetailEntity.guestSwitch = info.optInt("guest_switch");
                            kuqunBaseDetailEntity.grade = info.optInt("grade");
                            kuqunBaseDetailEntity.capacity = info.optInt("capacity");
                            kuqunBaseDetailEntity.cyclePlay = info.optLong("cycle_play");
                            kuqunBaseDetailEntity.totalPlay = info.optLong("total_play");
                            kuqunBaseDetailEntity.memberTopLimit = info.optInt("member_top_limit", 0);
                            // Boxed here, so once an info object is parsed, getFansCount returns a
                            // number instead of null: 0 when fans_count is absent.
                            this.fansCount = Integer.valueOf(info.optInt("fans_count", 0));
                            JSONObject positionJson = info.optJSONObject("position");
                            if (positionJson != null) {
                                kuqunBaseDetailEntity.poi = positionJson.optString("poi");
                            }
                            JSONArray labelArray = info.optJSONArray("label");
                            // The labels list is created only for a non-empty array. With a
                            // missing or empty array the field keeps whatever the entity had, and
                            // tags later copies that value.
                            if (labelArray != null && labelArray.length() > 0) {
                                kuqunBaseDetailEntity.labels = new ArrayList<>();
                                int length = labelArray.length();
                                for (int j = 0; j < length; j++) {
                                    JSONObject labelJson = labelArray.optJSONObject(j);
                                    KuqunTagEntity kuqunTagEntity = new KuqunTagEntity();
                                    // the tag pages know a label by its id
                                    kuqunTagEntity.id = kuqunTagEntity.labelId = labelJson.optInt("labelid");
                                    kuqunTagEntity.name = labelJson.optString("name");
                                    kuqunBaseDetailEntity.addLabel(kuqunTagEntity);
                                }
                            }
                            JSONArray singerArray = info.optJSONArray("singer");
                            if (singerArray != null && singerArray.length() > 0) {
                                kuqunBaseDetailEntity.singers = new ArrayList<>();
                                int singerCount = singerArray.length();
                                while (i < singerCount) {
                                    // Unlike the label loop, this uses getJSONObject, which throws
                                    // on a non-object entry. The catch below then ends parsing
                                    // with earlier fields kept, and with success, valid and the
                                    // aliases below not assigned.
                                    JSONObject singerJson = singerArray.getJSONObject(i);
                                    KuqunBaseDetailEntity.Singer singer = new KuqunBaseDetailEntity.Singer();
                                    singer.singerName = singerJson.optString("singername");
                                    singer.imgUrl = singerJson.optString("imgurl");
                                    singer.songCount = singerJson.optInt("songcount");
                                    singer.singerId = singerJson.optInt("singerid");
                                    singer.mvCount = singerJson.optInt("mvcount");
                                    singer.albumCount = singerJson.optInt("albumcount");
                                    kuqunBaseDetailEntity.singers.add(singer);
                                    i++;
                                }
                            }
                            kuqunBaseDetailEntity.success = kuqunBaseDetailEntity.valid = true; // the info page reads it as valid
                            // and the name, level, picture, voice, labels and play counts under these names
                            kuqunBaseDetailEntity.title = kuqunBaseDetailEntity.groupName = kuqunBaseDetailEntity.name;
                            kuqunBaseDetailEntity.level = kuqunBaseDetailEntity.activeLevel;
                            kuqunBaseDetailEntity.imageUrl = kuqunBaseDetailEntity.img;
                            kuqunBaseDetailEntity.voiceUrl = kuqunBaseDetailEntity.introVoice;
                            // tags and labels refer to the same list object, so a change made
                            // through either name shows in both.
                            kuqunBaseDetailEntity.tags = kuqunBaseDetailEntity.labels;
                            kuqunBaseDetailEntity.recentPlayCount = kuqunBaseDetailEntity.cyclePlay;
                            kuqunBaseDetailEntity.totalPlayCount = kuqunBaseDetailEntity.totalPlay;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A GET request with no body. The signed parameters come in through setParams in loadDetail,
     * and the endpoint is resolved from the KUQUN_DETAIL_INFO config key.
     */
    private static class DetailRequest extends ProtocolBase {
        public String getRequestType() {
            return "GET";
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_DETAIL_INFO;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestModuleName() {
            return "KuqunDetailInfo";
        }
    }
}
