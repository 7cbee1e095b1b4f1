/*
 * Checks that chat messages stored for the current group actually reached the chat list, and keeps
 * a periodic heartbeat request running. startApmTrace and startHeartbeat each read the intervals
 * once through initParams, then replace their own single-thread scheduled executor. Each APM run
 * snapshots the stored message list, waits 10 seconds, then copies the adapter's data and hands
 * both to reportApm. reportApm collects stored ids newer than lastServerId, drops those seen in
 * the UI or deleted, and reports what is left under event "40163". lastServerId and deletedMsgIds
 * carry state from one run to the next.
 */
package com.zaltatro.android.kuqun.kuqunchat.apm;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.KuqunMsgFilter;
import com.zaltatro.android.kuqun.kuqunchat.voicenull.VoiceNullApi;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgTypeMapper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KuqunMsgApmHelper {
    private int heartbeatInterval;
    private int apmInterval;

    private ScheduledExecutorService heartbeatExecutor;
    private ScheduledExecutorService apmExecutor;
    /**
     * Set after the first initParams call, so the config is read once per instance;
     * shutdownExecutors does not reset it, so a restart reuses the same intervals.
     */
    private boolean paramsInited;

    /**
     * Read by reportApm on the APM executor's thread, hence the synchronized wrapper.
     */
    private List<Long> deletedMsgIds = Collections.synchronizedList(new ArrayList<Long>(5));
    /**
     * Mark where the next scan of stored messages stops. At 0 nothing stops the scan, because ids
     * of 0 or less are skipped before the comparison.
     */
    private long lastServerId = 0;
    private final KuQunChatFragment chatFragment;

    public KuqunMsgApmHelper(KuQunChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    public void startApmTrace() {
        initParams();
        // Deletions from an earlier session are cleared so they do not hide messages missing in
        // this one.
        deletedMsgIds.clear();
        //启动apm定时上报
        scheduleApmTrace();
    }

    public void startHeartbeat() {
        initParams();
        deletedMsgIds.clear();
        //启动心跳
        scheduleHeartbeat();
    }

    private void initParams() {
        if (paramsInited) {
            return;
        }
        heartbeatInterval = 60;
        apmInterval = 300;

        try {
            // 获取心跳和apm
            String config = ConfigManager.getInstance().getConfig(KuqunConfigKeys.inchatPingDelay);
            // Expects "heartbeat,apm" in seconds. "90,600" gives 90 and 600. "90" has one part and
            // keeps the defaults 60 and 300. A null config or a non-number lands in the catch,
            // keeping whatever was already assigned.
            String[] split = config.split(",");
            if (split.length == 2) {
                heartbeatInterval = Integer.valueOf(split[0]);
                apmInterval = Integer.valueOf(split[1]);
            }
        } catch (Exception e) {
            DebugLog.logException("torahlog", e);
        }
        // Lower bounds apply after parsing: "10,60" becomes 30 and 120.
        if (heartbeatInterval < 30) {
            heartbeatInterval = 30;
        }
        if (apmInterval < 120) {
            apmInterval = 120;
        }

        paramsInited = true;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunMsgApmHelper", "initParam ---"
                    + " 访问心跳接口间隔:" + heartbeatInterval
                    + " apm上报间隔:" + apmInterval
            );
        }
    }

    public void shutdownExecutors() {
        if (heartbeatExecutor != null) {
            heartbeatExecutor.shutdownNow();
        }
        if (apmExecutor != null) {
            apmExecutor.shutdownNow();
        }
    }

    private void scheduleApmTrace() {
        // shutdown lets a run already in progress finish but cancels its later periodic runs, so
        // only the new executor keeps firing.
        if (apmExecutor != null) {
            apmExecutor.shutdown();
        }
        apmExecutor = Executors.newScheduledThreadPool(1);
        // The first run happens one full apmInterval after start, not immediately.
        apmExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!chatFragment.isAlive()) {
                    return;
                }
                if (KuQunMembersManager.getInstance().getMicMembers().size() <= 5) {
                    // 5人以下不统计
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("KuqunMsgApmHelper", "run --- 在线人数小于5时不统计");
                    }
                    return;
                }
                final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                //读取消息数据，等10秒后再读界面数据对比
                final MsgListEntity msgListEntity = MsgCenter.getMsgList(MsgTypeMapper.forGroup(groupId));
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep; if the user switched groups, the UI would hold
                // another group's messages and every id would look missing.
                if (chatFragment == null || !chatFragment.isAlive() || KuqunGroupStatusManager.getInstance().getGroupId() != groupId) {
                    return;
                }
                List<KuqunMsgEntityForUI> data = chatFragment.chatAdapter.getDatas();
                // Copied so that adapter changes during reportApm do not alter the list being
                // compared.
                ArrayList<KuqunMsgEntityForUI> frontDataList = CollectionUtils.isNotEmpty(data) ? new ArrayList<KuqunMsgEntityForUI>(data) : new ArrayList<KuqunMsgEntityForUI>();
                reportApm(msgListEntity, frontDataList);
            }
        }, apmInterval, apmInterval, TimeUnit.SECONDS);

    }

    /**
     * Takes the msgid of the list's last element as the mark, so the next report only counts
     * messages beyond it. An empty or null list leaves the mark unchanged.
     */
    public void setLastServerId(List<KuqunMsgEntityForUI> datas) {
        if (CollectionUtils.isNotEmpty(datas)) {
            lastServerId = datas.get(datas.size() - 1).msgid;
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("KuqunMsgApmHelper", "setLastServerId --- 最后一条消息:" + datas.get(datas.size() - 1));
            }
        }
    }

    public void addDeletedMsg(long msgId) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunMsgApmHelper", "addDeletedMsg --- 删除了消息:" + msgId);
        }
        // 先去重再加
        if (!deletedMsgIds.contains(msgId) && msgId > 0) {
            deletedMsgIds.add(msgId);
        }
    }

    private void reportApm(MsgListEntity msgListEntity, List<KuqunMsgEntityForUI> frontDataList) {
        List<Long> idsFromServer = new ArrayList<>(20);
        //用于找出客户端遗漏的消息 只是为了log展示
        Map<Long, MsgEntity> statMaps = new HashMap<>(20);
        if (msgListEntity != null && CollectionUtils.isNotEmpty(msgListEntity.msgList)) {
            List<MsgEntity> dataFromDB = msgListEntity.msgList;
            // The list is filtered in place before the scan, hence the second emptiness check.
            KuqunMsgFilter.filterRemovableMessages(dataFromDB);
            if (CollectionUtils.isNotEmpty(dataFromDB)) {
                long lastId = lastServerId;
                boolean lastIdSetted = false;
                // With lastServerId 100 and stored ids [105, 104, 0, 103, 100, 99], the loop skips
                // 0 and stops at 100. That yields [105, 104, 103], and 105 becomes the new
                // lastServerId.
                for (int index = 0; index < dataFromDB.size(); index++) {
                    MsgEntity dataGetFromDB = dataFromDB.get(index);
                    if (dataGetFromDB.msgid <= 0) {
                        continue;
                    }
                    if (dataGetFromDB.msgid == lastId) {
                        // 到达上次记录的最后一条消息
                        break;
                    }
                    if (!lastIdSetted) {
                        lastServerId = dataGetFromDB.msgid;
                        lastIdSetted = true;
                    }
                    idsFromServer.add(dataGetFromDB.msgid);
                    statMaps.put(dataGetFromDB.msgid, dataGetFromDB);
                }
            }
        }
        int latestSize = idsFromServer.size();

        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunMsgApmHelper", "traceApm --- 最新消息:" + latestSize + "个");
        }
        // No new stored messages means nothing to verify, and no event is sent.
        if (latestSize == 0) {
            return;
        }
        List<Long> shouldNotConfirmMsgs = new ArrayList<>();
        if (frontDataList.size() > 0) {
            // Walks the UI list from its end, collecting every positive id. dupCount starts at the
            // first id also found among the new ids and then counts each further entry. With 3 new
            // ids, the walk stops after 9 entries from that first match (dupCount 9 > 3 + 5), or
            // after more than 200 ids in total.
            for (int index = frontDataList.size() - 1, dupCount = 0; index >= 0; index--) {
                long msgid = frontDataList.get(index).msgid;
                if (msgid <= 0) {
                    continue;
                }
                shouldNotConfirmMsgs.add(msgid);
                if (dupCount > 0 || (dupCount == 0 && idsFromServer.contains(msgid))) {
                    dupCount++;
                    int skipCount = frontDataList.size() - 1 - index;
                    if (DebugLog.isDebugEnabled()) {
                        if (dupCount == 1) {
                            DebugLog.debug("KuqunMsgApmHelper", "traceApm --- 数过了:" + skipCount + "个，开始出现重复");
                        }
                    }
                }
                if (dupCount > latestSize + 5 || shouldNotConfirmMsgs.size() > 200) {
                    break;
                }
            }
        }

        // 被删除的消息不需要确认
        if (deletedMsgIds.size() > 0) {
            // Deleted messages are gone from the UI but still stored, so they count as confirmed.
            shouldNotConfirmMsgs.addAll(deletedMsgIds);
        }

        int bufferCount = 0;
        StringBuilder buffer = new StringBuilder();
        // Any new stored id not seen in the UI or deleted is reported as missing. contains on
        // lists makes this quadratic, but both sides are bounded by the limits above.
        for (Long needMsgId : idsFromServer) {
            if (!shouldNotConfirmMsgs.contains(needMsgId)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.error("KuqunMsgApmHelper", "traceApm --- 没找到消息:" + statMaps.get(needMsgId));
                }
                buffer.append(needMsgId).append(",");
                bufferCount++;
            }
        }
        if (buffer.length() > 0) {
            // Removes the trailing comma, so ids 104 and 103 become "104,103".
            buffer.delete(buffer.length() - 1, buffer.length());
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunMsgApmHelper", "traceApm --- 拉取数据:" + idsFromServer + "\n界面数据" + shouldNotConfirmMsgs);
        }

        // buf_cnt is the missing count, para lists the missing ids (only when some exist), and
        // para1 is the number of new stored ids checked.
        ApmTracker.getInstance().start("40163");
        ApmTracker.getInstance().addParam("40163", "buf_cnt", String.valueOf(bufferCount));
        if (buffer.length() > 0) {
            ApmTracker.getInstance().addParam("40163", "para", buffer.toString());
        }
        ApmTracker.getInstance().addParam("40163", "para1", String.valueOf(latestSize));
        ApmTracker.getInstance().end("40163");
    }

    private void scheduleHeartbeat() {
        if (heartbeatExecutor != null) {
            heartbeatExecutor.shutdown();
        }
        heartbeatExecutor = Executors.newScheduledThreadPool(1);
        // Every heartbeatInterval seconds, starting one interval after start, the current group id
        // is sent; the request runs on the io scheduler, and its result is only logged.
        heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                VoiceNullApi.reportStop(KuqunGroupStatusManager.getInstance().getGroupId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<KuqunNetResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DebugLog.logException("torahlog", e);
                        }

                        @Override
                        public void onNext(KuqunNetResult result) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.debug("KuqunMsgApmHelper", "onNext --- 心跳接口:" + KuqunNetResult.isNetSuceed(result));
                            }
                        }
                    });
            }
        }, heartbeatInterval, heartbeatInterval, TimeUnit.SECONDS);
    }

}
