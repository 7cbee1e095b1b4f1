// Own page of the module: the group notices (the message center's "gfmsys" messages: applications, their
// results, new followers, system tips), opened by the router key kugou@moduleTingKuqun@KuqunNotifyFragment
// and from the chat room's "去处理" link. Written from its callers and the notice adapter and entities.
package com.zaltatro.android.kuqun.notify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.detail.protocol.JoinGroupProtocol;
import com.zaltatro.android.kuqun.detail.protocol.JoinGroupResult;
import com.zaltatro.android.kuqun.notify.adapter.NotifyAdapter;
import com.zaltatro.android.kuqun.notify.entity.KuqunNotifyEntityBase;
import com.zaltatro.android.kuqun.notify.entity.NotifyEntityFactory;
import com.zaltatro.android.kuqun.notify.event.RefreshEvent;
import com.zaltatro.android.kuqun.notify.event.RetryEvent;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implementing both interfaces lets the adapter and each notice action get this page, once as the
 * click target and once as the thing to refresh.
 */
public class KuqunNotifyFragment extends DelegateFragment implements KuqunNotifyEntityBase.ClickCallback, NotifyContext {

    /** The message center's tag of group notices. */
    public static final String TAG_NOTIFY = "gfmsys";
    /**
     * Each load reads at most 50 notices, starting from offset 0.
     */
    private static final int PAGE_SIZE = 50;

    private ListView listView;
    private TextView emptyView;
    private NotifyAdapter adapter;
    /**
     * The running load. A new refresh cancels it, so a late result from an older load cannot
     * overwrite a newer list.
     */
    private Subscription loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_notify_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle(getResources().getString(R.string.kuqun_notify_title));

        // The views are looked up here, after the title delegate is set up; getView() is the view
        // onCreateView returned.
        listView = (ListView) getView().findViewById(R.id.kuqun_notify_list);
        emptyView = (TextView) getView().findViewById(R.id.kuqun_notify_empty);
        adapter = new NotifyAdapter(this, this);
        listView.setAdapter(adapter);
        // Registered before the first refresh, so RefreshEvent and RetryEvent reach the page from
        // now on; onDestroyView unregisters it, and the two calls must stay paired.
        EventBus.getDefault().register(this);
        refresh();
    }

    /** Loads the newest notices off the main thread, newest first. */
    @Override
    public void refresh() {
        // Drops the previous load so that only the latest one reaches showNotices.
        if (loading != null) {
            loading.unsubscribe();
        }
        loading = Observable.just(TAG_NOTIFY)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<KuqunNotifyEntityBase>>() {
                    @Override
                    public List<KuqunNotifyEntityBase> call(String tag) {
                        MsgListEntity page = MsgCenterManager.loadMessages(tag, 0, PAGE_SIZE);
                        List<MsgEntity> messages = new ArrayList<MsgEntity>();
                        if (page != null && page.entities != null) {
                            // Only MsgEntity items are kept. A null page or a null list gives the
                            // factory an empty list.
                            for (Object o : page.entities) {
                                if (o instanceof MsgEntity) {
                                    messages.add((MsgEntity) o);
                                }
                            }
                        }
                        return NotifyEntityFactory.createEntities(messages);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<KuqunNotifyEntityBase>>() {
                    @Override
                    public void call(List<KuqunNotifyEntityBase> entities) {
                        showNotices(entities);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load is shown like an empty one: the empty view is visible and
                        // the list is hidden.
                        showNotices(null);
                    }
                });
    }

    private void showNotices(List<KuqunNotifyEntityBase> entities) {
        // Results can come back after the page has gone, so it stops before touching the adapter
        // or the views.
        if (!isAlive()) {
            return;
        }
        adapter.setData(entities);
        adapter.notifyDataSetChanged();
        // A null list and an empty list both count as empty.
        boolean empty = entities == null || entities.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** A notice's button: its check first when it wants one, then the action with the answer. */
    @Override
    public void onActionClick(KuqunNotifyEntityBase.Action action) {
        // A null or disabled action is ignored.
        if (action == null || !action.isEnabled()) {
            return;
        }
        // ret is 0 when the action wants no check; otherwise the check's value is passed on, and
        // the action itself decides what that value means.
        int ret = action.needCheck() ? action.check() : 0;
        // The page is passed twice: once as the fragment and once as the NotifyContext the action
        // can call refresh on.
        action.perform(this, ret, this);
    }

    /**
     * Any posted RefreshEvent reloads the list, which cancels a load still running.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /** A failed application sent again with its first text; the page then shows the answer. */
    public void onEventMainThread(final RetryEvent event) {
        // This request is not kept in loading, so refresh does not cancel it; its success callback
        // checks isAlive on its own.
        Observable.just(event)
                .subscribeOn(Schedulers.io())
                .map(new Func1<RetryEvent, JoinGroupResult>() {
                    @Override
                    public JoinGroupResult call(RetryEvent e) {
                        return JoinGroupProtocol.join(e.groupId, e.content);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JoinGroupResult>() {
                    @Override
                    public void call(JoinGroupResult result) {
                        if (!isAlive()) {
                            return;
                        }
                        // On success, pending means the group owner must still approve, and
                        // otherwise the user has joined. On failure the server's message is used
                        // when present, else a generic retry text.
                        if (result != null && result.isSuccess()) {
                            showToast(result.pending ? "申请已发送，等待群主审核" : "已加入该群");
                        } else {
                            showToast(result != null && result.message != null ? result.message : "申请失败，请稍后重试");
                        }
                        // Reloads after either outcome so that the list shows the notices' new
                        // state.
                        refresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("申请失败，请稍后重试");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
        if (loading != null) {
            loading.unsubscribe();
        }
    }

    /**
     * The notice page shows neither the player bar nor, below, the menu.
     */
    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}
