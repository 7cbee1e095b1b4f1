/*
 * Receives the position of a log string appended to or removed from a buffer.
 */
package com.zaltatro.android.kuqun.kuqunchat.eventlog;

public interface LogListener<T> {
    void onItemInserted(int position, String item);

    void onItemRemoved(int position);
}
