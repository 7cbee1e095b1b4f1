/*
 * Holds a title and its own copy of a list of message items, and reports the distinct ids among
 * those items in the order they first appear.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.zaltatro.ktv.framework.common.utils.KtvCollectionUtils;

import java.util.ArrayList;

public class MessageGroup {
    private String title;
    private ArrayList<MessageItem> messages;

    public MessageGroup(String title, ArrayList<? extends MessageItem> messages) {
        super();
        // Copies the passed list, so later changes to the caller's list do not reach this group; a
        // null list throws here.
        this.messages = new ArrayList<>(messages);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Integer> getDistinctIds() {
        // Returns null rather than an empty list when there are no messages.
        if (KtvCollectionUtils.isEmpty(messages)) {
            return null;
        }

        ArrayList<Integer> distinctIds = new ArrayList<Integer>();

        for (MessageItem message : messages) {
            Integer id = message.getId();
            // A linear contains check keeps first-seen order: ids 3, 5, 3 give [3, 5].
            if (!distinctIds.contains(id)) {
                distinctIds.add(id);
            }
        }

        return distinctIds;
    }
}
