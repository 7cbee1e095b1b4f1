package com.zaltatro.android.kuqun.main;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pages bound to the group tabs by name, each with the action to run when the tabs are cleared.
 */
public class KuqunTabManager {
    private static KuqunTabManager instance;

    private final Map<String, Runnable> bound = new LinkedHashMap<>();

    public static synchronized KuqunTabManager getInstance() {
        if (instance == null) {
            instance = new KuqunTabManager();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public void bind(Object page, String name, Runnable onClear) {
        bound.put(name, onClear);
    }

    public void clear() {
        for (Runnable r : bound.values()) {
            if (r != null) {
                r.run();
            }
        }
        bound.clear();
    }
}
