/*
 * Hosts the blacklist screen and acts as its presenter's view. onViewCreated finds the loading,
 * empty, error and list views and builds the confirm dialog. onActivityCreated then reads the
 * group id from the arguments, creates a BlacklistPresenter for the current user, attaches itself
 * and calls refresh. Each of the four show methods makes one state view visible and hides the
 * other three. Removing a row goes through the confirm dialog before the presenter is asked to
 * remove it, and onDestroyView releases the presenter and drops the adapter.
 */
package com.zaltatro.android.kuqun.blacklist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.api.GetBlackListApi;
import com.zaltatro.android.kuqun.blacklist.loadmore.LoadMoreListView;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.DeviceUtils;

import java.util.List;

public class KuqunBlacklistFragment extends DelegateFragment implements BlacklistAdapter.OnItemRemoveListener, BlacklistContract.BlacklistView {

    private View loadingView;
    private View emptyView;
    private View errorView;
    private LoadMoreListView listView;
    private BlacklistAdapter adapter;
    private PopMessageDialog confirmDialog;
    private BlacklistContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.ja);
        emptyView = view.findViewById(R.id.ch4);
        // The empty view's text is forced visible with fixed black text.
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.cix);
        emptyTxt.setVisibility(View.VISIBLE);
        emptyTxt.setText("暂无数据");
        emptyTxt.setTextColor(Color.BLACK);
        errorView = view.findViewById(R.id.jb);
        // Retry on the error view reloads from page 1 through refresh.
        errorView.findViewById(R.id.byt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });

        listView = (LoadMoreListView) view.findViewById(R.id.j_);
        // Reaching the end of the list asks the presenter for the next page.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });

        confirmDialog = new PopMessageDialog(getContext());
        confirmDialog.setTitle("移出黑名单");
        confirmDialog.setMessage("移出后，该用户可重新进入你的群");
        // The negative button dismisses the dialog itself, and a successful removal closes it
        // through dismissConfirmDialog.
        confirmDialog.setDismissOnClickView(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        // With the adapter gone, the next showList after the view is recreated builds a new
        // adapter for the new list view.
        adapter = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();

        Bundle args = getArguments();
        if (args != null) {
            // The key is read exactly as "grouid"; getInt returns 0 when it is absent.
            int groupId = args.getInt("grouid");
            int memberId = UserEnvironment.getUserId();
            setPresenter(new BlacklistPresenter(groupId,memberId));
            // The view is attached before refresh, because refresh immediately calls
            // showLoadingView or checkNetwork's view hooks.
            presenter.attachView(this);
            presenter.refresh();
        }
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle(getResources().getString(R.string.efi));
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void showToast(int resId) {
        getContext().showToast(resId);
    }

    @Override
    public void showToast(String msg) {
        getContext().showToast(msg);
    }

    @Override
    public void showProgress() {
        // The check keeps repeated removals from opening a second progress dialog.
        if (!getContext().isProgressDialogShowing()) {
            getContext().showProgressDialog();
        }
    }

    @Override
    public void hideProgress() {
        getContext().dismissProgressDialog();
    }

    @Override
    public void showLoadingDialog() {
        // The loading-dialog hooks act on the list: showing hides the footer, and dismissing turns
        // off load-more.
        listView.hideFooter();
    }

    @Override
    public void dismissLoadingDialog() {
        listView.disableLoadMore();
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void dismissConfirmDialog() {
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void showList(List<GetBlackListApi.BlackListMember> items) {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // The adapter is created once per view and bound to the presenter's list. Later calls only notify
        // it of changes.
        if (adapter == null) {
            adapter = new BlacklistAdapter(this, items);
            adapter.setOnItemRemoveListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openKuqunHome() {
        // Reached from checkNetwork when the device has connectivity but EnvManager reports
        // offline.
        DeviceUtils.showOfflineTip(getContext());
    }

    public void setPresenter(BlacklistContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemRemove(final GetBlackListApi.BlackListMember member) {
        // One dialog instance is shared. Its listener is replaced on each tap, so the positive
        // button removes the member just chosen.
        confirmDialog.setOnDialogClickListener(new DialogClickListener() {

            @Override
            public void onPositiveClick() {
                presenter.removeItem(member);
            }

            @Override
            public void onOptionClick(DialogOptionItem item) {
            }

            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
}
