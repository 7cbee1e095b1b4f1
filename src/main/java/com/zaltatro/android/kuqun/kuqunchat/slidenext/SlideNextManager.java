package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.ClassifyListResult;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.network.ClassifyListFetcher;
import com.zaltatro.android.kuqun.gift.entity.GiftGroup;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps a circular list of groups to slide through and tracks which are unread. It fetches another
 * page whenever 3 or fewer are unread and fewer than 80 are held.
 */
public class SlideNextManager {

    interface ChildrenListener {
        void onChildrenChanged(List<MiniChildBean> children);
    }

    private ClassifyTabRequestInfo requestInfo;

    /**
     * 定位当前list的位置
     */
    private int currentIndex = -1;
    /**
     * Group last made current; selectChild compares against it to tell whether an entry switched
     * groups.
     */
    private int currentGroupId = -1;


    /**
     * Next page to request, starting at 1; it only advances after a successful response.
     */
    private int page;

    /**
     * Lookups probe with a bean carrying only groupId, so indexOf, contains and remove rely on
     * MiniChildBean equality matching by groupId. Both lists share the same bean objects.
     */
    private List<MiniChildBean> children = Collections.synchronizedList(new ArrayList<MiniChildBean>());
    private List<MiniChildBean> unreadChildren = Collections.synchronizedList(new ArrayList<MiniChildBean>());

    ChildrenListener listener;

    Subscription subscription;
    /**
     * Allows one fetch at a time. It is set before subscribing and cleared when the result is
     * delivered on the main thread.
     */
    private volatile boolean loading = false;


    private static volatile SlideNextManager sInstance;

    private SlideNextManager() {
    }

    /**
     * Double-checked locking; it relies on sInstance being volatile.
     */
    public static SlideNextManager getInstance() {
        if (sInstance == null) {
            synchronized (SlideNextManager.class) {
                if (sInstance == null) {
                    sInstance = new SlideNextManager();
                }

            }
        }
        return sInstance;
    }

    /**
     * The unsubscribe drops any in-flight page, and the next getInstance builds a fresh manager.
     */
    public static void release() {
        if (sInstance != null) {
            sInstance.children.clear();
            sInstance.unreadChildren.clear();
            sInstance.currentIndex = -1;
            sInstance.setListener(null);
            if (sInstance.subscription != null && !sInstance.subscription.isUnsubscribed()) {
                sInstance.subscription.unsubscribe();
            }
        }
        sInstance = null;
    }

    /**
     * requestInfo is kept; only the paging restarts from 1.
     */
    public void clearChildren() {
        unreadChildren.clear();
        children.clear();
        page = 1;
    }


    public void loadFromEntities(int fcurrent, List<GroupMemberEntity> line) {
        List<MiniChildBean> mcbbs = new ArrayList<>();
        for (GroupMemberEntity entity : line) {
            MiniChildBean mcb = new MiniChildBean();
            mcb.groupId = entity.groupId;
            mcb.groupName = entity.groupName;
            mcb.slideFlag = entity.slideFlag != 0 ? 1 : 0;
            mcb.groupImg = entity.groupImg;
            mcbbs.add(mcb);
        }
        setChildren(mcbbs, fcurrent);
    }

    public void loadFromGifts(int fcurrent, List<GiftGroup> line) {
        List<MiniChildBean> mcbbs = new ArrayList<>();
        for (GiftGroup entity : line) {
            MiniChildBean mcb = new MiniChildBean();
            mcb.groupId = entity.groupId;
            mcb.groupName = entity.groupName;
            mcb.slideFlag = entity.slideFlag != 0 ? 1 : 0;
            mcb.groupImg = entity.groupImg;
            mcbbs.add(mcb);
        }
        setChildren(mcbbs, fcurrent);
    }

    /**
     * Argument order here is (list, current), unlike the other two loaders.
     */
    public void loadFromChildBeans(List<ChildBean> line, int fcurrent) {
        List<MiniChildBean> mcbbs = new ArrayList<>();
        for (ChildBean entity : line) {
            MiniChildBean mcb = new MiniChildBean();
            mcb.groupId = entity.groupId;
            mcb.groupName = entity.getGroupName();
            mcb.slideFlag = entity.slideFlag != 0 ? 1 : 0;
            mcb.groupImg = entity.groupImg;
            mcbbs.add(mcb);
        }
        setChildren(mcbbs, fcurrent);
    }

