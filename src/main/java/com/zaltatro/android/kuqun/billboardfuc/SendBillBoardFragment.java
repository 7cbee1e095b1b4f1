/*
 * Lets a member write and publish a group billboard. The screen prefills title and body from the
 * cached billboard for the group, keeps a 0–200 character counter, and enables the title-bar
 * publish button only while both fields hold text. On publish it checks lengths on the UI thread,
 * then on a background thread runs a sensitive-word check on the title and then the content. It
 * submits through ExitKuqunTask only if both pass, caches the new billboard on success, and posts
 * each outcome back to the UI thread. Group and member ids come from fragment arguments and feed
 * both the cache lookup and the submission.
 */
package com.zaltatro.android.kuqun.billboardfuc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.billboardfuc.request.ExitKuqunTask;
import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.kuqun.dialog.DiscardDialogHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.trace.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.EditTextUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

@PageInfo(id = 945154227)
public class SendBillBoardFragment extends DelegateFragment{
    private EditText contentEdit;
    private EditText titleEdit;
    private TextView countView;
    private TextView submitView;
    /**
     * These hold the raw title and the blank-line-trimmed content captured at submit time. The
     * length limits are checked against these, not against the trimmed copies.
     */
    private String titleText;
    private String contentText;

    /**
     * Read from arguments, this stays 0 when the fragment has no arguments and is -1 when the key
     * is missing.
     */
    private int groupId;
    private long memberId;
    /**
     * Billboard cached for groupId, used only to prefill the fields; it may be null.
     */
    private BillBoardEntity billBoard;

    public int getStatusBarActionType() {
        return 3;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean hasFakeNavigationBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read first so billBoard is known before the fields are filled. The
        // title bar must be set up before refreshSubmitState, since submitView is only assigned
        // there.
        readArguments();
        initTitleBar();
        titleEdit = view.findViewById(R.id.v2);
        contentEdit = view.findViewById(R.id.v4);
        countView = (TextView) $(R.id.v5);
        if(billBoard != null){
            if(!TextUtils.isEmpty(billBoard.getTitle())){
                titleEdit.setText(billBoard.getTitle());
            }else {
                // A billboard without a title gets the default title string, so an existing body
                // starts with a title that allows publishing.
                titleEdit.setText(getResources().getString(R.string.billboard_default_title));
            }

            // Passes setText true so the body is written into the field. This runs before the
            // watchers are attached, so it does not trigger them.
            updateContentText(KuqunUtils.trimBlankLines(billBoard.getContent()),true);
        }

        // Sets the publish button's initial enabled state from the prefilled text.
        refreshSubmitState();

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty title is dimmed to 30% opacity; any change also re-evaluates the
                // publish button.
                if(TextUtils.isEmpty(s)){
                    titleEdit.setAlpha(0.3f);
                }else {
                    titleEdit.setAlpha(1f);
                }

                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes setText false because the field already holds s; updateContentText
                // rewrites the field only when the text is over 200 characters.
                updateContentText(s != null ? s.toString() : "", false);
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Keeps the body at most 200 characters and updates the counter. With setText false, a
     * 250-character paste makes it write the first 200 back into contentEdit. That fires the
     * content watcher again with 200 characters and shows 200/200, and the second pass leaves the
     * text alone, so the loop stops. Empty text dims the field and shows 0/200.
     */
    private void updateContentText(String text, boolean setText) {
        if(!TextUtils.isEmpty(text)){
            if(text.length() > 200){
                //舍弃超出部分
                contentEdit.setText(text.substring(0, 200));
                countView.setText("200/200");
            }else {
                if(setText){
                    contentEdit.setText(text);
                }
                countView.setText(text.length() + "/200");
            }
            contentEdit.setAlpha(1f);
        }else {
            contentEdit.setAlpha(0.3f);
            countView.setText("0/200");
        }
    }

    /**
     * True only when both fields give non-empty text through EditTextUtils; submitBillBoard still
     * rejects a title or body that is empty after trimming.
     */
    private boolean canSubmit(){

        return !TextUtils.isEmpty(readText(titleEdit))
                && !TextUtils.isEmpty(readText(contentEdit));
    }

    private void refreshSubmitState(){

        // submitView is null until initTitleBar runs, so calls before that do nothing.
        if(submitView != null){
            submitView.setEnabled(canSubmit());
        }
    }

    private String readText(EditText editText) {
        return EditTextUtils.getText(editText);
    }

    /**
     * Without arguments the ids keep their defaults and no cache lookup happens, leaving billBoard
     * null.
     */
    private void readArguments() {
        if (getArguments() == null) {
            return;
        }

        groupId = getArguments().getInt("grouid", -1);
        memberId = getArguments().getLong("memid", -1L);
        billBoard = BillBoardCache.get(groupId);
    }

    private void initTitleBar(){

        // enableTitleDelegate and initDelegates must run before getTitleDelegate is used. The
        // right-hand text view becomes the publish button and is kept in submitView so
        // refreshSubmitState can enable or disable it.
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setSearchButtonVisible(false);
        getTitleDelegate().setTitle("发布公告");
        getTitleDelegate().setRightTextVisible(true);
        getTitleDelegate().setRightText("发布");
        getTitleDelegate().getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(2131233991));
        submitView = getTitleDelegate().getRightTextView();
        if(submitView != null){
            submitView.setBackgroundResource(2130838002);
        }
        getTitleDelegate().setOnTitleButtonClickListener(new TitleDelegate.OnTitleButtonClickListener() {
            @Override
            public void onClick(View view) {
                // A failed login check ends the click with no submission. Otherwise the click is
                // reported after submitBillBoard returns, whether or not validation passed.
                if (!LoginChecker.checkLogin(getContext())) {
                    return;
                }
                submitBillBoard();
                StatisticsReporter.report(EasyTraceKeys.CLICK_PUBLISH_BILLBOARD);
            }
        });
    }

