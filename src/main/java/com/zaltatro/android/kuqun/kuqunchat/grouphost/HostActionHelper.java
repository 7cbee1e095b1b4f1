/*
 * Runs the host-management requests for the current group and turns each reply into a callback on
 * the main thread. Every method takes the group id from KuqunGroupStatusManager, subscribes on the
 * io scheduler and handles the result the same way. A reply that passes isNetSuceed goes to the
 * callback as success. A failed reply or a thrown error shows a toast and reports failure. Host
 * lists are reordered so the current host comes first before they reach HostCallback; mode changes
 * report through ToggleCallback.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostApi;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 主持人设置 操作类
 */

public class HostActionHelper {

    /**
     * 获取主持人列表
     */
    public void fetchHostList(final DelegateFragment fragment, final HostCallback callback) {
        // Network work runs on the io scheduler and the subscriber runs on the main thread, so
        // callbacks may touch views directly.
        HostApi.fetchHostList(KuqunGroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HostListResult>() {
                    @Override
                    public void onNext(HostListResult data) {
                        onSuccess(data);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A thrown error carries no server text, so passing null makes onFailure
                        // fall back to the generic string.
                        DebugLog.printException("grouphostlog", e);
                        onFailure(null);
                    }

                    // Nothing happens on completion; all handling is done per reply in onNext.
                    @Override
                    public void onCompleted() {
                    }

                    public void onSuccess(HostListResult t) {
                        if (HostListResult.isNetSuceed(t)) {
                            // A successful list goes through sortHostFirst, so the caller only
                            // ever sees the reordered data.
                            sortHostFirst(t.data, callback);
                        } else {
                            // The server's error text is used only when isErrorAvailable allows
                            // it; otherwise null selects the default message.
                            String err = HostListResult.isErrorAvailable(t) ? t.error : null;
                            onFailure(err);
                        }
                    }

                    // Always shows a toast, either the non-empty server text or string a9u, then
                    // reports failure with null data.
                    public void onFailure(String error) {
                        KGCommonApplication.showMsg(TextUtils.isEmpty(error) ? fragment.getString(R.string.a9u) : error);
                        callback.onHostDataResult(false, null);
                    }
                });
    }

    /**
     * 变更主持人
     */
    public void changeHost(final DelegateFragment fragment, final HostCallback callback, boolean updateOrAdd, final long uid) {
        // updateOrAdd is passed to HostApi.handleMember unchanged; the delegate's removeHost
        // passes false.
        HostApi.handleMember(updateOrAdd, KuqunGroupStatusManager.getInstance().getGroupId(), uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onNext(KuqunNetResult data) {
                        onSuccess(data);
                    }
                    @Override
                    public void onError(Throwable e) {
                        DebugLog.printException("grouphostlog", e);
                        onFailure(null);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void onSuccess(KuqunNetResult t) {
                        if (HostListResult.isNetSuceed(t)) {
                            // The uid from the request, not from the reply, is echoed back so the
                            // caller knows which member the result concerns.
                            callback.onHostIdResult(true, uid);
                        } else {
                            String err = HostListResult.isErrorAvailable(t) ? t.error : null;
                            onFailure(err);
                        }
                    }

                    public void onFailure(String error) {
                        KGCommonApplication.showMsg(TextUtils.isEmpty(error) ? fragment.getString(R.string.a9u) : error);
                        callback.onHostIdResult(false, uid);
                    }
                });
    }

    /**
     * 切换主持模式开关
     */
    public void switchHostStatus(final DelegateFragment fragment, final ToggleCallback callback, final boolean isFree) {
        // isFree goes to HostApi.setMode. The same value is echoed in onToggle on success and on
        // failure, so the callback carries the requested state, not one read back from the server.
        HostApi.setMode(isFree, KuqunGroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onNext(KuqunNetResult data) {
                        onSuccess(data);
                    }
                    @Override
                    public void onError(Throwable e) {
                        DebugLog.printException("grouphostlog", e);
                        onFailure(null);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void onSuccess(KuqunNetResult t) {
                        if (HostListResult.isNetSuceed(t)) {
                            callback.onToggle(true, isFree);
                        } else {
                            String err = HostListResult.isErrorAvailable(t) ? t.error : null;
                            onFailure(err);
                        }
                    }

                    public void onFailure(String error) {
                        KGCommonApplication.showMsg(TextUtils.isEmpty(error) ? fragment.getString(R.string.a9u) : error);
                        callback.onToggle(false, isFree);
                    }
                });
    }

    public void revertHostStatus(final DelegateFragment fragment, final ToggleCallback callback, final boolean isFree) {
        // Same flow as switchHostStatus, but isFree is sent through HostApi.setHosting instead of
        // setMode.
        HostApi.setHosting(isFree, KuqunGroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onNext(KuqunNetResult data) {
                        onSuccess(data);
                    }
                    @Override
                    public void onError(Throwable e) {
                        DebugLog.printException("grouphostlog", e);
                        onFailure(null);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void onSuccess(KuqunNetResult t) {
                        if (HostListResult.isNetSuceed(t)) {
                            callback.onToggle(true, isFree);
                        } else {
                            String err = HostListResult.isErrorAvailable(t) ? t.error : null;
                            onFailure(err);
                        }
                    }

                    public void onFailure(String error) {
                        KGCommonApplication.showMsg(TextUtils.isEmpty(error) ? fragment.getString(R.string.a9u) : error);
                        callback.onToggle(false, isFree);
                    }
                });
    }

    /**
     * Moves the person whose userid equals hosting_id to the front of data.list and keeps the
     * others in order; for example, ids [1,2,3] with hosting_id 3 become [3,1,2]. Nothing moves
     * when hosting_id is 0, the list is empty or no userid matches.
     */
    private void sortHostFirst(HostListResult.Data data, HostCallback callback){
        if (data != null && data.hosting_id != 0 && CollectionUtils.isNotEmpty(data.list)) {
            for (HostListResult.HostPerson person : data.list) {
                if (person.userid == data.hosting_id) {
                    // The loop breaks right after this remove, so the for-each iterator is never
                    // advanced over the modified list.
                    data.list.remove(person);
                    List<HostListResult.HostPerson> hostList = new ArrayList<>();
                    hostList.add(person);
                    data.list.addAll(0, hostList);
                    break;
                }
            }
            // Both branches report success and pass data as it is, including when it is null.
            callback.onHostDataResult(true, data);
        }else {
            callback.onHostDataResult(true, data);
        }
    }

    /**
     * Receives the result of fetchHostList as list data and the result of changeHost as the
     * requested uid.
     */
    public interface HostCallback {
        void onHostDataResult(boolean success, HostListResult.Data data);

        void onHostIdResult(boolean success, long uid);
    }

    /**
     * Receives the outcome of switchHostStatus and revertHostStatus, together with the requested
     * isFree value.
     */
    public interface ToggleCallback {
        void onToggle(boolean success, boolean isFree);
    }

}
