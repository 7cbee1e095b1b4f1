// Stand-in for the host app's create-a-group entry (a button on a host page): the host is not part of this module.
// It does what the host does with the module's KuqunEntryHelper: asks the entry state off the main thread, lets the
// helper act on it (a toast, the set-password or bind-phone page, the create dialog) and hands a dialog choice back
// to KuqunEntryHelper.dispatchKuqunAction.
package com.zaltatro.android.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.util.KuqunEntryHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;

public class HostCreateEntry implements KuqunEntryHelper.Callback {
    private final AbsFrameworkFragment page;
    private final int sourceType;
    private final String extraInfo;

    public HostCreateEntry(AbsFrameworkFragment page, int sourceType, String extraInfo) {
        this.page = page;
        this.sourceType = sourceType;
        this.extraInfo = extraInfo;
    }

    /** The entry's button was tapped. */
    public void open() {
        final Context context = page.getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int state = KuqunEntryHelper.getKuqunEntryState(context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        KuqunEntryHelper.handleEntryState(state, 0, HostCreateEntry.this);
                    }
                });
            }
        }).start();
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public AbsFrameworkFragment getFragment() {
        return page;
    }

    public int getRequestCode() {
        return 0;
    }

    public void showToast(CharSequence toast) {
        page.showToast(String.valueOf(toast));
    }

    public void onAction(int whichAction, KuqunEntryHelper.Callback callback) {
        KuqunEntryHelper.dispatchKuqunAction(whichAction, callback);
    }
}
