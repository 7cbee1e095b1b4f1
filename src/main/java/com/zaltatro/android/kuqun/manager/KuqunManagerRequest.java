/*
 * Adds or removes a group manager through the signed POST path in KuqunRequestBase. fetchSettings
 * passes the group id followed by targetId and addManager as varargs, and getConfigKey and
 * fillParams read those back by index.
 */
package com.zaltatro.android.kuqun.manager;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.common.config.ConfigKey;

import java.util.Hashtable;

public class KuqunManagerRequest extends KuqunRequestBase {
    @Override
    protected String getModuleName() {
        return "Kuqunmanager";
    }

    @Override
    protected ConfigKey getConfigKey(Object... params) {
        // Index 1 is addManager as passed by fetchSettings; a missing or non-boolean value throws
        // at this cast.
        boolean addMember = (boolean) params[1];

        if(addMember) {
            return AppConfigKeys.KUQUN_MANAGER_ADD;
        } else {
            return AppConfigKeys.KUQUN_MANAGER_REMOVE;
        }
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... values) {
        // Index 0 is targetId; it is added beside the common fields that sendRequest has already
        // put in.
        int targetId = (int) values[0];

        params.put("targetid", targetId);
    }

    public KuqunResult fetchSettings(int groupId, int targetId, boolean addManager) {
        return sendRequest(groupId, targetId, addManager);
    }

}
