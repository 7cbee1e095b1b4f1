// Stand-in for the host app's kuqun playback service (the binder that PlaybackServiceUtil.getKuqunService() hands out):
// the host is not part of this module; only what the module calls. The host's player and mic are not here: commands and
// events are recorded; it answers as a running engine: its mic open (value 8) while the host plays a group (a current
// group id is set) until the module turns it off (command 6) and again once it unmutes (command 16, value 0), its
// state idle (value 3: 2) while the host plays a group, a link it is asked for (room event 4 with a seat, or event 3
// for the signed-in user's own link) up at once (engine code 1), its stream (string value 1) named
// "stream-<group id>" while the host plays a group; other values "off" (0) or the caller's default. A room handed
// to the host whose group is live (its live info names a stream) has its live link up (engine code 2, value 1).
// The signed-in user's own link goes to the engine's server, the stand-in backend's /live/link, which seats her.
// A link the module ends (the user's own mic off, command 6 value 0; a member taken off, command 7 or event 5 with
// event 1, eventVal 0) goes there with link=0, which frees her seat; the engine of each room of the live group
// hears it from the group's messages (174, event 3, event_val 0) and ends that link there (engine code 3).
// It hears the module player's voice live and tells the registered callbacks; while the live is on it watches the headset
// (the system's headset-plug and becoming-noisy broadcasts): pulled out, it ends the live with fromType 2.
package com.zaltatro.framework.service.kuqun;

public class KuqunPlaybackService {
    private final java.util.List<Object> voiceCallbacks = new java.util.ArrayList<>();
    private final java.util.List<android.os.Bundle> records = new java.util.ArrayList<>();

    public void registerVoiceCallback(Object callback) {
        if (callback != null && !voiceCallbacks.contains(callback)) {
            voiceCallbacks.add(callback);
        }
    }

    public void unregisterVoiceCallback(Object callback) {
        voiceCallbacks.remove(callback);
    }

    public void sendKuqunCommand(int command, int value, String text) {
        if (command == 6) {
            micOpen = value != 0;
        } else if (command == 16 && value == 0) {
            // unmuted: the engine opens the mic again
            micOpen = true;
        }
        if (command == 16) {
            muted = value != 0;
        }
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("command", command);
        b.putInt("value", value);
        b.putString("text", text);
        records.add(b);
        if (command == 6 && value == 0) {
            unlink(com.zaltatro.common.environment.EnvironmentHelper.getUserId());
        }
    }

    public int executeKuqunCommand(int command, long id, int value, String text) {
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("command", command);
        b.putLong("id", id);
        b.putInt("value", value);
        b.putString("text", text);
        records.add(b);
        if (command == 7) {
            unlink(id);
        }
        return 0;
    }

    public void sendKuqunEvent(int event, android.os.Bundle args) {
        android.os.Bundle b = args == null ? new android.os.Bundle() : new android.os.Bundle(args);
        b.putInt("event", event);
        records.add(b);
        // a link the module grants (room event 4 with a seat) or asks for itself (event 3: an accepted invite, type 1,
        // or an immediate join, type 2, for the signed-in user) is up at once
        long linked = event == 4 && b.containsKey("seat") ? b.getLong("userid")
                : event == 3 ? com.zaltatro.common.environment.EnvironmentHelper.getUserId() : 0;
        if (linked != 0) {
            try {
                order(1, linked, "");
            } catch (android.os.RemoteException e) {
                e.printStackTrace();
            }
        }
        if (event == 3 && linked != 0) {
            // her link goes on to the live room's server, as the engine's server tells it
            ask("http://backend/live/link?groupid=" + com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurrentKuqunId()
                    + "&userid=" + linked + "&live_seat=" + b.getInt("live_seat"));
        }
        if (event == 5 && args.getInt("event") == 1 && args.getInt("eventVal") == 0) {
            unlink(args.getLong("targetUser"));
        }
    }

    /** The user's link in the group the host plays ends on the engine's server. */
    private static void unlink(long userId) {
        ask("http://backend/live/link?groupid=" + com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurrentKuqunId()
                + "&userid=" + userId + "&link=0");
    }

