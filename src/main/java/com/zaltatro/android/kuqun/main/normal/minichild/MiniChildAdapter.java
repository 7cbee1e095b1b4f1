/*
 * Binds followed-live room entries into a horizontal row, each showing an avatar, a name and a
 * bordered badge whose look depends on the entry's status; tapping the badge opens that room. The
 * full list is set from outside. Later pages come in through appendUnique, and single live or
 * offline pushes come through refreshItem. Both match entries by groupId only. The panel that owns
 * this adapter calls notifyDataSetChanged after refreshItem and uses its boolean result to adjust
 * the loader's online count.
 */
package com.zaltatro.android.kuqun.main.normal.minichild;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MiniChildAdapter extends BaseQuickAdapter<MiniChildBean, BaseViewHolder> {

    /**
     * Used for the room-entry check, for the source path and as the host that launches the room.
     */
    private DelegateFragment fragment;
    private Drawable greenDrawable;
    private Drawable pinkDrawable;

    MiniChildAdapter(DelegateFragment fragment) {
        super(R.layout.ck);

        this.fragment = fragment;
        // Both badge backgrounds are built once and shared by every row, so convert allocates
        // nothing per bind. They have the same radius and stroke width and differ only in stroke
        // color.
        greenDrawable = KuqunViewUtils.createStrokedRoundDrawableByColors(56.0f, "#00000000", "#805bcb00", 2.0f);
        pinkDrawable = KuqunViewUtils.createStrokedRoundDrawableByColors(56.0f, "#00000000", "#80ff6892", 2.0f);
    }

    /**
     * Adds only the incoming entries whose groupId is not already shown. For example, if the
     * current ids are 5 and 7 and the incoming ids are 7 and 9, only 9 is appended. Incoming
     * entries are not checked against each other.
     */
    void appendUnique(List<MiniChildBean> list) {
        List<MiniChildBean> data = getData();
        // With nothing shown yet, the whole incoming list is added without filtering.
        if (!CollectionUtils.isNotEmpty(data)) {
            addData((Collection) list);
        } else if (CollectionUtils.isNotEmpty(list)) {
            List<MiniChildBean> newList = new ArrayList<>();
            for (MiniChildBean childBean : list) {
                boolean find = false;
                // Linear scan of the current data for each incoming entry.
                for (MiniChildBean data1 : data) {
                    if (childBean.groupId == data1.groupId) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    newList.add(childBean);
                }
            }
            addData((Collection) newList);
        }
    }

    /**
     * Returns true only when the group's presence in the list changes. Live and already present:
     * the entry moves to the front and the method returns false. Offline and present: the entry is
     * removed and the method returns true. Live and absent: the entry is inserted at the front and
     * the method returns true. Offline and absent: nothing changes and the method returns false.
     */
    boolean refreshItem(boolean isLiving, MiniChildBean bean) {
        // An entry without a positive groupId is rejected before the list is touched.
        if (bean == null || bean.groupId <= 0) {
            return false;
        }
        List<MiniChildBean> list = getData();
        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).groupId == bean.groupId) {
                    // Removing first means a live group moves to index 0 instead of appearing
                    // twice.
                    remove(i);
                    if (isLiving) {
                        addData(0, bean);
                    }
                    return !isLiving;
                }
            }
            if (isLiving) {
                addData(0, bean);
            }
            return isLiving;
        } else {
            if (isLiving) {
                addData(0, bean);
            }
            return isLiving;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MiniChildBean item) {
        ImageView avatar = (ImageView) helper.getView(R.id.tn);
        TextView title = (TextView) helper.getView(R.id.to);
        View more = helper.getView(R.id.tm);
        KuqunUtils2.loadImage(avatar, item.anchorImg, R.dimen.an);
        title.setText(item.groupName);
        // Status 1 or 2 uses the first background and status 3 the second. Any other status hides
        // the badge with INVISIBLE, which keeps its layout space.
        if (item.status == 1 || item.status == 2) {
            more.setVisibility(View.VISIBLE);
            more.setBackgroundDrawable(greenDrawable);
        } else if (item.status == 3) {
            more.setVisibility(View.VISIBLE);
            more.setBackgroundDrawable(pinkDrawable);
        } else {
            more.setVisibility(View.INVISIBLE);
        }
        // The tag carries the row's entry to the single listener shared by all rows.
        more.setTag(item);
        more.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tracking failures are swallowed so the click is still handled.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable t) {
            }
            handleClick(v);
        }

        public void handleClick(View v) {
            MiniChildBean bean = (MiniChildBean) v.getTag();
            if (bean != null && bean.groupId > 0) {
                // If the room cannot be entered, the method returns before any statistic is
                // reported.
                if (!KuqunUtils2.canEnterRoom(fragment.getContext())) {
                    return;
                }
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.homeFollowLiveModuleClick).setIvar1(String.valueOf(bean.groupId)));
                // The source path comes from the parent fragment when there is one, and otherwise
                // from this fragment. The launch host is always this adapter's fragment, and a
                // fixed suffix is added to the path.
                DelegateFragment fragment = (DelegateFragment) MiniChildAdapter.this.fragment.getParentFragment();
                if (fragment == null) {
                    fragment = MiniChildAdapter.this.fragment;
                }
                String path = fragment.getSourcePath();
                KuQunLauncher.startRoom(MiniChildAdapter.this.fragment, bean.groupId, bean.status, path + "/关注开播提示栏");
            }
        }
    };
}
