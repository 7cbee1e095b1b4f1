/*
 * Turns a custom system tip's JSON body into display data for the notification list. parseJson
 * reads the group, avatar, content template and placeholders, and marks the entity valid only if
 * no step threw. getTexts and getAlert lazily fill the content's {n} marks with the placeholder
 * texts through MessageFormat and record where the first placeholder's text lands;
 * getBlueSpanRanges then returns that position. getActions lazily builds at most one action, which
 * opens the first placeholder's member page. The static replaceContent does a similar fill for
 * Placeholder objects and stores each text's position in the object itself.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.notify.NotifyContext;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.MemberNavigator;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.common.utils.CollectionUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义系统提示消息
 */
public class EntitySysCustomTip extends KuqunNotifyEntityBase {

    /**
     * Set by parseJson from "groupid"; stays 0 if that read throws.
     */
    private int mGroupID;
    /**
     * Each entry is {start, end} with end exclusive, indexing into mTexts[0]; null until
     * ensureContent runs on valid, non-empty content.
     */
    private List<int[]> mBlueSpanRange;
    private String mImg;
    private String mName;
    /**
     * True only when parseJson finished without any exception; ensureContent and ensureOperations
     * produce empty results otherwise.
     */
    private boolean mIsValid;
    private String[] mTexts;
    private String mAlert;
    /**
     * Read from "pic", the last key parsed, so it stays null whenever parsing failed.
     */
    private String mUserAvatarURL;

    public static class PlaceHolder {
        public String replaceText;//占位符文字替换
        public int option;        //占位符逻辑 0=无操作 1=去看看

        public boolean isActionable() {
            // ensureOperations checks this only for the first placeholder.
            return option == 1 && memberId > 0;
        }

        public int memberId;      //去看看对应的memberid
    }

    /**
     * A placeholder of a tip as the chat room's tip message reads it: its text, its option (1 = open
     * the member's page), the member, and where replaceContent put the text in the content.
     */
    public static class Placeholder {
        public String replace;
        public int opt;
        public long memberId;
        public int start = -1;
        public int end = -1;

        /** A link to a member that replaceContent placed in the content. */
        public boolean isValid() {
            return opt == 1 && memberId > 0 && start >= 0 && end > start;
        }
    }

    /**
     * Puts each placeholder's text at its {n} in the content (n its index) and records where it
     * went; a placeholder whose {n} is missing keeps start -1. Null content gives "".
     */
    public static String replaceContent(String content, List<Placeholder> placeholders) {
        if (content == null) {
            return "";
        }
        if (placeholders == null) {
            return content;
        }
        String result = content;
        // Each pass replaces only the first {i} in the text built so far, so later marks are
        // searched in already substituted text.
        for (int i = 0; i < placeholders.size(); i++) {
            Placeholder placeholder = placeholders.get(i);
            String mark = "{" + i + "}";
            int index = result.indexOf(mark);
            if (placeholder == null || index < 0) {
                continue;
            }
            String text = placeholder.replace == null ? "" : placeholder.replace;
            result = result.substring(0, index) + text + result.substring(index + mark.length());
            // texts already placed after this mark move with it
            for (int j = 0; j < i; j++) {
                Placeholder earlier = placeholders.get(j);
                if (earlier != null && earlier.start > index) {
                    // For "{1} and {0}" with texts "Al" and "Bo": {0} is filled first, giving [8,
                    // 10) in "{1} and Al"; then {1} at 0 becomes "Bo", shifting the first range by
                    // 2 - 3 = -1 to [7, 9) in "Bo and Al".
                    earlier.start += text.length() - mark.length();
                    earlier.end += text.length() - mark.length();
                }
            }
            placeholder.start = index;
            placeholder.end = index + text.length();
        }
        return result;
    }

    private String mContent;
    /**
     * Kept in JSON order; array items that are not objects are skipped, so {n} refers to the n-th
     * kept entry.
     */
    private List<PlaceHolder> placeHolders;
    /**
     * Null until ensureOperations builds it; after that it is never rebuilt.
     */
    private Action[] mOperations;

    public EntitySysCustomTip(MsgEntity msgEntity) {
        super(msgEntity);
    }

