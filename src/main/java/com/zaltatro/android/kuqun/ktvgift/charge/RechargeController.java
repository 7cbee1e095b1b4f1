/*
 * Runs one recharge from the permission check to the confirmed result. requestRecharge asks
 * RechargeAuthChecker first and calls dispatchRecharge only on success. dispatchRecharge loads the
 * KTV module once to get a KuqunDelegate, then starts a WeChat (type 1) or Alipay (type 2) payment
 * through helpers that report to resultHandler. Alipay results and setup failures arrive as
 * handler messages, while WeChat results arrive through a broadcast receiver registered in the
 * constructor, so unregisterReceiver must be called when the controller is done. A client-side
 * success stores the order number and posts message 5001, which queries the server; the replies
 * come back as 2008 or 2009.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.AliPayHelper;
import com.zaltatro.android.kuqun.KuqunDelegate;
import com.zaltatro.android.kuqun.PayCallback;
import com.zaltatro.android.kuqun.WxPayHelper;
import com.zaltatro.android.kuqun.ktvgift.GiftPanelCallback;
import com.zaltatro.android.kuqun.ktvgift.KtvReadyCallback;
import com.zaltatro.android.kuqun.ktvgift.recharge.RechargeAuthChecker;
import com.zaltatro.android.kuqun.kuqunchat.data.VisibilityFlag;
import com.zaltatro.android.kuqun.recharge.RechargeDataViewModel;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmHelper;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.delegate.MessageHelper;
import com.zaltatro.ktv.android.common.dialog.KtvDialogHelper;
import com.zaltatro.ktv.module.DefaultErrorAction;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.ktv.module.KtvModuleLoader;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 负责充值流程调度
 */
public class RechargeController {
    /**
     * Null until the first dispatch loads the KTV module; later dispatches reuse it.
     */
    private KuqunDelegate kuqunDelegate;
    private AliPayHelper aliPayHelper;
    private WxPayHelper wxPayHelper;
    /**
     * The order to query; set from the helper on client-side success and read when message 5001 is
     * handled.
     */
    private String orderNo;
    /**
     * Chooses the success toast text in handleWxPayResult.
     */
    private boolean sendPackageReward;
    private final ResultHandler resultHandler;
    /**
     * Counts server queries that returned status 2; reset to 0 on success, on a query error and
     * once retries run out.
     */
    private int retryCount = 0;
    private Activity activity;
    private GiftPanelCallback loadingView;

    public RechargeController(Activity activity, GiftPanelCallback loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
        resultHandler = new ResultHandler(this);
        registerReceiver();
    }


    public void requestRecharge(int payType, int rmb, boolean sendPackageReward) {
        // onFail is called with an empty text before the check. The callback then calls
        // dispatchRecharge or onShow, and also calls onHide when needHide is set.
        loadingView.onFail("");
        // 检测是否可充值，通过后再调用dispatchRecharge()
        RechargeAuthChecker.checkRecharge(rmb, activity, (passed, needHide) -> {
            if (passed) {
                dispatchRecharge(payType, rmb, sendPackageReward);
            } else {
                loadingView.onShow();
            }
            if (needHide) {
                loadingView.onHide();
            }
        });
    }

