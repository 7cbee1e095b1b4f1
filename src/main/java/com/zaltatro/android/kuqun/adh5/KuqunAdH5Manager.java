/*
 * Singleton holding the H5 ad state. It keeps ad items in per-action lists inside a SparseArray
 * guarded by LOCK, plus the current, next and back show types, an entry-label bitmask, fetch
 * timing used to estimate server time, the active pendant, and per-user show history.
 * handleAdH5Result fills lists 1, 2 and 4 from fetched data, while the room-message receiver adds
 * entry items to list 3. pickShowItem reads the lists, and recordShowedItem saves history through
 * KuqunAdH5Helper. Clearing the last entry label invalidates the data, unregisters the receiver
 * and empties the lists.
 */
package com.zaltatro.android.kuqun.adh5;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.adh5.KuqunAdH5Result.KuqunAdH5Item;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.pendant.KuqunWebDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.RoomMessageProto;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunAdH5Manager
{
    /**
     * Guards only showItemsByType; the other fields are read and written without locking.
     */
    private static final byte[] LOCK = new byte[0];
    
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile KuqunAdH5Manager instance;
    
    private int currentShowType = 0;

    private int nextShowType = 0;
    
    private int backShowType = 0;

    private boolean entryFlag = false;

    private boolean showH5Back = false;
    
    private long fetchTime = 0;
    private long serverTime = 0;
    
    /**
     * Bitmask of bits 1, 2 and 4, set and cleared through setEntryLabel.
     */
    private int entryLabel = 0;

    private boolean dataValid = false;
    
    private KuqunWebDialog pendant;
    
    private volatile KuqunAdH5ShowInfo showInfo;
    
    /**
     * Keyed by action type 1 to 4; each list holds clones made by cloneItem.
     */
    private final SparseArray<List<KuqunAdH5Item>> showItemsByType = new SparseArray<>();

    private KuqunAdH5MsgReceiver msgReceiver;
    
    /**
     * 获取实例
     * @return
     */
    public static KuqunAdH5Manager getInstance() {
        if (instance == null) {
            synchronized (KuqunAdH5Manager.class) {
                if (instance == null) {
                    instance = new KuqunAdH5Manager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the show-back flag and back type. Items, labels and the pendant are left as they
     * are.
     */
    public static void reset() {
        if (instance != null) {
            instance.setShowH5Back(false);
            instance.setBackShowType(0);
        }
    }
    
    /**
     * Bit 1 takes priority on entry. For example, entering with label 2 gives entryLabel 2 and
     * next type 1; entering with label 1 then gives 3 and next type 4. On leave the bits are
     * cleared, and teardown runs only once the mask reaches 0. While showH5Back is true, the
     * teardown keeps list 3.
     */
    public void setEntryLabel(boolean enter, int label) {
        if (enter) {
            entryLabel |= label;

            if ((entryLabel & 1) > 0) {
                setNextShowType(4);

            } else if ((entryLabel & 6) > 0) {
                setNextShowType(1);
            }

        } else {
            entryLabel &= ~label;
            if (entryLabel == 0) {
                setDataValid(false);
                unregisterMsgReceiver();
                clearShowItems(!showH5Back);
                setCurrentShowType(0);
                setNextShowType(0);

                setEntryFlag(false);
            }
        }

        if (DebugLog.isDebug())              
            DebugLog.log("kq_h5_ad", "setEntryLabel isEnter = "+enter+", entryLabel = "+entryLabel);
    }

    public void setEntryFlag(boolean flag) {
        entryFlag = flag;
    }
    
    /**
     * 是否可以在入口show广告
     * @return
     */
    public boolean canShowInEntry() {
        // False with no labels. While bit 4 is set the result follows entryFlag, so labels 6
        // depend on it; label 2 alone gives true.
        if (entryLabel <= 0)
            return false;
        
        if ((entryLabel & 4) == 4) {
            return entryFlag;
        }
        
        return true;
    }
    
    /**
     * 数据获取后10分钟内有效
     * @return
     */
    public boolean isDataValid() {
        // Expires lazily: once more than 600,000 ms have passed since fetchTime, the flag drops to
        // false and stays false until setDataValid(true).
        if (dataValid)
            dataValid = DisplayUtils.getCurrentTimeMillis() - fetchTime <= 10 * 60 * 1000;

        return dataValid;
    }
    
    public void setDataValid(boolean valid) {
        dataValid = valid;
    }

    public boolean isShowH5Back() {
        return showH5Back;
    }

    /**
     * Turning the flag on also sets the next show type to 2; turning it off leaves nextShowType
     * alone.
     */
    public void setShowH5Back(boolean showback) {
        showH5Back = showback;
        if (showback)
            setNextShowType(2);
        
        if (DebugLog.isDebug())              
            DebugLog.log("kq_h5_ad", "setShowH5Back isShowH5Back = "+showH5Back);
    }

    public void setBackShowType(int type) {
        backShowType = type;
    }

    public int getBackShowType() {
        return backShowType;
    }

    /**
     * The same receiver object is reused on each call. Unregistering keeps the field, so a later
     * register passes the same object again.
     */
    public void registerMsgReceiver() {
        if (msgReceiver == null) {
            msgReceiver = new KuqunAdH5MsgReceiver();
        }
        MsgCenter.register("TAG_ALL", msgReceiver);
    }
    
    private void unregisterMsgReceiver() {
        if (msgReceiver != null)
            MsgCenter.unregister("TAG_ALL", msgReceiver);
    }
    
    public void setCurrentShowType(int type) {
        currentShowType = type;
        
        if (DebugLog.isDebug())              
            DebugLog.log("kq_h5_ad", "setCurrentShowType currentShowType = "+currentShowType);
    }

    public int getNextShowType() {
        return nextShowType;
    }

    public void setNextShowType(int type) {
        nextShowType = type;

        if (DebugLog.isDebug())
            DebugLog.log("kq_h5_ad", "setNextShowType nextShowType = " + nextShowType);
    }

    public boolean isShowing() {
        return currentShowType > 0;
    }
    
    private void clearShowItems(boolean clearAll) {
        synchronized (LOCK) {
            // The partial clear drops lists 1, 2 and 4 only, so entry items in list 3 survive.
            if (clearAll) {
                showItemsByType.clear();
            } else {
                showItemsByType.remove(1);
                showItemsByType.remove(2);
                showItemsByType.remove(4);
            }
        }
    }
    
    /**
     * 处理广告h5请求结果，过滤到期数据，并按类型分类
     * @param result
     */
    public void handleAdH5Result(KuqunAdH5Result result) {
        // Lists 1, 2 and 4 are cleared before the null check, so a null result still empties them.
        // Action is a bitmask, so an item with action 5 goes into lists 1 and 4. Items are dropped
        // when the url is empty or endTime is at or before serverTime. urlList collects each kept
        // url once.
        clearShowItems(false);
        
        if (result == null)
            return;
        
        serverTime = result.getTimestamp();
        fetchTime = DisplayUtils.getCurrentTimeMillis();
        if (!CollectionUtils.isNotEmpty(result.getData()))
            return;
        
        List<String> urlList = new ArrayList<>();
        for (KuqunAdH5Item item: result.getData()) {
            if (item != null && !TextUtils.isEmpty(item.getUrl()) && item.getEndTime() > serverTime) {
                if ((item.getAction() & 1) == 1) {
                    collectShowItem(1, item, urlList);
                }
                if ((item.getAction() & 2) == 2) {
                    collectShowItem(2, item, urlList);
                }
                if ((item.getAction() & 4) == 4) {
                    collectShowItem(4, item, urlList);
                }
            }
        }
        
        // History is reloaded from cache on every fetch. It is saved back only when
        // refreshShowInfo reports a change for the current url set.
        loadShowInfo();
        saveShowInfo(urlList);
    }
    
    private void collectShowItem(int type, KuqunAdH5Item item, List<String> urlList) {
        addShowItem(type, item);

        if (!urlList.contains(item.getUrl())) {
            urlList.add(item.getUrl());
        }
    }
    
    /**
     * 将广告item根据不同类型存入不同list
     * @param type
     * @param item
     */
    private void addShowItem(int type, KuqunAdH5Item item) {
        // A list is created for the type even when the item is rejected. Items of type 1 need a
        // positive count. Outside list 3, an item whose url is already present is skipped, while
        // list 3 accepts repeats.
        synchronized (LOCK) {
            if (null == showItemsByType.get(type)) {
                showItemsByType.put(type, new ArrayList<KuqunAdH5Item>());
            }

            if (item.getType()!=1 || item.getCount() > 0) {
                List<KuqunAdH5Item> items = showItemsByType.get(type);
                if (type != 3 && CollectionUtils.isNotEmpty(items)) {
                    for (int i=0; i<items.size(); i++) {
                        if (items.get(i) != null && items.get(i).getUrl().equals(item.getUrl())) {
                            return;
                        }
                    }
                }

                items.add(item.cloneItem(type));
            }
        }
    }

    /**
     * Looks up the list by the item's own action, not by a list key, and removes the element equal
     * to the item.
     */
    public void removeShowItem(KuqunAdH5Item item) {
        if (item != null) {
            synchronized (LOCK) {
                if (CollectionUtils.isNotEmpty(showItemsByType.get(item.getAction())))
                    showItemsByType.get(item.getAction()).remove(item);
            }
        }
    }
    
    /**
     * 按类型取出显示对应type的类型
     * @param type
     * @return
     */
    public KuqunAdH5Item pickShowItem(int type, String url) {
        // The list is copied under LOCK and scanned outside it, so removeShowItem can take the
        // lock during the scan. Entry items (action 3) skip the url and time-window checks. Those
        // tied to a different room are removed and skipped.
        List<KuqunAdH5Item> itemList = new ArrayList<>();
        synchronized (LOCK) {
            if (showItemsByType.get(type) != null)
                itemList.addAll(showItemsByType.get(type));
        }
            
        if (!CollectionUtils.isNotEmpty(itemList))
            return null;
        
        int count = itemList.size();
        for (int i=0; i<count; i++) {
            KuqunAdH5Item item = itemList.get(i);
            if (item == null || TextUtils.isEmpty(item.getUrl()))
                continue;

            if (item.getAction() == 3) {
                if (item.getRoomId() == 0) {
                    return item;
                }

                if (KuqunGroupStatusManager.hasInstance() &&
                        KuqunGroupStatusManager.getInstance().getGroupId() == item.getRoomId()) {
                    return item;
                }

                removeShowItem(item);
                continue;
            }

            if (TextUtils.isEmpty(url)) {
                if (canShowItem(item))
                    return item;
            } else {
                if (item.getUrl().equals(url))
                    url = "";
            }
        }

        return null;
    }

    // 以服务器时间为基准，加上本地流逝的时间，单位秒
    public long getServerTimeSeconds() {
        // Both fields start at 0, so before any fetch this yields the local time in seconds.
        // Example: serverTime 1000 with fetchTime 5,000 ms ago gives 1005.
        if (serverTime >= 0 && fetchTime >= 0)
            return serverTime + (DisplayUtils.getCurrentTimeMillis()-fetchTime)/1000;

        return DisplayUtils.getCurrentTimeMillis()/1000;
    }

    /**
     * The item must fall in [startTime, endTime) by server seconds. Per-user history is consulted
     * only when it holds uid infos.
     */
    public boolean canShowItem(KuqunAdH5Item item) {
        if (item == null || TextUtils.isEmpty(item.getUrl()))
            return false;

        long serverSeconds = getServerTimeSeconds();
        if (serverSeconds < item.getStartTime() || serverSeconds >= item.getEndTime())
            return false;

        if (showInfo != null && CollectionUtils.isNotEmpty(showInfo.getUidInfos())) {
            return showInfo.checkAdH5CanShow(item, EnvironmentHelper.getUserId());
        }
        return true;
    }

    private void loadShowInfo() {
        showInfo = KuqunAdH5Helper.getLocalAdH5ShowInfo();
    }

    private void saveShowInfo(List<String> urlList) {
        if (showInfo != null && showInfo.refreshShowInfo(urlList)) {
            KuqunAdH5Helper.putLocalAdH5ShowInfo(showInfo);
        }
    }

    /**
     * Loads history if it is not yet loaded, then adds the show and writes the whole history back
     * to cache on every call.
     */
    public void recordShowedItem(long uid, KuqunAdH5Item item) {
        if (item != null) {
           if (showInfo == null) {
               loadShowInfo();
           }

           showInfo.addAdShowInfo(uid, item, true);

           KuqunAdH5Helper.putLocalAdH5ShowInfo(showInfo);
        }
    }

    public KuqunWebDialog getPendant() {
        return pendant;
    }

    public void setPendant(KuqunWebDialog dialog) {
        pendant = dialog;
    }

    public static class KuqunAdH5MsgReceiver extends RoomMessageProto {

        @Override
        public int onMessagesReceived(MsgEntity[] entities, boolean isoffline, int sendStatus) throws RemoteException {
            // Reads the static instance directly. It returns 0 when there are no entities or entry
            // showing is not allowed, and 1 after a scan.
            if (!CollectionUtils.isNotEmpty(entities))
                return 0;

            if (!instance.canShowInEntry())
                return 0;

            for(MsgEntity msgentity : entities) {
                // Only tag "kgrpusermsgtag" with msgtype 2001 is parsed. The JSON must have cmd 1,
                // a non-empty url, and roomid 0 or the current group id. Malformed JSON is logged
                // and skipped.
                if(msgentity.tag.equals("kgrpusermsgtag") && msgentity.msgtype == 2001 &&
                        !TextUtils.isEmpty(msgentity.message)) {
                    try {
                        JSONObject msgjson = new JSONObject(msgentity.message);
                        if (msgjson.optInt("cmd") == 1) {
                            int roomid = msgjson.optInt("roomid");
                            String url = msgjson.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                if (roomid == 0 || (KuqunGroupStatusManager.hasInstance() &&
                                        roomid == KuqunGroupStatusManager.getInstance().getGroupId())) {
                                    // The message becomes an entry item of type 0 and action 3,
                                    // added to list 3 and announced with its url.
                                    KuqunAdH5Item item = new KuqunAdH5Item();
                                    item.setType(0);
                                    item.setAction(3);
                                    item.setUrl(url);

                                    instance.addShowItem(3, item);

                                    AdH5Event.post(3, item.getUrl());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        DebugLog.printException(e);
                    }
                }
            }

            return 1;
        }

    }
}
