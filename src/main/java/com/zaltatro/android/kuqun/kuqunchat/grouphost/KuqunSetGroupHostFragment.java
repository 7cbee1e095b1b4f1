package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.GroupHostChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.GroupHostUpdateEvent;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.common.base.page.PageInfo;

@PageInfo(id = 846503312)
public class KuqunSetGroupHostFragment extends BaseKuqunFragment {
    private GroupHostEditPanel panel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPanel(view);
    }

    @Override
    protected String getTitleText() {
        return this.getResources().getString(R.string.kuqun_set_group_host_title);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleDelegate().enableRightText(true);
        getTitleDelegate().setRightText("编辑");
        // dimension resource for the title's right text size
        getTitleDelegate().getRightTextView().setTextSize(0, getResources().getDimensionPixelSize(2131234062));
    }

    private void initPanel(View view) {
        panel = new GroupHostEditPanel(view,this);
        panel.init();
    }

    public boolean hasFakeNavigationBar() {
        return false;
    }

    /**
     * Main-thread event handler that relies on panel having been created in onViewCreated. Events
     * without a host are dropped.
     */
    public void onEventMainThread(GroupHostUpdateEvent event) {
        if (event != null && event.getHost() != null) {
            panel.updateHost(event.getIndex(),event.getHost());
        }
    }

    /**
     * Any non-null change event makes the panel reload its whole list.
     */
    public void onEventMainThread(GroupHostChangedEvent event){
        if(event==null){
            return;
        }
        panel.reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kuqun_set_group_host_fragment;
    }

}
