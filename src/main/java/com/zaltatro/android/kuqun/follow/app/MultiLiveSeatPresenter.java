package com.zaltatro.android.kuqun.follow.app;

import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.common.userCenter.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The merged result of FollowListPresenter: the users the user follows (user entities), those of
 * them who own one of the followed groups, with that group's live mode (child entities, the
 * anchors), and the rest (remaining entities, filled by the presenter).
 */
public class MultiLiveSeatPresenter {
    private List<UserInfo> users = new ArrayList<>();
    private int source;
    private List<ChildBean> childBeans;
    private final List<FollowEntity> userEntities = Collections.synchronizedList(new ArrayList<FollowEntity>());
    private final List<FollowEntity> childEntities = Collections.synchronizedList(new ArrayList<FollowEntity>());
    private final List<FollowEntity> remainingEntities = new ArrayList<>();

    /** source: which user's follows (0 the signed-in user). */
    public void setUserData(List<UserInfo> users, int source) {
        this.users = users != null ? users : new ArrayList<UserInfo>();
        this.source = source;
    }

    public String getSource() {
        return String.valueOf(source);
    }

    public void setChildBeans(List<ChildBean> childBeans) {
        this.childBeans = childBeans;
    }

    public void processUserData() {
        userEntities.clear();
        for (UserInfo user : users) {
            FollowEntity entity = new FollowEntity();
            entity.setUserInfo(user);
            userEntities.add(entity);
        }
    }

    /** A followed group whose captain is a followed user makes that user an anchor. */
    public void processChildData() {
        childEntities.clear();
        if (childBeans == null) {
            return;
        }
        for (ChildBean bean : childBeans) {
            for (UserInfo user : users) {
                if (bean != null && user.getUserId() == bean.captainId) {
                    FollowEntity entity = new FollowEntity();
                    entity.setUserInfo(user);
                    entity.setLiveMode(bean.liveMode);
                    entity.setDesc(bean.name);
                    entity.setRoomId(bean.groupId);
                    entity.setLiveInfo(bean.liveState);
                    childEntities.add(entity);
                    break;
                }
            }
        }
    }

    public List<FollowEntity> getUserEntities() {
        return userEntities;
    }

    public List<FollowEntity> getChildEntities() {
        return childEntities;
    }

    public List<FollowEntity> getRemainingEntities() {
        return remainingEntities;
    }
}
