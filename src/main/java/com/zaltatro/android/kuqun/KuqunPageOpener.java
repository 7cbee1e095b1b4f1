package com.zaltatro.android.kuqun;

import android.text.TextUtils;

/**
 * Opens a page of the group rooms by its url (a web page in the room's browser); an empty url
 * opens nothing.
 */
public class KuqunPageOpener {

    public static void open(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KuqunUtils.openRoomWeb(0, url);
    }
}
