package com.zaltatro.android.kuqun.kuqunchat.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The room's skin: its version and the urls of each skin key; a default config uses the built-in skin.
 */
public class ChatUrlConfig {
    public boolean isDefault;
    public int version;
    public HashMap<String, ArrayList<String>> urls;

    public ChatUrlConfig(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public ChatUrlConfig(int version, HashMap<String, ArrayList<String>> urls) {
        this.version = version;
        this.urls = urls;
    }
}
