/*
 * Screen that lists the user's package props in a three-column grid and lets them use, cancel or
 * open the selected one. loadData creates a PackagePropPresenter with this fragment as its
 * Listener. The callbacks (showPackProps, showEmpty, showNetworkError, onUseResult,
 * onCancelResult, updateCountdown) switch between the fail, network-error and empty views and
 * refill the adapter. Items with status 2 are taken out of the list and shown in a popup dialog
 * instead of the grid. A PropUpdateEvent from EventBus only sets needRefresh, and the next resume
 * reloads. Clicks go through analytics tracking and then to handleClick, which picks an action
 * from the selected item's type and status.
 */
package com.zaltatro.android.kuqun.packprop;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.event.PropUpdateEvent;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypes;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.OptionItem;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinHelper;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.utils.ConnectivityUtils;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@FragmentInfo(id = 343313597)
public class KuqunPackPropFragment extends DelegateFragment
        implements View.OnClickListener, PackPropContract.Listener {

    private GridView gridView;
    private View loadFailView;
    private View emptyView;
    private View loadingView;
    private KGCommonButton useButton;
    private PackagePropListAdapter adapter;
    private PackPropContract.Presenter presenter;
    private PackPropDialog popupDialog;
    private Animation showAnim;
    private Animation hideAnim;
    private View selectedView;
    private int roomId;
    /**
     * Set in the EventBus callback and read in onFragmentResume. loadData clears it only when a
     * request is actually sent, so a resume while offline or logged out keeps it set for the next
     * resume.
     */
    private volatile boolean needRefresh = false;
    private View networkErrorView;
    private TextView expireTextView;
    /**
     * Makes reportShowStat fire once per fragment instance; nothing resets it.
     */
    private boolean statReported = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fn, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the views must exist before initGridView binds gridView and before
        // loadData switches the state views.
        initViews(view);
        EventBus.getDefault().register(this);
        initGridView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released but the reference is kept. popupDialog is dropped so the next
        // showPackProps builds a fresh one, and unregister pairs with the register in
        // onViewCreated.
        if (presenter != null) {
            presenter.release();
        }
        popupDialog = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloads only if a PropUpdateEvent arrived after the last request was sent.
        if (needRefresh) {
            loadData();
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void setLoading(boolean loading) {
        // The guards keep repeated true or false calls from stacking progress dialogs or
        // dismissing one that is not showing.
        if (loading) {
            if (!isProgressDialogShowing()) {
                showProgressDialog();
            }
        } else {
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        expireTextView.setVisibility(View.GONE);
        // Counts as a show with zero items. Because the stat fires only once, an empty first
        // result uses up the report that showPackProps would otherwise send.
        reportShowStat(0);
    }

    public void showRetry() {
        loadingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        expireTextView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        loadingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        expireTextView.setVisibility(View.GONE);
    }

    @Override
    public void showPackProps(List<PackagePropItem> list) {
        loadingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (adapter == null) {
            initGridView();
        }
        // filterPendingItems removes status-2 items from the caller's list in place, so everything
        // below sees only the remaining items. Example: statuses [0,2,1] leave [0,1] in the list
        // and [2] in the popup. Statuses [2,2] leave an empty list for the emptiness check, while
        // the popup still appears.
        List<PackagePropItem> itemsWaitForUse = filterPendingItems(list);
        if (!CollectionUtils.isNotEmpty(list)) {
            showEmpty();
        }
        if (itemsWaitForUse != null && itemsWaitForUse.size() > 0) {
            // The popup is built once and reused; later loads only swap its items, and it is shown
            // on every load that yields pending items.
            if (popupDialog == null) {
                PackPropView view = new PackPropView(getActivity(), false, 3);
                view.setItems(itemsWaitForUse);
                popupDialog = new PackPropDialog(getContext(), view);
                popupDialog.setPropListener(new PackPropView.PackPropDialogListener() {
                    @Override
                    public void onSendClicked() {
                        // Sending syncs the timestamp through the presenter, then closes the popup
                        // only if the fragment is still alive and the dialog is showing.
                        if (presenter != null) {
                            presenter.syncTimestamp(UserEnvironment.getUserId());
                        }
                        if (popupDialog != null && isAlive() && popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }
                    }
                });
            } else {
                popupDialog.setItems(itemsWaitForUse);
            }
            popupDialog.show();
        }
        adapter.setSelectedPosition(-1);  // 置空选择项
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // The selection was just reset, so the button is recomputed from what the adapter now
        // reports as selected rather than from a stale item.
        updateUseButton(adapter.getSelectedItem());

        expireTextView.setVisibility(View.GONE);

        // A null list skips the count stat. If showEmpty ran above, it has already used the
        // one-time report, so this call then has no effect.
        if (list != null) {
            reportShowStat(list.size());
        }
    }

    @Override
    public void retryLoad() {
        waitForFragmentFirstStart();
    }

    /**
     * The timestamp becomes the adapter's refresh time, which updateExpireText subtracts from an
     * item's expiry time.
     */
    @Override
    public void updateCountdown(long timestamp) {
        if (adapter != null) {
            adapter.setRefreshTime(timestamp);
        }
    }

    @Override
    public void onUseResult(PackagePropItem item, boolean isSuccess, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            KGCommonApplication.showMsg(msg);
        }
        // On success the item is marked in the adapter, the button is recomputed for the
        // still-selected item, and PackPropManager is told about the bubble. On failure only the
        // message is shown.
        if (isSuccess && adapter != null) {
            adapter.markItemUsed(item);
            updateUseButton(adapter.getSelectedItem());
            PackPropManager.getInstance().useBubble(item);
        }
    }

    @Override
    public void onCancelResult(PackagePropItem item, boolean isSuccess, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            KGCommonApplication.showMsg(msg);
        }
        // Mirrors onUseResult: it marks the item suspended and asks PackPropManager to cancel its
        // bubble.
        if (isSuccess && adapter != null) {
            adapter.markItemSuspended(item);
            updateUseButton(adapter.getSelectedItem());
            PackPropManager.getInstance().cancelBubble(item);
        }
    }

    @Override
    public void refreshData() {
        // Unlike loadData, this passes true to requestPropList. It changes nothing, not even the
        // visible state view, when offline or before a presenter exists.
        if (ConnectivityUtils.isConnected(getContext())) {
            if (presenter != null) {
                presenter.requestPropList(UserEnvironment.getUserId(), true);
            }
        }
    }

    private void initViews(View view) {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitleOptionEnabled(false);
        getTitleDelegate().setTitle("我的包裹");

        loadFailView = view.findViewById(R.id.aw_);

        emptyView = view.findViewById(R.id.aw8);
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.a60);
        emptyTxt.setText("这里空空的");
        emptyTxt.setTextSize(13);
        emptyTxt.setTextColor(getResources().getColor(R.color.kuqun_pack_prop_txt_color));
        ((LinearLayout.LayoutParams) emptyTxt.getLayoutParams()).topMargin = DensityUtils.dp2px(20);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.a3a);
        emptyImg.setOnClickListener(this);

        expireTextView = (TextView) view.findViewById(R.id.a5m);

        networkErrorView = view.findViewById(R.id.akv);
        // The inner button of the network-error view and the empty image both route to
        // handleClick, which reloads.
        networkErrorView.findViewById(R.id.eov).setOnClickListener(this);

        loadingView = view.findViewById(R.id.ogk);

        gridView = (GridView) view.findViewById(R.id.a5l);
        // Three columns with 10dp row and 20dp column spacing; the transparent ColorDrawable
        // replaces the grid's default selection highlight.
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(DisplayUtils.dip2px(getContext(), 10));
        gridView.setHorizontalSpacing(DisplayUtils.dip2px(getContext(), 20));
        gridView.setSelector(new ColorDrawable(0));

        useButton = (KGCommonButton) view.findViewById(R.id.a5n);
        useButton.setOnClickListener(this);

        updateSkin();
        // Preloaded here; playSelectAnimation reloads either one if it is ever null.
        showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.e);
        hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.f);
    }

    private void updateSkin() {
        if (SkinHelper.isCustomSkin()) {
        }
    }

    private void loadData() {
        if (presenter == null) {
            presenter = new PackagePropPresenter(this);
        }
        // roomId keeps its previous value when there are no arguments and becomes 0 when the key
        // is absent. It is passed with every use or suspend request.
        if (getArguments() != null) {
            roomId = getArguments().getInt("pack_prop_roomId", 0);
        }
        // The fail view stays up until a presenter callback switches views. Offline or logged-out
        // users get the network-error view instead, and no request is sent.
        showRetry();
        if (!NetworkUtils.isNetworkAvailable(getContext())
                || !UserEnvironment.isLogin()) {
            showNetworkError();
            return;
        }
        if (presenter != null) {
            needRefresh = false;
            presenter.requestPropList(UserEnvironment.getUserId(), false);
        }
    }

    private List<PackagePropItem> filterPendingItems(List<PackagePropItem> list) {
        // Returns null for null or empty input. Otherwise it removes matches through the iterator,
        // so the input list is changed while it is walked.
        if (list == null || list.size() == 0) {
            return null;
        }
        List<PackagePropItem> itemsWaitForUse = new ArrayList<PackagePropItem>();
        Iterator<PackagePropItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            PackagePropItem item = iterator.next();
            if (item.getStatus() == 2) {
                iterator.remove();
                itemsWaitForUse.add(item);
            }
        }
        return itemsWaitForUse;
    }

    private void initGridView() {
        // Creates the adapter only when it is absent; gridView must already be found by initViews.
        if (adapter == null) {
            adapter = new PackagePropListAdapter(getContext(), false);
        }
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onPackItemPicked(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                }
                // Clears the previous cell's animation before the new cell becomes selectedView,
                // so only one cell animates at a time.
                if (selectedView != null) {
                    selectedView.clearAnimation();
                }
                selectedView = view;
                playSelectAnimation();

                PackagePropItem item = adapter.getItem(position);
                if (item != null) {
                    updateUseButton(item);
                    updateExpireText(item);
                }
            }

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Analytics failures are swallowed so tracking can never stop the selection from
                // being applied.
                try {
                    DataCollector.getInstance().trackItemClick(parent, view, position, id);
                } catch (Throwable th) {
                }
                onPackItemPicked(parent, view, position, id);
            }
        });
    }

    private void updateUseButton(PackagePropItem item) {
        // The layout params are edited in place and reapplied at the end so the width change takes
        // effect.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) useButton.getLayoutParams();
        if (item != null) {
            // Gift types hide the button. Other types get an 80dp cancel label only when the
            // status is 1 and the type is cancelable, and a 65dp use label otherwise. A null item
            // resets the label without touching visibility, so a button hidden for a gift stays
            // hidden.
            if (PackagePropTypes.isGiftType(item.getType())) {
                useButton.setVisibility(View.GONE);
            } else {
                useButton.setVisibility(View.VISIBLE);
                if (item.getStatus() == 1
                        && PackagePropTypes.isCancelable(item.getType())) {
                    lp.width = DensityUtils.dp2px(80);
                    useButton.setText("取消使用");
                } else {
                    lp.width = DensityUtils.dp2px(65);
                    useButton.setText("使用");
                }
            }
        } else {
            lp.width = DensityUtils.dp2px(65);
            useButton.setText("使用");
        }
        useButton.setLayoutParams(lp);
    }

    private void updateExpireText(PackagePropItem item) {
        if (PackagePropTypes.isGiftType(item.getType())) {
            if (adapter != null) {
                expireTextView.setVisibility(View.VISIBLE);

                // Remaining time is the expiry minus the adapter's refresh time from
                // updateCountdown. For example, an expiretime of 5000 and a refresh time of 3200
                // pass 1800 to formatDuration, in whatever unit both values share.
                long remainTime = item.getExpiretime() - adapter.getRefreshTime();
                expireTextView.setText(PackagePropUtils
                        .formatDuration(remainTime));
            }
        } else {
            // For non-gift items the fixed string is always set, but only type 3 makes it visible.
            expireTextView.setVisibility(
                    item.getType() == 3 ?
                            View.VISIBLE : View.GONE
            );
            expireTextView.setText(getResources().getString(R.string.cc));
        }
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public int getStatusBarActionType() {
        return 3;
    }

    private void playSelectAnimation() {
        if (selectedView != null) {
            if (showAnim == null) {
                showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.e);
            }
            if (hideAnim == null) {
                hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.f);
            }
            // Both animations are cancelled before the listener is replaced, so a quick second
            // pick restarts the show-then-hide sequence. The end callback plays hideAnim on
            // whichever view is selected when the show phase ends.
            showAnim.cancel();
            hideAnim.cancel();
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (selectedView != null) {
                        selectedView.startAnimation(hideAnim);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            selectedView.startAnimation(showAnim);
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        updateSkin();
    }

    private void showUseDialog(boolean trueForCancel, final int roomId, final PackagePropItem item) {
        final com.zaltatro.common.dialog8.popdialogs.PopDialog dialog = new com.zaltatro.common.dialog8.popdialogs.PopDialog(getContext());
        dialog.setIcon(false, R.drawable.i);
        dialog.setTitleVisible(false);
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        String msgTemp = getResources().getString(trueForCancel ? R.string.ca : R.string.cb);
        SpannableString msg = new SpannableString(String.format(msgTemp, item.getName()));
        int color = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
        // The highlight starts at index 6 and spans the item name's length, so the name is
        // coloured only if the template places it right after six characters.
        msg.setSpan(new ForegroundColorSpan(color), 6, 6 + item.getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        dialog.setMessage(msg);

        dialog.setNegativeHint(trueForCancel ? "返回" : "取消");
        dialog.setPositiveHint(trueForCancel ? "取消使用" : "确认");

        dialog.setOnDialogClickListener(new DialogClickListener() {
            // The dialog closes on any button click, so offline or without a presenter, confirming
            // just closes it. Otherwise it shows progress, records the stat and sends suspendProp
            // or useProp with the captured roomId.
            public void onPositiveClick() {
                if (NetworkUtils.isNetworkAvailable(getContext())
                        && presenter != null) {
                    showProgressDialog();
                    reportUseStat(item, trueForCancel);
                    if (trueForCancel) {
                        presenter.suspendProp(roomId, UserEnvironment.getUserId(), item);
                    } else {
                        presenter.useProp(roomId, UserEnvironment.getUserId(), item);
                    }
                }
            }

            public void onOptionClick(OptionItem optionItem) {

            }

            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    public void handleClick(View view) {
        int id = view.getId();
        // All three ids reload through loadData.
        if (id == R.id.eov || id == R.id.a3a
                || id == R.id.aw9) {
            loadData();
        } else if (id == R.id.a5n) {
            // Use button: nothing happens without a presenter and adapter, or when offline once an
            // item is selected.
            if (presenter != null && adapter != null) {
                PackagePropItem item = adapter.getSelectedItem();
                if (item == null) {
                    KGCommonApplication.showMsg("未选中包裹道具");
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // Cancelable types choose by status: 1 asks to confirm cancelling, 3 is used
                    // at once without a dialog, 0 asks to confirm using, and any other status does
                    // nothing.
                    if (PackagePropTypes.isCancelable(item.getType())) {
                        // 使用或取消使用
                        if (item.getStatus() == 1) {
                            showUseDialog(true, roomId, item);
                        } else if (item.getStatus() == 3) {
                            reportUseStat(item, false);
                            showProgressDialog();
                            presenter.useProp(roomId, UserEnvironment.getUserId(), item);
                        } else if (item.getStatus() == 0) {
                            showUseDialog(false, roomId, item);
                        }
                    } else if (item.getType() == 1) {
                        // Type 1 opens the item's jump_url only when an extra with a non-empty url
                        // is present; otherwise the click does nothing.
                        if (item.getExtra() != null
                                && !TextUtils.isEmpty(item.getExtra().jump_url)) {
                            reportUseStat(item, false);
                            com.zaltatro.android.kuqun.KuqunUtils
                                    .openRoomWeb(0, item.getExtra().jump_url);
                        }
                    } else if (PackagePropTypes.isGiftType(item.getType())) {
                        ToastUtils.show(getContext(), "当前场景不支持送礼");
                    } else {
                        KGCommonApplication.showMsg("当前版本暂不支持使用该道具");
                    }
                }
            }
        }
    }

    public void onEventMainThread(PropUpdateEvent event) {
        // Only flags the reload; the request waits for the next onFragmentResume.
        if (event != null) {
            needRefresh = true;
        }
    }

    private void reportUseStat(PackagePropItem item, boolean isCancelUse) {
        KuqunStatEvent event = new KuqunStatEvent(getContext()
                , isCancelUse ? KuqunStatKeys.PACK_PROP_CANCEL : KuqunStatKeys.PACK_PROP_USE);
        event.setSvar1(String.valueOf(item.getProp_id()));
        StatisticsReporter.report(event);
    }

    private void reportShowStat(int num) {
        if (!statReported) {
            statReported = true;
            KuqunStatEvent event = new KuqunStatEvent(getContext(),
                    KuqunStatKeys.PACK_PROP_SHOW);
            event.setSvar1(String.valueOf(num));
            StatisticsReporter.report(event);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Tracking errors are swallowed so handleClick always runs.
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable th) {
        }
        handleClick(view);
    }
}
