/*
 * Returns quick-chat info as an rx Observable by calling getQuickChats on a QuickChatService made
 * by buildService. buildService passes a module name and the config value read for the given key
 * into a builder chain and asks it for a QuickChatService implementation.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import c.c.u;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunQuickChatInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.RequestParamsBuilder;

import java.util.Map;

public class QuickChatProtocol {
	public static class QuickChatFetcher {

		public static rx.Observable<KuqunQuickChatInfo> fetchQuickChats() {
			QuickChatService service = buildService(KuqunConfigKeys.fxChattempGetinfo);
			// A new service is built on every call; nothing is kept between fetches.
			return service.getQuickChats(RequestParamsBuilder.create().append("").build());
		}

		private static QuickChatService buildService(ConfigKey configKey) {
			return new c.t.a()
					.b("KuqunChatQuick")
					.a(c.b.a.a.a())
					.a(c.a.a.i.a())
					.a(
							ConfigManager.getInstance()
									.getConfig(configKey))
					.a().b().a(QuickChatService.class);
		}
	}

	public interface QuickChatService {

		@c.c.f
		@c.c.k(a = "Content-Type: application/x-www-form-urlencoded")
		rx.Observable<KuqunQuickChatInfo> getQuickChats(@u Map<String, String> params);
	}
}
