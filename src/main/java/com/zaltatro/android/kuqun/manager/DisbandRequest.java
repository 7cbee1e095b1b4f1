/*
 * Request that disbands a group, built on KuqunRequestBase. queryDisband passes the group id with
 * no extra arguments to sendRequest, and the base class uses the KUQUN_DISBAND key and the
 * "Kuqundisband" module name from the overrides below to send it.
 */
package com.zaltatro.android.kuqun.manager;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;

import java.util.Hashtable;

public class DisbandRequest extends KuqunRequestBase {

	public DisbandRequest(Context context) {

	}

	@Override
	protected ConfigKey getConfigKey(Object... obj) {
		return AppConfigKeys.KUQUN_DISBAND;
	}

	@Override
	protected String getModuleName() {
		return "Kuqundisband";
	}

	@Override
	protected void fillParams(Hashtable<String, Object> table, Object... obj) {

	}

	/**
	 * Returns whatever KuqunResult the base class's sendRequest produces for this group.
	 */
	public KuqunResult queryDisband(int groupId) {
		return sendRequest(groupId, new Object[0]);
	}

}
