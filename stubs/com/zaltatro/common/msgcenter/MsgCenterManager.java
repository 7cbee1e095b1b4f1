// Stand-in for the host app's MsgCenterManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter;

public class MsgCenterManager {
    public MsgCenterManager() {
    }
    public static void addListener(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
    }
    public static void addListener(java.lang.String a0, java.lang.Object a1) {
    }
    public static void register(java.lang.String a0, java.lang.Object a1) {
    }
    public static void unregister(java.lang.String a0, java.lang.Object a1) {
    }
    public static com.zaltatro.common.msgcenter.manager.MsgCenterManager getInstance() {
        return null;
    }
    public static void registerListener(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
    }
    public static void unregisterListener(java.lang.String a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
    }
    public static void resumeSync() {
    }
    public static void delaySync(long a0) {
    }
    public static void insertMessage(com.zaltatro.common.msgcenter.entity.MsgEntity a0) {
    }
    public static java.lang.Object sendMessage(int a0, int a1, java.lang.String a2, long a3, boolean a4, boolean a5, boolean a6) {
        return null;
    }
    public static long nextMsgId(java.lang.Object a0, long a1) {
        return 0L;
    }
    public static int getChatId(java.lang.Object a0, boolean a1) {
        return 0;
    }
    public static int getUnreadCount(java.lang.Object a0, boolean a1) {
        return 0;
    }
    public static java.lang.Object setUnreadCount(java.lang.Object a0, long a1) {
        return null;
    }
    public static java.lang.Object removeListener(java.lang.Object a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
        return null;
    }
    public static java.lang.Object addListener(java.lang.Object a0, com.zaltatro.common.msgcenter.entity.MsgListener a1) {
        return null;
    }
    public static java.lang.Object addListener(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    public static java.lang.Object removeListener(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    public static java.lang.Object updateShowType(int a0, long a1, int a2) {
        return null;
    }
    public static com.zaltatro.common.msgcenter.entity.MsgListEntity queryLocalMessages(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object onExitGroup(int a0, int a1) {
        return null;
    }
    /** Listening by tag: the stand-in message center keeps no listeners by tag. */
    public static void registerTag(java.lang.String tag, java.lang.Object callback) {
    }
    public static void unregisterTag(java.lang.String tag, java.lang.Object callback) {
    }
    public static void markRead(java.lang.String tag, long msgId) {
    }
    /** A page of stored messages: the stand-in stores none, so the page is empty. */
    public static com.zaltatro.common.msgcenter.entity.MsgListEntity queryMsgList(java.lang.String tag, long fromMsgId, int count, boolean older) {
        com.zaltatro.common.msgcenter.entity.MsgListEntity entity = new com.zaltatro.common.msgcenter.entity.MsgListEntity();
        entity.status = 1;
        return entity;
    }
    /**
     * A page of a tag's messages from the host's message server (the stand-in backend's
     * /msgcenter/list), newest first, older than fromMsgId (0: the newest). No answer: an empty page.
     */
    public static com.zaltatro.common.msgcenter.entity.MsgListEntity loadMessages(java.lang.Object tag, long fromMsgId, int count) {
        com.zaltatro.common.msgcenter.entity.MsgListEntity entity = new com.zaltatro.common.msgcenter.entity.MsgListEntity();
        entity.status = 1;
        entity.errorCode = com.zaltatro.common.msgcenter.entity.MsgListEntity.ERR_SERVER_NO_MORE;
        java.util.Map<String, Object> q = new java.util.LinkedHashMap<String, Object>();
        q.put("tag", String.valueOf(tag));
        q.put("from", fromMsgId);
        q.put("count", count);
        q.put("uid", com.zaltatro.common.environment.UserEnvironment.getUserId());
        String url = com.zaltatro.common.network.HostHttp.withQuery(
                com.zaltatro.common.network.ServerRoutes.rewrite("http://backend/msgcenter/list"),
                com.zaltatro.common.network.HostHttp.encodeParams(q));
        com.zaltatro.common.network.HostHttp.Result res = com.zaltatro.common.network.HostHttp.send("GET", url, null, null);
        if (res.code != 200) {
            return entity;
        }
        try {
            org.json.JSONObject data = new org.json.JSONObject(res.text()).getJSONObject("data");
            org.json.JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                org.json.JSONObject o = list.getJSONObject(i);
                com.zaltatro.common.msgcenter.entity.MsgEntity m = new com.zaltatro.common.msgcenter.entity.MsgEntity();
                m.msgid = o.optLong("msgid");
                m.tag = o.optString("tag");
                m.msgtype = o.optInt("msgtype");
                m.addtime = o.optLong("addtime");
                m.uid = o.optLong("uid");
                m.message = o.optString("message");
                entity.entities.add(m);
            }
            entity.errorCode = data.optInt("more") == 1 ? 0 : com.zaltatro.common.msgcenter.entity.MsgListEntity.ERR_SERVER_NO_MORE;
        } catch (org.json.JSONException e) {
            entity.entities.clear();
        }
        return entity;
    }
}
