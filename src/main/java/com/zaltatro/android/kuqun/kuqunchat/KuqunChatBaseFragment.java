/*
 * Provides the base chat fragment, whose one shown action opens a page whose class is looked up by
 * name at runtime, without blocking the UI thread. The action shows a progress dialog and then
 * runs a check and a Class.forName lookup on a new single-thread executor. It then posts the
 * dialog dismissal back to the UI thread and either starts that page with the container id in a
 * Bundle or shows a retry toast.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.os.Bundle;

import com.zaltatro.android.app.msgchat.ChatBaseFragment;
import com.zaltatro.common.app.KGCommonApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 继承自ChatBaseFragment，增加打开KTV我的作品列表页面的方法。
 */
public abstract class KuqunChatBaseFragment extends ChatBaseFragment<KuqunChatPresenter> implements KuqunChatPresenter.KuqunChatView {
    @Override
    public void openMyOpusList() {
        showProgressDialog();
        // A fresh single-thread executor is created on each call, so the check and the class
        // lookup run off the UI thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // This boolean decides the path: false skips the lookup, dismisses the dialog and
                // shows the retry toast.
                boolean isLoaded = net.jaltador.small.a.f.a(KGCommonApplication.getContext()).c(net.jaltador.small.g.d);
                if (isLoaded) {
                    try {
                        // The class is found by name at runtime, so this code holds no
                        // compile-time reference to it; a lookup failure goes to the
                        // ClassNotFoundException branch.
                        final Class clazz = Class.forName("com.zaltatro.ktv.android.song.activity.MyOpusListFragment");
                        final Bundle bundle = new Bundle();
                        // The new page receives this fragment's container id under the
                        // ChatFragmentID key.
                        bundle.putInt("ChatFragmentID", getContainerId());
                        if (clazz != null) {
                            // Dismissing the dialog and starting the fragment are posted to the UI
                            // thread because this code runs on the executor thread.
                            runOnUITread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    // 只有加载Ktv子包成功后才能跳入我的作品列表页面
                                    startFragmentOnUIThread(clazz, bundle, true, false, true);
                                }
                            });
                        } else {
                            // 子包找不到
                            showToastMessage("请重试");
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        runOnUITread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        });
                        showToastMessage("请重试");
                    }
                } else {
                    // 子包未加载。
                    runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                    showToastMessage("请重试");
                }
            }
        });
    }
}
