// Own type of the module, written from its caller (the my-kuqun presenter): asks whether the user
// already leads a family, answers with FamilyInfoEvent, and opens the family step of creating a room.
package com.zaltatro.android.kuqun.create.family;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.android.event.FamilyInfoEvent;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FamilyCreateHelper {

    public interface ErrorCallback {
        void onError(String errorMsg);
    }

    /**
     * Posts a FamilyInfoEvent: success with the family the user leads (0: none). A failed request
     * goes to the callback when one is given, else it is posted as a failed event.
     */
    public static void requestFamilyInfo(Context context, final ErrorCallback callback) {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, CheckIsFamilyLeaderProtocol.LeaderInfo>() {
                    @Override
                    public CheckIsFamilyLeaderProtocol.LeaderInfo call(String s) {
                        return new CheckIsFamilyLeaderProtocol().checkIsLeader();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CheckIsFamilyLeaderProtocol.LeaderInfo>() {
                    @Override
                    public void call(CheckIsFamilyLeaderProtocol.LeaderInfo info) {
                        FamilyInfoEvent event = new FamilyInfoEvent();
                        event.success = info.status == 1;
                        event.familyId = info.isLeader ? info.sociatyId : 0;
                        if (!event.success && callback != null) {
                            callback.onError(info.errorMessage);
                            return;
                        }
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /** Opens the family id step; a family the user leads is given, so the page locks to it. */
    public static void createFamily(long familyId, AbsFrameworkFragment fragment, int familyMode,
                                    String authUserName, String certificate, int certificateId) {
        if (fragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("create_family_id_if_leader", (int) familyId);
        bundle.putInt("family_mode", familyMode);
        bundle.putString("auth_user_name", authUserName);
        bundle.putString("certificate", certificate);
        bundle.putInt("certificate_id", certificateId);
        fragment.startFragment(KuqunFamilyWriteIDFragment.class, bundle);
    }
}
