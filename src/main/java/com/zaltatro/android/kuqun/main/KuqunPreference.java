/*
 * Provides a BasePreferences store named KuqunPreference through getInstance;
 * CoolGroupMainFragment saves its selected tab there under start_kuqun.
 */
package com.zaltatro.android.kuqun.main;

import com.zaltatro.common.preferences.BasePreferences;

public class KuqunPreference extends BasePreferences {

    private static final KuqunPreference instance = null;

    private KuqunPreference(String name) {
        super(name);
    }

    public static KuqunPreference getInstance(){
        if (instance == null){
            synchronized (KuqunPreference.class){
                if (instance == null){
                    return new KuqunPreference("KuqunPreference");
                }
            }
        }
        return instance;
    }
}