    /**
     * @param payType           1为微信 2为支付宝
     * @param rmb               充值金额
     * @param sendPackageReward 主要用于是否发放礼包奖励
     */
    public void dispatchRecharge(int payType, final int rmb, boolean sendPackageReward) {
        // Payment types other than 1 and 2 do nothing, and sendPackageReward is stored only for
        // those two.
        if (payType == 1) {
            this.sendPackageReward = sendPackageReward;
            // The delegate is created from the loaded module on first use. Payment starts only
            // inside the ready callback, so nothing is paid if loading fails.
            if (kuqunDelegate == null) {
                loadKtvModule(new KtvReadyCallback() {
                    @Override
                    public void onKtvReady(com.zaltatro.ktv.api.KtvApi ktvModule, boolean needRef) {
                        kuqunDelegate = ktvModule.getKuqunDelegate(activity, null);
                        startWxPay(rmb);
                    }
                });
            } else {
                startWxPay(rmb);
            }
        } else if (payType == 2) {
            this.sendPackageReward = sendPackageReward;
            if (kuqunDelegate == null) {
                loadKtvModule(new KtvReadyCallback() {
                    @Override
                    public void onKtvReady(com.zaltatro.ktv.api.KtvApi ktvModule, boolean needRef) {
                        kuqunDelegate = ktvModule.getKuqunDelegate(activity, null);
                        startAliPay(rmb);
                    }
                });
            } else {
                startAliPay(rmb);
            }
        }
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.action.wxpay.result");
        BroadcastUtil.registerReceiver(wxPayResultReceiver, intentFilter);
    }

    public void unregisterReceiver() {
        BroadcastUtil.unregisterReceiver(wxPayResultReceiver);
        // Also drops pending messages such as a delayed 5001 retry, so no server query runs after
        // this.
        resultHandler.removeCallbacksAndMessages(null);
    }

    private void loadKtvModule(final KtvReadyCallback readyCallback) {
        // Only the success action calls the ready callback, always with needRef false; errors go
        // to DefaultErrorAction.
        KtvModuleLoader.loadModule("RechargeViewModel.java#loadKtvModule").subscribe(new Action1<KtvModule>() {

            @Override
            public void call(KtvModule moduleKtv) {
                onKtvLoaded(moduleKtv);
            }

            public void onKtvLoaded(KtvModule moduleKtv) {
                if (readyCallback != null) {
                    readyCallback.onKtvReady(moduleKtv, false);
                }
            }
        }, new DefaultErrorAction());

    }

    private void startWxPay(int amount) {
        // reportStatus codes: para is 4 for WeChat and 1 for Alipay. para1 is 1 when payment
        // starts, 2 on the 6001 or 3001 message and 3 on client-side success.
        reportStatus("4", "1");
        this.wxPayHelper = kuqunDelegate.createWxPayHelper(resultHandler, activity);
        this.wxPayHelper.pay(amount, 1);
    }

    private void startAliPay(int amount) {
        reportStatus("1", "1");
        this.aliPayHelper = kuqunDelegate.createAliPayHelper(resultHandler, activity);
        this.aliPayHelper.pay(amount, 1);
    }

    private void handleAliPayResult(Message msg) {
        String str = (String) msg.obj;
        if (DebugLog.isDebug) {
            DebugLog.log("ALIPAY BACK STRING " + str);
        }
        // The Alipay result is a semicolon-separated list of key=value fields, which parseResult
        // reads into a JSONObject.
        JSONObject jo = parseResult(str, ";");
        String status = jo.optString("resultStatus");
        if (DebugLog.isDebug) {
            DebugLog.log("ALIPAY BACK STRING status" + status);
        }
        // Status 9000 leads to a server check, 4006 to an error dialog and 6001 to a cancel
        // report; any other status is ignored.
        if ("9000".equals(status)) {
            // 支付宝返回成功后，还需向后台查询支付结果
            reportStatus("1", "3");
            loadingView.onFail("正在检查支付结果...");
            this.orderNo = this.aliPayHelper.getOrderNo();
            // Message 5001 makes the handler call queryPayResult, provided orderNo is not empty.
            resultHandler.sendEmptyMessage(5001);
        } else if ("4006".equals(status)) {
            showError("订单支付失败");
        } else if ("6001".equals(status)) {
            reportPayCancel();
        }

    }

