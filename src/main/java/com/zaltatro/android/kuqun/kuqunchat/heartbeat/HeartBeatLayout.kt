/*
 * Draws the eight-seat heart-beat game board in a chat room and moves it through numbered steps
 * that HeartBeatManager reports. HeartBeatViewModel calls changeToStep, which refreshes the host
 * view, the next button, the step tabs, the tip and the countdown, then dispatchStep runs the work
 * for that step: reset, choice marks, confession view or settlement. mSeatViews from the base
 * class is the list that seat updates reach. It normally holds the layout's own views, but the
 * confession view swaps its own seat views in until syncSeatViews puts the originals back. Seat
 * taps pass through SeatClickWrapper, and HeartBeatAnimDelegate calls back when step and settle
 * animations end so the layout can move on.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.android.kuqun.BitmapDecoder
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.util.DrawableHelper
import com.zaltatro.android.kuqun.stat.StatKeys
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager as KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.effect.KuqunEffectHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.ChatBackgrounds
import com.zaltatro.android.kuqun.kuqunchat.data.MemberRepository
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo as SeatInfo
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.confession.HeartConfessionView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.LiveSeatDelegate
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.host.HostViewHelper
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.anim.HeartBeatAnimDelegate
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.dialog.HeartBeatDetailDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle.HeartBeatLevels
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle.HeartBeatSettleData
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.settle.HeartBeatSettleDialog
import com.zaltatro.common.environment.CommonEnv
import com.zaltatro.common.utils.DrawableUtil
import com.zaltatro.common.utils.LogUtil
import com.zaltatro.common.utils.NetworkUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtil
import com.zaltatro.common.utils.ViewUtil
import com.zaltatro.framework.common.utils.ListUtils
import kotlin.math.min

class HeartBeatLayout(
    val mFragment: KuQunChatFragment,
    val mHeartBeatVm: HeartBeatViewModel
) : KuqunAbstractLiveMultiSeatLayout(mFragment.context), View.OnClickListener, HeartBeatViewModel.StepView {

    /**
     * Wraps the base class seatListener to add game rules. Seat clicks and selections reach it
     * with their numbers remapped by HeartBeatManager.mapSeatNumber. State and mic changes go to
     * the listener captured when the wrapper was built.
     */
    inner class SeatClickWrapper : KuqunLiveSeatView.SeatListener {
        private val delegate: KuqunLiveSeatView.SeatListener = seatListener

        override fun onSeatClick(seatNumber: Int, seatInfo: SeatInfo?) {
            seatListener?.onSeatClick(HeartBeatManager.mapSeatNumber(seatNumber), seatInfo)
        }

        override fun onSeatSelected(seatNumber: Int) {
            seatListener?.onSeatSelected(HeartBeatManager.mapSeatNumber(seatNumber))
        }

        override fun onSeatStateChanged(seatNumber: Int, isBlock: Boolean, seatInfo: SeatInfo?) {
            delegate.onSeatStateChanged(seatNumber, isBlock, seatInfo)
        }

        override fun onSeatMicChanged(seatNumber: Int, isMute: Boolean, seatInfo: SeatInfo?) {
            delegate.onSeatMicChanged(seatNumber, isMute, seatInfo)
        }

        /**
         * While a game is running, a tap on an occupied, unreserved seat is passed on. A tap on
         * your own reserved or empty seat becomes a seat click. Any other tap only shows a toast,
         * and admins and the host get different wording. In the choose step, a tap on someone else
         * toggles your pick. Every other case goes to the normal member-click path.
         */
        override fun onMemberClick(isSelf: Boolean, member: KuQunMember, seatView: KuqunLiveSeatView) {
            if (HeartBeatManager.isInGame()) {
                val seatInfo = seatView.seatInfo
                if (seatInfo != null && !seatInfo.isReserved()) {
                    seatListener.onMemberClick(isSelf, member, seatView)
                    return
                }
                if (isSelf) {
                    seatListener.onSeatClick(seatView.seatNumber, seatInfo)
                    return
                } else {
                    val tmpMsg: String = if (KuQunGroupMembersManager.getInstance().isAdmin() || HeartBeatManager.isHost()) {
                        "请等该用户上麦后再操作"
                    } else {
                        "此麦位已有人，请申请其他麦位~"
                    }
                    ToastUtil.show(context, tmpMsg)
                }
                return
            }

            if (isChooseModeStep() && !isSelf) {
                val seatNumber = seatView.seatNumber
                val clickSeatInfo = seatView.seatInfo
                // The tap selects when this seat is not chosen yet and unselects when it is, so
                // confirmChoose gets the member id for a pick or 0L to clear it.
                val choose = !clickSeatInfo.isHeartBeatChosen()
                HeartBeatUtils.confirmChoose(mFragment, if (choose) member.getMemberId() else 0L) {
                    // Seat numbers are 1-based and 0 means nothing is chosen. For example, if seat
                    // 3 was picked and the user now picks seat 5, mSeatViews[2] loses its mark, 5
                    // is stored, seat 5 is marked and your own seat then shows 5.
                    val lastChooseSeatNumber = HeartBeatManager.getChooseSeatNumber()
                    if (choose) {
                        if (lastChooseSeatNumber != seatNumber && lastChooseSeatNumber > 0) {
                            // 去除上一个头像的选中状态
                            val index = lastChooseSeatNumber - 1
                            if (index < mSeatViews.size) {
                                mSeatViews[index].setHeartBeatChooseModeOtherMember(false)
                            }
                        }
                        HeartBeatManager.setChooseSeatNumber(seatNumber)
                    } else {
                        HeartBeatManager.setChooseSeatNumber(0)
                    }
                    // 展示当前选中的头像的選中状态
                    seatView.setHeartBeatChooseModeOtherMember(choose)
                    animDelegate.playChooseAnim(seatView, seatView.headContainerViewHeight, choose)

                    // getSeatNumber is 1-based, so subtracting 1 gives the index of your own seat.
                    // A result outside 0..7 means you are not seated and no own-seat mark is
                    // drawn.
                    val mSeat = KuQunGroupMembersManager.getInstance().getSeatNumber(CommonEnv.getUserId()) - 1
                    if (mSeat in 0 until totalSeatNum) {
                        // 设置自己头像的选中状态
                        if (choose) {
                            mSeatViews[mSeat].setHeartBeatChooseModeMySeat(seatNumber)
                        } else {
                            mSeatViews[mSeat].setHeartBeatChooseModeMySeat(0)
                        }
                    }
                }
            } else {
                seatListener.onMemberClick(isSelf, member, seatView)
            }
        }
    }

    /**
     * Matches the eight views that setupView adds to seatViewList.
     */
    override fun getTotalSeatNum(): Int {
        return 8
    }

    override fun onLayoutDetached() {

    }

    override fun reset() {
        super.reset()
        clearSeats()
    }

    /**
     * Binds a fresh, reset SeatInfo into each of the layout's own seat views, not into mSeatViews,
     * so seats the confession view swapped in are left alone. The confession view is then asked to
     * reset its seats too.
     */
    override fun clearSeats() {
        val size = seatViewList.size
        for (i in 0 until size) {
            val seatInfo = SeatInfo()
            seatInfo.reset()
            seatViewList[i].bindSeat(seatInfo, visibility == View.VISIBLE)
        }
        heartConfessionView?.resetSeatStates()
    }

    /**
     * During confession the seat is also pushed into the confession view, and the members list is
     * rebuilt from the current seat members so both views stay in step.
     */
    override fun onSeatUpdate(seatNumber: Int, seatInfo: SeatInfo?) {
        super.onSeatUpdate(seatNumber, seatInfo)
        if (HeartBeatManager.isConfessing()) {
            heartConfessionView?.updateSeat(seatNumber, seatInfo)
            updateMembers(ArrayList(KuQunGroupMembersManager.getInstance().getSeatMembers()))
        }
    }

    /**
     * Only in heart-beat mode, and only when the host enters, is the host monitor refreshed. The
     * exit, bulk exit and info-update callbacks below follow the same rule.
     */
    override fun onMemberEnter(memberId: Long) {
        super.onMemberEnter(memberId)
        if (KuQunMemberManager.getInstance().isHeartBeatMode() && HeartBeatManager.getHostUserId() == memberId) {
            HeartBeatHostMonitor.refresh()
        }
    }

    override fun onMemberExit(memberId: Long) {
        super.onMemberExit(memberId)
        if (KuQunMemberManager.getInstance().isHeartBeatMode() && HeartBeatManager.getHostUserId() == memberId) {
            HeartBeatHostMonitor.refresh()
        }
    }

    override fun onMemberInfoUpdate(memberId: Long) {
        super.onMemberInfoUpdate(memberId)
        if (KuQunMemberManager.getInstance().isHeartBeatMode()) {
            if (HeartBeatManager.getHostUserId() == memberId) {
                HeartBeatHostMonitor.refresh()
            }
            // A member's new avatar may belong to one of the two top rank heads.
            updateRankAvatar(memberId)
        }
    }

    override fun onMembersExit(list: List<Long>) {
        super.onMembersExit(list)
        if (KuQunMemberManager.getInstance().isHeartBeatMode() && list.contains(HeartBeatManager.getHostUserId())) {
            HeartBeatHostMonitor.refresh()
        }
    }

    override fun onThemeChanged(theme: Int) {
        super.onThemeChanged(theme)
        heartConfessionView?.refreshSeats(theme)
        mHostViewHelper.applyTheme(theme)
    }

    /**
     * Registers the animation delegate so the effect helper can drive the heart-beat animations.
     */
    fun bindEffectHelper(effectHelper: KuqunEffectHelper) {
        effectHelper.addDelegate(animDelegate)
    }
    //=============================== Seats ===========================================
    val TRANSITION_NAME_HEAD = "KuqunLiveSeatView_"

    /**
     * Built while the class initializes, before init runs setupView, because setupView hands this
     * listener to every seat view.
     */
    var seatClickListener: KuqunLiveSeatView.SeatListener = SeatClickWrapper()
    /**
     * The layout's own eight seat views, in seat order. syncSeatViews copies them back into
     * mSeatViews.
     */
    private val seatViewList = ArrayList<KuqunLiveSeatView>()

    private var contentView: View? = null
    private var heartConfessionContainer: FrameLayout? = null
    private var heartConfessionView: HeartConfessionView? = null
    lateinit var mHostViewHelper: HostViewHelper
    private lateinit var tipTextView: TextView
    private lateinit var timeView: TextView
    var controlArea: View? = null
    var nextBtnTv: TextView? = null
    private var bottomContainer: View? = null
    var playTipsTv: View? = null
    lateinit var stepTvList: Array<TextView>
    /**
     * 动画
     */
    private lateinit var animDelegate: HeartBeatAnimDelegate
    private var countDownTimer: CountDownTimer? = null
    var rankHead1: ImageView? = null
    var rankHead2: ImageView? = null
    /**
     * Holds the last step passed to changeToStep and starts at -1. It is written only after
     * dispatchStep, so during updateTimer it still holds the previous step.
     */
    var currentStep = -1
    /**
     * Lazy, so the drawables are built on first use in setupView and then shared by all step tabs.
     */
    private val stepNormalDrawable by lazy {
        DrawableUtil.createRectRoundDrawable(0x19FFFFFF, DrawableHelper.dip2px(10f))
    }
    private val stepActiveDrawable by lazy {
        DrawableHelper.createGradientDrawable(
            3,
            intArrayOf(0xFFFF64A5.toInt(), 0xFF7D44FF.toInt()),
            DrawableHelper.dip2px(10f)
        )
    }

    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        val view = View.inflate(context, R.layout.an, null)
        heartConfessionContainer = view.findViewById(R.id.mu)
        contentView = view.findViewById(R.id.mv)

        // Seat numbers come from this list order (index + 1), not from the order of the ids.
        seatViewList.add(view.findViewById(R.id.mw))
        seatViewList.add(view.findViewById(R.id.mx))
        seatViewList.add(view.findViewById(R.id.my))
        seatViewList.add(view.findViewById(R.id.mz))
        seatViewList.add(view.findViewById(R.id.n1))
        seatViewList.add(view.findViewById(R.id.n0))
        seatViewList.add(view.findViewById(R.id.n3))
        seatViewList.add(view.findViewById(R.id.n2))

        for ((index, seatView) in seatViewList.withIndex()) {
            // transitionName exists only from API 21, so older devices get no shared-element
            // names.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seatView.transitionName = TRANSITION_NAME_HEAD + index
            }
            // Seat numbers given to the views are 1-based, matching getSeatNumber and the
            // choose-mode numbers.
            seatView.setup(index + 1, seatClickListener)
            seatView.setNameTextSize(10f)
            seatView.setHeadSize(SystemUtils.dip2px(44))
            seatView.setEmptyIconSize(SystemUtils.dip2px(18))
            val seatInfo = SeatInfo()
            seatView.bindSeat(seatInfo, visibility == View.VISIBLE)
        }
        // Points mSeatViews at the new views so seat updates reach them from the start.
        syncSeatViews()

        // The view model is cast to LiveSeatDelegate.Host here, so it must implement that
        // interface or construction fails.
        mHostViewHelper = HostViewHelper(view, this, mHeartBeatVm as LiveSeatDelegate.Host)
        tipTextView = view.findViewById(R.id.mt)
        timeView = view.findViewById(R.id.ms)
        stepTvList = arrayOf(
            view.findViewById(R.id.mo),
            view.findViewById(R.id.mp),
            view.findViewById(R.id.mq),
            view.findViewById(R.id.mr)
        )
        // Every step tab starts inactive, and updateStepBackgrounds later marks the current one.
        for (stepTv in stepTvList) {
            stepTv.background = stepNormalDrawable
        }
        val rootView = view.findViewById<View>(R.id.mk)
        rootView.background = DrawableUtil.createRectRoundDrawable(0x33000000, SystemUtils.dip2px(13f))
        rootView.setOnClickListener(this)
        rankHead1 = view.findViewById(R.id.ml)
        rankHead2 = view.findViewById(R.id.mm)
        controlArea = view.findViewById(R.id.n9)
        nextBtnTv = view.findViewById(R.id.n_)

        val gradientColors = intArrayOf(0xFFFF64A5.toInt(), 0xFF7D44FF.toInt())
        DrawableHelper.setGradientBackground(nextBtnTv, 3, gradientColors, SystemUtils.dip2pxFloat(15f))
        nextBtnTv?.setOnClickListener(this)

        bottomContainer = view.findViewById(R.id.n4)
        playTipsTv = view.findViewById(R.id.n6)
        view.findViewById<View>(R.id.n5).setOnClickListener(this)
        DrawableHelper.setGradientBackground(playTipsTv, 3, gradientColors, SystemUtils.dip2pxFloat(10f))
        playTipsTv?.setOnClickListener(this)

        val callback = object : HeartBeatAnimDelegate.Callback {

            // Finds the shown seat whose bound user matches, searching mSeatViews so that
            // confession seats count while they are swapped in.
            override fun findSeatView(userId: Long): KuqunLiveSeatView? {
                for (item in mSeatViews) {
                    val seatInfo = item.seatInfo
                    if (seatInfo != null && seatInfo.getUserId() == userId) {
                        return item
                    }
                }
                return null
            }

            // If the manager's step is 1 when the step animation ends, the seats are rebound from
            // the members manager before the step is applied. The next button is then blocked for
            // 3000 ms so a quick tap cannot skip the fresh round.
            override fun onStepAnimEnd() {
                val lastStep = HeartBeatManager.getStep()
                if (lastStep == 1) {
                    resetAllSeats()
                }
                changeToStep(HeartBeatManager.getStep())
                if (lastStep == 1) {
                    ViewUtil.preventRepeat(nextBtnTv, 3000L)
                }
            }

            // The settle dialog waits until the settle animation has finished.
            override fun onSettleAnimEnd() {
                showSettle()
            }
        }

        animDelegate = HeartBeatAnimDelegate(view, callback)
        addView(view)
    }

    /**
     * Copies the layout's own views back into mSeatViews, undoing any swaps made by the confession
     * view.
     */
    fun syncSeatViews() {
        mSeatViews.clear()
        mSeatViews.addAll(seatViewList)
    }

    /**
     * Loads the images of the first two ranked users into the two rank heads. With no rank, or an
     * empty user list, both heads show the default drawable. With only one user, the right head
     * gets an empty url.
     */
    fun updateRankHeads() {
        val rank = HeartBeatManager.getRankInfo()
        if (rank == null) {
            updateTopRankInfo("", "", true)
            return
        }
        val topUsers = rank.users
        if (topUsers != null && topUsers.isNotEmpty()) {
            val leftUser = topUsers[0]
            val leftUrl = leftUser?.img
            var rightUrl: String? = ""
            if (topUsers.size > 1) {
                val rightUser = topUsers[1]
                rightUrl = rightUser?.img
            }
            updateTopRankInfo(leftUrl, rightUrl, false)
        } else {
            updateTopRankInfo("", "", true)
        }
    }

    /**
     * Step 5 skips the automatic transition, since the confession view replaces the board and
     * animating that swap is not wanted.
     */
    override fun changeToStep(step: Int) {
        if (LogUtil.isDebug()) {
            LogUtil.print("devlogh", "changeToStep ---  :$step")
        }
        if (5 != step) {
            beginTransition()
        }
        mHostViewHelper.update()
        updateNextButton(step)
        updateStepBackgrounds(step)
        updateTip(step)
        updateTimer(step)
        dispatchStep(step)
        currentStep = step
    }

    /**
     * Animates layout changes in this view on the next frame, leaving out the listed targets so
     * their own animations are not disturbed.
     */
    private fun beginTransition() {
        val transition = AutoTransition().excludeTarget(R.id.a91, true)
        transition.excludeTarget(R.id.n7, true)
        transition.excludeTarget(R.id.n8, true)
        transition.excludeTarget(R.id.a95, true)
        transition.excludeTarget(R.id.mj, true)
        transition.excludeTarget(R.id.mi, true)

        TransitionManager.beginDelayedTransition(this, transition)
    }

    /**
     * True only while the layout is on step 3 and the manager has choose mode on.
     */
    private fun isChooseModeStep(): Boolean {
        return currentStep == 3 && HeartBeatManager.isChooseModeEnabled()
    }

    /**
     * The host sees, on each seat, the seat number that seat's user chose. The host list maps user
     * id to chosen user id, and getSeatNumber turns that into a seat, where 0 or a missing entry
     * yields getSeatNumber(0). Other players with choose mode on see their own pick again, and
     * everyone else has the marks cleared.
     */
    private fun updateChooseMode(step: Int) {
        val myUserId = CommonEnv.getUserId()
        val hostUserId = HeartBeatManager.getHostUserId()
        if (myUserId == hostUserId) {
            // 校验提示状态
            var index = 0
            for (seat in mSeatViews) {
                // getSeatInfo takes a 0-based index, which is why index counts up from 0 next to
                // the loop.
                val seatInfo = KuQunGroupMembersManager.getInstance().getSeatInfo(index)
                val userId = seatInfo?.getUserId() ?: 0L
                val userMap = HeartBeatManager.getHostUserList()
                val chooseUserId = userMap?.get(userId) ?: 0L
                seat.setHeartBeatChooseModeForHost(KuQunGroupMembersManager.getInstance().getSeatNumber(chooseUserId))
                index++
            }
        } else if (HeartBeatManager.isChooseModeEnabled()) {
            // 已经选择游戏模式，回显状态
            // 选择模式后
            for ((index, seat) in mSeatViews.withIndex()) {
                val mSeat = index + 1
                if (KuQunGroupMembersManager.getInstance().getSeatNumber(CommonEnv.getUserId()) == mSeat) {
                    // 自己的头像选中状态
                    seat.setHeartBeatChooseModeMySeat(HeartBeatManager.getChooseSeatNumber())
                } else {
                    // 其他人头像选中状态
                    seat.setHeartBeatChooseModeOtherMember(HeartBeatManager.getChooseSeatNumber() == mSeat)
                }
            }

            // With no pick yet, the choose animation is played on the first seat with height 0 and
            // choose false.
            if (HeartBeatManager.getChooseSeatNumber() <= 0) {
                animDelegate.playChooseAnim(mSeatViews[0], 0, false)
            }
        } else {
            for (seat in mSeatViews) {
                seat.clearHeartBeatChooseMode()
            }
        }
    }

    private fun resetSeatViews(step: Int) {
        for (seat in mSeatViews) {
            seat.hideHeartBeatChooseMode()
        }
    }

    /**
     * Step 2 lights tab 0 and step 5 lights tab 3, while steps 1 and 6 give -1 and 4, which match
     * no tab, so every tab stays inactive.
     */
    private fun updateStepBackgrounds(step: Int) {
        val index = step - 2
        var tmpIndex = 0
        for (stepTv in stepTvList) {
            stepTv.background = if (tmpIndex == index) {
                stepActiveDrawable
            } else {
                stepNormalDrawable
            }
            // The active tab gets opaque white text and the others get half-transparent white.
            stepTv.setTextColor(if (tmpIndex == index) 0xFFFFFFFF.toInt() else 0x7FFFFFFF)
            tmpIndex++
        }
    }

    /**
     * Starts a clean round: own seat views are restored, per-seat heart-beat state and the choice
     * are reset, and the host view and rank heads are refreshed before the manager resets the
     * round.
     */
    private fun onStep1(step: Int) {
        syncSeatViews()
        for (seat in mSeatViews) {
            seat.resetHeartBeat()
        }
        resetChooseState(true)
        mHostViewHelper.update()
        updateRankHeads()
        HeartBeatManager.resetRound()
    }

    /**
     * Once choices are closed, the choice marks are hidden and the chosen animation plays.
     */
    private fun onStep4(step: Int) {
        for (seat in mSeatViews) {
            seat.hideHeartBeatChooseMode()
        }
        animDelegate.playChoosedAnim()
    }

    /**
     * The confession view is built on first use and only made visible again later. Each seat it
     * binds replaces the matching entry in mSeatViews, so seat updates and animation lookups go to
     * the confession seats until syncSeatViews runs.
     */
    private fun showConfession() {
        var view = heartConfessionView
        if (view == null) {
            view = HeartConfessionView(context)
            heartConfessionView = view
            heartConfessionView?.let {
                val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                lp.topMargin = SystemUtils.dip2px(26.5f)
                it.layoutParams = lp

                heartConfessionContainer?.addView(it)

                it.setParentTipView(tipTextView)
                it.bind(seatListener, object : HeartConfessionView.ViewCallback {
                    override fun onSeatBound(isFix: Boolean, seatView: KuqunLiveSeatView) {
                        val seatNumber = seatView.seatNumber
                        // Seat numbers outside 1..8 are ignored, which keeps mSeatViews within
                        // bounds.
                        if (seatNumber in 1..totalSeatNum) {
                            mSeatViews[seatNumber - 1] = seatView
                        }
                    }
                }, delegate)
                it.refreshSeats(ChatBackgrounds.getTheme(mFragment.context))
            }
        } else {
            view.visibility = VISIBLE
        }
        // The normal board and bottom bar are hidden while the confession view is shown.
        DrawableHelper.hideViews(contentView, bottomContainer)
        heartConfessionView?.layoutSeats()
        updateMembers(ArrayList(KuQunGroupMembersManager.getInstance().getSeatMembers()))

        refreshSeatLayout()
    }

    /**
     * When the final result has users and getAnimate finds an animation for totalValue, the level
     * is capped at the max level and the animation plays, and onSettleAnimEnd then shows the
     * dialog. Without one the dialog shows at once. The board is then reset and moved straight
     * back to step 1.
     */
    private fun showSettlement() {
        val rank = HeartBeatManager.getFinalUser()
        rank?.let {
            val users = rank.users
            if (ListUtils.isNotEmpty(users)) {
                val user = HeartBeatManager.getAnimate(rank.totalValue)
                if (user != null) {
                    rank.level = min(HeartBeatLevels.getMaxLevel(), user.level)
                    animDelegate.playAnim(user.animId, 3)
                } else {
                    showSettle()
                }
            }
        }
        refreshSeatStatus()
        finishRound()
        HeartBeatManager.setStep(1)
        changeToStep(1)
    }

    private fun finishRound() {
        syncSeatViews()
        resetAllSeats()
    }

    /**
     * Steps 5 and 6 keep the confession view. Any other step shows the board again and hides and
     * resets the confession view, and it resets it only if it was not already gone.
     */
    private fun hideConfession(step: Int) {
        if (step != 5 && step != 6) {
            if (contentView != null && contentView?.visibility != View.VISIBLE) {
                DrawableHelper.showViews(contentView, bottomContainer)
            }
            heartConfessionView?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                    it.reset()
                }
            }
        }
    }

    /**
     * The control area shows only to the host, and never on step 4, where the next button is also
     * disabled. The button text comes from HeartBeatUtils for the current step.
     */
    private fun updateNextButton(step: Int) {
        val enable = step != 4
        nextBtnTv?.isEnabled = enable

        if (HeartBeatManager.isHost() && enable) {
            controlArea?.visibility = View.VISIBLE
            nextBtnTv?.text = HeartBeatUtils.getNextButtonText(step)
        } else {
            controlArea?.visibility = View.GONE
        }
    }

    /**
     * On step 5 the tip takes white text on a translucent rounded background, and the text itself
     * is set by the confession view, which was given this view. On step 1 it shows the waiting
     * text with no background. Every other step hides it.
     */
    private fun updateTip(step: Int) {
        when (step) {
            5 -> {
                tipTextView.visibility = View.VISIBLE
                tipTextView.setTextColor(Color.WHITE)
                DrawableHelper.setRoundBackground(tipTextView, 0x33000000, 10)
                val  layoutParams = tipTextView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = SystemUtils.dip2px(10f)
            }
            1 -> {
                tipTextView.visibility = View.VISIBLE
                tipTextView.setTextColor(resources.getColor(R.color.z))
                tipTextView.text = context.getText(R.string.heartbeat_wait_start)
                DrawableHelper.setBackgroundColor(tipTextView, 0)
                val  layoutParams = tipTextView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = SystemUtils.dip2px(2.5f)
            }
            else -> {
                tipTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Steps 2 and 3 count down the full step duration. Step 5 subtracts the time already used, so
     * a 60000 ms step that started 15000 ms ago counts down 45000 ms. Every other step stops the
     * timer and hides the time.
     */
    private fun updateTimer(step: Int) {
        when (step) {
            2, 3 -> {
                startCountdown(step, HeartBeatManager.getStepDuration())
            }
            5 -> {
                val diff = if (HeartBeatManager.getStepStartTime() > 0) {
                    SystemClock.elapsedRealtime() - HeartBeatManager.getStepStartTime()
                } else 0L
                startCountdown(step, HeartBeatManager.getStepDuration() - diff)
            }
            else -> {
                cancelTimer()
                timeView.visibility = View.GONE
            }
        }
    }

    /**
     * Timer callbacks hand the text to the fragment's UI-thread runner before touching the view.
     */
    private fun setTimeText(text: String) {
        mFragment.runOnUi(Runnable { timeView.text = text })
    }

    /**
     * Does nothing when the step has not changed, so a repeated changeToStep does not restart a
     * running countdown. step - 2 picks the tab, so only steps 2 to 5 may be passed.
     */
    private fun startCountdown(step: Int, millis: Long) {
        if (currentStep == step) {
            return
        }
        cancelTimer()
        val target = stepTvList[step - 2]
        // Posted so the tab has been laid out and its window position is real before the time
        // label is lined up under it.
        target.post(Runnable {
            val outPos = IntArray(2)
            target.getLocationInWindow(outPos)
            val lp = timeView.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = outPos[0]
            timeView.requestLayout()
            timeView.visibility = View.VISIBLE
            // A zero or negative remaining time shows the placeholder and starts no timer.
            if (millis <= 0) {
                setTimeText("-- : --")
                return@Runnable
            }
            // Ticks every 500 ms. Each tick turns the remaining milliseconds into whole seconds,
            // so 45300 ms gives 45, before formatting.
            countDownTimer = object : CountDownTimer(millis, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    val total = millisUntilFinished / 1000
                    val minute = if (total >= 0) {
                        BitmapDecoder.formatTime(total)
                    } else ""
                    setTimeText(minute)
                }

                override fun onFinish() {
                    setTimeText("-- : --")
                }
            }
            countDownTimer?.start()
        })
    }

    override fun cancelTimer() {
        countDownTimer?.cancel()
    }

    /**
     * The rank dialog opens only with a network, and its callback fills the left head for 0 and
     * the right head otherwise. The trace sends an empty value while the game is active and 0
     * otherwise. The next button asks the view model for the next step, and both detail views open
     * the same dialog.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mk -> {
                if (NetworkUtil.isAvailable(mFragment.context)) {
                    HeartBeatRankDialog(mFragment, object : HeartBeatRankDialog.Callback {
                        override fun onHeadLoaded(isLeft: Int, url: String?) {
                            BitmapDecoder.loadImage(if (isLeft == 0) rankHead1 else rankHead2, url, R.dimen.a9)
                        }
                    }).show()
                    // 心动排行榜的打开打点
                    HeartBeatUtils.trace(StatKeys.KUQUN_HEART_RANK_ENTRY_CLICK, if (HeartBeatManager.isActive()) "" else "0")
                }
            }
            R.id.n_ -> {
                mHeartBeatVm.nextStep()
            }
            R.id.n6,  R.id.n5 -> {
                HeartBeatDetailDialog(mFragment).show()
                HeartBeatUtils.trace(StatKeys.KUQUN_HEART_DETAIL_DIALOG_SHOW, "1")
            }
        }
    }

    /**
     * The confession view is hidden first, so every step except 5 and 6 comes back with the board
     * visible before the step's own work runs.
     */
    fun dispatchStep(step: Int) {
        hideConfession(step)
        when (step) {
            1 -> {
                onStep1(step)
            }
            2 -> {
                resetSeatViews(step)
            }
            3 -> {
                updateChooseMode(step)
            }
            4 -> {
                onStep4(step)
            }
            5 -> {
                showConfession()
            }
            6 -> {
                showSettlement()
            }
            else -> {

            }
        }
    }

    /**
     * With clean set, both heads get the default drawable and the urls are ignored.
     */
    private fun updateTopRankInfo(leftImg: String?, rightImg: String?, clean: Boolean) {
        if (LogUtil.isDebug()) {
            LogUtil.debug("HeartBeatLayout", "updateTopRankInfo leftUrl=$leftImg, rightUrl=$rightImg")
        }
        if (clean) {
            rankHead1?.setImageResource(R.drawable.hn)
            rankHead2?.setImageResource(R.drawable.hn)
        } else {
            BitmapDecoder.loadImage(rankHead1, leftImg, R.dimen.a9)
            BitmapDecoder.loadImage(rankHead2, rightImg, R.dimen.a9)
        }

    }

    /**
     * The host view counts as shown only when the layout is also visible.
     */
    override fun onShowChanged(show: Boolean) {
        super.onShowChanged(show)
        mHostViewHelper.onShowChanged(show && visibility == View.VISIBLE)
    }

    fun setHostViewEnabled(enabled: Boolean) {
        mHostViewHelper.setHostViewEnabled(enabled)
    }

    /**
     * Without a final result there is nothing to show, and the stored result is cleared. The room
     * id falls back to the group id when it is 0. While the fragment is paused the settle data
     * goes to the manager instead of opening a dialog, and the final result is kept. Otherwise the
     * dialog opens and the result is cleared.
     */
    private fun showSettle() {
        val rankResult = HeartBeatManager.getFinalUser()
        if (rankResult == null) {
            HeartBeatManager.clearFinalUser()
            return
        }
        var tullId = KuQunMemberManager.getInstance().getRoomId()
        if (tullId == 0) {
            tullId = KuQunMemberManager.getInstance().getGroupId()
        }
        if (mFragment.isPaused) {
            val settleData = HeartBeatSettleData(
                tullId, KuQunMemberManager.getInstance().getGroupId(), rankResult
            )

            HeartBeatManager.postSettleData(settleData)
        } else {
            HeartBeatSettleDialog(mFragment, rankResult.level).showSettle(rankResult, tullId)

            HeartBeatManager.clearFinalUser()
        }

    }

    /**
     * Syncs the members manager's seats first, then binds its seat info by 0-based index into each
     * view in mSeatViews, then refreshes layout and status.
     */
    private fun resetAllSeats() {
        KuQunGroupMembersManager.getInstance().syncSeats()
        var index = 0
        for (seat in mSeatViews) {
            seat.bindSeat(KuQunGroupMembersManager.getInstance().getSeatInfo(index), visibility == View.VISIBLE)
            index++
        }
        refreshSeatLayout()
        refreshSeatStatus()
    }

    /**
     * Only the first two ranked users have heads, so the loop stops after index 1. If the member
     * is not in the repository, the whole method returns without loading.
     */
    private fun updateRankAvatar(userId: Long) {
        val rank = HeartBeatManager.getRankInfo() ?: return
        val topUsers = rank.users
        if (topUsers != null && topUsers.isNotEmpty()) {
            for ((index, rankUser) in topUsers.withIndex()) {
                if (index > 1) {
                    return // 排行榜只显示两个人的头像
                }
                if (rankUser?.userId == userId) {
                   val member = MemberRepository.getMemberById(userId) ?: return
                    BitmapDecoder.loadImage( if (index == 0) rankHead1 else rankHead2, member.getAvatar(), R.dimen.a9)
                }
            }
        }
    }
}
