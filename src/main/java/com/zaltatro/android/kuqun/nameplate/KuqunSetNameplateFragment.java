/*
 * Builds a vertical form in code (a state line, a name field and a submit button), loads the
 * group's nameplate once the view is created, and sends a new name when the button is pressed.
 * Both requests run on the io scheduler and report on the main thread, where showResult turns a
 * result's data into the state text and fills the name field. groupId is read from the arguments
 * in onViewCreated, so submit relies on that having run. The load's subscription is kept so it can
 * be dropped in onDestroyView.
 */
package com.zaltatro.android.kuqun.nameplate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.KGCommonApplication;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The group nameplate setting page (from the manager menu, argument "grouid"): shows the group's
 * nameplate and its audit state, and submits a new name.
 */
public class KuqunSetNameplateFragment extends DelegateFragment {

    /**
     * Read from the "grouid" argument; it is 0 when the fragment has no arguments, and that 0 is
     * still sent with both requests.
     */
    private int groupId;
    private TextView stateText;
    private EditText nameInput;
    /**
     * Only the first load is held here; the submit request is not stored.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are made here rather than inflated, so stateText and nameInput exist before
        // onViewCreated starts the load whose callbacks write into them.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        stateText = new TextView(inflater.getContext());
        nameInput = new EditText(inflater.getContext());
        nameInput.setHint("牌匾名称");
        Button submit = new Button(inflater.getContext());
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(stateText);
        root.addView(nameInput);
        root.addView(submit);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the load below, which takes the id as it is at the moment of the call.
        groupId = getArguments() != null ? getArguments().getInt("grouid") : 0;
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("牌匾设置");
        subscription = KuqunNameplateProtocol.getNameplateInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunNameplateProtocol.NameplateResult>() {
                    @Override
                    public void call(KuqunNameplateProtocol.NameplateResult result) {
                        showResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a failed load only the state text changes; the name field keeps
                        // whatever it held.
                        stateText.setText("牌匾信息获取失败");
                    }
                });
    }

    private void submit() {
        // Trimmed, so a name of only spaces counts as empty and is refused with a toast before any
        // request is sent.
        final String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            KGCommonApplication.showMsg("请输入牌匾名称");
            return;
        }
        KuqunNameplateProtocol.createNameplate(groupId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunNameplateProtocol.NameplateResult>() {
                    @Override
                    public void call(KuqunNameplateProtocol.NameplateResult result) {
                        // Only a non-null result that reports network success is shown. Otherwise
                        // the server's message is toasted when it has one, and a generic failure
                        // text when it doesn't; for example, a null result gives the generic text.
                        if (result != null && result.isNetSucceed()) {
                            showResult(result);
                        } else {
                            KGCommonApplication.showMsg(result == null || TextUtils.isEmpty(result.getMsg()) ? "提交失败" : result.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        KGCommonApplication.showMsg("提交失败");
                    }
                });
    }

    /** Status 0: under audit, 1: in use, else refused (with the audit message). */
    private void showResult(KuqunNameplateProtocol.NameplateResult result) {
        // A null result, a null data or a data with an empty name all show the not-set text and
        // leave the input field untouched.
        KuqunNameplateProtocol.NameplateResult.NameplateData data = result == null ? null : result.getData();
        if (data == null || TextUtils.isEmpty(data.name)) {
            stateText.setText("未设置牌匾");
            return;
        }
        nameInput.setText(data.name);
        if (data.status == 0) {
            stateText.setText(data.name + "（审核中）");
        } else if (data.status == 1) {
            stateText.setText(data.name);
        } else {
            // Any status other than 0 or 1, for example 2, gives the name with a refusal suffix;
            // the audit message is added after a colon only when it is not empty.
            stateText.setText(data.name + "（未通过" + (TextUtils.isEmpty(data.auditMsg) ? "" : "：" + data.auditMsg) + "）");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Still null when the view is destroyed before onViewCreated assigned it.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
