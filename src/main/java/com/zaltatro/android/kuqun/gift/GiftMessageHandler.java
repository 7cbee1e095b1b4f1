/*
 * Takes batches of message-center entries, picks out the gift messages and posts each one on the
 * default EventBus, wrapped in a GiftHolder. RemoteMessageStub is the listener entry point: it
 * handles one batch at a time under a shared lock and reports whether any gift was found. The
 * handler itself is a lazily created singleton that release drops.
 */
package com.zaltatro.android.kuqun.gift;

import android.os.RemoteException;

import com.zaltatro.android.kuqun.gift.holder.GiftHolder;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

public class GiftMessageHandler {
    private static GiftMessageHandler instance;
    private static final Object lock = new Object();

    private boolean registered = false;
    private int state;

    /**
     * 释放单例.
     */
    public static synchronized void release(){
        if (instance != null) instance.reset();
        instance = null;
    }

    private static boolean dispatchGiftMessages(MsgEntity[] msgEntities){
        boolean hasMsg = false;

        for (MsgEntity msg : msgEntities) {
            // Null entries and every msgtype other than 164 are skipped; each match is parsed into
            // its own GiftMessage and posted separately, in array order.
            if (msg == null || msg.msgtype != 164) continue;

            hasMsg = true;

            GiftMessage giftMessage = new GiftMessage(msg.message);
            EventBus.getDefault().post(new GiftHolder(giftMessage));
        }
        return hasMsg;
    }

    public static GiftMessageHandler getInstance() {
        if (instance == null) {
            synchronized(GiftMessageHandler.class){
                if (instance == null){
                    instance = new GiftMessageHandler();
                    return instance;
                }
            }
        }
        return instance;
    }

    public void setState(int s){
        this.state = s;
    }

    public void reset() {
    }

    public static class RemoteMessageStub extends MsgListener {
        public int onMessage(MsgEntity[] msgs, boolean isGroup, int uiType) throws RemoteException {
            // A null or empty batch returns 0 without taking the lock; otherwise 1 means at least
            // one gift message was posted.
            if (!CollectionUtils.isNotEmpty(msgs)) return 0;

            // The static lock makes every stub dispatch one batch at a time.
            synchronized(lock){
                return dispatchGiftMessages(msgs) ? 1 : 0;
            }
        }
    }
}