    /**
     * getInt and getString throw when a key is missing or has the wrong type, and any throw leaves
     * mIsValid false; optString, optJSONArray and optInt fall back to "", null and 0 instead.
     */
    protected void parseJson(String jsonBody) {
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            mGroupID = jsonObject.getInt("groupid");
            mImg = jsonObject.getString("img");
            mName = jsonObject.getString("name");
            //提示语
            mContent = jsonObject.optString("content");
            JSONArray jsonArray = jsonObject.optJSONArray("placeholder");
            if (jsonArray != null && jsonArray.length() > 0) {
                placeHolders = new ArrayList<>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        PlaceHolder holder = new PlaceHolder();
                        holder.replaceText = object.optString("replace");
                        holder.option = object.optInt("opt");
                        JSONObject params = object.optJSONObject("params");
                        if (params != null) {
                            // Without a "params" object memberId stays 0, so isActionable is
                            // false.
                            holder.memberId = params.optInt("memberid");
                        }
                        placeHolders.add(holder);
                    }
                }
            }
            mUserAvatarURL = jsonObject.getString("pic");
            mIsValid = true;
        } catch (Throwable e) {
            mIsValid = false;
            LogUtil.logException(e);
        }
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public String getAvatarUrl() {
        return mUserAvatarURL;
    }

    @Override
    public String[] getTexts() {
        ensureContent();
        return mTexts;
    }

    private void ensureContent() {
        if (mIsValid && !TextUtils.isEmpty(mContent)) {
            // Rebuilds when either output is missing; once both exist, later calls reuse them.
            if (mTexts == null || mBlueSpanRange == null) {
                String[] placeHolderTexts = null;
                //文案填充处理
                if (CollectionUtil.isNotEmpty(placeHolders)) {
                    placeHolderTexts = new String[placeHolders.size()];
                    int index = 0;
                    for (PlaceHolder holder : placeHolders) {
                        // Empty or null texts become "", so MessageFormat never prints "null" for
                        // them.
                        placeHolderTexts[index++] = TextUtils.isEmpty(holder.replaceText) ? "" : holder.replaceText;
                    }
                }
                mBlueSpanRange = new ArrayList<>();
                String template = mContent;
                String escaped = mContent.replace("'", "''");
                if (CollectionUtil.isNotEmpty(placeHolders) && placeHolderTexts != null) {//处理蓝色字体标记
                    String placeholderText = placeHolders.get(0).replaceText;
                    if (!TextUtils.isEmpty(placeHolders.get(0).replaceText)) {
                        // The start comes from the formatted text before {0}. For "see {0} now"
                        // with "Tom", start 4 gives span [4, 7], which matches "see Tom now".
                        int index = escaped.indexOf("{0}");
                        if (index >= 0) {
                            // Formatting the prefix, rather than using index, undoes the quote
                            // doubling and expands marks that come before {0}: for "it's {0}" the
                            // escaped index is 6, but the formatted prefix "it's " gives start 5.
                            int start = MessageFormat.format(escaped.substring(0, index), placeHolderTexts).length();
                            mBlueSpanRange.add(new int[]{start, start + placeholderText.length()});
                        }
                    }
                    // Single quotes in the content are doubled so MessageFormat keeps them literal.
                    template = MessageFormat.format(escaped, placeHolderTexts);
                }
                // With no placeholders the content is used as is, without MessageFormat, so its
                // quotes and braces stay untouched.
                mTexts = new String[]{template};
            }
            if (mAlert == null) {
                mAlert = "";
                for (String s : mTexts) {
                    mAlert += s;
                }
            }
        } else {
            // Invalid or empty content yields no texts and an empty alert, while mBlueSpanRange
            // stays null.
            if (mTexts == null) {
                mTexts = new String[0];
            }
            if (mAlert == null) {
                mAlert = "";
            }
        }
    }

    public String getAlert() {
        ensureContent();
        return mAlert;
    }

    private void ensureOperations() {
        if (mOperations == null) {
            // Only the first placeholder can yield an action; the others never do.
            if (mIsValid && CollectionUtil.isNotEmpty(placeHolders)) {
                final PlaceHolder placeHolder = placeHolders.get(0);
                if (placeHolder != null && placeHolder.isActionable()) {
                    mOperations = new Action[]{new Action("去看看", true) {
                        @Override
                        public boolean isHighlighted() {
                            return false;
                        }

                        @Override
                        public int getType() {
                            return 0;
                        }

                        @Override
                        public int perform(AbsFrameworkFragment currentFragment,
                                           int groupId, NotifyContext context) {
                            // Opens the page of the member held by the first placeholder; the
                            // fragment, group id and context are not used.
                            MemberNavigator.open(placeHolder.memberId, 0, "消息中心", false);
                            return 0;
                        }
                    }};
                } else {
                    mOperations = new Action[0];
                }
            } else {
                mOperations = new Action[0];
            }
        }
    }

    @Override
    public Action[] getActions() {
        ensureOperations();
        return mOperations;
    }

    @Override
    public List<int[]> getBlueSpanRanges() {
        // Does not call ensureContent, so it returns null until getTexts or getAlert has built the
        // ranges.
        return mBlueSpanRange;
    }

    public int getGroupId() {
        return mGroupID;
    }

    public int getStatus() {
        return 0;
    }
}