    private void submitBillBoard() {
        // Guards against a click while publishing should be disabled. The checks below run on the
        // UI thread, and each failure shows a toast and stops before any background work.
        if(!canSubmit()){
            return;
        }

        titleText = titleEdit.getText().toString();
        contentText = KuqunUtils.trimBlankLines(contentEdit.getText().toString());

        String title = titleText.trim();
        String content = contentText.trim();

        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(getContext(), "标题不能为空");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getContext(), "内容不能为空");
            return;
        }

        // Length is taken from the untrimmed title, so surrounding spaces count: a 17-letter title
        // with two leading spaces has length 19 and is rejected.
        int len = titleText.length();
        if (!(len >= 1 && len <= 18)) {
            ToastUtils.show(getContext(), "标题只能填1-18字");
            return;
        }

        // The body follows the same rule with a 200-character limit, measured on the
        // blank-line-trimmed but space-untrimmed text.
        len = contentText.length();
        if (!(len >= 1 && len <= 200)) {
            ToastUtils.show(getContext(), "内容只能填1-200字");
            return;
        }

        // Only title, content and updateTime are set; the other fields keep their defaults when
        // handed to the submission task.
        final BillBoardEntity entity = new BillBoardEntity();
        entity.setTitle(titleText);
        entity.setContent(contentText);
        entity.setUpdateTime(EnvironmentHelper.getCurrentTime());

        // Every branch of the background task below posts a runnable that calls hideLoading, so
        // the loading state ends on each outcome.
        showLoading();

        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Runs off the UI thread. The title is checked first, and the content only after
                // the title passes. A null result or a status other than 1 is treated as a failed
                // request, while status 1 with isPassed false means the text was rejected.
                SensitiveWordChecker checkProtocol = new SensitiveWordChecker(getContext());
                ApiResult titleResult = checkProtocol.checkSensitiveWord(entity.getTitle());
                if(titleResult != null){
                    if(titleResult.getStatus() == 1){
                        if(titleResult.isPassed()){
                            ApiResult contentResult = checkProtocol.checkSensitiveWord(entity.getContent());
                            if(contentResult != null){
                                if(contentResult.getStatus() == 1) {
                                    if(contentResult.isPassed()){
                                        //提交
                                        final boolean exitKuqun = new ExitKuqunTask().exitKuqun(groupId, memberId, entity);
                                        if (exitKuqun) {
                                            // The cache is updated before returning to the UI
                                            // thread, so a later BillBoardCache.get for this group
                                            // sees the new billboard.
                                            BillBoardCache.put(groupId,entity);
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                if (exitKuqun) {
                                                    ToastUtils.show(getContext(), "发布成功");
                                                    StatisticsReporter.report(KuqunEasyTraceEvents.editAnnouncementPublish);
                                                    // The screen closes only on success; on failure it
                                                    // stays open with the text kept for another attempt.
                                                    finish();
                                                } else {
                                                    ToastUtils.show(getContext(), "发布失败，请重新发送");
                                                }

                                            }
                                        });

                                    }else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                // The dialog helper is created on first use on the
                                                // UI thread and then reused. The label passed names
                                                // the rejected field: content here, title in the
                                                // other branch.
                                                if(tipHelper == null){
                                                    tipHelper = new DiscardDialogHelper();
                                                }

                                                tipHelper.showTip(getContext(), "公告正文");
                                            }
                                        });
                                    }
                                }else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            ToastUtils.show(getContext(), "请求失败");
                                        }
                                    });
                                }
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        ToastUtils.show(getContext(), "请求失败");
                                    }
                                });
                            }
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    if(tipHelper == null){
                                        tipHelper = new DiscardDialogHelper();
                                    }

                                    tipHelper.showTip(getContext(), "公告标题");
                                }
                            });
                        }
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ToastUtils.show(getContext(), "请求失败");
                            }
                        });
                    }

                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtils.show(getContext(), "请求失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Created on the first rejection and reused for later tips; it is only touched from runnables
     * posted to the UI thread.
     */
    DiscardDialogHelper tipHelper;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
