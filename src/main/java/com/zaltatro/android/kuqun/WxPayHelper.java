package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a WeChat payment and reports it to the handler: 6001 when the payment was left, 6002 with
 * an error text when no order could be made; the result comes back by broadcast with the prepay id
 * this helper made. No pay service is reachable from the module, so no order is made and nothing
 * is paid: pay answers 6002.
 */
public class WxPayHelper {
    private final Handler resultHandler;
    private final Activity activity;
    private final List<String> prepayIds = new ArrayList<>();
    private String orderNo;

    public WxPayHelper(Handler resultHandler, Activity activity) {
        this.resultHandler = resultHandler;
        this.activity = activity;
    }

    public void pay(int amount, int type) {
        orderNo = null;
        if (resultHandler != null) {
            resultHandler.sendMessage(Message.obtain(resultHandler, 6002, "支付服务不可用，未支付"));
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<String> getPrepayIds() {
        return prepayIds;
    }

    public void removePrepayId(String prepayId) {
        prepayIds.remove(prepayId);
    }

    public void release() {
        prepayIds.clear();
    }
}
