/*
 * First of four steps in creating a family: the user types a family id, which is checked locally
 * and then looked up on the server before moving to the confirm page. A submit tap clears focus,
 * hides the keyboard and validates the text. A valid id starts an Rx chain that runs the blocking
 * details request on the io scheduler and handles the result on the main thread. A successful
 * lookup copies the incoming arguments, adds the bean and launches the details page, while each
 * kind of failure maps to its own toast. When the arguments name a family the user already leads,
 * that id is prefilled and locked.
 */
package com.zaltatro.android.kuqun.create.family;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.KuqunPageLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;

import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 创建家族 - 手动录入家族信息 - 填写家族id fragment
 */
@PageInfo(id = 299732718)
public class KuqunFamilyWriteIDFragment extends DelegateFragment implements View.OnClickListener {

    private EditText etFamilyId;
    private Button btnSubmit;
    /**
     * Holds the lookup in flight so onDestroyView can cancel it.
     */
    private Subscription familySubscription;

    public KuqunFamilyWriteIDFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_family_write_id_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        initViews();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the views are torn down drops a late result, so it cannot dismiss
        // the dialog, show a toast or launch a page for a destroyed view.
        if (familySubscription != null) {
            familySubscription.unsubscribe();
            familySubscription = null;
        }
        super.onDestroyView();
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
        getTitleDelegate().setTitle("填写家族ID");

        // 设置progress
        ((TextView) findViewById(R.id.kuqun_line_header_list_bottom_horizontal_title)).setText("1/4");

    }

    private void initViews() {

        etFamilyId = (EditText) $(R.id.kuqun_family_id_input);
        final TextView tips = (TextView) $(R.id.kuqun_family_id_tips);

        //- 家族ID最多不超过10位
        etFamilyId.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });

        btnSubmit = (Button) $(R.id.kuqun_family_id_submit);

        btnSubmit.setEnabled(true);
        $K(this, new View[]{
                btnSubmit
        });

        // 获取已存在的家族ID
        Bundle args = getArguments();
        if (args != null) {
            // A positive id means the user already leads that family, so the field is filled and
            // disabled and only that id can be submitted. A value of 0 or a missing key leaves the
            // field editable.
            int familyId = args.getInt("create_family_id_if_leader", 0);
            if (familyId > 0) {
                etFamilyId.setText(String.valueOf(familyId));
                etFamilyId.setEnabled(false);
                tips.setText(String.format(Locale.CHINA, "你已是家族ID %d 的家族长，限制只能加入自己的家族", familyId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().collect(v);
        } catch (Throwable e) {
        }
        handleClick(v);
    }

    public void handleClick(View v) {
        // Focus is cleared and the keyboard hidden on every tap handled here, before the id is
        // checked.
        if (etFamilyId != null) {
            etFamilyId.clearFocus();
        }
        hideSoftInput();

        int id = v.getId();
        if (id == R.id.kuqun_family_id_submit) {
            submitFamilyId();
        }
    }


    /**
     * 检验家族信息, 若信息有效, 进入确认家族信息的下一步
     */
    private void submitFamilyId() {
        // Concatenation converts the editable text into a plain String for the checks below.
        String inputStr = "" + etFamilyId.getText();

        if (TextUtils.isEmpty(inputStr)) {
            showToast("请填写家族ID");
            return;
        } else if (inputStr.length() > 10) {
            showToast("家族ID超长");
            return;
        }

        // Stays 0 when parsing fails, and the check below rejects that. Ten digits can exceed the
        // int range: 9999999999 throws, is logged and ends as the invalid-id toast. The same toast
        // follows for 0, 000 or negative input.
        int familyId = 0;
        try {
            familyId = Integer.valueOf(inputStr);
        } catch (Exception e) {
            KGLog.error("devlog", e);
        }

        if(familyId <= 0) {
            showToast("家族ID不符合规范");
            return;
        }

        // Without a network, nothing further happens and no message is shown.
        if (SystemUtils.isNetworkAvailable(getActivity())) {
            showProgressDialog();
            // Copied into a final local because the anonymous Func1 below can only capture final
            // or effectively final variables, and familyId is reassigned above.
            final int targetFamilyId = familyId;
            // just emits one dummy item, so the map runs exactly once on an io thread, where the
            // blocking request belongs. observeOn then moves the result to the main thread for the
            // dialog and toast work.
            familySubscription = rx.Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, GetFamilyDetailsProtocol.FamilyBean>() {

                        @Override
                        public GetFamilyDetailsProtocol.FamilyBean call(String s) {
                            GetFamilyDetailsProtocol getFamilyDetailsProtocol = new GetFamilyDetailsProtocol();
                            return getFamilyDetailsProtocol.requestFamilyDetails(targetFamilyId);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GetFamilyDetailsProtocol.FamilyBean>() {

                        @Override
                        public void call(GetFamilyDetailsProtocol.FamilyBean familyBean) {
                            dismissProgressDialog();
                            // Checked in order: status 1 proceeds; errcode 1001 means no such
                            // family; errcode 6 shows the server's own error text when there is
                            // any. Anything else gets the generic retry message, including a
                            // request that failed before parsing and left status and errcode at 0.
                            if (familyBean != null && familyBean.status == 1) {
                                gotoFamilyDetails(familyBean);
                            } else if (familyBean != null && familyBean.errcode == 1001) {
                                showToast("没有该家族信息");
                            } else if (familyBean != null && familyBean.errcode == 6 && !TextUtils.isEmpty(familyBean.error)) {
                                showToast(familyBean.error);
                            } else {
                                showToast("获取家族信息失败，请稍后重试");
                            }
                        }
                    });
        }
    }

    /**
     * 去到下一步 确认家族信息
     */
    private void gotoFamilyDetails(GetFamilyDetailsProtocol.FamilyBean familyBean) {
        // Copies the incoming arguments so the leader id and anything else from earlier steps
        // reach the next page. The bean is added under the key the details page reads.
        Bundle bundle = new Bundle(getArguments());
        bundle.putParcelable("FamilyBean", familyBean);

        KuqunPageLauncher.startFamilyDetails((AbsFrameworkFragment) this, bundle);
    }

    /**
     * Like the details page, this page turns off slide-back, the playing bar and the menu.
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
