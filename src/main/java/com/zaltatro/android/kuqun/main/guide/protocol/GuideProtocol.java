/*
 * Builds the signed request payload for the guide query and parses the guide response JSON into a
 * GuideResult. buildRequestJson gathers user, network, location and group fields and serializes
 * them once into a body string. That string is used only to sign a second set of common
 * parameters. Both parameter sets are then returned as query strings inside one JSON object, and
 * toQueryString does the flattening for both. parseGuideResult does not depend on the request side
 * and reads video, photo and type fields from a response string.
 */
package com.zaltatro.android.kuqun.main.guide.protocol;

import android.text.TextUtils;

import okio.Okio;

import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult.GuideData;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult.PhotoInfo;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult.VedioInfo;
import com.zaltatro.babu.utils.IoUtils;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.module.fm.FmPreferenceManager;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.settings.UserConfig;
import com.zaltatro.fanxing.core.common.network.IpUtils;

import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideProtocol {

    public static String buildRequestJson(int userGroupId) {
        // Both coordinates default to 2147483647.0f when nothing is stored, so location counts as
        // available only when both stored values are below that default.
        float latitude = FmPreferenceManager.getInstance().getFloat("latitude_gd", 2147483647.0f);
        float longitude = FmPreferenceManager.getInstance().getFloat("longitude_gd", 2147483647.0f);
        boolean isLocationEnable = (latitude < 2147483647.0f) && (longitude < 2147483647.0f);

        RequestParamsBuilder builder = RequestParamsBuilder.create()
                .put("uuid", UserConfig.getInstance().getUuid());

        long kugouId = EnvironmentHelper.getKugouId();
        if (kugouId > 0) {
            builder.put("kugouId", String.valueOf(kugouId));
        }

        String ip = IpUtils.getIpAddress(true);
        if (!TextUtils.isEmpty(ip)) {
            builder.put("ip", ip);
        }
        if (isLocationEnable) {
            // Longitude comes first, so longitude 113.5 and latitude 22.3 produce "[113.5,22.3]".
            builder.put("location", "[" + longitude + "," + latitude + "]");
        }
        if (userGroupId > 0) {
            builder.put("groupId", String.valueOf(userGroupId));
        }
        builder.put("version", "2");
        RequestBody body = builder.buildRequestBody();
        String strRequest = "";
        ByteArrayOutputStream baosTmp = new ByteArrayOutputStream();
        // 将请求体写出为字符串
        okio.BufferedSink sink = Okio.buffer(Okio.sink(baosTmp));
        // If writing fails, strRequest stays empty and the signature below is computed over an
        // empty string.
        try {
            body.writeTo(sink);
            sink.flush();
            strRequest = baosTmp.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own quiet call, so a failure closing the sink does not
            // stop the byte buffer from being closed.
            IoUtils.closeQuietly(new Closeable[]{(Closeable) sink});
            IoUtils.closeQuietly(new Closeable[]{baosTmp});
        }

        JSONObject json = new JSONObject();
        try {

            // The common, version, device, user and platform parameters become the URI arguments
            // and are signed against the serialized body above. The body parameters therefore must
            // not change after strRequest is taken.
            String uri = toQueryString(RequestParamsBuilder.create()
                    .addCommonParams(new String[]{})
                    .addVersionParams(new String[]{})
                    .addDeviceParams(new String[]{})
                    .addUserParams(new String[]{})
                    .addPlatformParams(new String[]{}).signWithBody(strRequest)
                    .buildParams());
            // The body field carries the same builder's parameters that were serialized for
            // signing, but flattened as key=value pairs instead of the request body bytes.
            String urlEncode = toQueryString(builder.buildParams());

            json.put("uri_args", uri);
            json.put("body", urlEncode);

        } catch (JSONException e) {
            e.printStackTrace();
            // Null is returned only when filling the JSON object fails, so callers must handle a
            // null payload.
            return null;
        }

        return json.toString();
    }

    /**
     * Joins entries as key=value separated by & in the map's iteration order, and applies no URL
     * encoding. For example, {a=1, b=2} becomes "a=1&b=2", and a null or empty map yields an empty
     * string.
     */
    public static String toQueryString(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder query = new StringBuilder();
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                query.append(entry.getKey());
                query.append("=");
                query.append(entry.getValue());
                query.append("&");
            }
            // Drops the trailing & left after the last entry; the size check above guarantees at
            // least one entry, so there is always a character to delete.
            query.deleteCharAt(query.length() - 1);
            return query.toString();
        }
        return "";
    }

    /**
     * Returns null for null or empty input. Otherwise the GuideResult's code is set to 0 before
     * parsing, and it stays 0 even when parsing fails; in that case data is never assigned.
     */
    public static GuideResult parseGuideResult(String json) {
        GuideResult result = null;

        if (!TextUtils.isEmpty(json)) {

            result = new GuideResult();
            try {
                result.code = 0;
                JSONObject jobjRoot = new JSONObject(json);
                GuideData guideData = new GuideData();
                int guideType = jobjRoot.optInt("guideType");
                // Any guide type other than 1, 2 or 4, including a missing field read as 0, is
                // coerced to 3.
                if (guideType != 1 && guideType != 2 && guideType != 4) {
                    guideType = 3;
                }

                JSONObject jobjTmp = null;
                JSONArray jarrTmp = null;
                JSONObject jtmp = jobjRoot.optJSONObject("vedioInfo");
                if (jtmp != null) {
                    VedioInfo vedioInfo = new VedioInfo();
                    vedioInfo.setVedioId(jtmp.optString("vedioId"));
                    vedioInfo.setUrl(jtmp.optString("url"));
                    vedioInfo.setBackupUrl(jtmp.optString("backupUrl"));
                    vedioInfo.setImageCoverUrl(jtmp.optString("imageCoverUrl"));
                    guideData.setVedioInfo(vedioInfo);
                }
                jarrTmp = jobjRoot.optJSONArray("photoInfoList");
                if (jarrTmp != null && jarrTmp.length() > 0) {
                    List<PhotoInfo> photoInfoList = new ArrayList<>();
                    for (int i = 0; i < jarrTmp.length(); i++) {
                        jobjTmp = jarrTmp.optJSONObject(i);
                        JSONArray jarrUrlTmp = jobjTmp.optJSONArray("urlData");
                        JSONArray jarrColorTmp = jobjTmp.optJSONArray("colorData");
                        // An entry is kept only when urlData and colorData are both non-empty and
                        // each has a value at position 1.
                        if (jarrUrlTmp != null && jarrUrlTmp.length() != 0 && (jarrColorTmp != null && jarrColorTmp.length() != 0)) {
                            String[] urlData = new String[jarrUrlTmp.length()];
                            String[] colorData = new String[jarrColorTmp.length()];
                            for (int u = 0; u < jarrUrlTmp.length(); u++) {
                                JSONObject jobjUrlData = jarrUrlTmp.optJSONObject(u);
                                int position = jobjUrlData.optInt("position");
                                // Positions 1 and 2 map to array slots 0 and 1, and the position
                                // must not exceed the array length. A single-element urlData with
                                // position 2 is therefore ignored, which leaves slot 0 empty and
                                // drops the photo.
                                if (position <= jarrUrlTmp.length() && (position == 1 || position == 2)) {
                                    urlData[position - 1] = jobjUrlData.optString("url");
                                }
                            }
                            // Without a first URL the whole photo entry is dropped before its
                            // colors are read.
                            if (TextUtils.isEmpty(urlData[0])) {
                                continue;
                            }
                            for (int u = 0; u < jarrColorTmp.length(); u++) {
                                JSONObject jobjColorData = jarrColorTmp.optJSONObject(u);
                                int position = jobjColorData.optInt("position");
                                if (position <= jarrColorTmp.length() && (position == 1 || position == 2)) {
                                    colorData[position - 1] = jobjColorData.optString("value");
                                }
                            }
                            // A photo also needs a first color, otherwise it is left out without
                            // any log.
                            if (!TextUtils.isEmpty(colorData[0])) {
                                PhotoInfo photo = new PhotoInfo();
                                photo.urls = urlData;
                                photo.colors = colorData;
                                photo.photoId = jobjTmp.optString("photoId");
                                photo.priority = jobjTmp.optInt("priority");
                                photoInfoList.add(photo);
                            }
                        }
                    }
                    // The list is set even if every entry was filtered out, and ordering is left
                    // to GuideData.sortPhotoList.
                    guideData.setPhotoInfoList(photoInfoList);
                    guideData.sortPhotoList();
                }

                guideData.setTrialType(jobjRoot.optInt("trialType"));
                guideData.setGuideType(guideType);
                guideData.setValueType(jobjRoot.optInt("valueType"));
                guideData.setResourceType(jobjRoot.optInt("resourceType"));
                result.data = guideData;
            } catch (Exception e) {
                // Any exception, including a malformed root or a null photo element, ends parsing
                // and leaves the partly built GuideData unassigned.
                e.printStackTrace();
            }
        }

        return result;
    }

}
