/*
 * Page for leaving a group: it lists the other members and, when the exit button is pressed, sends
 * the exit request. Arguments give the group id, member id and nickname. Network work runs on
 * WorkHandler, bound to the looper from getWorkLooper, and its results come back as messages to
 * UiHandler. UiHandler updates the grid, toasts failures, or posts exit events and finishes the
 * page. Both handlers hold the fragment weakly and do nothing once it is gone or not alive, and
 * onDestroyView drops their pending messages.
 */
package com.zaltatro.android.kuqun.exitKuqun;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.adapter.MemberAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunExitEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.IntHolder;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.GroupMemberListProtocol;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.msgcenter.manager.MsgCenterManager;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class ExitKuqunFragment extends DelegateFragment implements View.OnClickListener {
    private GridView memberGrid;
    private Button exitButton;
    private TextView countText;

    private MemberAdapter adapter;
    private int groupId;
    private int memberId;
    private String nickname;

    private WorkHandler workHandler;
    private UiHandler uiHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_exit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();

        getTitleDelegate().setTitle("退出该群");
        memberGrid = (GridView) view.findViewById(R.id.kuqun_exit_member_grid);
        // A transparent selector (color 0) hides the grid's press highlight.
        memberGrid.setSelector(new ColorDrawable(0));

        exitButton = (Button) findViewById(R.id.kuqun_exit_button);
        exitButton.setOnClickListener(this);

        countText = (TextView) view.findViewById(R.id.kuqun_exit_member_count);

        String defaultString = CommonConstants.DEFAULT_STRING;
        adapter = new MemberAdapter(this);
        memberGrid.setAdapter(adapter);
        // Starts empty so the grid shows nothing until the member load returns.
        adapter.setData(Collections.EMPTY_LIST);

        workHandler = new WorkHandler(this, getWorkLooper());
        uiHandler = new UiHandler(this);

        // Arguments must be read before the load message is sent, since the work handler reads the
        // group and member ids from the fragment.
        readArguments();
        workHandler.sendEmptyMessage(WorkHandler.MSG_LOAD_MEMBERS);
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int getMemberId() {
        return this.memberId;
    }

    public String getNickname() {
        return this.nickname;
    }

    /**
     * Missing ids default to -1 and the nickname to empty, with the group id read from the key
     * grouid; with no arguments at all the fields keep their Java defaults of 0 and null.
     */
    private void readArguments() {
        if (this.getArguments() != null) {
            Bundle bundle = getArguments();
            this.memberId = bundle.getInt("memid", -1);
            this.nickname = bundle.getString("nickname", "");
            this.groupId = bundle.getInt("grouid", -1);
        }
    }

    /**
     * A null or empty list leaves the previous data and count untouched; otherwise the adapter
     * data is replaced and the count shows the list size followed by 人, e.g. 12 members give 12人.
     */
    public void showMembers(ArrayList<KuQunMember> members) {
        if (CollectionUtils.isNotEmpty(members)) {
            adapter.clearData();
            adapter.addData(members);
            adapter.notifyDataSetChanged();

            countText.setText(members.size() + "人");
        }
    }

    private void setupTitle() {
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setOptionButtonVisible(false);
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(getActivity(), message);
        }
    }

    /**
     * The IntHolder carries only the group id of the group just left (its room closes); KuqunExitEvent closes the
     * member pages opened above the room (activeness details, member levels).
     */
    private void postExitSuccess() {
        EventBus.getDefault().post(new IntHolder(getGroupId()));
        EventBus.getDefault().post(new KuqunExitEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages on both handlers so a pending load or exit reply is not delivered
        // after the view is torn down; a message already being handled still runs.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        final int resId = v.getId();
        if (resId == R.id.kuqun_exit_button) {
            // Only with network does it show progress and queue the exit; the progress dialog
            // stays up until UiHandler gets code 2 or 3.
            if (MusicStoreUtil.checkNetwork(getContext())) {
                showProgressDialog();
                workHandler.sendEmptyMessage(WorkHandler.MSG_EXIT);
            }
        }
    }

    /**
     * Runs blocking protocol calls on the looper it is given. MSG_LOAD_MEMBERS fetches the member
     * list and strips the leaving member. MSG_EXIT sends the exit request and, on success, tells
     * MsgCenterManager before replying with code 3, otherwise with code 2 and a retry text.
     */
    private static class WorkHandler extends Handler {
        public static int MSG_LOAD_MEMBERS = 1;
        public static int MSG_EXIT = 2;

        private WeakReference<ExitKuqunFragment> fragmentRef;

        public WorkHandler(ExitKuqunFragment fragment, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<ExitKuqunFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExitKuqunFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                if (msg.what == MSG_LOAD_MEMBERS) {
                    final int groupId = fragment.getGroupId();
                    final int exitId = fragment.getMemberId();

                    GroupMemberListProtocol protocol = new GroupMemberListProtocol();
                    ArrayList<KuQunMember> members = protocol.getMemberList(groupId);
                    // Strips the leaving member so the grid shows only those who stay.
                    removeMemberFromList(exitId, members);

                    fragment.waitForFragmentFirstStart();
                    Message message = fragment.uiHandler.obtainMessage();
                    message.what = UiHandler.MSG_SHOW_MEMBERS;
                    message.obj = members;
                    message.sendToTarget();
                } else if (msg.what == MSG_EXIT) {
                    ExitKuqunRequest request = new ExitKuqunRequest();
                    boolean result = request.requestExit(fragment.getMemberId(), fragment.getNickname(),
                            fragment.getGroupId());

                    Message message = fragment.uiHandler.obtainMessage();
                    // On success the message center is told about the exit before the UI reply,
                    // with the same group and member ids the fragment holds.
                    if (result) {
                        MsgCenterManager.getInstance().onExitGroup(fragment.getGroupId(), fragment.getMemberId());

                        message.what = 3;
                    } else {
                        message.what = 2;
                        message.obj = "请稍后重试";
                    }

                    fragment.waitForFragmentFirstStart();
                    message.sendToTarget();
                }
            }
        }

        /**
         * Removes the first member whose positive id equals exitId; null entries and ids of zero
         * or below never match, so an exitId of -1 from missing arguments removes nothing.
         * Example: ids [3, 7, 9] with exitId 7 find index 1 and leave [3, 9]. A null or empty list
         * is left as is.
         */
        private void removeMemberFromList(int exitId, ArrayList<KuQunMember> members) {
            if (CollectionUtils.isNotEmpty(members)) {
                int index = 0;
                KuQunMember exitMember = null;
                for (KuQunMember member : members) {
                    if (member != null && member.getMemberId() > 0) {
                        if (member.getMemberId() == exitId) {
                            index = members.indexOf(member);
                            exitMember = member;

                            break;
                        }
                    }
                }

                if (exitMember != null) {
                    // Removal happens after the loop has ended, so the for-each iteration is not
                    // disturbed.
                    members.remove(index);
                }
            }
        }
    }

    /**
     * Runs on the looper of the thread that created it, here the main thread. Codes: 1 shows
     * members, 2 shows a failure toast, 3 posts exit success and closes the page.
     */
    private static class UiHandler extends Handler {
        public static int MSG_SHOW_MEMBERS = 1;

        private WeakReference<ExitKuqunFragment> fragmentRef;

        public UiHandler(ExitKuqunFragment fragment) {
            fragmentRef = new WeakReference<ExitKuqunFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExitKuqunFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                // 2: exit failed, 3: exit succeeded
                if (msg.what == MSG_SHOW_MEMBERS) {
                    // Only an ArrayList payload is shown; any other object is ignored.
                    if (msg.obj != null && msg.obj instanceof ArrayList) {
                        fragment.showMembers((ArrayList<KuQunMember>) msg.obj);
                    }
                } else if (msg.what == 2) {
                    // Failure keeps the page open, so the user can press exit again.
                    fragment.dismissProgressDialog();
                    if (msg.obj != null) {
                        fragment.showToast((String) msg.obj);
                    }
                } else if (msg.what == 3) {
                    fragment.dismissProgressDialog();
                    fragment.postExitSuccess();
                    fragment.finish();
                }
            }
        }
    }

}
