package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.confession.SeatValue;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatApi;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle.HeartBeatSettleData;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle.HeartBeatSettleDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.LiveSeatDelegate;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout;
import com.zaltatro.common.environment.CommonEnv;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The room's heart-beat round (games part), created with the room. The round's message (type 199,
 * its "state" as the server holds it) shows the heart-beat seats over the room and moves them to the
 * round's step; the host's next button and a member's choice go to the server, whose answer moves
 * the seats the same way. A round at step 0 is over: the seats go away.
 */
public class HeartBeatViewModel implements LiveSeatDelegate.Host, MultiLiveContract.ChatCallback {

    public static final int MSG_TYPE = 199;

    /** The heart-beat layout (Kotlin, compiled after javac: built by name) as the round drives it. */
    public interface StepView {
        void changeToStep(int step);

        void cancelTimer();
    }

    private static final String LAYOUT_CLASS = "com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatLayout";

    private final KuQunChatFragment fragment;
    private KuqunAbstractLiveMultiSeatLayout layout;

    public HeartBeatViewModel(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public long getHostUserId() {
        return HeartBeatManager.getHostUserId();
    }

    // ---- the heart-beat seats' callbacks reach the room's link-live presenter, as the multi-live seats' do ----

    /** Mute and lock stay with the room's own seats: the heart-beat seats take no seat operations. */
    @Override
    public void onSeatChanged(int liveType, long userId, int seatNo, int eventType, int value) {
    }

    @Override
    public void onMemberSelected(KuQunMember member) {
        if (fragment.linkLivePresenter != null) {
            fragment.linkLivePresenter.onMemberSelected(member);
        }
    }

    @Override
    public void setLinkVolume(int pcm) {
        if (fragment.linkLivePresenter != null) {
            fragment.linkLivePresenter.setMultiLiveVolume(pcm);
        }
    }

    @Override
    public void setLinkSpeaking(int speaking) {
        if (fragment.linkLivePresenter != null) {
            fragment.linkLivePresenter.setSeatPanelVisible(speaking);
        }
    }

    @Override
    public KuQunChatFragment getFragment() {
        return fragment;
    }

    @Override
    public boolean isLinkLiveEnabled() {
        return fragment.linkLivePresenter != null && fragment.linkLivePresenter.isEnabled();
    }

    @Override
    public void onSeatInvite(int seatIndex) {
        if (fragment.linkLivePresenter != null) {
            fragment.linkLivePresenter.onSeatUpdate(1, seatIndex, false);
        }
    }

    @Override
    public void onSeatTap(int seatIndex) {
        if (fragment.linkLivePresenter != null) {
            fragment.linkLivePresenter.onSeatUpdate(2, seatIndex, false);
        }
    }

    public View getLayout() {
        return layout;
    }

    public void handleMessage(MsgEntity msg) {
        try {
            JSONObject state = new JSONObject(msg.message).optJSONObject("state");
            if (state != null) {
                apply(new Gson().fromJson(state.toString(), HeartBeatResult.State.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The host's next button. */
    public void nextStep() {
        HeartBeatApi.nextStep(KuQunMemberManager.getInstance().getRoomId(), CommonEnv.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && result.isNetSucceed()) {
                        apply(result.data);
                    } else {
                        showError(result == null ? null : result.error);
                    }
                }, error -> showError(null));
    }

    /** A member chose a seated user (0 takes the choice back); onChosen runs once the server took it. */
    public void choose(long memberId, Runnable onChosen) {
        HeartBeatApi.choose(KuQunMemberManager.getInstance().getRoomId(), CommonEnv.getUserId(), memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && result.isNetSucceed()) {
                        onChosen.run();
                    } else {
                        showError(result == null ? null : result.error);
                    }
                }, error -> showError(null));
    }

    private void showError(String error) {
        if (fragment.isAlive()) {
            ToastUtil.show(fragment.getContext(), error == null || error.isEmpty() ? "网络不给力，请稍后重试" : error);
        }
    }

    void apply(HeartBeatResult.State state) {
        // the answer and the room's message carry the same round: an older one that comes late is dropped
        if (state == null || !fragment.isAlive() || state.version <= version) {
            return;
        }
        version = state.version;
        if (state.step <= 0) {
            end();
            return;
        }
        HeartBeatManager.INSTANCE.setHeartBeating(true);
        HeartBeatManager.setHostUserId(state.hostId);
        HeartBeatManager.setChooseModeEnabled(state.chooseMode == 1);
        HeartBeatManager.setStepDuration(state.duration * 1000L);
        HeartBeatManager.getHostUserList().clear();
        long myId = CommonEnv.getUserId();
        int mySeat = 0;
        if (state.choices != null) {
            for (HeartBeatResult.SelectResult choice : state.choices) {
                HeartBeatManager.getHostUserList().put(choice.userId, choice.chooseId);
                if (choice.userId == myId) {
                    mySeat = KuQunMembersManager.getInstance().getSeatNumber(choice.chooseId);
                }
            }
        }
        HeartBeatManager.setChooseSeatNumber(Math.max(0, mySeat));
        List<Pair<SeatValue, SeatValue>> pairs = new ArrayList<>();
        if (state.pairs != null) {
            for (HeartBeatResult.Pair pair : state.pairs) {
                pairs.add(new Pair<>(new SeatValue(pair.seat1, pair.value1), new SeatValue(pair.seat2, pair.value2)));
            }
        }
        HeartBeatManager.setSeatValuePairs(pairs);
        if (state.top != null) {
            HeartBeatManager.setRankInfo(state.top);
        }
        if (state.finalUser != null) {
            HeartBeatManager.setFinalUser(state.finalUser);
        }
        StepView view = ensureLayout();
        if (view != null && (state.step != HeartBeatManager.getStep() || layoutNew)) {
            layoutNew = false;
            HeartBeatManager.setStep(state.step);
            if (state.step < 5) {
                layout.refreshSeats(false);
            }
            view.changeToStep(state.step);
            if (state.step == 4 && HeartBeatManager.isHost()) {
                // the reveal has no button: its host moves the round on once the choices were shown
                layout.postDelayed(() -> {
                    if (HeartBeatManager.getStep() == 4 && layout != null) {
                        nextStep();
                    }
                }, REVEAL_MILLIS);
            }
        }
    }

    static final long REVEAL_MILLIS = 3000;

    private boolean layoutNew;
    private int version;

    private StepView ensureLayout() {
        if (layout == null) {
            try {
                layout = (KuqunAbstractLiveMultiSeatLayout) Class.forName(LAYOUT_CLASS)
                        .getConstructor(KuQunChatFragment.class, HeartBeatViewModel.class)
                        .newInstance(fragment, this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            layout.setDelegate(this);
            // the round's seats take the place of the room's seats, in the room's seat container
            ((ViewGroup) fragment.getView().findViewById(R.id.u8)).addView(layout, 0, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutNew = true;
        }
        layout.setVisibility(View.VISIBLE);
        layout.onShowChanged(true);
        fragment.setMultiLiveSeatShown(true);
        if (fragment.battleUiDelegate != null) {
            fragment.battleUiDelegate.setSeatVisible(false);
        }
        return (StepView) layout;
    }

    /** The room is back: a result that came while it was paused shows now. */
    public void onResume() {
        HeartBeatSettleData data = HeartBeatManager.takeSettleData();
        if (data != null) {
            new HeartBeatSettleDialog(fragment, data.rank.level).showSettle(data.rank, data.roomId);
            HeartBeatManager.clearFinalUser();
        }
    }

    /** The round is over: its seats go away. */
    public void end() {
        HeartBeatManager.INSTANCE.setHeartBeating(false);
        HeartBeatManager.resetRound();
        HeartBeatManager.setStep(1);
        if (layout != null) {
            ((StepView) layout).cancelTimer();
            layout.setVisibility(View.GONE);
            layout.onShowChanged(false);
            fragment.setMultiLiveSeatShown(true);
            if (fragment.battleUiDelegate != null) {
                fragment.battleUiDelegate.setSeatVisible(true);
            }
        }
    }

    public void release() {
        end();
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout = null;
    }
}
