// Stand-in for the host app's FeeQueryManager: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees;

public class FeeQueryManager {
    public FeeQueryManager() {
    }
    public static java.lang.Object DEFAULT_QUERY_TYPE;
    /**
     * Asks the billing service (the stand-in backend's /musicfees/query, from the store's songs) for the fee type
     * of each song asked, for a user who has paid for nothing; none for a song that the catalogue does not hold (no
     * audio_id in its answer). No answer: null, as a failed request gives.
     */
    public com.zaltatro.common.fees.model.entity.FeeAuthResult query(java.util.List a0, java.lang.String a1, java.lang.String a2, int a3, com.zaltatro.common.utils.FeeQueryContext a4) {
        try {
            org.json.JSONArray audios = new org.json.JSONArray();
            for (Object r : a0) {
                audios.put(new org.json.JSONObject().put("hash", String.valueOf(((com.zaltatro.common.fees.model.entity.FeeAuthRequest) r).hash)));
            }
            org.json.JSONObject json = new org.json.JSONObject(com.zaltatro.common.network.HostHttp.send("GET", com.zaltatro.common.network.HostHttp.withQuery(
                    com.zaltatro.common.network.ServerRoutes.rewrite("http://backend/musicfees/query"),
                    com.zaltatro.common.network.HostHttp.encodeParams(java.util.Collections.singletonMap("audios", audios))), null, null).text());
            com.zaltatro.common.fees.model.entity.FeeAuthResult result = new com.zaltatro.common.fees.model.entity.FeeAuthResult();
            result.status = json.optInt("status");
            result.goodsList = new java.util.ArrayList<>();
            org.json.JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                com.zaltatro.common.fees.model.entity.FeeSong song = new com.zaltatro.common.fees.model.entity.FeeSong();
                song.feeType = data.getJSONObject(i).has("audio_id") ? data.getJSONObject(i).optInt("prop", -1) : -1;
                result.goodsList.add(song);
            }
            return result;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
