/*
 * Wraps activeness tasks as rows for a sectioned list: a header row carries only a sectionType and
 * no task, while a content row carries one task.
 */
package com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivenessTaskItem extends SectionEntity<ActivenessTask> {
    /**
     * Set only by the header constructor and left 0 on content rows; ActivenessPresenter uses 1
     * and 2 for its two groups.
     */
    public int sectionType;

    public ActivenessTaskItem(boolean isHeader, int sectionType) {
        super(isHeader, null);
        this.sectionType = sectionType;
    }

    public ActivenessTaskItem(ActivenessTask activenessTask) {
        super(activenessTask);
    }

    public static List<ActivenessTaskItem> toTaskItems(List<ActivenessTask> tasks) {
        if (CollectionUtils.isNotEmpty(tasks)) {
            List<ActivenessTaskItem> activenessTaskItems = new ArrayList<>(tasks.size());
            for (ActivenessTask activenessTask : tasks) {
                activenessTaskItems.add(new ActivenessTaskItem(activenessTask));
            }
            return activenessTaskItems;
        }
        // Null rather than an empty list for null or empty input, so callers must check before
        // adding the result.
        return  null;
    }
}