    /**
     * Afterwards the current group sits at index 0 and every kept item, the current one included,
     * starts unread.
     */
    public void setChildren(List<MiniChildBean> children, int fcurrent) {
        clearChildren();
        currentGroupId = fcurrent;
        //固定入场
        for (MiniChildBean fcb : children) {
            // Non-slideable groups are dropped, except the current one.
            if (fcb.slideFlag == 0 && fcb.groupId != fcurrent) {
                continue;
            }
            this.children.add(fcb);
        }

        //列表外当前群
        MiniChildBean fcb = new MiniChildBean();
        fcb.groupId = fcurrent;
        int infixCurrentIndex = this.children.indexOf(fcb);
        if (infixCurrentIndex < 0) {
            DebugLog.print("devlog 初始化列表没有包含当前群！");
            // The probe holds only groupId; name and image arrive later through updateGroupInfo.
            this.children.add(0, fcb);
            infixCurrentIndex = this.children.indexOf(fcb);
        }
        //固定入场index到0
        if (this.children.size() > 1 && infixCurrentIndex != 0) {
            // Each remove(0)/add moves the head to the tail, keeping the circular order. For
            // example, [A,B,C,D] with C at 2 becomes [C,D,A,B].
            for (int i = 0; i < infixCurrentIndex; i++) {
                this.children.add(this.children.remove(0));
            }
        }
        currentIndex = this.children.indexOf(fcb);
        unreadChildren.addAll(this.children);

        if (unreadChildren.size() <= 3 && this.children.size() < 80) {
            fetchMore();
        }
    }

    private void resetRequestInfo() {
        requestInfo = new ClassifyTabRequestInfo();
        page = 1;
        requestInfo.tabId = 2;
        requestInfo.tabType = 2;
    }


    public void selectChild(int fcurrent, boolean fromSelfEntry) {
        MiniChildBean fcb = new MiniChildBean();
        fcb.groupId = fcurrent;
        int infixCurrentIndex = children.indexOf(fcb);
        if (infixCurrentIndex > -1) {
            currentIndex = infixCurrentIndex;
            // Use the stored bean so the reset branch below keeps its name and image.
            fcb = children.get(currentIndex);
        } else {
            children.add(fcb);
            currentIndex = children.indexOf(fcb);
        }
        if (fromSelfEntry && currentGroupId != fcurrent) {
            // Entering a different group directly restarts the list with just that group, and
            // paging restarts at 1.
            clearChildren();
            children.add(fcb);
            currentIndex = children.indexOf(fcb);
        }
        currentGroupId = fcurrent;
        unreadChildren.remove(fcb);
        if (unreadChildren.size() <= 3 && children.size() < 80) {
            fetchMore();
        }
    }

