// Stand-in for the host app's KGCommonApplication: the host is not part of this module; only what the module calls.
// The manifest names it as the application: onCreate keeps the context that the module reads everywhere.
package com.zaltatro.common.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class KGCommonApplication extends android.app.Application {
    private static android.content.Context sContext;
    private static String sLastLongMsg;
    public KGCommonApplication() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
    public static android.content.Context getContext() {
        return sContext;
    }
    /** The host sets it when its application is not this class (a test's own application). */
    public static void setContext(android.content.Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
    public static void showMsg(java.lang.String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }
    public static void showLongMsg(java.lang.String msg) {
        show(msg, Toast.LENGTH_LONG);
    }
    public static void showNoRepeatLongMsg(java.lang.String lastLongMsg) {
        if (lastLongMsg != null && lastLongMsg.equals(sLastLongMsg)) {
            return;
        }
        sLastLongMsg = lastLongMsg;
        show(lastLongMsg, Toast.LENGTH_LONG);
    }
    public static void showMsg(java.lang.Object text) {
        if (text instanceof Integer && sContext != null) {
            show(sContext.getString((Integer) text), Toast.LENGTH_SHORT);
        } else {
            show(text == null ? null : String.valueOf(text), Toast.LENGTH_SHORT);
        }
    }
    private static void show(final String msg, final int duration) {
        final Context context = sContext;
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
