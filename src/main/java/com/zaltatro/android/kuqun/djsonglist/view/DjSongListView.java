/*
 * Callbacks a presenter drives during a skip request: a loading indicator and error text.
 */
package com.zaltatro.android.kuqun.djsonglist.view;

import com.zaltatro.common.widget.AbstractKGAdapter;

public interface DjSongListView<T extends AbstractKGAdapter> {

    void showError(String msg);

    void showLoading();

    void hideLoading();
}