    /** The live group's messages as the engine hears them: a link that ends there (174, event 3, event_val 0) ends on the engine (code 3). */
    private final com.zaltatro.common.msgcenter.entity.MsgListener linkEnds = new com.zaltatro.common.msgcenter.entity.MsgListener() {
        public int onNewMessages(com.zaltatro.common.msgcenter.entity.MsgEntity[] msgs, boolean flag, int n) throws android.os.RemoteException {
            for (com.zaltatro.common.msgcenter.entity.MsgEntity m : msgs) {
                try {
                    org.json.JSONObject body = new org.json.JSONObject(m.msgtype == 174 ? m.message : "{}");
                    if (body.optInt("event") == 3 && body.optInt("event_val", 1) == 0
                            && m.groupId == com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurrentKuqunId()) {
                        order(3, body.optLong("userid"), "");
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
    };

    /** The host is handed a room's group: when the group is live (its live info names a stream), the engine's link to it is up (code 2, value 1) and it hears the group's messages. */
    public void enterGroup(int groupId) {
        org.json.JSONObject answer = ask(com.zaltatro.common.network.ServerRoutes.urlTemplate("RTMP_ADDR_FETCH") + "?groupid=" + groupId
                + "&memberid=" + com.zaltatro.common.environment.EnvironmentHelper.getUserId());
        org.json.JSONObject info = answer == null || answer.optJSONObject("data") == null ? null
                : answer.optJSONObject("data").optJSONObject("info");
        if (info != null && info.optJSONArray("url") != null && info.optJSONArray("url").length() > 0) {
            com.zaltatro.common.msgcenter.MsgCenterManager.addListener("gfm:" + groupId, linkEnds);
            try {
                order(2, 1, "");
            } catch (android.os.RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** A GET to the stand-in backend as the engine's server sends it; its JSON answer, or null. */
    private static org.json.JSONObject ask(String url) {
        com.zaltatro.common.network.HostHttp.Result r = com.zaltatro.common.network.HostHttp.send("GET",
                com.zaltatro.common.network.ServerRoutes.rewrite(url), null, null);
        try {
            return new org.json.JSONObject(r.text());
        } catch (Exception e) {
            return null;
        }
    }

    private boolean micOpen = true;
    private boolean muted;

    /** The music is muted (command 16, value 1) until it is unmuted (value 0). */
    public boolean isMuted() {
        return muted;
    }

    public int getKuqunIntValue(int key, String arg) {
        boolean playing = com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurrentKuqunId() > 0;
        if (key == 3) {
            // the engine's state: 2, idle (running, no link being set up), while the host plays a group
            return playing ? 2 : 0;
        }
        return key == 8 && micOpen && playing ? 1 : 0;
    }

    public String getKuqunStringValue(int key, String def) {
        int group = com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurrentKuqunId();
        // value 1: the name of the stream the engine publishes for the group it plays
        return key == 1 && group > 0 ? "stream-" + group : def;
    }

    private rx.Subscription questionSongs;

    /**
     * Songs handed to the host player (the guess game's questions, each with its start in seconds) and the delay in ms
     * before the first: after the delay the group player plays the first from its start, then the next from its start
     * with each question (12 s), on the computation scheduler's clock (the game's own); a new list replaces the last.
     */
    public boolean playKuqunMusics(com.zaltatro.android.common.entity.KGMusic[] musics, int[] starts, long delay) {
        if (questionSongs != null) {
            questionSongs.unsubscribe();
        }
        questionSongs = rx.Observable.interval(delay, 12000L, java.util.concurrent.TimeUnit.MILLISECONDS).take(musics == null ? 0 : musics.length)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(i -> com.zaltatro.framework.service.util.PlaybackServiceUtil.playAllForKuqunBackground(null, musics, i.intValue(), -3L, "",
                        starts == null || starts.length <= i ? 0 : starts[i.intValue()] * 1000, null));
        return musics != null && musics.length > 0;
    }

    /** The live engine's event (an apply, a link change, sound levels...) as the host hands it to the registered callbacks. */
    public void order(int code, long value, String text) throws android.os.RemoteException {
        for (Object c : new java.util.ArrayList<>(voiceCallbacks)) {
            if (c instanceof com.zaltatro.android.kuqun.player.VoicePlayCallback) {
                ((com.zaltatro.android.kuqun.player.VoicePlayCallback) c).onOrder(code, value, text);
            }
        }
    }

    /**
     * The service's listener of the module player's live (its second player): a live started (msg, flag) and a
     * state change (msg, call type, flag, from: the live is off) are kept and go to the registered callbacks as
     * their play state and media state calls.
     */
    public final com.zaltatro.android.kuqun.player.SecondPlayerCallback secondPlayerCallback =
            new com.zaltatro.android.kuqun.player.SecondPlayerCallback(1) {
        public void onLiveStarted(String msg, boolean flag) throws android.os.RemoteException {
            liveOn = true;
            watchHeadset(true);
            for (Object c : new java.util.ArrayList<>(voiceCallbacks)) {
                if (c instanceof com.zaltatro.android.kuqun.player.VoicePlayCallback) {
                    ((com.zaltatro.android.kuqun.player.VoicePlayCallback) c).onPlaybackStateChanged(msg, flag);
                }
            }
        }

        public void onStateChanged(String msg, int callType, boolean flag, int fromType) throws android.os.RemoteException {
            liveOn = false;
            watchHeadset(false);
            for (Object c : new java.util.ArrayList<>(voiceCallbacks)) {
                if (c instanceof com.zaltatro.android.kuqun.player.VoicePlayCallback) {
                    ((com.zaltatro.android.kuqun.player.VoicePlayCallback) c).onMediaUrlReady(msg, callType, flag, fromType);
                }
            }
        }
    };

    private volatile boolean liveOn;

    /** A headset pulled out (headset-plug state 0, or audio becoming noisy) while the live is on ends it (fromType 2). */
    private final android.content.BroadcastReceiver headsetWatcher = new android.content.BroadcastReceiver() {
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            if (liveOn && !isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 0) {
                com.zaltatro.framework.service.util.PlaybackServiceUtil.stopLiveRecordForKuqun(false, 2);
            }
        }
    };
    private android.content.Context headsetContext;

    private synchronized void watchHeadset(boolean on) {
        if (headsetContext != null) {
            headsetContext.unregisterReceiver(headsetWatcher);
            headsetContext = null;
        }
        headsetContext = on ? com.zaltatro.common.app.KGCommonApplication.getContext() : null;
        if (headsetContext != null) {
            android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_HEADSET_PLUG);
            filter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            headsetContext.registerReceiver(headsetWatcher, filter);
        }
    }

    public boolean isLiveOn() {
        return liveOn;
    }

    /** What the module sent, in order (commands and events). */
    public java.util.List<android.os.Bundle> getRecords() {
        return records;
    }
}
