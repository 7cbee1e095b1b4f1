/*
 * A list adapter for group rows (ChildBean) that keeps the rows in display order together with an
 * id map used to skip duplicates when pages are appended. getView fills a recycled ChildViewHolder
 * through KuqunViewUtils, marks the row of the group that is currently playing, and fills the time
 * field according to displayMode. Taps on the follow button reach the OnChildActionListener as
 * onPlayClick with the row position, and the adapter keeps that button's animation for
 * getPlayingAnim. Lookup methods find rows by id, and updatePlayingState moves the playing flag to
 * one id.
 */
package com.zaltatro.android.kuqun.search.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.android.app.player.comment.util.TimeFormatter;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.ViewHolders;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupInfo;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChildAdapter extends BaseAdapter {
    /**
     * items holds the rows in display order. itemsById maps an id to its row and is what
     * appendItems checks for duplicates, so the two must be changed together.
     */
    private ArrayList<ChildBean> items = new ArrayList();
    private HashMap<Integer, ChildBean> itemsById = new HashMap();
    private Fragment fragment;
    private Context context;
    private LayoutInflater inflater;
    private int skinColor;
    private int screenWidth;
    private AnimationDrawable playingAnim;
    private ChildAdapter.OnChildActionListener listener;
    /**
     * Position of the last row seen playing in getView; -1 until then.
     */
    private int playingPosition = -1;
    private int displayMode;
    /**
     * Values 3 and 4 pick the trace key for play taps; the -1 from the one-argument constructor
     * traces nothing.
     */
    private int sourceType;
    /**
     * Expects a ChildBean in the view's tag. Rows blocked by checkCannotOperate and rows with
     * negative ids are not forwarded, and listener must be set before it fires.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof ChildBean) {
                ChildBean item = (ChildBean) tag;
                if (KuqunViewUtils.checkCannotOperate(context, item)) {
                    return;
                }
                if (item.id >= 0) {
                    listener.onItemClick2(item.id);
                }
            }

        }
    };

    public ChildAdapter(Fragment fragment) {
        this(fragment, -1);
    }

    /**
     * The fragment must be attached to an activity, because that activity is the context for
     * inflating and for resources. Skin color and screen width are read once, here.
     */
    public ChildAdapter(Fragment fragment, int sourceType) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.context);
        this.skinColor = SkinColorManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT);
        this.screenWidth = KuQunUtils.getScreenWidth(this.context);
        this.sourceType = sourceType;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Replaces both collections from items. If items holds duplicate ids, all the rows are kept
     * but the map holds the last one. It does not call notifyDataSetChanged, so the caller must.
     */
    public void setItems(ArrayList<ChildBean> items) {
        this.items.clear();
        this.itemsById.clear();
        if (items != null) {
            this.items.addAll(items);

            ChildBean item;
            // The loop's update clause puts each item into the map after the body has read it.
            for (Iterator iterator = items.iterator(); iterator.hasNext(); this.itemsById.put(item.id, item)) {
                item = (ChildBean) iterator.next();
            }
        }

    }

    /**
     * Adds only rows whose id is not yet in itemsById. Each accepted row goes into the map at
     * once, so duplicates within the same batch are dropped too; for example, with ids 1 and 2
     * present, a batch 2, 3, 3 appends one row with id 3. Like setItems, it does not notify.
     */
    public void appendItems(ArrayList<ChildBean> items) {
        if (items != null && items.size() > 0) {
            ArrayList<ChildBean> newItems = new ArrayList(20);
            Iterator iterator = items.iterator();

            while (true) {
                ChildBean item;
                do {
                    if (!iterator.hasNext()) {
                        this.items.addAll(newItems);
                        return;
                    }

                    item = (ChildBean) iterator.next();
                } while (this.itemsById.containsKey(item.id));

                newItems.add(item);
                this.itemsById.put(item.id, item);
            }
        }
    }

    public boolean removeById(int id) {
        boolean removed = false;

        // Walks backwards so that removing a row does not shift rows not yet visited. Every row
        // with the id is removed, and the map entry is dropped even when no row matched.
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (this.items.get(i).id == id) {
                removed = true;
                this.items.remove(i);
            }
        }

        this.itemsById.remove(id);
        return removed;
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public ChildBean itemAt(int pos) {
        return this.items != null && pos < this.items.size() ? this.items.get(pos) : null;
    }

    public Object getItem(int position) {
        return this.itemAt(position);
    }

    public long getItemId(int position) {
        // The id is the position, not the group id, so it changes when rows shift.
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders.ChildViewHolder holder;
        // New views are inflated once with the time field visible and the holder stored in the
        // tag; recycled views reuse that holder.
        if (convertView == null) {
            holder = new ViewHolders.ChildViewHolder();
            convertView = this.inflater.inflate(R.layout.bc, parent, false);
            KuqunViewUtils.bindViewHolder(holder, convertView);
            holder.timeText.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders.ChildViewHolder) convertView.getTag();
        }

        final ChildBean bean = this.itemAt(position);
        // Returns null rather than a view for a position past the end.
        if (bean == null) {
            return null;
        } else {
            KuqunViewUtils.updateItemVisibility(this.context, true, this.isLastPosition(position), holder, bean, position);
            KuqunViewUtils.addLayoutRule(holder, 0, holder.timeText);
            KuqunViewUtils.updateBadgeLayout(bean, holder, this.screenWidth, false);
            holder.actionLayout.setVisibility(View.VISIBLE);
            KuqunViewUtils.bindTagTexts(bean, holder);
            // The playing flag is only ever set here, never cleared; updatePlayingState is what
            // clears it.
            if (PlaybackServiceUtil.getCurrentKuqunId() == bean.id && PlaybackServiceUtil.isKuqunPlaying()
                    && PlaybackServiceUtil.isPlaying()) {
                bean.playing = true;
                this.playingPosition = position;
            }

            holder.nameText.setText(bean.name);
            holder.descText.setText(String.format(this.context.getString(R.string.cg0), new Object[]{String.valueOf(bean.allCount)}));
            KuqunViewUtils.bindNameView(holder, bean, this.skinColor);
            // Modes 0 and 2 show the formatted distance and hide the field when distance is null.
            // Mode 1 updates the status view and shows the formatted time, ignoring a failure to
            // format. Mode 3 hides the field.
            if (this.displayMode == 0 || this.displayMode == 2) {
                ViewUtil.setVisible(holder.timeText, bean.distance != null);
                if (bean.distance != null) {
                    holder.timeText.setText(KuQunUtils.formatValue(bean.distance.doubleValue()));
                }
            } else if (this.displayMode == 1) {
                KuqunViewUtils.updateStatusView(this.context, bean, holder, this.skinColor, false);

                try {
                    holder.timeText.setText(TimeFormatter.getInstance().format(bean.time));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.displayMode == 3) {
                holder.timeText.setVisibility(View.GONE);
            }

            KuqunViewUtils.loadAvatar(this.context, holder, bean);
            // Final copy so the click handler can reach this row's holder.
            final ViewHolders.ChildViewHolder clickHolder = holder;
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!KuqunViewUtils.checkCannotOperate(ChildAdapter.this.context, bean)) {
                        // getCompoundDrawables()[0] is the left drawable, kept so getPlayingAnim
                        // can return it; the cast needs it to be an AnimationDrawable.
                        ChildAdapter.this.playingAnim = (AnimationDrawable) clickHolder.followButton.getCompoundDrawables()[0];
                        ChildAdapter.this.listener.onPlayClick(position);
                        if (ChildAdapter.this.sourceType == 3) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(ChildAdapter.this.context,
                                    EasyTraceKeys.SOURCE_THREE_PLAY_CLICK));
                        } else if (ChildAdapter.this.sourceType == 4) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(ChildAdapter.this.context,
                                    EasyTraceKeys.SOURCE_FOUR_PLAY_CLICK));
                        }
                    }

                }
            });
            // The icon shows when the group is full, meaning allCount is at or above capacity.
            if (bean.allCount >= bean.capacity) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            holder.footerIcon.setVisibility(View.GONE);
            holder.footerText.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            KuqunViewUtils.updateVoicePlayAnimation(bean, holder);
            return convertView;
        }
    }

    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    /** The rows as groups (id and name), for the group lists that read them so. */
    public List<KuqunGroupInfo> getDatas() {
        List<KuqunGroupInfo> list = new ArrayList<>();
        for (ChildBean bean : items) {
            KuqunGroupInfo info = new KuqunGroupInfo();
            info.groupId = bean.groupId;
            info.name = bean.name;
            list.add(info);
        }
        return list;
    }

    /**
     * Appends a row whose id equals groupId and notifies, but does not add it to itemsById, so a
     * later appendItems can add another row with the same id.
     */
    public void addData(KuqunGroupInfo info) {
        ChildBean bean = new ChildBean();
        bean.groupId = info.groupId;
        bean.id = info.groupId;
        bean.name = info.name;
        items.add(bean);
        notifyDataSetChanged();
    }

    public void notifySkinChanged() {
        notifyDataSetChanged();
    }

    public AnimationDrawable getPlayingAnim() {
        return this.playingAnim;
    }

    public void release() {

    }

    public void setListener(ChildAdapter.OnChildActionListener listener) {
        this.listener = listener;
    }

    /** The rows shown (the list itself). */
    public ArrayList<ChildBean> getItems() {
        // Changes made through this list bypass itemsById and only show after
        // notifyDataSetChanged.
        return items;
    }

    public int findPositionById(int id) {
        for (int i = 0; i < this.getCount(); ++i) {
            ChildBean bean = this.itemAt(i);
            if (bean != null && bean.id == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sets playing on every row with the id and clears it on all others; an id of 0 clears every
     * row. It does not notify.
     */
    public void updatePlayingState(int id) {
        for (int i = 0; i < this.getCount(); ++i) {
            ChildBean bean = this.itemAt(i);
            if (bean != null) {
                if (id != 0 && bean.id == id) {
                    bean.playing = true;
                } else {
                    bean.playing = false;
                }
            }
        }

    }

    /**
     * Returns the first row with the id, or null if none has it.
     */
    public ChildBean findById(int id) {
        for (int i = 0; i < this.getCount(); ++i) {
            ChildBean bean = this.itemAt(i);
            if (bean.id == id) {
                return bean;
            }
        }

        return null;
    }

    private boolean isLastPosition(int position) {
        // Always false when the list is empty, since count - 1 is then -1.
        return position >= 0 && position == this.getCount() - 1;
    }

    public interface OnChildActionListener {
        void onPlayClick(int position);

        void onItemClick2(int id);
    }
}