    private void queryPayResult() {
        String orderNo = this.orderNo + "";
        if (this.kuqunDelegate != null) {
            this.kuqunDelegate.queryPayStatus(orderNo, new PayCallback() {
                public void onPayStatus(int status) {
                    // Both callbacks post to resultHandler, so status 2008 and error 2009 are
                    // handled on the looper of the thread that created the controller.
                    Message msg = MessageHelper.obtain(2008);
                    msg.arg1 = status;
                    resultHandler.sendMessage(msg);
                }

                public void onPayError(String err) {
                    // When the network is down, the error text is replaced by a string resource.
                    if (!ScreenUtils.isNetworkAvailable(activity)) {
                        err = activity.getString(2131432045);
                    }
                    resultHandler.sendMessage(MessageHelper.obtainWithObj(2009, err));
                }
            });
        }
    }

    /**
     * Handles the server status for both payment types. Status 1 is success, status 2 is retried,
     * and anything else is treated as still processing.
     */
    private void handleWxPayResult(Message msg) {
        switch (msg.arg1) {
            case 1:
                // The first-recharge flag is read before setRechargeState(2), so the posted
                // VisibilityFlag and setLoading get the value from before this payment.
                boolean isFirstRecharge = RechargeDataViewModel.isFirstRechargeUser();
                RechargeDataViewModel.setRechargeState(2);

                EventBus.getDefault().post(new VisibilityFlag(isFirstRecharge));

                loadingView.setLoading(isFirstRecharge);
                this.retryCount = 0;
                ToastUtils.showToast(activity, this.sendPackageReward ? "充值成功，奖励将发放进包裹！" : "充值成功");
                ApmManager.getInstance().setSuccess(ApmDataEnum.RECHARGE, true);
                ApmManager.getInstance().endRecord(ApmDataEnum.RECHARGE, -2L);
                break;
            case 2:
                // Allows up to three retries 3 seconds apart. If status 2 comes back every time,
                // queries run at 0, 3, 6 and 9 seconds, and the fourth 2 falls through to the
                // default branch.
                if (this.retryCount < 3) {
                    this.retryCount++;
                    resultHandler.sendEmptyMessageDelayed(5001, 3000L);
                    return;
                }
                // 重试次数用完后与其他状态一样处理
            default:
                this.retryCount = 0;
                loadingView.onShow();
                showError("你的充值订单正在处理中，稍后可去充值记录页查询本次充值结果。");
                break;
        }
    }

    /**
     * Holds the controller weakly so pending delayed messages do not keep it alive; messages that
     * arrive after it is collected are dropped.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<RechargeController> activityRef;

        public ResultHandler(RechargeController activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            RechargeController owner = activityRef.get();
            if (owner == null) {
                return;
            }

            // Message codes: 5001 queries the server, 2008 is the server status and 2009 a query
            // error. 3001 and 3002 belong to Alipay, 6001 and 6002 to WeChat, and 1 is the Alipay
            // result.
            if (what == 5001) {
                if (!TextUtils.isEmpty(owner.orderNo)) {
                    owner.queryPayResult();
                }
            } else if (what == 2008) {
                owner.handleWxPayResult(msg);
            } else if (what == 2009) {
                owner.retryCount = 0;
                owner.reportPayFailure();
                owner.loadingView.onShow();
                ToastUtils.showToast(owner.activity, (String) msg.obj);
            } else if (what == 3001) {
                owner.reportStatus("1", "2");
                owner.loadingView.onShow();
                owner.aliPayHelper.release();
            } else if (what == 3002) {
                owner.loadingView.onShow();
                String errMsg = (String) msg.obj;
                // An empty error text falls back to a fixed message.
                owner.showError(TextUtils.isEmpty(errMsg) ? "获取支付信息失败！" : errMsg);
            } else if (msg.what == 1) {
                owner.handleAliPayResult(msg);
            } else if (what == 6001) {
                owner.reportStatus("4", "2");
                owner.loadingView.onShow();
                owner.wxPayHelper.release();
            } else if (what == 6002) {
                owner.loadingView.onShow();
                String err = (String) msg.obj;
                owner.showError(TextUtils.isEmpty(err) ? "获取支付信息失败！" : err);
            }
        }
    }

    private void showError(String message) {
        KtvDialogHelper.showMessageDialog(activity, message, null);
    }

    private void showUpgradeDialog(String message, String confirmWord, DialogInterface.OnClickListener confirmListener) {
        KtvDialogHelper.showConfirmDialog(activity, "提示", message,
                confirmWord, confirmListener,
                "其他支付方式", null);
    }

    /**
     * Example: resultStatus={9000};memo={} gives resultStatus 9000 and memo an empty string,
     * because one pair of outer braces is stripped. A field with no '=' throws inside the loop;
     * the catch logs it, and the fields already put are returned.
     */
    private JSONObject parseResult(String result, String split) {
        JSONObject jo = new JSONObject();
        try {
            String[] fields = result.split(split);
            for (int i = 0; i < fields.length; i++) {
                String[] kv = fields[i].split("=");
                if (kv[1].startsWith("{") && kv[1].endsWith("}")) {
                    kv[1] = kv[1].substring(1, kv[1].length() - 1);
                }

                jo.put(kv[0], kv[1]);
            }

        } catch (Exception e) {
            DebugLog.printException(e);
        }

        return jo;
    }

