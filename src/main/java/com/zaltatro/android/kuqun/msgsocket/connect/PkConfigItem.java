package com.zaltatro.android.kuqun.msgsocket.connect;

/**
 * One server of the message socket as the config lists it: host and port ("host:port").
 */
public class PkConfigItem {
    public String address;

    public PkConfigItem() {
    }

    public PkConfigItem(String address) {
        this.address = address;
    }
}
