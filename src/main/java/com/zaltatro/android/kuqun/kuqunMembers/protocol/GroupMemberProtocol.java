/*
 * Loads the member list of a group and turns each member's last active time into a relative label.
 * getGroupMembers merges the common parameters with the group and app id, signs them for GET and
 * sends a GroupMemberRequest. A GroupMemberResponseHandler then fills the caller's list from the
 * body held in its inherited responseString. parseMembers distinguishes a rejected or incomplete
 * response (null, which makes getGroupMembers return null) from a body that is empty or cannot be
 * read as JSON (an empty list). formatActiveTime maps the active_time text to labels from just now
 * up to a month ago.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.protocol.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberProtocol {


    /**
     * Bridges the inherited response text to the caller's member list; one instance serves one
     * request, so its failed flag describes only that request.
     */
    private static class GroupMemberResponseHandler extends AbstractResponseHandler<ArrayList<KuQunMember>> {

        @Override
        public void getResponseData(Object object) {
            ArrayList<KuQunMember> memberList = (ArrayList<KuQunMember>) object;
            fillMembers(memberList);
        }

        /**
         * Set only when parseMembers returns null, meaning status was not 1 or data or data.info
         * was missing; getGroupMembers checks it right after parsing.
         */
        private boolean failed;

        /**
         * Replaces the contents of memberList only when parsing produced at least one member; an
         * empty body returns before failed can be set.
         */
        public void fillMembers(ArrayList<KuQunMember> memberList) {
            if (TextUtils.isEmpty(responseString)) {
                return;
            }

            try {

                // parseMembers catches JSON errors itself and returns the members gathered so far,
                // so a malformed body yields an empty list here rather than setting failed.
                ArrayList<KuQunMember> members = parseMembers(responseString);

                if (members == null) {
                    // The flag belongs to this handler, so it affects only this request.
                    failed = true;
                }
                // An empty parse result leaves memberList untouched, so the caller's list keeps
                // its prior contents, which in getGroupMembers is a new empty list.
                if (CollectionUtils.isNotEmpty(members)) {
                    if (memberList != null) {
                        memberList.clear();
                        memberList.addAll(members);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A GET request with no body whose URL comes from the KUQUN_MEMBER_RANK_INFO config key;
     * parameters arrive through setParams.
     */
    private static class GroupMemberRequest extends ProtocolBase {

        @Override
        public ConfigKey getUrlConfigKey() {
            return AppConfigKeys.KUQUN_MEMBER_RANK_INFO;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "GroupMemberRankInfoProtocol";
        }
    }

    /**
     * Returns null on any exception or when this response fails to parse. Returns an empty list when the
     * body is empty or lists no members.
     */
    public static ArrayList<KuQunMember> getGroupMembers(int groupId) {

        if (KGLog.DEBUG) {
            KGLog.d("liucg", "GroupMemberlistInfoProtocol");
        }

        // The list is filled in place by the handler, so it is returned empty when the body is
        // empty or lists no members.
        ArrayList<KuQunMember> list = new ArrayList<>();
        try {
            Hashtable<String, Object> params = new Hashtable<>();
            // The shared parameter set is copied first so that groupid and appid are added on top
            // of it before signing.
            params.putAll(KuQunUtils.getCommonParams());

            params.put("groupid", groupId);
            params.put("appid", Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID)));

            // The signature is computed over every parameter already in the table, so all
            // additions must happen before this call.
            Hashtable<String, Object> singParams = SecureSignShareUtils.signGetParams(params, "YOUR_SIGN_KEY", System.currentTimeMillis());
            GroupMemberRequest req = new GroupMemberRequest();
            req.setParams(singParams);
            GroupMemberResponseHandler handler = new GroupMemberResponseHandler();
            NetworkManager.getInstance().request(req, handler);
            // Parsing must follow request, because it reads the text the handler received during
            // the request.
            handler.getResponseData(list);
            // A response rejected by status or missing data or info yields null, separate from the
            // empty list returned for a member-less group.
            if (handler.failed) {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return list;
    }

    /**
     * Returns null for a rejected or incomplete response and a possibly empty list otherwise,
     * including when the text is not valid JSON.
     */
    private static ArrayList<KuQunMember> parseMembers(String data) throws Exception {
        ArrayList<KuQunMember> members = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return members;
        }

        try {
            JSONObject response = new JSONObject(data);
            int status = response.optInt("status");
            // optInt yields 0 when status is absent, so a body without status is treated as
            // rejected.
            if (status != 1) {
                return null;
            }

            JSONObject dataObj = response.optJSONObject("data");
            if (dataObj == null) {
                return null;
            }

            JSONObject infoObj = dataObj.optJSONObject("info");
            if (infoObj == null) {
                return null;
            }

            // A missing or empty member array returns an empty list, which is not a failure.
            JSONArray arrayMember = infoObj.optJSONArray("member");
            if (arrayMember != null && arrayMember.length() > 0) {
                for (int i = 0; i < arrayMember.length(); i++) {
                    JSONObject itemJs = arrayMember.optJSONObject(i);

                    if (itemJs != null) {
                        // Entries without memberid are skipped, so every returned member has an
                        // id; memberid is read as an int, and a value that cannot be read as one
                        // gives 0.
                        if (itemJs.has("memberid")) {
                            KuQunMember member = new KuQunMember();
                            member.setName(itemJs.optString("name", ""));
                            member.setNickName(itemJs.optString("nick_name", ""));
                            // Missing fields get defaults: role 3, gender 2, and 0 for active,
                            // is_dj and power.
                            member.setRole(itemJs.optInt("role", 3));
                            member.setImg(itemJs.optString("img", ""));
                            member.setMemberId(itemJs.optInt("memberid", 0));
                            // The raw active_time is replaced by a relative label, so the member
                            // never keeps the original time text.
                            member.setActiveTime(formatActiveTime(itemJs.optString("active_time", "")));
                            member.setActive(itemJs.optInt("active", 0));
                            member.setGender(itemJs.optInt("gender", 2));
                            member.setIsDj(itemJs.optInt("is_dj", 0));
                            member.setPower(itemJs.optInt("power", 0));
                            members.add(member);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return members;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" time into a relative label by measuring from both the exact
     * time and the start of that day; an empty input is returned unchanged.
     */
    private static String formatActiveTime(String timeStamp) {
        if (!TextUtils.isEmpty(timeStamp)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long begin = 0;
            long begin1 = 0;
            try {
                // The date-only pattern stops after the date, so begin is midnight of that day; if
                // this parse throws, begin1 is never parsed and both stay 0.
                begin = format.parse(timeStamp).getTime();
                begin1 = format2.parse(timeStamp).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long end = Calendar.getInstance().getTimeInMillis();
            long diff = end - begin;
            long diff2 = end - begin1;
            // Whole 24-hour periods since that midnight: a visit yesterday at 23:00 checked today
            // at 08:00 gives 32 hours, so between is 1.
            long between = diff / (1000 * 3600 * 24);
            if (KGLog.DEBUG) {
                KGLog.d("hch-rank", "timeStamp = " + timeStamp + " diff = " + diff + " betweenDate = " + between);
            }
            if (KGLog.DEBUG) {
                KGLog.d("hch-rank", "timeStamp = " + timeStamp + " diff2 = " + diff2);
            }

            // Closeness to the exact time wins over the day count: 30 minutes ago gives diff2 of
            // 1,800,000 ms, under 3,600,000, so the label is just now even on a new day; a future
            // time also lands here.
            if (diff2 < 3600 * 1000) {
                timeStamp = "刚刚来过";
            } else if (between >= 28) {
                timeStamp = "1个月前来过";
            } else if (between >= 21) {
                timeStamp = "3周前来过";
            } else if (between >= 14) {
                timeStamp = "2周前来过";
            } else if (between >= 7) {
                timeStamp = "1周前来过";
            } else if (between == 0) {
                timeStamp = "今天来过";
            } else if (between == 1) {
                timeStamp = "昨天来过";
            } else if (between == 2) {
                timeStamp = "2天前来过";
            } else if (between == 3) {
                timeStamp = "3天前来过";
            } else if (between == 4) {
                timeStamp = "4天前来过";
            } else if (between == 5) {
                timeStamp = "5天前来过";
            } else if (between == 6) {
                timeStamp = "6天前来过";
            } else {
                // Any other day count, such as a negative one, gives an empty label.
                timeStamp = "";
            }
        }
        return timeStamp;
    }
}
