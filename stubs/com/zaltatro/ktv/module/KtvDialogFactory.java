// Stand-in for the host app's KtvDialogFactory: the host is not part of this module; only what the module calls.
// The loaded KTV module (KtvModule) is its own factory. Its delegate holds the module's pay helpers (nothing gets
// paid) and asks the sing-along catalogue (config key ktv.song.search on the stand-in backend) for the link-sing
// recommend and search pages; the answers reach the page's listener on the main thread.
package com.zaltatro.ktv.module;

import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

public class KtvDialogFactory {
    public KtvDialogFactory() {
    }

    public com.zaltatro.android.kuqun.KuqunDelegate getKuqunDelegate(android.content.Context a0, final java.lang.Object a1) {
        return new com.zaltatro.android.kuqun.KuqunDelegate() {
            @Override
            public com.zaltatro.android.kuqun.WxPayHelper createWxPayHelper(android.os.Handler h, android.app.Activity a) {
                return new com.zaltatro.android.kuqun.WxPayHelper(h, a);
            }
            @Override
            public com.zaltatro.android.kuqun.AliPayHelper createAliPayHelper(android.os.Handler h, android.app.Activity a) {
                return new com.zaltatro.android.kuqun.AliPayHelper(h, a);
            }
            @Override
            public void queryPayStatus(String orderNo, com.zaltatro.android.kuqun.PayCallback callback) {
                // not paid
                callback.onPayStatus(0);
            }
            @Override
            public void loadPage(int page, int size) {
                search("", page, size, new Answer() {
                    public void run(java.util.List<com.zaltatro.dto.sing.song.songs.AccSearchSongItem> songs) {
                        ((com.zaltatro.android.kuqun.KuqunDelegateListener) a1).onSongsLoaded(songs != null,
                                songs == null ? null : new java.util.ArrayList<com.zaltatro.dto.sing.song.songs.Song>(songs));
                    }
                });
            }
            @Override
            public void requestSearch(final String keyword, int page, int pageSize) {
                search(keyword, page, pageSize, new Answer() {
                    public void run(java.util.List<com.zaltatro.dto.sing.song.songs.AccSearchSongItem> songs) {
                        ((com.zaltatro.android.kuqun.KuqunDelegateCallback) a1).onSearchResult(songs != null, songs, keyword);
                    }
                });
            }
            /** The hot words: the catalogue's singers. */
            @Override
            public void requestHotSearch(boolean reload) {
                search("", 1, 20, new Answer() {
                    public void run(java.util.List<com.zaltatro.dto.sing.song.songs.AccSearchSongItem> songs) {
                        java.util.LinkedHashSet<String> singers = new java.util.LinkedHashSet<String>();
                        for (com.zaltatro.dto.sing.song.songs.AccSearchSongItem s : songs == null
                                ? java.util.Collections.<com.zaltatro.dto.sing.song.songs.AccSearchSongItem>emptyList() : songs) {
                            singers.add(s.getSingerName());
                        }
                        ((com.zaltatro.android.kuqun.KuqunDelegateCallback) a1).onHotSearchLoaded(songs == null ? null : new java.util.ArrayList<String>(singers));
                    }
                });
            }
            /** The tips: the names of the songs that the keyword finds. */
            @Override
            public void requestSearchTips(final String keyword) {
                search(keyword, 1, 10, new Answer() {
                    public void run(java.util.List<com.zaltatro.dto.sing.song.songs.AccSearchSongItem> songs) {
                        java.util.ArrayList<String> names = new java.util.ArrayList<String>();
                        for (com.zaltatro.dto.sing.song.songs.AccSearchSongItem s : songs == null
                                ? java.util.Collections.<com.zaltatro.dto.sing.song.songs.AccSearchSongItem>emptyList() : songs) {
                            names.add(s.getSongName());
                        }
                        ((com.zaltatro.android.kuqun.KuqunDelegateCallback) a1).onSearchTipsLoaded(songs == null ? null : names, keyword);
                    }
                });
            }
        };
    }

    private interface Answer {
        void run(java.util.List<com.zaltatro.dto.sing.song.songs.AccSearchSongItem> songs);
    }

    /** Asks the catalogue off the main thread; the songs (null when it failed) go to the answer on the main thread. */
    private static void search(final String keyword, final int page, final int size, final Answer answer) {
        new Thread(new Runnable() {
            public void run() {
                java.util.List<com.zaltatro.dto.sing.song.songs.AccSearchSongItem> songs = null;
                try {
                    java.util.Map<String, Object> p = new java.util.LinkedHashMap<String, Object>();
                    p.put("keyword", keyword);
                    p.put("page", page);
                    p.put("pagesize", size);
                    HostHttp.Result res = HostHttp.send("GET",
                            HostHttp.withQuery(ServerRoutes.url("ktv.song.search"), HostHttp.encodeParams(p)), null, null);
                    if (res.code == 200) {
                        org.json.JSONArray list = new org.json.JSONObject(res.text()).getJSONObject("data").getJSONArray("list");
                        songs = new java.util.ArrayList<com.zaltatro.dto.sing.song.songs.AccSearchSongItem>();
                        for (int i = 0; i < list.length(); i++) {
                            org.json.JSONObject o = list.getJSONObject(i);
                            com.zaltatro.dto.sing.song.songs.AccSearchSongItem s = new com.zaltatro.dto.sing.song.songs.AccSearchSongItem();
                            s.setId(o.optInt("songid"));
                            s.setSongId(o.optInt("songid"));
                            s.setSongName(o.optString("songname"));
                            s.setSongNameWithTag(o.optString("songname"));
                            s.setSingerName(o.optString("singername"));
                            s.setHashKey(o.optString("hash"));
                            s.setPlayTime(o.optInt("duration"));
                            songs.add(s);
                        }
                    }
                } catch (org.json.JSONException e) {
                    songs = null;
                }
                final java.util.List<com.zaltatro.dto.sing.song.songs.AccSearchSongItem> found = songs;
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        answer.run(found);
                    }
                });
            }
        }).start();
    }
}
