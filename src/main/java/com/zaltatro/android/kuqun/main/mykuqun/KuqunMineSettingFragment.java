/*
 * Settings screen with two optional rows: a switch that flips a persisted open-with-voice-app
 * preference, and an age-range row that opens a single-choice dialog. On view creation it reads
 * the classify tab from KuqunClassifyManager to decide whether the age row shows and which label
 * it displays. It also starts an RxJava job that checks the voice entrance on an io thread and
 * shows or hides the entrance on the main thread. Clicks go through onClick, which reports to
 * DataCollector before handleClick dispatches by view id. The dialog is built lazily on the first
 * tap, cached, and released along with the subscriptions in onDestroyView.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager2;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.KuqunVoiceUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.normal.classify.KuqunClassifyManager;
import com.zaltatro.android.kuqun.util.KuqunSettings;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.choice.SingleChoiceDialog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@FragmentInfo(id = 999320681)
public class KuqunMineSettingFragment extends DelegateFragment implements View.OnClickListener {
    // 顶部入口
    private View entranceView;
    private KGSlideMenuSkinLayout slideLayout;
    // 年龄段
    private RelativeLayout voiceRow;
    private TextView ageText;
    private View divider;
    private SingleChoiceDialog ageDialog;
    private KuQunClassifyTabInfo classifyTab;
    /**
     * A sorted copy of the classify children; index i matches row i of the dialog. It is filled
     * once when the dialog is built and cleared when the view is destroyed.
     */
    private List<KuQunClassifyChildTabInfo> childTabs = new ArrayList<>();

    /**
     * Created lazily in loadVoiceState, so it can still be null in onDestroyView.
     */
    private SubscriptionManager2 subscriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params of the layout's root element are not applied against
        // the container.
        return inflater.inflate(R.layout.ff, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle(KuqunUtils2.formatTitle("酷群设置"));

        initViews(view);
    }

    private void initViews(View view) {
        entranceView = view.findViewById(R.id.a4h);
        slideLayout = (KGSlideMenuSkinLayout) view.findViewById(R.id.a4i);
        slideLayout.setSpecialPagePaletteEnable(true);
        slideLayout.setOnClickListener(this);

        voiceRow = (RelativeLayout) view.findViewById(R.id.a4c);
        voiceRow.setOnClickListener(this);
        divider = view.findViewById(R.id.a4g);
        ageText = (TextView) view.findViewById(R.id.a4f);

        TextView voiceText = (TextView) view.findViewById(R.id.ny);
        voiceText.setText(KuqunUtils2.formatText("打开酷狗语音App收听"));

        // Both calls depend on the views bound above: updateVisibility uses voiceRow, divider and
        // ageText, and loadVoiceState uses entranceView and slideLayout.
        updateVisibility();
        loadVoiceState();
    }

    /**
     * Shows the age row and divider only when the tab has children and a saved type other than -1
     * exists, then labels the row with the first child whose type matches. For example, with
     * children of types 1, 2 and 3 and a saved type of 2, the row shows child 2's name; with a
     * saved type of -1, both views are hidden. If the saved type matches no child, the row stays
     * visible and ageText is left unchanged.
     */
    private void updateVisibility() {
        // Also caches the tab for showAgeDialog and its item handler.
        classifyTab = KuqunClassifyManager.getInstance().getClassifyTab();
        if (classifyTab != null && CollectionUtils.isNotEmpty(classifyTab.children)) {
            voiceRow.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            int selectedType = KuqunClassifyManager.getInstance().getSelectedType(classifyTab.id);
            if (selectedType != -1) {
                Iterator<KuQunClassifyChildTabInfo> iterator = classifyTab.children.iterator();
                while (iterator.hasNext()) {
                    KuQunClassifyChildTabInfo childTab = iterator.next();
                    if (childTab.type == selectedType) {
                        ageText.setText(childTab.name);
                        return;
                    }
                }
            } else {
                voiceRow.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            voiceRow.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    private void syncSwitchState() {
        boolean isChecked = KuqunSettings.isOpenWithVoiceApp();
        slideLayout.setChecked(isChecked);
        // updateSkin follows setChecked so the switch is redrawn in its new state.
        slideLayout.updateSkin();
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public int getStatusBarActionType() {
        return 3;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // subscriptions exists only if loadVoiceState ran.
        if (subscriptions != null) {
            subscriptions.clear();
        }
        // Emptying childTabs together with dropping the dialog lets the next showAgeDialog rebuild
        // both from scratch instead of appending a second copy of the children to the list.
        childTabs.clear();
        ageDialog = null;
    }

    public void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.a4i) {
            // The new value comes from the stored preference, not from the switch, and the switch
            // is then set to match it.
            boolean isChecked = KuqunSettings.isOpenWithVoiceApp();
            KuqunSettings.setOpenWithVoiceApp(!isChecked);

            slideLayout.setChecked(!isChecked);
            slideLayout.updateSkin();
        } else if (id == R.id.a4c) {
            showAgeDialog();
        }
    }

    private void loadVoiceState() {
        if (subscriptions == null) {
            subscriptions = SubscriptionManager2.create();
        }
        // just(null) only triggers the chain: shouldShowVoiceEntrance runs on the io scheduler,
        // and its result, mapped to 1 or 0, is handled on the main thread.
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Integer>() {
            @Override
            public Integer call(Object obj) {
                return KuqunVoiceUtils.shouldShowVoiceEntrance(getContext()) ? 1 : 0;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer status) {
                // The result can arrive after the view is gone, so nothing is touched unless the
                // fragment is alive and the entrance view is bound.
                if (!isAlive() || entranceView == null) {
                    return;
                }
                // 1 显示入口，0 隐藏
                if (status != 0) {
                    entranceView.setVisibility(View.VISIBLE);
                    syncSwitchState();
                } else {
                    entranceView.setVisibility(View.GONE);
                }
            }
        });
        // Kept so onDestroyView can cancel a pending check.
        subscriptions.add(subscription);
    }

    private void showAgeDialog() {
        if (ageDialog == null) {

            ArrayList<KuQunClassifyChildTabInfo> childTabList = classifyTab.children;
            // Copying means the sort below reorders childTabs, not the manager's own children
            // list.
            childTabs.addAll(childTabList);

            // Returns before a dialog exists, so the next tap tries the build again.
            if (!CollectionUtils.isNotEmpty(childTabs)) {
                return;
            }

            // 从大到小降序排序
            Collections.sort(childTabs, new Comparator<KuQunClassifyChildTabInfo>() {
                @Override
                public int compare(KuQunClassifyChildTabInfo o1, KuQunClassifyChildTabInfo o2) {
                    // Sorts by the sort field, highest first; for example, values 1, 5 and 3
                    // become 5, 3, 1.
                    return o2.sort - o1.sort;
                }
            });

            String[] labels = new String[childTabs.size()];
            final String[] values = new String[childTabs.size()];

            for (int i = 0; i < childTabs.size(); i++) {
                KuQunClassifyChildTabInfo info = childTabs.get(i);
                labels[i] = info.name;
                // Types are stored as strings for the dialog and parsed back to int in
                // handleItemClick.
                values[i] = String.valueOf(info.type);
            }

            ageDialog = new SingleChoiceDialog(getContext(), labels, values, 0);
            ageDialog.setTitle("选择年龄段");

            final String[] finalLabels = labels;
            ageDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the sorted arrays, so the saved type and label are those of
                    // the tapped row; both are stored under the tab id.
                    int selectedType = Integer.parseInt(values[position]);
                    KuqunClassifyManager.getInstance().saveSelectedType(classifyTab.id, selectedType, finalLabels[position]);
                    ageText.setText(finalLabels[position]);

                    // Recording the position keeps the tapped row highlighted if the cached dialog
                    // is shown again.
                    ageDialog.setSelectedPosition(position);
                    ageDialog.dismiss();
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Tracking failures are swallowed so the selection handler below always
                        // runs.
                        DataCollector.getInstance().trackItemClick(parent, view, position, id);
                    } catch (Throwable throwable) {
                    }
                    handleItemClick(parent, view, position, id);
                }
            });
        }

        // Every time the dialog opens, the saved type is read again; the highlight is cleared
        // first and then set on the matching row, so no row is highlighted when nothing matches,
        // for example when the saved type is -1.
        int selectedType = KuqunClassifyManager.getInstance().getSelectedType(classifyTab.id);

        ageDialog.setSelectedPosition(-1);
        for (int i = 0; i < childTabs.size(); i++) {
            KuQunClassifyChildTabInfo childTab = childTabs.get(i);
            if (selectedType == childTab.type) {
                ageDialog.setSelectedPosition(i);
                break;
            }
        }
        ageDialog.show();
    }

    @Override
    public void onClick(View view) {
        try {
            // Any error from click tracking is ignored, so handleClick is always reached.
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable throwable) {
        }
        handleClick(view);
    }

}
