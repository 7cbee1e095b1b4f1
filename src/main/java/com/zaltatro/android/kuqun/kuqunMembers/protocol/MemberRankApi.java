/*
 * Fetches a group's member ranking with a signed GET request and turns the JSON reply into
 * KuQunMember objects. fetchMemberRank sends the request, then has the handler parse the response
 * text held by its base class into a MemberRankResult, whose success flag decides between
 * returning the list and null. Each member's active time is stored both as a parsed date and as a
 * relative label from formatActiveTime.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.AbsResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.AbsRequestPackage;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MemberRankApi {
	
	/**
	 * Carries results back from the handler: members is the list returned to the caller, and
	 * success tells whether the reply had the expected shape.
	 */
	public static class MemberRankResult {

		ArrayList<KuQunMember> members;
		
		boolean success;
		
	}

	private static class MemberRankRequest extends AbsRequestPackage {

		@Override
		public String getRequestModuleName() {
			return "GroupMemberRankInfoProtocol";
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public ConfigKey getUrlConfigKey() {
			return AppConfigKeys.groupMemberRankInfo;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

	}

	private static class MemberRankResponseHandler extends AbsResponseHandler<MemberRankResult> {

		@Override
		public void getResponseData(Object data) {
			applyResponse((MemberRankResult) data);
		}

		/**
		 * An empty response returns early and leaves success false. A null parse result, from a
		 * wrong status or missing data or info, sets success false; any list, even empty, sets it
		 * true, and only a non-empty list replaces the members.
		 */
		public void applyResponse(MemberRankResult result) {
			if (TextUtils.isEmpty(responseString)) {
				return;
			}
			ArrayList<KuQunMember> parsed = null;
			try {
				parsed = parseMemberRank(responseString);
				if (parsed == null) {
					result.success = false;
				} else {
					result.success = true;
				}
				if (CollectionUtils.isNotEmpty(parsed)) {
					if (result.members != null) {
						result.members.clear();
						result.members.addAll(parsed);
					}
				}
			} catch (Exception e) {
				DebugLog.logException(e);
			}
		}

	}

	/**
	 * Returns null when anything throws or success is false; a successful reply with no usable
	 * members returns an empty list.
	 */
	public static ArrayList<KuQunMember> fetchMemberRank(int groupId) {
		MemberRankResult result = new MemberRankResult();
		result.members = new ArrayList<KuQunMember>();
		try {
			Hashtable<String, Object> paramsMap = new Hashtable<String, Object>();
			paramsMap.putAll(KuqunUtils2.getCommonParams());
			paramsMap.put("groupid", groupId);
			paramsMap.put("appid", ScreenUtils.getAppId());
			paramsMap = SecureSignShareUtils.signParams(paramsMap, "YOUR_SIGN_KEY", System.currentTimeMillis());
			MemberRankRequest request = new MemberRankRequest();
			request.setParams(paramsMap);
			ResponseHandler handler = new MemberRankResponseHandler();
			NetworkManager.getInstance().request(
					request,
					handler
					);
			// Runs after request so the handler has response text to parse.
			handler.getResponseData(result);
		} catch (Exception e) {
			DebugLog.logException(e);
			return null;
		}
		if (result.success) {
			return result.members;
		}
		return null;
	}

	/**
	 * Returns null only for a status other than 1 or a missing data or info object. Entries that
	 * are not objects or lack memberid are skipped; a missing role defaults to 3 and gender to 2.
	 * A parse exception is logged and the members gathered so far are returned.
	 */
	private static ArrayList<KuQunMember> parseMemberRank(String result) throws Exception {
		ArrayList<KuQunMember> members = new ArrayList<KuQunMember>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject json = new JSONObject(result);
				int status = json.optInt("status");
				if (status != 1) {
					return null;
				}
				JSONObject data = json.optJSONObject("data");
				if (data == null) {
					return null;
				}
				JSONObject info = data.optJSONObject("info");
				if (info == null) {
					return null;
				}
				JSONArray member = info.optJSONArray("member");
				if (member != null && member.length() > 0) {
					for(int i = 0;i<member.length();i++){ 
						JSONObject subObj = member.optJSONObject(i);
						if(subObj == null || !subObj.has("memberid")){
							continue;
						}
						KuQunMember m = new KuQunMember();
						m.setName(subObj.optString("name", ""));
						m.setNickName(subObj.optString("nick_name", ""));
						m.setRole(subObj.optInt("role", 3));
						m.setImg(subObj.optString("img", ""));
						m.setMemberId(subObj.optLong("memberid", 0L));
						m.setActiveTimeDesc(formatActiveTime(subObj.optString("active_time", "")));
						m.setActiveTime(DateUtil.parseDate(subObj.optString("active_time", ""), "yyyy-MM-dd HH:mm:ss"));
						m.setActive(subObj.optInt("active", 0));
						m.setGender(subObj.optInt("gender", 2));
						m.setLevel(subObj.optInt("level"));
						members.add(m);
					}
				}

			} catch (Exception e) {
				DebugLog.logException(e);
			}

		}

		return members;
	}
	
	/**
	 * Returns an empty or null input unchanged. The day parser reads only the date part of the
	 * text, so betweenDate counts whole 24-hour periods since that day's midnight, while diff2
	 * uses the full time. A failed parse leaves its time at 0; when the date part fails, both stay
	 * 0 and the result is the one-month label.
	 */
	private static String formatActiveTime(String timeStamp) {
		if(TextUtils.isEmpty(timeStamp)){
			return timeStamp;
		}
		SimpleDateFormat dateform = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long when = 0;
		long when2 = 0;
		try {
			when = dateform.parse(timeStamp).getTime();
			when2 = timeForm.parse(timeStamp).getTime();
		} catch (ParseException e) {
			DebugLog.logException(e);
		}
		Calendar cal = Calendar.getInstance(); 
		long now = cal.getTimeInMillis();
		long diff = now - when;
		long diff2 = now - when2;
		long betweenDate = diff / (1000 * 24 * 60 * 60);
		if(DebugLog.DEBUG){
			DebugLog.log("hch-rank","timeStamp = "+timeStamp+" diff = " 
					+diff+" betweenDate = "+betweenDate);
		}

		if(DebugLog.DEBUG){
			DebugLog.log("hch-rank","timeStamp = "+timeStamp+" diff2 = "+diff2);
		}

		String recentTime = "";
		// Under an hour since the full timestamp wins over every day count. Otherwise a day that
		// began 50 hours ago gives betweenDate 2 and the two-days label; 7 to 27 fall into week
		// buckets and 28 or more into the month label.
		if(diff2< 1000*60*60){
			recentTime = "刚刚来过";
		}
		else if(betweenDate >= 28){
			recentTime = "1个月前来过";
		}
		else if(betweenDate >= 21){
			recentTime = "3周前来过";
		}
		else if(betweenDate >= 14){
			recentTime = "2周前来过";
		}
		else if(betweenDate >= 7){
			recentTime = "1周前来过";
		}
		else if(betweenDate == 6){
			recentTime = "6天前来过";
		}
		else if(betweenDate == 5){
			recentTime = "5天前来过";
		}
		else if(betweenDate == 4){
			recentTime = "4天前来过";
		}
		else if(betweenDate == 3){
			recentTime = "3天前来过";
		}
		else if(betweenDate == 2){
			recentTime = "2天前来过";
		}
		else if(betweenDate == 1){
			recentTime = "昨天来过";
		}
		else if(betweenDate == 0){
			recentTime = "今天来过";
		}
		return recentTime;
	}
}
