/*
 * Models a notice that a user has followed one of your groups, parsed from the message JSON into
 * group, user, name and picture fields. Text, highlights and actions are built lazily on first
 * request and cached in fields, so later calls return the same arrays. getHighlights returns only
 * what buildContent has stored, so it is null until getContentParts or getContent has run; the
 * adapter calls getContentParts first. A parse failure marks the entity invalid, which gives a
 * null avatar url, no content parts and no actions.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.android.kuqun.notify.NotifyContext;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.NavigationUtils;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EntityNewKuqunFan extends KuqunNotifyEntityBase {

    private String img;
    private String name;
    private int groupId;
    private int userId;
    private String nickname;
    private String userPic;

    private String[] contentParts;
    private List<int[]> highlights;
    private String content;

    private boolean valid;

    private Action[] actions;

    public EntityNewKuqunFan(MsgEntity entity) {
        super(entity);
    }

    /**
     * A missing key or a wrong type throws and is caught. valid becomes true only after all six
     * fields have been read, and fields read before a failure keep their values.
     */
    protected void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            groupId = jsonObject.getInt("groupid");
            img = jsonObject.getString("img");
            name = jsonObject.getString("name");
            userId = jsonObject.getInt("userid");
            nickname = jsonObject.getString("nickname");
            userPic = jsonObject.getString("userpic");
            valid = true;
        } catch (Throwable e) {
            valid = false;
            KGLog.printException(e);
        }
    }

    @Override
    public String getAvatarUrl() {
        return valid? userPic : null;
    }

    @Override
    public String[] getContentParts() {
        buildContent();
        return contentParts;
    }

    private void buildContent() {
        if (!valid) {
            // An invalid entity gets an empty parts array and an empty content string, and
            // highlights stay null.
            if (contentParts == null) {
                contentParts = new String[0];
            }
            if (content == null) {
                content = "";
            }
            return;
        }
        // Builds three parts. For nickname "x" and name "abc": ["x", "关注了你的酷群abc", ""]. The phrase
        // is 7 chars long, so the highlight for part 1 is [7, 10], and parts 0 and 2 get none.
        if (contentParts == null || highlights == null) {
            String templateAhead = "关注了你的酷群";
            int length = templateAhead.length();
            String line = templateAhead + name;
            int lineLength = line.length();
            highlights = new ArrayList<int[]>();
            highlights.add(null);
            highlights.add(new int[] {length, lineLength});
            highlights.add(null);
            contentParts = new String[]{nickname, line, ""};
        }
        // Content is the parts joined with nothing between them. With the example above it becomes
        // "x关注了你的酷群abc".
        if (content == null) {
            content = "";
            for (String part : contentParts) {
                content += part;
            }
        }
    }

    public String getContent() {
        buildContent();
        return content;
    }

    private void buildActions() {
        if (actions == null) {
            // There is no action when parsing failed or when the follower is the current user.
            if (!valid || userId == UserEnvironment.getUserId()) {
                actions = new Action[0];
            } else {
                actions = new Action[] {new Action("去看看", true) {
                    @Override
                    public boolean isHighlighted() {
                        return false;
                    }
                    @Override
                    public int getType() {
                        return 0;
                    }
                    @Override
                    public int perform(AbsFrameworkFragment fragment, int index, NotifyContext viewHolder) {
                        // Opens the follower's user page. The return value 0 does not depend on
                        // the navigation.
                        NavigationUtils.startUserPage(userId, 0, "消息中心", false);
                        return 0;
                    }
                }};
            }
        }
    }

    @Override
    public Action[] getActions() {
        buildActions();
        return actions;
    }

    @Override
    public List<int[]> getHighlights() {
        return highlights;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }
}
