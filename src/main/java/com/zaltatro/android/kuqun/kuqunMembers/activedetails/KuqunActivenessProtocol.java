/*
 * Requests a member's activeness data for one group. fetchTasks puts the group and member ids into
 * a parameter map, createService builds a TaskApi bound to the configured activeness URL, and
 * queryTasks returns the Observable that emits a TaskResult. That result carries level, rank and
 * progress numbers in Data, plus the task lists the details fragment shows.
 */
package com.zaltatro.android.kuqun.kuqunMembers.activedetails;

import c.a.a.i;
import c.c.f;
import c.c.u;
import c.t;

import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity.ActivenessTaskItem;
import com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity.ActivenessTask;
import com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity.ProtocolResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkRequestBuilder;
import com.zaltatro.common.network.NetworkUrls;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class KuqunActivenessProtocol {
	/**
	 * 拉取活跃度任务列表
	 */
	public static Observable<TaskResult> fetchTasks(int groupId, int userId) {
		TaskApi api = createService(KuqunConfigKeys.ACTIVENESS_DAILY_TASK);
		// Both ids are sent as decimal strings under the keys groupid and memberid, and a null
		// body is passed to the builder.
		Map<String, String> aSort = NetworkRequestBuilder.create()
				.put("groupid", String.valueOf(groupId))
				.put("memberid", String.valueOf(userId))
				.withBody((String) null).build();
		List<String> keys = new ArrayList<>(aSort.keySet());
		Collections.sort(keys);
		FormBody.Builder builder = new FormBody.Builder();
		for (String key : keys) {
			builder.add(key, aSort.get(key));
		}
		return api.queryTasks(aSort);
	}

	private static TaskApi createService(ConfigKey key) {
        // 创建服务
        return (TaskApi) new t.a()
                .b("KuqunActivenessProtocol")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(NetworkUrls.getUrl(key, "http://group.mobile.example/api/v2/mactive/daily_task"))
                .a().b().a(TaskApi.class);
    }

	public static class TaskResult extends ProtocolResult {
		/**数据*/
		public Data data;
		/**
		 * This list sits outside Data. The fragment hands it straight to its TaskAdapter, while
		 * Data.tasks keeps the two task lists as they arrive.
		 */
		public List<ActivenessTaskItem> uiList;

		public static class Data implements INotObfuscateEntity {
			/**击败群内*/
			public String defeat;
			/**活跃度*/
			public long active;
			/**等级*/
			public int level;
			/**排行*/
			public int rank;
			/**
			 * The fragment draws its progress bar as range minus more out of range, so range acts
			 * as the span of the current level and more as what remains. For example, range 4000
			 * and more 1000 give 3000 of 4000.
			 */
			public long range;
			/**距离下一级多少*/
			public int more;
			/**今日任务完成统计*/
			public int today;
			/**任务列表*/
			public Task tasks;
		}

		public static class Task implements INotObfuscateEntity {
			public List<ActivenessTask> kugou;
			/** 酷群任务列表*/
			public List<ActivenessTask> kugroup;
		}
	}

	interface TaskApi {
		@f
		Observable<TaskResult> queryTasks(@u Map<String, String> params);
	}
}
