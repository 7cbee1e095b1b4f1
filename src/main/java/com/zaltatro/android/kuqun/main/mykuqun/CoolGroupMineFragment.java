/*
 * Runs a tab fragment that forwards each lifecycle callback to the matching KuqunMainController
 * call. Page-shown work is gated on two flags. refreshTab reports APM statistics and sets
 * statsPending, onActivityCreated sets viewCreated, and reportIfReady acts only once both are set,
 * then clears statsPending. The EasyTrace show event is sent at most once per fragment instance.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.CoolGroupSubFragmentBase;
import com.zaltatro.android.kuqun.main.KuqunMainController;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmStatisticsManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class CoolGroupMineFragment extends CoolGroupSubFragmentBase {

    /**
     * Set in onActivityCreated, after onViewCreated has already given the view to the presenter.
     */
    private boolean viewCreated;
    private boolean statsPending;  // 置 true 后，待视图就绪再执行统计
    /**
     * Guards only the one-time trace. The presenter work in reportIfReady may repeat.
     */
    private boolean traced = false;
    private KuqunMainController presenter = new KuqunMainController(this, 6);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.initHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter.registerMsgListener();
        // Inflated without a parent, so the layout parameters of the layout's root are not
        // applied.
        return inflater.inflate(R.layout.a6, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated(view, savedInstanceState);
        presenter.addFooterView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        // Runs any statistics that refreshTab left pending before the view was ready.
        reportIfReady();
    }

    @Override
    public int getTabId() {
        return 0;
    }

    /**
     * Reached from both onFragmentResume and onResume, so it can run more than once. Each run
     * marks and reports APM data again and repeats the presenter work, while the trace still goes
     * out only once.
     */
    @Override
    public void refreshTab() {
        KuQunUtils.log("ApmStatisticsMgr: 发送统计: 我的");
        ApmStatisticsManager.getInstance().mark(ApmDataEnum.KUQUN_MINE, -2L);
        ApmStatisticsManager.getInstance().report(ApmDataEnum.KUQUN_MINE, -2L);
        statsPending = true;
        reportIfReady();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        presenter.onResume();
        // Refreshes only when UserEnvironment.getState() returns 0, and other states leave
        // statsPending unchanged.
        if (UserEnvironment.getState() == 0) {
            refreshTab();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserEnvironment.getState() == 0) {
            refreshTab();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        presenter.release();
    }

    @Override
    public void onTabDeselected() {
    }

    @Override
    public void onTabVisible() {
    }

    private void reportIfReady() {
        // Example: if refreshTab runs before onActivityCreated, statsPending is set but this
        // returns early. onActivityCreated then sets viewCreated, calls this again, and the
        // presenter work runs.
        if (!viewCreated || !statsPending) return;
        presenter.onPageShown();
        presenter.expandAllGroups();
        // Cleared before the trace check, so a later refreshTab triggers onPageShown and
        // expandAllGroups again even after the trace was sent.
        statsPending = false;
        // 只上报一次
        if (traced) return;
        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_MINE_SHOW));
        traced = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        presenter.onSkinChanged();
    }
}
