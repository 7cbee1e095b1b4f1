/*
 * Screen for reporting a group: it lists report types as single-choice rows and, on submit, sends
 * the chosen type with the user and group ids. onViewCreated reads the group id from the
 * arguments, fills the adapter from two resource arrays and wires the submit button. onItemClick
 * keeps at most one row checked, and the submit handler reads that checked row back. The request
 * runs on a new thread, and its result is posted back with runOnUITread. There a success swaps the
 * form panel for the success panel, and any other outcome shows a toast.
 */
package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

/**
 * 群举报模块
 *
 */
public class InformGroupFragment extends DelegateFragment implements AdapterView.OnItemClickListener{

    private ListView typeList;
    InformTypeAdapter adapter;

    /**
     * Group being reported; stays 0 when there are no arguments or the "grouid" key is absent.
     */
    int groupId;
    /**
     * -1 means no type is chosen; each submit resets it and then copies the checked row's type.
     */
    int reportType = -1;
    /**
     * Form and success panels; the success panel replaces the form only after the server returns
     * status 1.
     */
    View formView;
    View successView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inform_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key is read exactly as spelled, "grouid", so the caller must put the id under that
        // same key.
        if(getArguments() != null){
            groupId = getArguments().getInt("grouid");
        }
        initTitleBar();

        formView = view.findViewById(R.id.ct);
        successView = view.findViewById(R.id.cu);

        // Starts on the form, with the success panel hidden.
        successView.setVisibility(View.GONE);
        typeList = (ListView)formView.findViewById(R.id.pz);
        adapter = new InformTypeAdapter(getContext());
        typeList.setAdapter(adapter);
        typeList.setOnItemClickListener(this);

        // Names and type codes come from two parallel resource arrays, and index i of one pairs
        // with index i of the other. The values array must therefore be at least as long as the
        // names array.
        final String[] types = getContext().getResources().getStringArray(2131361796);
        final int[] values = getContext().getResources().getIntArray(2131361797);
        ArrayList<InformTypeItem> list = new ArrayList<>(types.length);
        for(int i=0; i< types.length; ++i){
            InformTypeItem item = new InformTypeItem();
            item.name = types[i];
            item.type = values[i];
            list.add(item);
        }

        adapter.setData(list);
        adapter.notifyDataSetChanged();

        Button submit = (Button)formView.findViewById(R.id.q0);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Nothing happens on this tap when MusicStoreUtil.checkAvailable returns false.
            if(MusicStoreUtil.checkAvailable(getContext())){
                // Resetting first keeps a choice from an earlier submit from being reused; the
                // loop then takes the first non-null checked row.
                reportType = -1;
                if (adapter != null) {
                    ArrayList<InformTypeItem> data = adapter.getDatas();
                    if (CollectionUtils.isNotEmpty(data)) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i) != null && data.get(i).checked) {
                                reportType = data.get(i).type;
                                break;
                            }
                        }
                    }
                }

                Log.e("kqinform", "type = "+reportType);
                // The trace is sent for every attempt, before validation. Its value is the literal
                // "无" when no type is checked, otherwise the type code.
                if(reportType < 0){
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.INFORM_GROUP_SUBMIT, "无"));
                }else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.INFORM_GROUP_SUBMIT, String.valueOf(reportType)));
                }

                // With no selection, asks the user to pick a type and sends nothing.
                if(reportType < 0){
                    showToast("请选择举报类型");
                    return;
                }
            // The request blocks, so it runs on its own thread while a progress dialog covers the
            // wait.
            showProgressDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the background thread; groupId and reportType are read from the
                    // fragment's fields at this point.
                    final InformGroupRequest.InformResult resp = new InformGroupRequest().submitReport(UserEnvironment.getUserId(),
                            groupId, reportType);
                    // The outcome is applied on the UI thread because it touches views, dialogs
                    // and toasts.
                    runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog may already be gone, so it is dismissed only while it is
                            // still showing.
                            if(isProgressDialogShowing()){
                                dismissProgressDialog();
                            }
                            if(resp != null){
                                // Only status 1 counts as success. For an empty or unparsable
                                // reply, status stays 0 and errorMsg stays null, which leads to
                                // the generic retry toast.
                                if(resp.status == 1){ //success
                                    formView.setVisibility(View.GONE);
                                    successView.setVisibility(View.VISIBLE);
                                }else if(!TextUtils.isEmpty(resp.errorMsg)){
                                    showToast(resp.errorMsg);
                                }else{
                                    showToast("请稍后重试");
                                }
                            }else{
                                showToast("请稍后重试");
                            }
                        }
                    });
                }
            }).start();}
            }
        });

    }

    /**
     * Turns on the title bar, hides its menu, search and right button, and sets the title text to
     * "举报".
     */
    private void initTitleBar(){
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle("举报");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * Single-choice toggle: the tapped row flips its checked flag and every other row is cleared.
     * For example, rows [false, true, false] become all false after a tap on row 1, and [false,
     * false, true] after a tap on row 2. An out-of-range position changes no flags, but the list
     * is still refreshed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            ArrayList<InformTypeItem> data = adapter.getDatas();
            if (CollectionUtils.isNotEmpty(data) && position < data.size()) {
                for (int i = 0; i < data.size(); i++) {
                    if (i == position) {
                        if (data.get(i).checked) {
                            data.get(i).checked = false;
                        } else {
                            data.get(i).checked = true;
                        }
                    }else {
                        data.get(i).checked = false;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

}
