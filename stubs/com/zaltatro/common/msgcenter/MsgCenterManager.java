// Stand-in for the host app's MsgCenterManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter;

public class MsgCenterManager {
    public MsgCenterManager() {
    }
    /**
     * Listening to a tag: the listener hears each message of that tag. A group's tag ("gfm:<group id>")
     * joins the group's room on the stand-in socket relay as the signed-in user, so messages other members
     * send reach it.
     */
    public static void addListener(java.lang.String tag, com.zaltatro.common.msgcenter.entity.MsgListener listener) {
        if (tag == null || listener == null) {
            return;
        }
        synchronized (LISTENERS) {
            java.util.List<com.zaltatro.common.msgcenter.entity.MsgListener> list = LISTENERS.get(tag);
            if (list == null) {
                list = new java.util.concurrent.CopyOnWriteArrayList<com.zaltatro.common.msgcenter.entity.MsgListener>();
                LISTENERS.put(tag, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
        room(tag);
    }
    private static final java.util.Map<String, java.util.List<com.zaltatro.common.msgcenter.entity.MsgListener>> LISTENERS =
            new java.util.HashMap<String, java.util.List<com.zaltatro.common.msgcenter.entity.MsgListener>>();
    private static final java.util.Map<String, standin.backend.RoomClient> ROOMS = new java.util.HashMap<String, standin.backend.RoomClient>();
    private static long lastMsgId;
    /** The highest id of the messages delivered to listeners. */
    private static final java.util.concurrent.atomic.AtomicLong DELIVERED = new java.util.concurrent.atomic.AtomicLong();
    /** The group id a group tag names ("gfm:<id>"), or -1. */
    private static int groupOf(String tag) {
        if (tag != null && tag.matches("gfm:\\d+")) {
            return Integer.parseInt(tag.substring(4));
        }
        return -1;
    }
    /** The signed-in user's client in a group tag's room, joined on first use; null for other tags. */
    private static standin.backend.RoomClient room(final String tag) {
        int groupId = groupOf(tag);
        if (groupId < 0) {
            return null;
        }
        standin.backend.RoomClient client;
        synchronized (ROOMS) {
            client = ROOMS.get(tag);
            if (client == null || client.isClosing() || client.isClosed()) {
                client = new standin.backend.RoomClient(groupId, com.zaltatro.common.environment.UserEnvironment.getUserId(),
                        new standin.backend.RoomClient.Listener() {
                            public void onText(String text) {
                                com.zaltatro.common.msgcenter.entity.MsgEntity m = fromWire(text);
                                if (m != null) {
                                    // the message's own tag: the room's chat, or the system notices that reach the room ("sys_act")
                                    deliver(m.tag, m);
                                }
                            }

                            public void onDropped() {
                                reconnect(tag);
                            }
                        });
                ROOMS.put(tag, client);
            }
        }
        // joined outside the lock: a slow connect holds up this caller only, not the others nor the host's finish
        return client.join() ? client : null;
    }
    /**
     * The relay dropped a tag's room: while the tag has listeners and the relay runs, the message center joins
     * the room again by itself (off the socket's thread) and tells the tag's full callbacks
     * (MsgCenterCallback.onRealTimePushConnected) that the real-time push is connected again.
     */
    private static void reconnect(final String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                java.util.List<com.zaltatro.common.msgcenter.entity.MsgListener> list;
                synchronized (LISTENERS) {
                    list = LISTENERS.get(tag);
                }
                if (list == null || list.isEmpty() || !standin.backend.SocketRelay.isRunning() || room(tag) == null) {
                    return;
                }
                for (com.zaltatro.common.msgcenter.entity.MsgListener l : list) {
                    if (l instanceof com.zaltatro.common.msgcenter.entity.MsgCenterCallback) {
                        ((com.zaltatro.common.msgcenter.entity.MsgCenterCallback) l).onRealTimePushConnected();
                    }
                }
            }
        }, "msgcenter-reconnect " + tag).start();
    }
    /** A relayed text in the message center's wire form ({"msgid","tag","uid","msgtype","addtime","message"}); null for others (the relay's greeting). */
    private static com.zaltatro.common.msgcenter.entity.MsgEntity fromWire(String text) {
        try {
            org.json.JSONObject o = new org.json.JSONObject(text);
            if (!o.has("message") || !o.has("tag")) {
                return null;
            }
            com.zaltatro.common.msgcenter.entity.MsgEntity m = new com.zaltatro.common.msgcenter.entity.MsgEntity();
            m.msgid = o.optLong("msgid");
            m.tag = o.optString("tag");
            m.uid = o.optLong("uid");
            m.msgtype = o.optInt("msgtype");
            m.addtime = o.optLong("addtime");
            m.mode = o.optInt("mode");
            m.message = o.optString("message");
            m.groupId = groupOf(m.tag);
            m.myuid = com.zaltatro.common.environment.UserEnvironment.getUserId();
            return m;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
    /** Hands a message to each listener of its tag, once, through the method that listener's class receives messages by ({@link #receive}). */
    private static void deliver(String tag, com.zaltatro.common.msgcenter.entity.MsgEntity m) {
        DELIVERED.accumulateAndGet(m.msgid, Math::max);
        java.util.List<com.zaltatro.common.msgcenter.entity.MsgListener> list;
        synchronized (LISTENERS) {
            list = LISTENERS.get(tag);
        }
        if (list == null) {
            return;
        }
        for (com.zaltatro.common.msgcenter.entity.MsgListener l : list) {
            com.zaltatro.common.msgcenter.entity.MsgEntity[] batch = new com.zaltatro.common.msgcenter.entity.MsgEntity[]{m};
            try {
                receive(l, batch);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // a listener that fails misses the message, as with the host's binder; the others still hear it
                android.util.Log.w("MsgCenterManager", "listener of " + tag + " failed", e);
            }
        }
    }
    /**
     * The host's listener has one callback for new messages (messages, flag, int); the module's listener classes
     * each override it under a name of their own (the room's chat callback onNewMsgs, the group members' and the
     * player's onNewMessages, the gift handler's onMessage, GroupMessageStub's checkMessages, the room's system
     * callback handleSysMessages, the members manager's onMsgsReceived; the "TAG_ALL"/key listeners onMsgCallback,
     * onMsgReceived, onMessagesReceived), whatever tag they are added under. So a listener hears a message once,
     * through the nearest of these names its class (or a superclass below MsgListener) declares; none: not at all.
     */
    private static final String[] RECEIVERS = {"onNewMsgs", "onNewMessages", "onMessage", "checkMessages",
            "handleSysMessages", "onMsgsReceived", "onMsgCallback", "onMsgReceived", "onMessagesReceived"};
    private static void receive(com.zaltatro.common.msgcenter.entity.MsgListener l, com.zaltatro.common.msgcenter.entity.MsgEntity[] batch)
            throws ReflectiveOperationException {
        for (Class<?> c = l.getClass(); c != com.zaltatro.common.msgcenter.entity.MsgListener.class; c = c.getSuperclass()) {
            for (String name : RECEIVERS) {
                java.lang.reflect.Method method;
                try {
                    method = c.getDeclaredMethod(name, com.zaltatro.common.msgcenter.entity.MsgEntity[].class, boolean.class, int.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    method.invoke(l, batch, false, 0);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw e;
                }
                return;
            }
        }
    }
    public static void addListener(java.lang.String a0, java.lang.Object a1) {
    }
    /** A listener registered under a key hears that key's messages, as one added by addListener. */
    public static void register(java.lang.String tag, java.lang.Object listener) {
        if (listener instanceof com.zaltatro.common.msgcenter.entity.MsgListener) {
            addListener(tag, (com.zaltatro.common.msgcenter.entity.MsgListener) listener);
        }
    }
    public static void unregister(java.lang.String tag, java.lang.Object listener) {
        if (listener instanceof com.zaltatro.common.msgcenter.entity.MsgListener) {
            removeListener(tag, (com.zaltatro.common.msgcenter.entity.MsgListener) listener);
        }
    }
    private static com.zaltatro.common.msgcenter.manager.MsgCenterManager instance;
    public static synchronized com.zaltatro.common.msgcenter.manager.MsgCenterManager getInstance() {
        if (instance == null) {
            instance = new com.zaltatro.common.msgcenter.manager.MsgCenterManager();
        }
        return instance;
    }
    public static void registerListener(java.lang.String tag, com.zaltatro.common.msgcenter.entity.MsgListener listener) {
        addListener(tag, listener);
    }
    public static void unregisterListener(java.lang.String tag, com.zaltatro.common.msgcenter.entity.MsgListener listener) {
        removeListener(tag, listener);
    }
    public static void resumeSync() {
    }
    public static void delaySync(long a0) {
    }
    /** Stores a message the module made (a song request) in its tag: the tag's listeners hear it as a received one. */
    public static void insertMessage(com.zaltatro.common.msgcenter.entity.MsgEntity entity) {
        if (entity != null && entity.tag != null) {
            entity.groupId = groupOf(entity.tag);
            deliver(entity.tag, entity);
        }
    }
    /**
     * Sends a message body (a2, JSON with its "msgtype") from user a0 to group a1's chat: the group's room on
     * the socket relay carries it to the other members, and this side's listeners of the group's tag hear it
     * too (the host stores what it sends). a3 is the message id, or -1 for a new one; a4 marks a message whose
     * local file (its locPath, a location's mapurl) the host uploads first.
     */
    public static java.lang.Object sendMessage(int a0, int a1, java.lang.String a2, long a3, boolean a4, boolean a5, boolean a6) {
        String tag = "gfm:" + a1;
        com.zaltatro.common.msgcenter.entity.MsgEntity m = new com.zaltatro.common.msgcenter.entity.MsgEntity();
        synchronized (ROOMS) {
            m.msgid = a3 > 0 ? a3 : Math.max(++lastMsgId, System.currentTimeMillis());
            lastMsgId = m.msgid;
        }
        m.tag = tag;
        m.uid = a0;
        m.groupId = a1;
        m.myuid = a0;
        m.addtime = System.currentTimeMillis() / 1000;
        m.message = a2;
        try {
            org.json.JSONObject body = new org.json.JSONObject(a2);
            m.msgtype = body.optInt("msgtype");
            // a4: a file of the sender's own (a picture, a voice, a location's map) goes with it: the host uploads the
            // file at its locPath (a map's at its mapurl) and the message carries the file's URL
            // (http://<bucket>.<fileHost>/<name>) for the others (a map's as its mapurl)
            String file = m.msgtype == 250 ? "mapurl" : "locPath";
            if (a4 && body.optString("url").isEmpty() && new java.io.File(body.optString(file)).isFile()) {
                String type = m.msgtype == 202 || m.msgtype == 250 ? com.zaltatro.common.msgcenter.upload.UploadTokenFetcher.TokenType.IMAGE
                        : com.zaltatro.common.msgcenter.upload.UploadTokenFetcher.TokenType.VOICE;
                com.zaltatro.common.msgcenter.entity.UploadResponse up = new com.zaltatro.common.msgcenter.upload.FileUploader().upload(
                        body.optString(file), type, new com.zaltatro.common.msgcenter.upload.UploadTokenFetcher().requestToken(type, "", "POST", 0).token);
                if (up != null && up.isSuccess()) {
                    a2 = m.message = body.put(m.msgtype == 250 ? file : "url", "http://" + com.zaltatro.common.msgcenter.upload.UploadConstants.Bucket.NORMAL + "."
                            + com.zaltatro.common.config.ConfigManager.getInstance().getString(com.zaltatro.common.config.CommonConfigKeys.fileHost)
                            + "/" + up.getData().getUrl()).toString();
                }
            }
            org.json.JSONObject wire = new org.json.JSONObject().put("msgid", m.msgid).put("tag", tag).put("uid", a0)
                    .put("msgtype", m.msgtype).put("addtime", m.addtime).put("message", a2);
            standin.backend.RoomClient client = room(tag);
            if (client != null) {
                client.send(wire.toString());
            }
        } catch (org.json.JSONException e) {
            return null;
        }
        deliver(tag, m);
        return m;
    }
    /** Deletes a stored message of user a0's tag a1: the stand-in stores none on this side. */
    public static void deleteMsg(int a0, java.lang.String a1, long a2) {
    }
    /**
     * The id of a message the module makes on this side (a room's tip) in chat a0: a new one after a1, after the
     * ids this centre gave and after those of the messages it delivered, so the message comes after them.
     */
    public static long nextMsgId(java.lang.Object a0, long a1) {
        synchronized (ROOMS) {
            lastMsgId = Math.max(Math.max(Math.max(lastMsgId, DELIVERED.get()), a1) + 1, System.currentTimeMillis());
            return lastMsgId;
        }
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
    public static java.lang.Object removeListener(java.lang.Object tag, com.zaltatro.common.msgcenter.entity.MsgListener listener) {
        synchronized (LISTENERS) {
            java.util.List<com.zaltatro.common.msgcenter.entity.MsgListener> list = LISTENERS.get(String.valueOf(tag));
            if (list != null) {
                list.remove(listener);
            }
        }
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
    /** A member left the group: the signed-in user's client leaves the group's room on the relay. */
    public java.lang.Object onExitGroup(int groupId, int a1) {
        synchronized (ROOMS) {
            standin.backend.RoomClient client = ROOMS.remove("gfm:" + groupId);
            if (client != null) {
                client.close();
            }
        }
        return null;
    }
    /** Listening by tag: the stand-in message center keeps no listeners by tag. */
    public static void registerTag(java.lang.String tag, java.lang.Object callback) {
    }
    public static void unregisterTag(java.lang.String tag, java.lang.Object callback) {
    }
    public static void markRead(java.lang.String tag, long msgId) {
    }
    /**
     * A page of a tag's stored messages, newest first, older than fromMsgId (-1: the newest): the host's store
     * is synced from its message server, so the stand-in reads the server's page (the backend's
     * /msgcenter/room) into list. No answer: an empty page.
     */
    public static com.zaltatro.common.msgcenter.entity.MsgListEntity queryMsgList(java.lang.String tag, long fromMsgId, int count, boolean older) {
        com.zaltatro.common.msgcenter.entity.MsgListEntity entity = fetch("http://backend/msgcenter/room", tag, fromMsgId, count);
        entity.list.addAll(entity.entities);
        return entity;
    }
    /**
     * A page of a tag's messages from the host's message server (the stand-in backend's
     * /msgcenter/list), newest first, older than fromMsgId (0: the newest). No answer: an empty page.
     */
    public static com.zaltatro.common.msgcenter.entity.MsgListEntity loadMessages(java.lang.Object tag, long fromMsgId, int count) {
        return fetch("http://backend/msgcenter/list", tag, fromMsgId, count);
    }
    private static com.zaltatro.common.msgcenter.entity.MsgListEntity fetch(String server, java.lang.Object tag, long fromMsgId, int count) {
        com.zaltatro.common.msgcenter.entity.MsgListEntity entity = new com.zaltatro.common.msgcenter.entity.MsgListEntity();
        entity.status = 1;
        entity.errorCode = com.zaltatro.common.msgcenter.entity.MsgListEntity.ERR_SERVER_NO_MORE;
        java.util.Map<String, Object> q = new java.util.LinkedHashMap<String, Object>();
        q.put("tag", String.valueOf(tag));
        q.put("from", fromMsgId);
        q.put("count", count);
        q.put("uid", com.zaltatro.common.environment.UserEnvironment.getUserId());
        String url = com.zaltatro.common.network.HostHttp.withQuery(
                com.zaltatro.common.network.ServerRoutes.rewrite(server),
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
