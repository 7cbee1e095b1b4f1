/*
 * Keeps two independent lists for a song-list editing session: selected integer ids, where every
 * change calls the listener's onChanged, and queued SonglistRequest operations, capped at 500 and
 * serialized by buildOperateJson. The listener may be null, in which case changes go unreported.
 */
package com.zaltatro.android.kuqun.songlist;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zaltatro.android.kuqun.player.model.SonglistRequest;

public class SongOperateQueue {

    private ArrayList<SonglistRequest> operates = new ArrayList<>();

    private ArrayList<Integer> selectedIds = new ArrayList<>();

    private OperateListener listener;

    public SongOperateQueue(OperateListener listener) {
        super();
        this.listener = listener;
    }

    public void addAllIds(ArrayList<Integer> integers) {
        selectedIds.addAll(integers);
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void addId(int id) {
        selectedIds.add(id);
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void removeId(int id) {
        // The Integer cast selects remove(Object), so the first equal value is removed rather than
        // the element at index id; duplicates added by addId need one removal each.
        selectedIds.remove((Integer) id);
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void clearIds() {
        selectedIds.clear();
        if (listener != null) {
            listener.onChanged();
        }
    }

    public int idCount(){
        return selectedIds.size();
    }

    public boolean containsId(int id) {
        return selectedIds.contains(id);
    }

    /**
     * Returns the live list, so callers that change it bypass onChanged.
     */
    public ArrayList getIds() {
        return selectedIds;
    }

    public boolean addOperate(SonglistRequest id) {
        // Once 500 operations are queued, further adds call onFull and return false.
        if (operates.size() >= 500) {
            if (listener != null) {
                listener.onFull();
            }
            return false;
        }
        operates.add(id);
        return true;
    }

    /**
     * Null entries are skipped, so count is the number actually written: three operations with one
     * null give count 2. Returns null when nothing is queued, all entries are null or building
     * throws, and the queue is not cleared here.
     */
    public String buildOperateJson() {
        if (!CollectionUtils.isNotEmpty(operates)) {
            return null;
        }

        JSONObject object;
        try {
            object = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < operates.size(); i++) {
                JSONObject operate = new JSONObject();
                SonglistRequest operateModel = operates.get(i);
                if (operateModel != null) {
                    operate.put("type", operateModel.type);
                    operate.put("song_src", operateModel.hash);
                    operate.put("song_dst", operateModel.targetHash);
                    array.put(operate);
                }
            }
            if (array.length() > 0) {
                object.put("operate_list", array);
                object.put("count", array.length());
                return object.toString();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return null;
    }

    public void clearOperates() {
        operates.clear();
    }

    public boolean hasOperates() {
        return CollectionUtils.isNotEmpty(operates);
    }

    public interface OperateListener {
        void onChanged();

        void onFull();
    }
}
