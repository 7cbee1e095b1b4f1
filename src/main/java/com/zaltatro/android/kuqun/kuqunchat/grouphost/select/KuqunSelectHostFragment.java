/*
 * Fragment page for choosing a host: it hides the top delegate view, builds a HostSelector over
 * its layout and reloads it at once. When the view is destroyed, it tells the selector to cancel
 * its hint.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.common.base.page.PageInfo;

@PageInfo(id = 746514756)
public class KuqunSelectHostFragment extends BaseKuqunFragment {


    private HostSelector panel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initPanel so the flag is already false when the selector is built.
        topDelegateViewVisible = false;

        initPanel(view);

    }

    @Override
    protected String getTitleText() {
        return this.getResources().getString(R.string.kuqun_select_host_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // panel was created in onViewCreated, so it exists whenever the view was made.
        panel.cancelHint();
    }

    private void initPanel(View view) {
        panel = new HostSelector(view, this) ;
        panel.reload();
    }

    public boolean hasFakeNavigationBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kuqun_select_host_fragment;
    }
}