    public List<MiniChildBean> getChildren() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<>(children);
    }

    private void fetchMore() {
        if (loading) return;
        loading = true;
        // The request is built lazily on the io thread with a page size of 20; results are applied
        // on the main thread.
        subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, ClassifyListResult>() {
            @Override
            public ClassifyListResult call(String s) {
                if (requestInfo == null) {
                    resetRequestInfo();
                }
                return new ClassifyListFetcher().fetchList(requestInfo, 0, 0, page, 20);
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<ClassifyListResult>() {
                    @Override
                    public void call(ClassifyListResult result) {
                        if (result.status == 1 && result.errcode == 0) {
                            // No current item yet, or released: discard the page without advancing
                            // it.
                            if (currentIndex == -1) return;
                            page++;
                            int oldSize = children.size();
                            if (DebugLog.isDebug()) {
                                DebugLog.debug("SlideNextManager", "call - 增加之前,总列表:" + String.valueOf(children)
                                        + "\n未读列表:" + String.valueOf(unreadChildren));
                            }
                            int insertIndex = 0;
                            if (result.list != null && result.list.size() > 0) {
                                List<MiniChildBean> newAddChildList = new ArrayList<>();
                                for (MiniChildBean bean : result.list) {
                                    // Only slideable groups not already held are added.
                                    if (bean.slideFlag != 1) continue;
                                    if (!children.contains(bean)) {
                                        newAddChildList.add(bean);
                                    }
                                }
                                if (newAddChildList.size() > 0) {
                                    if (unreadChildren.size() == 0) {//全部已读时插入到与当前位置相隔半个列表的位置
                                        if (children.size() > 1) {
                                            // Everything has been read, so new items go half a
                                            // ring away. For example, current 0 with size 6 gives
                                            // index 3.
                                            insertIndex = (currentIndex + children.size() / 2) % children.size();
                                        }
                                    } else {
                                        insertIndex = getAddedIndex();
                                    }
                                    children.addAll(insertIndex, newAddChildList);
                                    // Inserting k items at or before current pushes it k places
                                    // later; k rotations bring it back, so currentIndex stays
                                    // valid without being updated.
                                    if (insertIndex <= currentIndex) {
                                        //增加以后当前index后移
                                        //由于固定位index是0，如果大于index，当前后移不需要交换固定位的index
                                        for (int i = 0; i < newAddChildList.size(); i++) {
                                            children.add(children.remove(0));
                                        }
                                    }
                                    unreadChildren.addAll(newAddChildList);//计入未读列表
                                    if (DebugLog.isDebug()) {
                                        DebugLog.debug("SlideNextManager",
                                                "添加之前:" + oldSize + " 拉取最新数据+" + result.list.size() + " 添加之后:" + children.size()
                                                        + " 添加位置:" + insertIndex + "\n添加后:" + String.valueOf(children));
                                    }
                                }
                            }
                            int newSize = children.size();
                            // Fires only when the size changed, and it passes the live list rather
                            // than a copy.
                            if (newSize > 0 && oldSize != newSize && listener != null) {
                                listener.onChildrenChanged(children);
                            }
                        }
                        loading = false;
                    }
                });
    }

    /**
     * Picks where new items go while unread items remain; the result is an insert-before position
     * in children. An empty unread list yields 0.
     */
    private int getAddedIndex() {
        int addedIndex = 0;
        if (unreadChildren.size() > 1) {
            boolean continuous = true;

            for (int i = 0; i < unreadChildren.size() - 1; i++) {
                // Adjacency is checked in unread order and is not circular, so a run wrapping past
                // the end counts as broken.
                int diff = (children.indexOf(unreadChildren.get(i)) - children.indexOf(unreadChildren.get(i + 1)));
                if (!(diff == 1 || diff == -1)) {
                    continuous = false;
                    break;
                }
            }
            if (continuous) {
                int firstIndex = children.indexOf(unreadChildren.get(0));
                int lastIndex = children.indexOf(unreadChildren.get(unreadChildren.size() - 1));
                int first2Current = Math.abs(firstIndex - currentIndex);
                int last2Current = Math.abs(lastIndex - currentIndex);
                // Insert at the end farther from current. For example, current 5 with unread at
                // 1..3 inserts at 1; current 0 with unread at 3..5 inserts at 6.
                if (first2Current > last2Current) {
                    //插入到离当前位置较远的一端
                    addedIndex = firstIndex;
                } else {
                    addedIndex = lastIndex + 1;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.debug("devlog SlideNextManager",
                            "getAddedIndex -连续 "
                                    + " firstIndex:" + firstIndex + " lastIndex:" + lastIndex + " currentIndex:" + currentIndex
                                    + " addedIndex:" + addedIndex);
                }

            } else {
                // Takes the first unread item that is not directly before or after current,
                // circularly. If all of them are, the last one checked is used.
                for (MiniChildBean mcb : unreadChildren) {
                    int itemIndex = children.indexOf(mcb);
                    addedIndex = itemIndex;
                    if ((itemIndex + 1) % children.size() == currentIndex) {//未读列表有缺失 当前在缺口前
                        continue;
                    }
                    if ((currentIndex + 1) % children.size() == itemIndex) {//未读列表有缺失 当前在缺口后
                        continue;
                    }
                    break;
                }
            }
        } else if (unreadChildren.size() == 1) {
            addedIndex = children.indexOf(unreadChildren.get(0));
        }
        return addedIndex;
    }

    public void updateGroupInfo(KunQunChatGroupInfo kuqunInfo) {
        MiniChildBean fcb = new MiniChildBean();
        fcb.groupId = kuqunInfo.getGroupId();
        // A group not in the list is appended at the tail and is not added to unreadChildren.
        int itemIndex = children.indexOf(fcb);
        if (itemIndex > -1 && itemIndex < children.size()) {
            fcb = children.get(itemIndex);
            fcb.groupName = kuqunInfo.getGroupName();
            fcb.groupImg = kuqunInfo.getGroupImg();
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.error("devlog SlideNextManager", "updateGroupInfo -不正常现象 kuqunInfo:" + kuqunInfo);
            }
            fcb.groupName = kuqunInfo.getGroupName();
            fcb.groupImg = kuqunInfo.getGroupImg();
            children.add(fcb);
        }
    }

    public void setListener(ChildrenListener listener) {
        this.listener = listener;
    }
}
