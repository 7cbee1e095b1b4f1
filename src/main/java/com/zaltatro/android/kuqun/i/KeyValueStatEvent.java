/*
 * Extends a statistics task with one optional string, which is appended to the key-value list
 * after the base class has assembled its own entries.
 */
package com.zaltatro.android.kuqun.i;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.task.StatisticsEvent;
import com.zaltatro.common.statistics.task.base.AbsStatisticsTask;

public class KeyValueStatEvent extends AbsStatisticsTask {

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public KeyValueStatEvent(Context context, StatisticsEvent delegate) {
        super(context, delegate);
    }

    @Override
    protected void assembleKeyValueList() {
        super.assembleKeyValueList();
        // A null or empty value adds nothing, so the "svar3" entry appears only after setValue was
        // given non-empty text.
        if (!TextUtils.isEmpty(value)) {
            mKeyValueList.add("svar3", value);
        }
    }

}
