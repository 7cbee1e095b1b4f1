package com.zaltatro.android.kuqun.util;

/**
 * Bill type of a shared song list, between its form in a message body and the host's ShareList.
 * The module's messages carry the host's own numbers, so both ways keep the value.
 */
public class BillTypeUtil {

    private BillTypeUtil() {
    }

    public static int toServerType(int billType) {
        return billType;
    }

    public static int fromServerType(int serverType) {
        return serverType;
    }
}
