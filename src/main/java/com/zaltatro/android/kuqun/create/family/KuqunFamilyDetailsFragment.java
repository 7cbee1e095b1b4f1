/*
 * Second of four steps in creating a family: shows the details fetched on the ID page and, on
 * confirm, moves on to the create page. The bean arrives in the arguments under the key
 * FamilyBean. Its id, name, leader id and leader nickname fill four text views, and the id is kept
 * for the next step. A one-shot layout listener caps the two name columns once the views are laid
 * out. Confirm adds the id to the same arguments bundle and hands that bundle to the page
 * launcher.
 */
package com.zaltatro.android.kuqun.create.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.KuqunPageLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;

/**
 * 创建家族 - 手动录入家族信息 - 确认家族信息 fragment
 */
@PageInfo(id = 452299861)
public class KuqunFamilyDetailsFragment extends DelegateFragment implements View.OnClickListener {

    /**
     * Set from the bean in initViews and left at 0 when no bean was passed; goToConfirm forwards
     * it as create_family_id.
     */
    private int familyId;
    private GetFamilyDetailsProtocol.FamilyBean familyBean;
    private TextView tvFamilyId;
    private TextView tvFamilyName;
    private TextView tvLeaderId;
    private TextView tvLeaderName;
    private Button btnConfirm;
    private ViewTreeObserverRegister layoutObserver;

    public KuqunFamilyDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_family_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // readArguments must run before initViews, because initViews reads familyBean to fill the
        // text views.
        setupTitle();
        readArguments();
        initViews();
    }


    private void readArguments() {
        Bundle arg = getArguments();
        if (arg != null) {
            familyBean = arg.getParcelable("FamilyBean");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the layout listener in case the view is torn down before the listener has run.
        layoutObserver.destroy();
    }

    private void setupTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);

        getTitleDelegate().setCommonPlayBarEnabled(false);

        getTitleDelegate().setDoubleClickDisabled(true);

        getTitleDelegate().setOnBackClickListener((TitleDelegate.OnBackClickListener) null);

        // 设置标题
        getTitleDelegate().setTitle("确认家族信息");

        // 设置progress
        ((TextView) findViewById(R.id.kuqun_line_header_list_bottom_horizontal_title)).setText("2/4");

    }

    private void initViews() {

        tvFamilyId = (TextView) $(R.id.kuqun_family_details_id);
        tvFamilyName = (TextView) $(R.id.kuqun_family_details_name);
        tvLeaderId = (TextView) $(R.id.kuqun_family_details_leader_id);
        tvLeaderName = (TextView) $(R.id.kuqun_family_details_leader_name);

        if (familyBean != null) {
            familyId = familyBean.sociatyId;
            // Appending an empty string turns the int into text; setText with a bare int would
            // treat it as a resource id.
            tvFamilyId.setText(familyId + "");
            tvFamilyName.setText(familyBean.sociatyName);
            tvLeaderId.setText(familyBean.leaderId + "");
            tvLeaderName.setText(familyBean.nickname);
        }

        // 按照屏幕宽度设置两列的maxwidth, 防止超出屏幕宽度
        layoutObserver = new ViewTreeObserverRegister();
        // Widths are set inside a global layout callback so they are applied once the view tree
        // has been laid out.
        layoutObserver.observe(tvLeaderName, new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int[] params = DisplayUtils.getScreenSize(getActivity());
                // Screen size may be null. The cap applies only when its first value exceeds 480:
                // for example, 1080 gives each name view a max width of 540, while 480 or less
                // leaves the widths unset.
                if (params != null && params[0] > 480) {
                    tvLeaderName.setMaxWidth(params[0] / 2);
                    tvFamilyName.setMaxWidth(params[0] / 2);
                }
                // Unregistering after the first call means the widths are set once, not on every
                // later layout pass.
                layoutObserver.destroy();
            }
        });

        btnConfirm = (Button) $(R.id.kuqun_family_details_confirm);

        btnConfirm.setEnabled(true);
        $K(this, new View[]{
                btnConfirm
        });

    }

    @Override
    public void onClick(View v) {
        // Errors of any kind from data collection are swallowed, so a failing collect cannot stop
        // the click handling below.
        try {
            DataCollector.getInstance().collect(v);
        } catch (Throwable e) {
        }
        handleClick(v);
    }

    public void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.kuqun_family_details_confirm) {
            goToConfirm();
        }
    }

    private void goToConfirm() {
        Bundle bundle = getArguments();
        // This writes into the fragment's own arguments bundle, so the id travels with whatever
        // the earlier steps passed; the arguments must not be null here.
        bundle.putInt("create_family_id", familyId);
        KuqunPageLauncher.startFamilyKuqunCreate((AbsFrameworkFragment) this, bundle);
    }

    /**
     * This page turns off slide-back, the playing bar and the menu.
     */
    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}
