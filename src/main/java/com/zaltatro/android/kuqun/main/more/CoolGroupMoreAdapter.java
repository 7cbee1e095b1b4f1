/*
 * Backs a ListView of groups in one of two layouts, chosen once by mode. Mode 1 shows a level
 * badge and a follow button; any other mode shows a rank badge. Rows come in through
 * setChildBeans, appendChildBeans or setItems. Each of these keeps three things in step: the items
 * list, the groupId map that drops repeats on append, and the per-name counter. removeGroup undoes
 * all three. At bind time the name counter decides whether a row also shows its group id. A follow
 * tap hands the row's entity to OnFollowListener, and updateFollowState marks the matching row as
 * followed.
 */
package com.zaltatro.android.kuqun.main.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunBgTransTextView;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.FollowableGroupEntity;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoolGroupMoreAdapter extends BaseAdapter {
    /**
     * Rows in display order; getView reads straight from this list.
     */
    private ArrayList<GroupMemberEntity> items = new ArrayList<>();
    /**
     * Keyed by groupId; appendChildBeans checks it to skip groups already shown. When
     * setChildBeans or setItems add the same groupId twice, both entities stay in items but only
     * the last one stays here.
     */
    private HashMap<Integer, GroupMemberEntity> itemsById = new HashMap<>(); // 为了方便去重的
    private Context context;
    private LayoutInflater layoutInflater;

    private Fragment fragment;
    private OnFollowListener followListener;
    /**
     * Counts how many current items carry each name. A count above 1 makes bindViewHolder show the
     * group id, so rows with equal names can be told apart.
     */
    private ArrayMap<CharSequence, Integer> nameCounts; // 记录name出现的次数
    private Drawable levelBgLow;
    private Drawable levelBgHigh;
    private Drawable followBg;

    /**
     * Fixed for the adapter's life, so a recycled convertView always holds the holder type of this
     * mode's layout, and the cast in getView holds.
     */
    private int mode;

    public CoolGroupMoreAdapter(Fragment fragment, int mode) {
        context = fragment.getActivity();
        this.fragment = fragment;
        layoutInflater = LayoutInflater.from(context);
        nameCounts = new ArrayMap<>();
        this.mode = mode;
        // Only the mode 1 layout uses the badge and follow drawables. In other modes they stay
        // null, which also tells onSkinChanged there is nothing to rebuild. The follow background
        // takes the skin's highlight colour with a 13dp corner radius.
        if (this.mode == 1) {
            levelBgLow = KuqunViewUtils.createSolidRoundDrawable(-9647792, 8.0F);
            levelBgHigh = KuqunViewUtils.createSolidRoundDrawable(-41846, 8.0F);
            followBg = KuqunViewUtils.createColorStringRoundDrawable(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT),//
                                                                     ScreenUtils.dipToPx(context, 13.0F));
        }
    }

    public void setFollowListener(OnFollowListener listener) {
        this.followListener = listener;
    }

    public void setChildBeans(ArrayList<ChildBean> beans) {
        // Converting before clearing means a null list simply empties the adapter: toItems returns
        // an empty list and the null check below skips the copy. No refresh is made here;
        // notifyDataSetChanged is left to the caller.
        ArrayList<GroupMemberEntity> copy = toItems(beans);
        items.clear();
        itemsById.clear();
        nameCounts.clear();
        if (beans != null) {
            items.addAll(copy);
            // Repeats inside the batch are not filtered here: each one is counted by name, and the
            // map keeps the last entity per groupId.
            for (GroupMemberEntity item : copy) {
                itemsById.put(item.groupId, item);
                countName(item);
            }
        }
    }

    public void appendChildBeans(ArrayList<ChildBean> beans) {
        ArrayList<GroupMemberEntity> copy = toItems(beans);
        // A null or empty batch leaves the current rows untouched.
        if (beans != null && beans.size() > 0) {
            ArrayList<GroupMemberEntity> list = new ArrayList<>(20);
            for (GroupMemberEntity item : copy) {
                // The map is updated inside the loop, so repeats within the same batch are dropped
                // too. With group 5 already shown, a batch of groups 5, 7, 7 adds a single row for
                // 7.
                if (itemsById.containsKey(item.groupId) == false) { // 防止添加重复
                    list.add(item);
                    itemsById.put(item.groupId, item);
                    countName(item);
                }
            }
            items.addAll(list);
        }
    }

    // 更新关注状态
    public void updateFollowState(GroupMemberEntity target) {
        // Matches by userId, not groupId, and only on entities that carry a follow state. The
        // first match is set to 1 (followed) and the loop stops, so other rows of the same user
        // keep their state.
        for (GroupMemberEntity item : items) {
            if (item instanceof FollowableGroupEntity) {
                if (item.userId == target.userId) {
                    ((FollowableGroupEntity) item).setFollowState(1);
                    break;
                }
            }
        }
        // Refreshes even when no row matched.
        notifyDataSetChanged();
    }

    /**
     * Unlike appendChildBeans, this does no repeat check. With isClear false, entities whose
     * groupId is already present are added again and counted again by name.
     */
    public void setItems(ArrayList<GroupMemberEntity> items, boolean isClear) {
        if (isClear) {
            this.items.clear();
            itemsById.clear();
            nameCounts.clear();
        }
        if (items != null) {
            this.items.addAll(items);
            for (GroupMemberEntity item : items) {
                itemsById.put(item.groupId, item);
                countName(item);
            }
        }
    }

    public void onSkinChanged() {
        // followBg is non-null only in mode 1, so only then is it rebuilt with the current skin
        // highlight colour. The refresh afterwards redraws the follow buttons with the new
        // background.
        if (followBg != null) {
            followBg = KuqunViewUtils.createColorStringRoundDrawable(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT),//
                                                                     ScreenUtils.dipToPx(context, 13.0F));
        }
        notifyDataSetChanged();
    }

    /**
     * 移除属于该群的所有gid
     */
    public boolean removeGroup(int groupId) {
        boolean find = false;
        // Walks backwards so that removing index i does not shift the rows still to be visited.
        // Every row with this groupId is removed, not just the first.
        for (int i = items.size() - 1; i >= 0; --i) {
            GroupMemberEntity entity = items.get(i);
            if (entity.groupId == groupId) {
                items.remove(i);
                // Each removed row lowers its name's count, so a remaining row with the same name
                // can stop showing its group id. For example, two rows named A drop to a count of
                // 1 when one of them is removed.
                Integer count = nameCounts.get(entity.name);
                if (count != null) {
                    nameCounts.put(entity.name, count - 1);
                }
                find = true;
            }
        }
        // Removed once after the loop, since the map holds at most one entry per groupId. No list
        // refresh is made here.
        itemsById.remove(groupId);
        return find;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a row when the list changes.
        return position;
    }

    public GroupMemberEntity getItemAt(int position) {
        // A position at or past the end returns null instead of throwing.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mode == 1) {
            ViewHolderFollow viewHolder;
            // Inflates only when there is no view to recycle. The holder is stored as the view's
            // tag, so later rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.br, parent, false);
                viewHolder = new ViewHolderFollow(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderFollow) convertView.getTag();
            }
            GroupMemberEntity item = getItemAt(position);
            if (item == null) {
                return null;
            }
            bindViewHolder(item, viewHolder);
            KuqunUtils.setStatusView(item.rank, viewHolder.levelView, levelBgLow, levelBgHigh);
            // The signed-in user's own row never offers a follow button.
            if (item.userId == EnvironmentHelper.getUserId()) { // 不显示自己的
                viewHolder.followButton.setVisibility(View.INVISIBLE);
            } else if (item instanceof FollowableGroupEntity) {
                FollowableGroupEntity groupEntity = (FollowableGroupEntity) item;
                // State 0 means not yet followed. The button is shown and clickable, and the row's
                // entity is stored as its tag so clickListener can pass it to OnFollowListener.
                if (groupEntity.getFollowState() == 0) {
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    viewHolder.followButton.setText("关注");
                    viewHolder.followButton.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.followButton.setBackgroundDrawable(followBg);
                    viewHolder.followButton.setOnClickListener(clickListener);
                    viewHolder.followButton.setClickable(true);
                    viewHolder.followButton.setTag(item);
                } else if (groupEntity.getFollowState() == 1) {
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    viewHolder.followButton.setText("已关注");
                    viewHolder.followButton.setTextColor(SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT));
                    viewHolder.followButton.setBackgroundDrawable(null);
                    viewHolder.followButton.setClickable(false);
                } else { // 隐藏
                    viewHolder.followButton.setClickable(false);
                    viewHolder.followButton.setVisibility(View.INVISIBLE);
                }
            } else {
                // Entities without a follow state never show the button.
                viewHolder.followButton.setClickable(false);
                viewHolder.followButton.setVisibility(View.INVISIBLE);
            }
        } else {
            ViewHolderRank viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.bq, parent, false);
                viewHolder = new ViewHolderRank(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderRank) convertView.getTag();
            }
            GroupMemberEntity item = getItemAt(position);
            if (item == null) {
                return null;
            }
            bindViewHolder(item, viewHolder);
            // Rank mode shows the rank as a badge in place of the level and follow controls.
            KuqunUtils.setBadgeStyle(0, item.rank, viewHolder.rankView);
        }
        return convertView;
    }

    // 绑定视图
    private void bindViewHolder(GroupMemberEntity item, ViewHolderBase holder) {
        if (item == null) {
            return;
        }
        // The group id shows only when another current item has the same name. For example, two
        // groups both named A with ids 12 and 34 each show their id, while a row with a unique
        // name hides the field.
        if (isNameDuplicated(item) == false) {
            holder.idView.setVisibility(View.GONE);
        } else {
            holder.idView.setVisibility(View.VISIBLE);
            holder.idView.setText(KuqunUtils2.formatText(String.format("(酷群ID：%d)", item.groupId)));
        }
        holder.nameView.setText(item.name);
        KuqunUtils.loadImage(holder.avatarView, item.avatar, R.dimen.am);
    }

    private GroupItem toItem(ChildBean item) {
        GroupItem convert = new GroupItem();
        // A null bean still yields an entry, with every field left at its default, so its groupId
        // is 0.
        if (item != null) {
            convert.rank = item.rank;
            convert.avatar = item.getAvatar();
            convert.name = item.name;
            convert.memberCount = item.allCount;
            convert.groupId = item.groupId;
            convert.sortIndex = item.sortIndex;
            convert.liveState = item.liveState;
        }
        return convert;
    }

    /**
     * Always returns a list, empty for null input, so the callers above can iterate it without
     * checks.
     */
    private ArrayList<GroupMemberEntity> toItems(ArrayList<ChildBean> beans) {
        ArrayList<GroupMemberEntity> items = new ArrayList<>();
        if (beans != null) {
            for (ChildBean item : beans) {
                items.add(toItem(item));
            }
        }
        return items;
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass itemsById and nameCounts.
     */
    public List<GroupMemberEntity> getItems() {
        return items;
    }

    /**
     * Adds the bean's sort index, which toItem copies over along with the shared fields.
     */
    public static class GroupItem extends GroupMemberEntity {
        public int sortIndex;
    }

    /**
     * Starts a new name at 1 and adds 1 to a name already present. Only setChildBeans,
     * appendChildBeans and setItems call it, once per entity they add.
     */
    private void countName(GroupMemberEntity item) {
        if (nameCounts != null && item != null) {
            if (nameCounts.containsKey(item.name)) {
                Integer count = nameCounts.get(item.name);
                nameCounts.put(item.name, count + 1);
            } else {
                nameCounts.put(item.name, 1);
            }
        }
    }

    private boolean isNameDuplicated(GroupMemberEntity item) {
        if (nameCounts != null && item != null) {
            return nameCounts.get(item.name) > 1;
        }
        return false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Click tracking is wrapped so that any failure there cannot stop the follow action.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable t) {
            }

            onFollowClick(v);
        }

        private void onFollowClick(View v) {
            // Only the follow button is handled. Its tag holds the row entity set in getView, and
            // nothing happens when no listener is set.
            if (v.getId() == R.id.qb) {
                GroupMemberEntity item = (GroupMemberEntity) v.getTag();
                if (item != null && followListener != null) {
                    followListener.onFollow(item);
                }
            }
        }
    };

    /**
     * Views shared by both row layouts; the subclasses add each mode's badge views.
     */
    private static class ViewHolderBase {
        protected ImageView avatarView;
        protected TextView nameView;
        protected TextView idView;

        public ViewHolderBase(View convertView) {
            avatarView = (ImageView) convertView.findViewById(R.id.q6);
            nameView = (TextView) convertView.findViewById(R.id.q8);
            idView = (TextView) convertView.findViewById(R.id.q9);
        }
    }

    /**
     * Holder for the layout inflated outside mode 1.
     */
    private static class ViewHolderRank extends ViewHolderBase {
        private KuqunBgTransTextView rankView;

        public ViewHolderRank(View convertView) {
            super(convertView);
            rankView = (KuqunBgTransTextView) convertView.findViewById(R.id.q7);
        }
    }

    /**
     * Holder for the mode 1 layout, adding the level badge and the follow button.
     */
    private static class ViewHolderFollow extends ViewHolderBase {
        private TextView levelView;
        private TextView followButton;

        public ViewHolderFollow(View convertView) {
            super(convertView);
            levelView = (TextView) convertView.findViewById(R.id.qa);
            followButton = (TextView) convertView.findViewById(R.id.qb);
        }
    }

    /**
     * Receives the entity of the row whose follow button was tapped. The adapter leaves the row
     * unchanged until updateFollowState is called.
     */
    public interface OnFollowListener {
        void onFollow(GroupMemberEntity entity);
    }

    public void release() {
    }
}
