/*
 * Provides one shared preference store for billboard data, created on the first getInstance call
 * with a fixed store name passed to BasePreference.
 */
package com.zaltatro.android.kuqun.billboardfuc;

import com.zaltatro.common.preferences.BasePreference;

public class BillBoardPreference extends BasePreference{

    private static volatile BillBoardPreference instance = null;
    private static String NAME = "BillBoradPreference";

    private BillBoardPreference(String name) {
        super(name);
    }

    public static BillBoardPreference getInstance() {
        if (instance == null) {
            instance = new BillBoardPreference(NAME);
        }

        return instance;
    }
}
