/*
 * Shows the event manager's buffered strings in a scrolling list and appends new ones while the
 * dialog is visible. The constructor seeds the adapter with a snapshot of the manager's events.
 * Showing registers the dialog as the manager's only listener, and dismissing clears it. There is
 * no auto-scroll, so new rows are added at the end without moving the view.
 */
package com.zaltatro.android.kuqun.kuqunchat.eventlog;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.lifecycle.TaskCollector;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog;
import com.zaltatro.common.datacollect.DataCollector;

import java.util.ArrayList;

/**
 * 事件上报调试
 */
public class EventLogDialog extends VolumeKeyDialog implements View.OnClickListener, LogListener<String> {
    private final DelegateFragment fragment;
    private RecyclerView recyclerView;
    private EventLogAdapter adapter;
    /**
     * Created in the constructor and released only in dismiss.
     */
    private TaskCollector collector;

    public EventLogDialog(DelegateFragment fragment) {
        super(fragment.getContext(), 2131624161);
        setCanceledOnTouchOutside(true);

        this.fragment = fragment;

        // Needs the views to exist once the superclass constructor returns, since ci gets its
        // click listener here.
        initViews();
        collector = TaskCollector.create();
        // Clearing the manager's single listener slot stops events from reaching a closed dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ZegoEventManager.getInstance().setListener(null);
            }
        });

        // Overwrites whatever listener the manager held, so the most recently shown dialog wins.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ZegoEventManager.getInstance().setListener(EventLogDialog.this);
            }
        });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.afd);

        findViewById(R.id.ci).setOnClickListener(this);
        adapter = new EventLogAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A snapshot only; later events arrive through onItemInserted rather than through a shared
        // list.
        adapter.setNewData(new ArrayList<>(ZegoEventManager.getInstance().getEvents()));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        collector.release();
    }

    protected int onCreateLayout() {
        return R.layout.hk;
    }

    /**
     * Only the ci view dismisses; clicks from other view ids are ignored.
     */
    public void onCloseClick(View v) {
        switch (v.getId()) {
            case R.id.ci:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onItemInserted(int position, String event) {
        // Drops events while the dialog is hidden, leaving the adapter unchanged.
        if (!isShowing()) {
            return;
        }
        adapter.addData(event);
        // The position argument is ignored. lastIndexOf finds the row just appended, so duplicates
        // map to the end. -1 triggers a full refresh.
        int itemPosition = adapter.getData().lastIndexOf(event);
        if (itemPosition > -1) {
            adapter.notifyItemInserted(itemPosition);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Keeps the adapter at 50 rows like the manager: a 51st row pushes out row 0.
        if (adapter.getData().size() > 50) {
            adapter.getData().remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * Empty; trimming is done in onItemInserted instead.
     */
    @Override
    public void onItemRemoved(int position) {

    }

    @Override
    public void onClick(View v) {
        // Tracking failures are swallowed so the click still closes the dialog.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable ignore) {
        }
        onCloseClick(v);
    }

    /**
     * One text row per event (layout hl, text afe). addData only adds; the dialog tells the list.
     */
    private static class EventLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Handed out by getData, so direct changes made by the dialog must be followed by notify
         * calls.
         */
        private final java.util.List<String> data = new ArrayList<>();

        void setNewData(java.util.List<String> items) {
            data.clear();
            data.addAll(items);
            notifyDataSetChanged();
        }

        void addData(String item) {
            data.add(item);
        }

        java.util.List<String> getData() {
            return data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(android.view.LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hl, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView.findViewById(R.id.afe);
            textView.setText(data.get(position));
        }
    }
}
