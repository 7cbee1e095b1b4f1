/*
 * Abstract base for a song-list page. Construction builds the content through createContentView
 * and then initView, fills the page with it, registers a broadcast receiver for two cloud-music
 * actions that forwards to onCloudMusicReceived, and registers with the default EventBus.
 * setFragment must supply the fragment before the loading dialog is used and before the network
 * helper or presenter is used, since both are built from it. release undoes the registrations and
 * cancels both Rx subscriptions.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.djsonglist.view.DjSongListPresenter;
import com.zaltatro.android.kuqun.djsonglist.view.DjSongListView;
import com.zaltatro.android.kuqun.songlist.SongOperateQueue;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.framework.common.utils.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Subscription;

public abstract class KuqunSongLayout<T extends AbstractKGAdapter> extends RelativeLayout implements SongLayoutCallback, DjSongListView<T> {
    public Context context;
    protected ImageLoader imageLoader;
    private CloudMusicReceiver cloudMusicReceiver;
    private int memberId;
    private int groupId;
    /**
     * -1 until setRole is called by a subclass.
     */
    private int role = -1;
    /**
     * Both subscriptions are filled by subclasses and cancelled in release.
     */
    protected Subscription firstSubscription;
    protected Subscription secondSubscription;
    private KuqunSongNetOperation netOperation;
    private SongOperateQueue editUtil;
    private SongOperateQueue.OperateListener editCallback;
    private DjSongListPresenter djQueuePresenter;
    public DelegateFragment fragment;
    protected ListView listView;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int type) {
        this.groupId = type;
    }

    /**
     * Built lazily; setFragment replaces any presenter made earlier with one bound to the new
     * fragment.
     */
    public DjSongListPresenter getKuqunDjQueuePresenterCompl() {
        if (djQueuePresenter == null) {
            djQueuePresenter = new DjSongListPresenter(this, fragment);
        }
        return djQueuePresenter;
    }

    public KuqunSongNetOperation getNetOperation() {
        if (netOperation == null) {
            netOperation = new KuqunSongNetOperation(fragment, this);
        }
        return netOperation;
    }

    /**
     * The queue and its listener are each built once; the listener holds the fragment only weakly,
     * so the queue does not keep the fragment alive.
     */
    public SongOperateQueue getEditUtil() {
        if (editUtil == null) {
            if (editCallback == null) {
                editCallback = new EditCallbackImpl(fragment);
            }
            editUtil = new SongOperateQueue(editCallback);
        }
        return editUtil;
    }

    public KuqunSongLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public KuqunSongLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * init runs from the superclass constructor, so createContentView and initView run before the
     * subclass's own field initializers; fields the subclass assigns there can be overwritten
     * afterwards by those initializers.
     */
    private void init(Context context) {
        imageLoader = new ImageLoader(getContext());
        View view = createContentView(context);
        initView(context, view);
        // the page's content fills the page (inflated without a parent, it would keep no size of its own)
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cloudMusicReceiver = new CloudMusicReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.cloudmusic.success");
        intentFilter.addAction("com.zaltatro.android.cloud_music_delete_success");
        ReceiverHelper.registerReceiver(cloudMusicReceiver, intentFilter);

        // A failed EventBus registration is ignored and construction continues.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public abstract View createContentView(Context context);

    public abstract void initView(Context context, View view);

    public abstract void onGroupIdChanged(int playerGroupId);

    public abstract void onCloudMusicReceived(Intent intent);

    public abstract void onDataRefresh();

    protected int getRole() {
        return role;
    }

    protected void setRole(int role) {
        if (this.role != role) {
            this.role = role;
        }
    }

    /**
     * Always creates a new network helper and presenter, discarding any built earlier with a
     * different or null fragment.
     */
    public void setFragment(DelegateFragment fragment1) {
        this.fragment = fragment1;
        netOperation = new KuqunSongNetOperation(fragment, this);
        djQueuePresenter = new DjSongListPresenter(this, this.fragment);
    }

    /**
     * The base class does nothing here; subclasses may override it.
     */
    public void setLoading(boolean loading) {
        
    }

    @Override
    public void showLoading() {
        // Needs a fragment from setFragment; until then the field is null.
        fragment.showProgressDialog();
    }

    @Override
    public void hideLoading() {
        fragment.dismissProgressDialog();
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtil.showToast(KGCommonApplication.getContext(), errorMsg);
    }

    /**
     * The receiver is unregistered only once, because the field is nulled; the image loader is
     * released but the field keeps its reference.
     */
    public void release() {
        if (cloudMusicReceiver != null) {
            ReceiverHelper.unregisterReceiver(cloudMusicReceiver);
            cloudMusicReceiver = null;
        }
        if (imageLoader != null) {
            imageLoader.release();
        }
        if (firstSubscription != null) {
            firstSubscription.unsubscribe();
            firstSubscription = null;
        }
        if (secondSubscription != null) {
            secondSubscription.unsubscribe();
            secondSubscription = null;
        }
        try {
            // Unregister failures are caught and logged only in debug builds.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.logException("torahlog", e);
            }
        }

    }

    /**
     * Listener for the edit queue; both callbacks do nothing, and it keeps the fragment only
     * through a weak reference.
     */
    private static class EditCallbackImpl implements SongOperateQueue.OperateListener {

        private WeakReference<DelegateFragment> fragmentRef;

        public EditCallbackImpl(DelegateFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChanged() {

        }

        @Override
        public void onFull() {

        }

    }

    /**
     * Inner, non-static receiver, so each broadcast is handed to the owning page's
     * onCloudMusicReceived.
     */
    private class CloudMusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            KuqunSongLayout.this.onCloudMusicReceived(intent);
        }
    }

}
