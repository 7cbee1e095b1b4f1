/*
 * A FrameLayout that inflates a fixed layout holding eight seat views, a heart image, a
 * total-value text and three value labels, and keeps them in step with seat data from the members
 * manager and the heart-beat manager. layoutSeats first binds seats pairwise from the heart-beat
 * value pairs. The first pair's sum sets the heart image and the tip, and each later pair's sum
 * appears in a label. Remaining unlocked seats then fill the free slots. Every seat event goes
 * through one internal listener that remaps seat numbers before forwarding to the listener given
 * to bind. A shared active flag lets visibility, detach and reset stop the heart-beat animation
 * chain.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.confession

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo as SeatInfo
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartViewStyle
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.anim.HeartAnimator
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.level.HeartImages
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.level.HeartLevelRange
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager as KuQunGroupMembersManager
import com.zaltatro.common.utils.DisplayUtil2
import com.zaltatro.common.utils.ToastUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Only a Context constructor exists, so this view is built in code, and the lint check for missing
 * inflation constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class HeartConfessionView @JvmOverloads constructor(context: Context) : FrameLayout(context) {

    /**
     * True while a heart-beat chain is playing; it stops startAnimation from starting a second
     * chain and is cleared when the chain ends.
     */
    private var animating = false
    private var heartImage: ImageView? = null
    private var valueText: TextView? = null
    private var valueContainer: FrameLayout? = null
    /**
     * Filled in layout order by initViews, so the list index is a slot, not a seat number: slots 0
     * and 1 are the large pair and 2 to 7 the lower row.
     */
    private var seatViews: MutableList<KuqunLiveSeatView> = ArrayList()
    /**
     * One label per lower pair, created in initViews for slots 2, 4 and 6.
     */
    private var valueViews: MutableList<HeartConfessionValueView> = ArrayList()

    private var headerView: View? = null
    private var tipView: TextView? = null
    private var seatListener: KuqunLiveSeatView.SeatViewListener? = null
    private var delegate: MultiLiveContract.ChatCallback? = null

    /**
     * Cleared when hidden, detached or reset; set again only by startAnimation, and read by the
     * animation chain to decide whether to replay.
     */
    private var active = true

    /**
     * Left margin in pixels for each value label, indexed by the row of its seat pair.
     */
    private val valueOffsets = IntArray(3)
    /**
     * Level whose image last finished loading; -1 means none, so the first request always loads.
     */
    private var currentLevel = -1

    private var viewCallback: ViewCallback? = null

    /**
     * Listener, callback and delegate stay null until this is called, so seat events before it are
     * dropped; the delegate is also pushed to every seat view.
     */
    fun bind(listener: KuqunLiveSeatView.SeatViewListener, viewCallback: ViewCallback, delegate: MultiLiveContract.ChatCallback) {
        this.seatListener = listener
        this.viewCallback = viewCallback
        this.delegate = delegate

        for (seatView in seatViews) {
            seatView.delegate =delegate
        }
    }

    /**
     * Attached to every seat view; leave and occupy pass through unchanged, while info changes and
     * clicks are remapped by HeartBeatManager.mapSeatNumber.
     */
    private val seatEventListener = object : KuqunLiveSeatView.SeatViewListener {
        override fun onSeatLeave(seatNo: Int, isOccupied: Boolean, seatInfo: SeatInfo?) {
            seatListener?.onSeatLeave(seatNo, isOccupied, seatInfo)
        }

        override fun onSeatOccupy(seatNo: Int, isOccupied: Boolean, seatInfo: SeatInfo?) {
            seatListener?.onSeatOccupy(seatNo, isOccupied, seatInfo)
        }

        override fun onSeatInfoChanged(seatNo: Int, seatInfo: SeatInfo?) {
            seatListener?.onSeatInfoChanged(HeartBeatManager.mapSeatNumber(seatNo), seatInfo)
        }

        override fun onSeatClick(seatNo: Int) {
            seatListener?.onSeatClick(HeartBeatManager.mapSeatNumber(seatNo))
        }

        override fun onMemberSeatClick(
            isEmpty: Boolean,
            member: KuQunMember,
            view: KuqunLiveSeatView
        ) {
            val seatInfo = view.seatInfo
            // Only a seat that has info and is not occupied forwards the member click; otherwise
            // an empty seat is reported as an info change with its unmapped seat number, and a
            // taken seat shows a toast.
            if(seatInfo!=null && !seatInfo.isOccupied){
                seatListener?.onMemberSeatClick(
                    isEmpty,
                    member,
                    view
                )
            }else{
                if(isEmpty){
                    seatListener?.onSeatInfoChanged(view.seatNumber,seatInfo)
                }else{
                    // The toast text depends on whether the current user is off the mic and the
                    // mic is not locked.
                    val toast = if(!KuQunGroupMembersManager.getInstance().isOnMic()
                        && !HeartBeatManager.isMicLocked
                    ){
                        "此麦位已有人，请申请其他麦位~"
                    }else{
                        "请等该用户上麦后再操作"
                    }
                    ToastUtils.show(context, toast)
                }
            }
        }
    }

    init {
        initViews(context)
    }

    fun updateSeat(seatNo: Int, seatInfo: SeatInfo?) {
        // Callers pass a zero-based index while seat views hold one-based numbers, so index 0
        // targets seat 1.
        val realSeatNo = seatNo + 1
        // A locked seat is not updated directly; the pair seats and values are rebound instead,
        // and the returned slot is ignored.
        if(HeartBeatManager.isSeatLocked(realSeatNo)){
            updateValues(false)
            return
        }
        // Only the view currently showing that seat number changes; if no slot holds it, nothing
        // happens.
        val seatView = seatViews.firstOrNull { it.seatNumber == realSeatNo }
        seatView?.updateSeat(seatInfo, visibility == VISIBLE)
    }

    fun refreshSeats(seatNo: Int) {
        for (item in seatViews) {
            // The same argument is passed as the level to every seat view.
            item.setLevel(seatNo)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hiding clears active so the heart-beat chain stops replaying, and releases every seat
        // view; showing starts a chain unless one is already running.
        if (visibility != VISIBLE) {
            active = false
            for (item in seatViews) {
                item.release()
            }
        } else {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the heart-beat chain after the current beat instead of letting it replay.
        active = false
    }

    fun setParentTipView(tipView: TextView) {
        this.tipView = tipView
    }

    /**
     * Clears seat numbers to 0 and seat data and hides the labels, but leaves the heart image and
     * total text as they are.
     */
    fun reset() {
        active = false
        for (seatView in seatViews) {
            seatView.seatNumber = 0
            seatView.updateSeat(SeatInfo(), false)
        }

        hideValueViews()
    }

    fun layoutSeats() {
        // index is the last slot filled by pairs, or -1 when there are none; with two pairs it is
        // 3, so free seats start at slot 4.
        var index = updateValues(true)

        // The header sits 2dp down when at most the first pair was bound, else 15dp; the cast
        // needs a header found in initViews with margin params.
        val top = if (index <= 1) DisplayUtil2.dp(2f) else DisplayUtil2.dp(15)
        val params = headerView?.layoutParams as MarginLayoutParams
        params.topMargin = top

        val seatInfoArray = KuQunGroupMembersManager.getInstance().getSeatInfos()
        for (i in seatInfoArray.indices) {
            val realSeat = i + 1
            // Locked seats are left out of the free slots.
            if (HeartBeatManager.isSeatLocked(realSeat)) continue
            // Pre-increment moves to the next free slot; once all eight are used the loop breaks
            // and any remaining seats are not shown.
            if (++index < getTotalSeatNum()) {
                val seatView = seatViews[index]
                seatView.seatNumber = realSeat
                val user = seatInfoArray[i]
                seatView.updateSeat(user, true)
                // isFix is true here only for slot 0, which is reached only when no pairs were
                // bound.
                viewCallback?.onSeatBound(index == 0, seatView)
                continue
            }
            break
        }
    }

    /**
     * Unlike reset, seat numbers are kept; only each seat's data is cleared.
     */
    fun resetSeatStates() {
        for (i in seatViews.indices) {
            val seatInfo = SeatInfo().apply { clear() }
            seatViews[i].updateSeat(seatInfo, visibility == VISIBLE)
        }
    }

    // Each value pair fills two seats; the first pair's total drives the heart level and the tip,
    // the following pairs show their totals in the value views.
    private fun updateValues(isFix: Boolean): Int {
        hideValueViews()

        var index = -1
        val values = HeartBeatManager.getSeatValuePairs()
        // With no pairs the heart shows the minimum level and -1 is returned, leaving the seats
        // bound as they were.
        if (values.isNullOrEmpty()) {
            loadLevelImage(HeartLevelRange.minLevel)
            return -1
        }
        // Iterates over a copy of the pairs, so changes to the manager's collection during binding
        // do not affect this loop.
        val valueList = ArrayList(values)
        var i = 0
        for (item in valueList) {
            val seatValue1 = item.first
            val seatValue2 = item.second
            // Pair i fills slots 2i and 2i+1, so at most four pairs fit the eight seat views.
            val pos1 = i * 2
            val pos2 = pos1 + 1
            bindSeat(seatViews[pos1], seatValue1, true)
            index = pos2
            bindSeat(seatViews[pos2], seatValue2, false)
            if (i == 0) {
                val totalValue = seatValue1.value() + seatValue2.value()
                valueText?.text = totalValue.toString()
                tipView?.visibility = GONE
                // Example: if the next target's min is 520 and the total is 300, the tip shows the
                // remaining 220 with the name. Once reached it shows the reached text, and the
                // image uses the target level minus one.
                val next = HeartBeatManager.getAnimate(totalValue)
                if (next != null) {
                    val tip = tipView
                    // The heart image changes here only when a tip view has been set through
                    // setParentTipView.
                    if (tip != null) {
                        val name = if (TextUtils.isEmpty(next.animName)) "爱的告白" else next.animName
                        if (totalValue < next.min) {
                            tip.text = context.resources.getString(R.string.d9, next.min - totalValue, name)
                            tip.visibility = VISIBLE
                        } else if (totalValue >= next.min) {
                            tip.text = context.resources.getString(R.string.d8, name)
                            tip.visibility = VISIBLE
                        }
                        loadLevelImage(next.level - 1)
                    }
                } else {
                    loadLevelImage(HeartLevelRange.minLevel)
                }
            } else {
                // Pair 1 shows in label 0, pair 2 in label 1, and so on; showValue ignores indexes
                // past the labels created.
                showValue(i - 1, seatValue1.value() + seatValue2.value())
            }
            i++
        }
        return index
    }

    private fun bindSeat(seatView: KuqunLiveSeatView, seatValue: SeatValue, isFix: Boolean) {
        seatView.seatNumber = seatValue.seatNumber()
        // Seat numbers are one-based while the manager's seat list is zero-based, hence the minus
        // one.
        val user = KuQunGroupMembersManager.getInstance().getSeatInfo(seatValue.seatNumber() - 1)
        seatView.updateSeat(user,true)
        viewCallback?.onSeatBound(isFix, seatView)
    }

    private fun hideValueViews() {
        for (item in valueViews) {
            item.visibility = INVISIBLE
        }
    }

    private fun startAnimation() {
        if (animating) return

        animating = true
        active = true
        heartImage?.let { playHeartBeat(it, 0) }
    }

    /**
     * Each end replays with countValue + 1 while countValue is below 2 and the view is active;
     * otherwise animating is cleared so a later show can start again.
     */
    private fun playHeartBeat(imageView: ImageView, count: Long) {
        HeartAnimator.play(imageView, object : HeartAnimator.Callback {
            override fun shouldContinue(countValue: Long): Boolean {
                // Returns true when the view is inactive or the manager reports the heart beat is
                // not running.
                return !active || !HeartBeatManager.isHeartBeatRunning()
            }

            override fun onAnimationEnd(animFinish: Boolean, countValue: Long) {
                if (countValue < 2 && active) {
                    playHeartBeat(imageView, countValue + 1)
                } else {
                    animating = false
                }
            }
        }, count)
    }

    private fun addValueView(index: Int) {
        val view = HeartConfessionValueView(context)
        view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view.visibility = INVISIBLE
        valueViews.add(view)
        valueContainer?.addView(view)
        // The margin is applied in a posted runnable after the view joins the container, combining
        // the precomputed offset with the view's own leftOffset.
        view.post(object : Runnable {
            override fun run() {
                val params = view.layoutParams as LayoutParams
                params.leftMargin = valueOffsets[index] + view.leftOffset
                view.requestLayout()
            }
        })
    }

    private fun showValue(index: Int, value: Int) {
        if (index >= valueViews.size) return

        val valueView = valueViews[index]
        valueView.setValue(value)
        valueView.visibility = VISIBLE
    }

    private fun loadLevelImage(level: Int) {
        if (currentLevel != level) {
            // The requested level is clamped into HeartLevelRange, but currentLevel stores the
            // unclamped value.
            val index = min(max(level, HeartLevelRange.minLevel), HeartLevelRange.maxLevel)
            val heartLevelResId = HeartImages.levelImages()[index]
            // Loads asynchronously; currentLevel changes only on success, so after a failure the
            // old image stays and the same level is tried again on the next call.
            Glide.with(context).load(heartLevelResId)
                .into(object : SimpleTarget<GlideDrawable>() {
                    override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {
                        heartImage?.setImageDrawable(resource)
                        currentLevel = level
                    }

                    override fun onLoadFailed(e: Exception, errorDrawable: Drawable?) {}
                })
        }
    }

    private fun initViews(context: Context) {
        // Inflated without a parent and added at the end, so the layout root gets default
        // FrameLayout params.
        val view = inflate(context, R.layout.ec, null)
        valueContainer = view.findViewById<View>(R.id.a2e) as FrameLayout
        seatViews.add(view.findViewById<View>(R.id.a2b) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(R.id.a2c) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(R.id.a2g) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(R.id.a2h) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(R.id.a2i) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(R.id.a2j) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(R.id.a2k) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(R.id.a2l) as KuqunLiveSeatView)
        for ((i, seatView) in seatViews.withIndex()) {
            if (Build.VERSION.SDK_INT >= 21) {
                seatView.transitionName = "KuqunLiveSeatView_$i"
            }
            seatView.nameTextSize = 10f
            // Slots 0 and 1 are 50dp seats; all the others are 40dp with 5dp spacing.
            if (i <= 1) {
                seatView.apply {
                    val dp50 = DisplayUtil2.dp(50)
                    setSeatSize(dp50)
                    setOffsets(dp50, -DisplayUtil2.dp(9f))
                    emptyIconSize = DisplayUtil2.dp(20)
                }
            } else {
                val dp = DisplayUtil2.dp(40)
                seatView.setOffsets((dp * 1.5f).toInt(), -DisplayUtil2.dp(2f))
                seatView.setSeatSize(dp)
                seatView.setSpacing(DisplayUtil2.dp(5))
                seatView.emptyIconSize = DisplayUtil2.dp(16)
                // The lower six seats sit in one centered row; a value view is placed over the first seat of each pair.
                val index = i - 2
                val row = index / 2
                if (i % 2 == 0 && row <= 2) {
                    val offset = index * (DisplayUtil2.dp(16) + dp)
                    // Example with density 1 and a 360-pixel screen: the start is (360 - 240 - 80)
                    // / 2 = 20; slot 4 has index 2, offset 112, so valueOffsets[1] = 20 + 112 + 20
                    // = 152.
                    val value = (DisplayUtil2.screenWidth(context) - (dp * 6) - (DisplayUtil2.dp(16) * 5)) / 2
                    valueOffsets[row] = value + offset + (dp / 2)
                    addValueView(row)
                }
            }
            seatView.refreshLayout()
            seatView.seatViewListener=seatEventListener
            // Every seat starts with blank seat data until layoutSeats or updateSeat binds it.
            seatView.updateSeat(
                SeatInfo(),
                visibility == VISIBLE)
        }
        heartImage = view.findViewById<View>(R.id.a2_) as ImageView
        valueText = view.findViewById<View>(R.id.a2d) as TextView
        headerView = view.findViewById(R.id.a2f)
        HeartViewStyle.applyStyle(valueText, 16)
        addView(view)
    }

    /**
     * Matches the eight seat views added in initViews and limits the free-slot loop in
     * layoutSeats.
     */
    private fun getTotalSeatNum(): Int {
        return 8
    }

    /**
     * Called each time a slot gets a seat: isFix is true for the first seat of each pair and for a
     * free seat placed in slot 0.
     */
    interface ViewCallback {
        fun onSeatBound(isFix: Boolean, seatView: KuqunLiveSeatView)
    }
}
