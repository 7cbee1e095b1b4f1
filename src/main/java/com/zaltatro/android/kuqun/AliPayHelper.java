package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Starts an Alipay payment and reports it to the handler: 1 with the pay result string, 3001 when
 * the payment was left, 3002 with an error text when no order could be made. No pay service is
 * reachable from the module, so no order is made and nothing is paid: pay answers 3002.
 */
public class AliPayHelper {
    private final Handler resultHandler;
    private final Activity activity;
    private String orderNo;

    public AliPayHelper(Handler resultHandler, Activity activity) {
        this.resultHandler = resultHandler;
        this.activity = activity;
    }

    public void pay(int amount, int type) {
        orderNo = null;
        if (resultHandler != null) {
            resultHandler.sendMessage(Message.obtain(resultHandler, 3002, "支付服务不可用，未支付"));
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void release() {
        if (resultHandler != null) {
            resultHandler.removeMessages(1);
        }
    }
}
