// Stand-in for the host app's BillsApi: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.bills.protocol;

public class BillsApi {
    public BillsApi() {
    }
    /**
     * The singer of a song's file name ("singer - song") and their picture, as the host's singer service (the stand-in
     * backend's /singer/info) tells it (blocking: call off the main thread); null when it knows no such singer.
     */
    public static BillsResult requestSingerInfo(java.lang.String fileName) {
        return requestSingerInfo(fileName, null);
    }
    /** As requestSingerInfo(fileName), also by a song's hash (the store's song of that hash). */
    public static BillsResult requestSingerInfo(java.lang.String fileName, java.lang.String hash) {
        com.zaltatro.common.network.HostHttp.Result res = com.zaltatro.common.network.HostHttp.send("GET", com.zaltatro.common.network.ServerRoutes.rewrite(
                "http://backend/singer/info?filename=" + java.net.URLEncoder.encode(fileName == null ? "" : fileName, java.nio.charset.StandardCharsets.UTF_8)
                + "&hash=" + java.net.URLEncoder.encode(hash == null ? "" : hash, java.nio.charset.StandardCharsets.UTF_8)), null, null);
        try {
            org.json.JSONObject data = res.code == 200 ? new org.json.JSONObject(res.text()).optJSONObject("data") : null;
            if (data == null) {
                return null;
            }
            BillsResult result = new BillsResult();
            result.singerInfo = new com.zaltatro.framework.netmusic.bills.entity.SingerInfo();
            result.singerInfo.singerName = data.optString("singername");
            result.singerInfo.imgUrl = data.optString("imgurl");
            return result;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
    public static class BillsResult {
        public com.zaltatro.framework.netmusic.bills.entity.SingerInfo singerInfo;
    }
}
