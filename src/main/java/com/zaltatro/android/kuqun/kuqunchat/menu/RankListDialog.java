/*
 * Shows a group's ranking in a window dialog. showRanking fetches the list through
 * MeiliListProtocol on an io thread and fills the list, duration and income views on the main
 * thread. A failed load turns the empty view into a retry button. Tapping a row opens that user's
 * member card and closes the dialog. dismiss cancels every load held in the subscription manager.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.adapter3.RankAdapter;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MeiliListProtocol;
import com.zaltatro.common.datacollect.DataCollector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RankListDialog extends BaseWindowDialog implements View.OnClickListener {
    private final DelegateFragment fragment;
    /**
     * Passed through to the member card opened from a row.
     */
    private final VolumeKeyDialog.VolumeKeyListener listener;
    private ListView listView;
    private RankAdapter adapter;
    private TextView durationView;
    private TextView countView;
    private TextView emptyView;
    private ImageView imageView;

    /**
     * Group of the last request, compared in showRanking to decide whether to fetch again.
     */
    private int groupId;
    private String groupKey;
    /**
     * Cleared when a result arrives, whether it succeeded or failed.
     */
    private boolean loading;

    /**
     * Holds every load subscription so that dismiss can cancel them together.
     */
    private SubscriptionManager loader;

    public RankListDialog(DelegateFragment fragment, VolumeKeyDialog.VolumeKeyListener listener) {
        super(fragment.getContext(), 2131624161);
        setCanceledOnTouchOutside(true);
        this.fragment = fragment;
        this.listener = listener;
        initViews();
        loader = SubscriptionManager.create();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.a5v);
        durationView = (TextView) findViewById(R.id.a5u);
        countView = (TextView) findViewById(R.id.a5y);
        imageView = (ImageView) findViewById(R.id.a5x);
        KuqunUtils2.setupIcon(imageView);
        emptyView = (TextView) findViewById(R.id.a5w);

        // The close view; onClick routes it to onViewClicked, which dismisses the dialog.
        findViewById(R.id.ci).setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Tracking failures are swallowed so the click still reaches handleItemClick.
                try {
                    DataCollector.getInstance().trackItemClick(parent, view, position, id);
                }catch (Throwable e){}
                handleItemClick(parent, view, position, id);
            }

            public void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
                RankAdapter.RankViewHolder holder = (RankAdapter.RankViewHolder) view.getTag();
                // Rows without a holder, an item or a positive user id are ignored.
                if (holder == null || holder.item == null || holder.item.userId <= 0) {
                    return;
                }
                KuqunUtils.createMemberCard(
                        fragment,
                        KuQunMemberHelper.getMemberById(holder.item.userId), false,
                        listener
                );
                // The ranking dialog closes once the member card has been opened.
                dismiss();
            }
        });

        adapter = new RankAdapter(fragment.getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels every load added by requestRanking once the dialog is closed.
        loader.unsubscribeAll();
    }

    public void showRanking(int groupId, String groupKey) {
        // A load starts when the group id or key differs from the last one or when loading is
        // false. The fields are stored after the request starts, which does not matter because the
        // request captures id and key itself.
        if (this.groupId != groupId || !TextUtils.equals(this.groupKey, groupKey) || !loading) {
            requestRanking(groupId, groupKey);
            this.groupId = groupId;
            this.groupKey = groupKey;
        }
        // The dialog is shown at once, before data arrives; the views fill in when the request
        // completes.
        if (!isShowing()) {
            show();
        }
    }

    private void requestRanking(final int id, final String key) {
        // just(null) only seeds the chain: the protocol call runs in map on an io thread, and its
        // result is handled on the main thread, where views can be touched.
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io())
                .map(new Func1<Object, MeiliListProtocol.MeiliListResult>() {
                    @Override
                    public MeiliListProtocol.MeiliListResult call(Object o) {
                        return new MeiliListProtocol().getMeiliList(id, key);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MeiliListProtocol.MeiliListResult>() {

                    @Override
                    public void call(MeiliListProtocol.MeiliListResult result) {
                        // Success needs both errcode 0 and status 1; anything else shows the retry
                        // state.
                        if (result.errcode == 0 && result.status == 1) {
                            durationView.setText("本轮持续时长 " + result.lastTime);
                            // Concatenating with an empty string passes a String to setText, so an
                            // income of 1200 shows as "1200" instead of being taken as a resource
                            // id.
                            countView.setText("" + result.income);

                            loading = false;
                            // A null or empty rank list shows the no-ranking text instead of the
                            // list.
                            if (result.rank != null && result.rank.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                adapter.setData(result.rank);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                emptyView.setText("无人上榜");
                                // Clears any retry listener left from an earlier failure, so the
                                // text is not clickable.
                                emptyView.setOnClickListener(null);
                            }
                        } else {
                            loading = false;
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            emptyView.setText("加载失败，点击重试");
                            emptyView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        DataCollector.getInstance().trackClick(v);
                                    }catch (Throwable e){}
                                    retryRequest(v);
                                }

                                public void retryRequest(View v) {
                                    // Retries with the id and key captured by this request rather
                                    // than the fields, so a retry reloads the same group.
                                    emptyView.setText("加载中...");
                                    requestRanking(id, key);
                                }
                            });
                        }
                    }

                });

        loader.add(subscription);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fl;
    }

    /**
     * Only the close view is handled; other clicked views are ignored.
     */
    public void onViewClicked(View v) {
        if (v.getId() == R.id.ci) {
            dismiss();
        }
    }

	@Override
	public void onClick(View v) {
		try {
			DataCollector.getInstance().trackClick(v);
		} catch (Throwable e) {
		}
		onViewClicked(v);
	}

}
