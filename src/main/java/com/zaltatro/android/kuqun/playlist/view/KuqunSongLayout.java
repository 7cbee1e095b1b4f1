/*
 * Abstract base for playlist panels. The constructor builds the subclass's view through
 * inflateView and initViews, then registers a receiver for two cloud-music actions and registers
 * this object on the default EventBus. Broadcasts are forwarded to onBroadcast. The group, member,
 * role and host fragment are set from outside. release marks the layout as released and undoes
 * both registrations.
 */
package com.zaltatro.android.kuqun.playlist.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.event.OpenMenuEvent;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.SongHelper;

import de.greenrobot.event.EventBus;

public abstract class KuqunSongLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, SongLayoutListener {
    public Context context;
    public DelegateFragment fragment;
    private boolean released = false;
    private int groupId;
    private int memberId;
    private IntentReceiver cloudReceiver;
    protected ListView listView;
    protected SongHelper songHelper;

    /**
     * Stays at -1 until a subclass calls setRole.
     */
    private int role = -1;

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

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * songHelper is created before initViews because subclasses use it there. This runs inside the
     * superclass constructor, so subclass fields and constructor bodies are not yet in place.
     */
    private void init(Context context) {
        songHelper = new SongHelper(getContext());
        View view = inflateView(context);
        initViews(context, view);
        addView(view);
        cloudReceiver = new IntentReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.cloudmusic.success");
        iFilter.addAction("com.zaltatro.android.cloud_music_delete_success");
        BroadcastUtil.registerReceiver(cloudReceiver, iFilter);
        // A failed registration is swallowed, and the layout then works without bus events.
        try {
            EventBus.getDefault().register(getContext().getClassLoader(), getClass().getName(), this);
        } catch (Exception e) {
        }
    }

    public abstract View inflateView(Context context);

    public abstract void initViews(Context context, View view);

    public abstract void onBroadcast(Intent intent);

    protected int getRole() {
        return role;
    }

    protected void setRole(int role) {
        if (this.role != role) {
            this.role = role;
        }
    }

    public abstract void refresh();

    public abstract void reloadSongs();

    public abstract void updateRole(int role);

    public void setFragment(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showProgress() {
        // Needs setFragment to have been called, otherwise fragment is null.
        fragment.showProgressDialog();
    }

    @Override
    public void hideProgress() {
        fragment.dismissProgressDialog();
    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(KGCommonApplication.getContext(), content);
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    public void release() {
        // The flag is set first so that isReleased() already reports true while teardown runs.
        // cloudReceiver is nulled so a second call skips the unregister.
        released = true;
        if (cloudReceiver != null) {
            BroadcastUtil.unregisterReceiver(cloudReceiver);
            cloudReceiver = null;
        }
        if (songHelper != null) {
            songHelper.release();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            if (LogUtil.DEBUG) {
                LogUtil.logException("devlog", e);
            }
        }
    }

    private class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcast(intent);
        }
    }

    protected void openMenu() {
        EventBus.getDefault().post(new OpenMenuEvent());
    }

    /**
     * Does nothing by default. Subclasses may override it.
     */
    public void onValidChanged(boolean valid) {

    }
}
