/*
 * Shows the group's picture, name and either its question or a prompt for an application, checks
 * the typed answer, then sends the join request through KuqunJoinTask.join on an io thread and
 * handles the reply on the main thread. A join that is pending review only shows a notice and
 * closes this page; a direct join opens the chat and closes both this page and the group info
 * page. The one Subscription field links the click to the view's lifetime: onDestroyView drops it,
 * so a late reply never reaches a page that has gone.
 */
package com.zaltatro.android.kuqun.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.detail.protocol.JoinGroupResult;
import com.zaltatro.common.app.KGCommonApplication;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 入群验证: the page a member fills in to join a group that checks its members. A group with a
 * question (kuqun_check_question) wants its answer; one without wants a line for the owner who
 * reviews applications (check mode 0). Submitting sends the join request; a join that needs no
 * review enters the chat, an application waits for the owner, a wrong answer or refusal shows
 * the server's reason. Arguments: grouid, groupname, groupnimg, kuqun_check_question,
 * kuqun_check_mode, from_where.
 */
public class KuqunVeriDetailFragment extends DelegateFragment implements View.OnClickListener {

    /**
     * Read from the "grouid" argument key, not "groupid"; it stays 0 when the fragment has no
     * arguments.
     */
    private int groupId;
    private String groupName;
    private String groupImg;
    /**
     * Null or empty picks the application layout in onViewCreated and lets onClick send an empty
     * text.
     */
    private String question;
    private int checkMode;
    /**
     * Falls back to -1 when the caller gave no from_where, and is passed on unchanged to enterChat
     * as the chat's from_where extra.
     */
    private int fromWhere;

    private EditText answerInput;
    private Button submitButton;
    /**
     * Held only so onDestroyView can unsubscribe a request still in flight.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_veri_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default, so the page shows the application
        // prompt, a default avatar and no name.
        if (args != null) {
            groupId = args.getInt("grouid");
            groupName = args.getString("groupname");
            groupImg = args.getString("groupnimg");
            question = args.getString("kuqun_check_question");
            checkMode = args.getInt("kuqun_check_mode");
            fromWhere = args.getInt("from_where", -1);
        }
        ImageView avatar = (ImageView) view.findViewById(R.id.kuqun_veri_group_img);
        // An empty or missing picture address skips Glide and sets the default avatar straight
        // away.
        if (!TextUtils.isEmpty(groupImg)) {
            Glide.with(this).load(groupImg).placeholder(R.drawable.kuqun_default_avatar).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.kuqun_default_avatar);
        }
        ((TextView) view.findViewById(R.id.kuqun_veri_group_name)).setText(groupName);
        TextView questionView = (TextView) view.findViewById(R.id.kuqun_veri_question);
        answerInput = (EditText) view.findViewById(R.id.kuqun_veri_answer);
        // The same EditText serves both cases; only the label above it and its hint change.
        if (!TextUtils.isEmpty(question)) {
            questionView.setText("问题：" + question);
            answerInput.setHint("请输入答案");
        } else {
            questionView.setText("该群需要群主审核，请填写验证信息");
            answerInput.setHint("我是...");
        }
        submitButton = (Button) view.findViewById(R.id.kuqun_veri_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("入群验证");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.kuqun_veri_submit) {
            return;
        }
        // Trimmed, so an answer of only spaces counts as empty in the check below.
        final String answer = answerInput.getText().toString().trim();
        // A question must be answered; an application may go without a text.
        if (!TextUtils.isEmpty(question) && TextUtils.isEmpty(answer)) {
            KGCommonApplication.showMsg("请输入答案");
            return;
        }
        // Disabled until the reply arrives, so repeated taps cannot send a second join while one
        // is running.
        submitButton.setEnabled(false);
        // just(answer) fixes the text at click time; subscribeOn(io) runs the blocking join in map
        // off the main thread, and observeOn moves the result back to the main thread before the
        // button or page is touched.
        subscription = Observable.just(answer)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, JoinGroupResult>() {
                    @Override
                    public JoinGroupResult call(String s) {
                        return KuqunJoinTask.join(groupId, s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JoinGroupResult>() {
                    @Override
                    public void call(JoinGroupResult result) {
                        submitButton.setEnabled(true);
                        onJoinResult(result);
                    }
                });
    }

    /**
     * Failure is tested first, so pending is only looked at on a successful reply.
     */
    private void onJoinResult(JoinGroupResult result) {
        if (!result.isSuccess()) {
            KuqunUtils.showJoinError(getActivity(), result);
            return;
        }
        // A pending success means the owner still has to approve, so the chat is not opened.
        if (result.pending) {
            KGCommonApplication.showMsg("申请已发送，请等待群主审核");
            finish();
            return;
        }
        // KuqunInfoFragment.instance is the page enterChat closes first, unless it is null, this
        // page itself, or already detached from its activity.
        KuqunJoinTask.enterChat(this, KuqunInfoFragment.instance, groupId, fromWhere);
        finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops the result callback, which uses submitButton and getActivity, from
        // running after the view is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
