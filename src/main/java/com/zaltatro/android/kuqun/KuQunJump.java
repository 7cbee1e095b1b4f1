package com.zaltatro.android.kuqun;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupStateInfoProtocol;
import com.zaltatro.common.environment.UserEnvironment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Switches the open room to another group (sliding to the next room): the group's state is asked
 * first, and the answer goes to the callback on the main thread. Result code 1: the group can be
 * entered and toBundle gives the room's new arguments; -1: no answer (network, timeout); 6: the
 * server refused, with its message; any other code: the group's state is not enterable.
 */
public class KuQunJump {
    /**
     * Opens a group's room from a page (the new-user guide); position is the group's place in the page's
     * list (-1: none), enterFrom the entry kind as the room counts it.
     */
    public static void startKuqun(com.zaltatro.common.base.AbsFrameworkFragment fragment, int groupId, int liveMode,
                                  String source, int position, int enterFrom) {
        KuqunMemberActions.enterGroup(fragment, groupId, liveMode, source, enterFrom);
    }

    public interface JumpCallback {
        void onResult(JumpResult result);
    }

    public static class JumpResult {
        public int resultCode;
        public String message;
        /** Set by the caller: the group's state as its list showed it (not passed on). */
        public int extra;
        public ChatRoute route;
        public GroupStateInfoProtocol.GroupSateInfoEntity detail;
    }

    public static void jump(Context context, final ChatRoute route, int timeoutMs, final JumpCallback callback) {
        Observable.just(route).subscribeOn(Schedulers.io())
                .map(new Func1<ChatRoute, JumpResult>() {
                    public JumpResult call(ChatRoute r) {
                        return query(r);
                    }
                })
                .timeout(timeoutMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JumpResult>() {
                    public void call(JumpResult result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    public void call(Throwable throwable) {
                        JumpResult result = new JumpResult();
                        result.route = route;
                        result.resultCode = -1;
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
    }

    static JumpResult query(ChatRoute route) {
        JumpResult result = new JumpResult();
        result.route = route;
        GroupStateInfoProtocol.GroupSateInfoEntity entity =
                new GroupStateInfoProtocol().getGroupStateInfo(route.groupId, UserEnvironment.getUserId());
        result.detail = entity;
        if (entity != null && entity.status == 1) {
            result.resultCode = 1;
        } else if (entity != null && entity.errorMessage != null && entity.errorMessage.length() > 0) {
            result.resultCode = 6;
            result.message = entity.errorMessage;
        } else if (entity != null) {
            result.resultCode = entity.status;
        } else {
            result.resultCode = -1;
        }
        return result;
    }

    /**
     * The arguments the room reads when it opens the group of a successful result.
     */
    public static Bundle toBundle(JumpResult result) {
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", result.route.groupId);
        bundle.putString("source", result.route.source);
        if (result.detail != null) {
            bundle.putParcelable("kuqun_detail", result.detail);
        }
        return bundle;
    }
}
