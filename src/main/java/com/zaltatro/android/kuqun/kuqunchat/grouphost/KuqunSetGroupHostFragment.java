/*
 * Fragment page for setting group hosts: it builds a HostSettingDelegate over its view, loads the
 * host list, and keeps the delegate in step through EventBus events. A MemberHostEvent adds or
 * removes a single host, and a HostFlags event reloads the whole list. The title bar shows a
 * right-side text button.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.HostFlags;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.MemberHostEvent;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.common.base.page.PageInfo;

import de.greenrobot.event.EventBus;

@PageInfo(id = 846503312)
public class KuqunSetGroupHostFragment extends BaseKuqunFragment {
    /**
     * Created in onViewCreated before EventBus registration, so event handlers never see it null.
     */
    private HostSettingDelegate panel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPanel(view);
        // Registration comes after initPanel so a delivered event always has a panel to update;
        // onDestroyView undoes it, keeping the fragment from receiving events once its view is
        // gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getTitleText() {
        return this.getResources().getString(R.string.kuqun_set_group_host_title);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleDelegate().enableRightText(true);
        // Enables a right-side text in the title bar, set to the edit label.
        getTitleDelegate().setRightText("编辑");
        // dimension resource for the title's right text size
        getTitleDelegate().getRightTextView().setTextSize(0, getResources().getDimensionPixelSize(2131234062));
    }

    private void initPanel(View view) {
        panel = new HostSettingDelegate(view,this);
        panel.loadHosts();
    }

    public boolean hasFakeNavigationBar() {
        return false;
    }

    /**
     * Under greenrobot EventBus, the onEventMainThread name means this runs on the main thread;
     * events missing a member are ignored.
     */
    public void onEventMainThread(MemberHostEvent event) {
        if (event != null && event.getMember() != null) {
            panel.onHostMemberChanged(event.isAdded(),event.getMember());
        }
    }

    /**
     * Any non-null HostFlags event triggers a full reload of the host list rather than an
     * incremental change.
     */
    public void onEventMainThread(HostFlags event){
        if(event==null){
            return;
        }
        panel.loadHosts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kuqun_set_group_host_fragment;
    }

}