    private void reportStatus(String para, String para1) {
        // Each call starts the RECHARGE record again and sets both parameters.
        ApmManager.getInstance().startRecord(ApmDataEnum.RECHARGE, -2L);
        ApmManager.getInstance().putParam(ApmDataEnum.RECHARGE, "para", para);
        ApmManager.getInstance().putParam(ApmDataEnum.RECHARGE, "para1", para1);
    }

    /**
     * A cancel and a query failure report the same error code.
     */
    private void reportPayCancel() {
        ApmHelper.reportError(ApmDataEnum.RECHARGE, "00", 1, true);
    }

    private void reportPayFailure() {
        ApmHelper.reportError(ApmDataEnum.RECHARGE, "00", 1, true);
    }

    /**
     * 微信支付结果接收广播
     */
    private final BroadcastReceiver wxPayResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.action.wxpay.result".equals(intent.getAction())) {
                // Broadcasts are ignored until a WeChat payment has created a helper.
                if (wxPayHelper == null) {
                    return;
                }

                // 微信支付状态码：0为成功，-1为订单支付失败，-2为取消订单
                int errCode = intent.getIntExtra("resultCode", 1);
                String originalId = intent.getStringExtra("prepayId");
                if (errCode == 1) {
                    // 没有返回状态码时，不处理
                    return;
                }

                // 只处理本次发起的prepayId，处理后将其移除
                if (!TextUtils.isEmpty(originalId) && wxPayHelper.getPrepayIds().contains(originalId)) {
                    wxPayHelper.removePrepayId(originalId);
                } else {
                    return;
                }
                // -4 and -5 offer a dialog whose confirm button opens a web page in a browser, -3
                // only shows a toast, and any other code is ignored.
                switch (errCode) {
                    case 0:
                        reportStatus("4", "3");
                        loadingView.onFail("正在检查支付结果...");
                        orderNo = wxPayHelper.getOrderNo();
                        resultHandler.sendEmptyMessage(5001);
                        break;
                    case -2:
                        ToastUtils.showToast(activity, "取消支付");
                        reportPayCancel();
                        break;
                    case -1:
                        ToastUtils.showToast(activity, "订单支付失败！");
                        break;
                    case -4:
                        showUpgradeDialog("你的手机上还没有安装微信，无法进行支付。你可以选择其他支付方式或者立即下载微信。",
                                "下载微信", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("http://weixin.qq.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case -3:
                        ToastUtils.showToast(activity, "启动微信客户端失败");
                        break;
                    case -5:
                        showUpgradeDialog("你当前的微信版本过低，无法进行支付。你可以选择其他支付方式或立即更新至最新版本。",
                                "更新微信", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("http://weixin.qq.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        dialog.dismiss();
                                    }
                                });
                        break;
                }
            }
        }
    };
}
