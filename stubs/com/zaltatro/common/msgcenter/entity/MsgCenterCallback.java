// Stand-in for the host app's MsgCenterCallback: the host is not part of this module; only what the module calls.
// The message center's full callback: a MsgListener that also hears of sends, reconnects and fetches.
package com.zaltatro.common.msgcenter.entity;

public class MsgCenterCallback extends MsgListener {
    public MsgCenterCallback() {
    }
    public void onAsyncFetchResult(com.zaltatro.common.msgcenter.entity.MsgListEntity a0) throws android.os.RemoteException {
    }
    public void onRealTimePushConnected() {
    }
}
