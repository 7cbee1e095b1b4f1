/*
 * Shows the debug events buffered by KuqunDebugManager in a scrolling list and appends new ones
 * while the dialog is visible. The constructor seeds the adapter with a snapshot of the manager's
 * events. Showing registers the dialog as the manager's only listener, and dismissing clears it.
 * show also starts the group membership check, whose result arrives later as an event. A scroll
 * listener sets stickToBottom so that new rows scroll into view only while the end of the list is
 * visible.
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
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;

/**
 * 事件上报调试
 */
public class DebugLogDialog extends VolumeKeyDialog implements View.OnClickListener, LogListener<String> {
    private final DelegateFragment fragment;
    private RecyclerView recyclerView;
    private LogAdapter adapter;
    /**
     * Created in the constructor and released in dismiss; nothing else in this class touches it.
     */
    private TaskCollector collector;
    /**
     * 是否自动滚动到底部
     */
    private boolean stickToBottom;

    public DebugLogDialog(DelegateFragment fragment) {
        super(fragment.getContext(), 2131624161);
        setCanceledOnTouchOutside(true);

        this.fragment = fragment;

        // Runs inside the constructor, so its views must already exist once the superclass
        // constructor returns, or the click listener call on ci fails.
        initViews();
        collector = TaskCollector.create();
        // The manager holds one listener, so clearing it stops events from reaching a closed
        // dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KuqunDebugManager.getInstance().setListener(null);
            }
        });

        // Replaces any previously registered listener, so only the most recently shown dialog gets
        // events.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                KuqunDebugManager.getInstance().setListener(DebugLogDialog.this);
            }
        });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.afd);

        findViewById(R.id.ci).setOnClickListener(this);
        adapter = new LogAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // From here on the adapter keeps its own list and hears of new events only through
        // onItemInserted.
        adapter.setNewData(new ArrayList<>(KuqunDebugManager.getInstance().getEvents()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example with 30 rows: the last visible row going from 29 to 20 clears
                // stickToBottom, and scrolling back until 29, which equals 30 - 1, sets it again.
                // Because the flag starts false, auto-scroll begins only after the user has
                // reached the end once.
                int tempVisibleItem = getLastVisiblePosition(false);
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.log("torahlog", "onScrollStateChanged --- tempVisibleItem:"
                            + tempVisibleItem + " lastVisibleItemPosition" + lastVisiblePosition);
                }
                // 下滑
                if (tempVisibleItem < lastVisiblePosition) {
                    stickToBottom = false;
                }
                // 最后一个可见
                if (tempVisibleItem == (recyclerView.getAdapter().getItemCount() - 1)) {
                    stickToBottom = true;
                }
                lastVisiblePosition = tempVisibleItem;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Returns -2 with no adapter and throws for any layout manager other than LinearLayoutManager.
     * With false it returns the last partly visible row, which is -1 when nothing is laid out.
     */
    public int getLastVisiblePosition(boolean completeVisible) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return -2;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new RuntimeException("Unsupported LayoutManager：" + layoutManager);
        }
        // 完全可见的最后一项（参数为true时），不存在时取部分可见的最后一项
        int position = -2;
        if (completeVisible) {
            position = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }
        // Also catches the -2 start value. Example: with true and a completely visible result of
        // 0, the partly visible position, say 3, is returned instead.
        if (position <= 0) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return position;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        collector.release();
    }

    @Override
    public void show() {
        super.show();

        // The membership result reaches this dialog later, through the manager's addEvent and then
        // onItemInserted.
        KuqunDebugManager.getInstance().checkGroupMembership();
    }

    protected int onCreateLayout() {
        return R.layout.hk;
    }

    public void onCloseClick(View v) {
        switch (v.getId()) {
            case R.id.ci:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onItemInserted(int position, String event) {
        // Events that arrive while the dialog is not showing leave the adapter untouched.
        if (!isShowing()) {
            return;
        }
        adapter.addData(event);
        // The position argument is ignored. lastIndexOf finds the string just appended at the end.
        // -1 falls back to a full refresh.
        int itemPosition = adapter.getData().lastIndexOf(event);
        if (itemPosition > -1) {
            adapter.notifyItemInserted(itemPosition);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Needs at least two rows; for example, with 12 rows it scrolls to position 11.
        if (stickToBottom && adapter.getItemCount() > 1) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }

        // Applies the manager's 50-row limit to the adapter's list: 51 rows drop row 0, leaving
        // 50.
        if (adapter.getData().size() > 50) {
            adapter.getData().remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * Left empty; the adapter is trimmed in onItemInserted rather than mirroring the manager's
     * removal.
     */
    @Override
    public void onItemRemoved(int position) {

    }

    @Override
    public void onClick(View v) {
        // A tracking failure is swallowed so the click still reaches onCloseClick.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable ignore) {
        }
        onCloseClick(v);
    }

    /**
     * One text row per event (layout hl, text afe). addData only adds; the dialog tells the list.
     */
    private static class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * getData returns this list itself, so the dialog's changes alter what is shown and must
         * be followed by notify calls.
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
