/*
 * Keeps a small most-recent-first cache of each room's area code and cover image URL, stored as a
 * JSON array through KuqunSettings. restoreCache parses the stored array into the in-memory list
 * and pushes the matching room's values into a RoomCacheCallback. saveCache moves or creates the
 * room's entry at the front, keeps at most five, and writes the whole list back. saveRoom adapts a
 * RoomUpdateParams into that callback. Saving writes only the in-memory list, so restoreCache
 * should run first, or previously stored rooms are overwritten.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.main.prein.data.RoomUpdateParams;
import com.zaltatro.android.kuqun.main.prein.model.RoomCacheCallback;
import com.zaltatro.android.kuqun.util.KuqunSettings;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;

public class PreInUtils {
    /**
     * In-memory copy of the stored list, with the newest room at index 0.
     */
    private final ArrayList<CacheRoom> cachedRooms = new ArrayList<CacheRoom>();

    public void restoreCache(RoomCacheCallback callback) {
        String ownerRoomInfo = KuqunSettings.getOwnerRoomInfo();
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("devlog PreInUtils", "获得缓存 --- ownerRoomInfo:" + ownerRoomInfo);
        }
        try {
            if (!TextUtils.isEmpty(ownerRoomInfo)) {
                Gson gson = new Gson();
                ArrayList<CacheRoom> cacheRooms = gson.fromJson(ownerRoomInfo, new TypeToken<ArrayList<CacheRoom>>() {
                }.getType());
                // Parsed entries are appended to whatever cachedRooms already holds.
                cachedRooms.addAll(cacheRooms);
                if (cacheRooms != null && cacheRooms.size() > 0) {
                    for (int i = 0; i < cacheRooms.size(); i++) {
                        CacheRoom room = cacheRooms.get(i);
                        // If several entries share the id, the last one's values win.
                        if (room != null && callback.getRoomId() == room.roomid) {
                            callback.setAdcode(room.adcode);
                            callback.setImgUrl(room.imgurl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    public void saveCache(int roomid, RoomCacheCallback callback) {
        ArrayList<CacheRoom> results = new ArrayList<CacheRoom>();
        if (cachedRooms.size() > 0) {
            // Works on a copy; cachedRooms is replaced with the saved result below.
            results.addAll(cachedRooms);
        }
        CacheRoom currentRoom = null;
        ArrayList<CacheRoom> needRemoveList = new ArrayList<CacheRoom>();
        if (results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                // Collects every entry for this room, not just the first, so duplicates are
                // dropped together.
                if (results.get(i) != null && results.get(i).roomid == roomid) {
                    needRemoveList.add(results.get(i));
                }
            }
        }
        if (needRemoveList.size() > 0) {
            results.removeAll(needRemoveList);
            // Reuses the last matching entry, which keeps its stored image URL when the callback
            // has none.
            currentRoom = needRemoveList.get(needRemoveList.size() - 1);
        }
        if (currentRoom == null) {
            currentRoom = new CacheRoom();
            currentRoom.roomid = roomid;
        }
        if (callback.hasImgUrl()) {
            currentRoom.imgurl = callback.getImgUrl();
        }
        // The area code is always overwritten, even with null, unlike the image URL.
        currentRoom.adcode = callback.getAdcode();
        // Front insertion plus the trim below evicts the least recently saved room: with rooms 1-5
        // cached, saving 3 gives 3,1,2,4,5, and then saving 6 gives 6,3,1,2,4 and drops 5.
        results.add(0, currentRoom);
        // 最多保留5个房间
        while (results.size() > 5) {
            results.remove(results.size() - 1);
        }
        // The in-memory list is updated before serialisation, so it stays current even if writing
        // settings fails.
        cachedRooms.clear();
        cachedRooms.addAll(results);
        try {
            String updateStr = new Gson().toJson(results);
            if (DebugLog.isDebugEnabled()) {
                DebugLog.log("devlog PreInUtils", "保存缓存 --- jsonStr:" + updateStr);
            }
            KuqunSettings.setOwnerRoomInfo(updateStr);
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    /**
     * Caches the room's area code and cover under the given room id.
     */
    public void saveRoom(int roomid, final RoomUpdateParams params) {
        // saveCache calls only hasImgUrl, getImgUrl and getAdcode. The setters map a restored area
        // code to the city code and the image URL to the group URL.
        saveCache(roomid, new RoomCacheCallback() {
            @Override
            public int getRoomId() {
                return params.getRoomId();
            }

            @Override
            public String getAdcode() {
                return params.getAdcode();
            }

            @Override
            public void setAdcode(String adcode) {
                params.setCityCode(adcode);
            }

            @Override
            public boolean hasImgUrl() {
                return params.hasImageUrl();
            }

            @Override
            public String getImgUrl() {
                return params.getImageUrl();
            }

            @Override
            public void setImgUrl(String imgUrl) {
                params.setGroupUrl(imgUrl);
            }
        });
    }

    public void saveRoom(RoomUpdateParams params) {
        // Keys the entry by the params' own room id.
        saveRoom(params.getRoomId(), params);
    }

    /**
     * Gson serialises these public fields under their own names, so renaming them stops earlier
     * stored data from being read back.
     */
    public static class CacheRoom implements INotObfuscateEntity {
        public String adcode;
        public String imgurl;
        public int roomid;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CacheRoom that = (CacheRoom) o;
            // Identity is the room id alone, which is what removeAll in saveCache compares by.
            return roomid == that.roomid;
        }

        @Override
        public int hashCode() {
            return roomid;
        }
    }

}
