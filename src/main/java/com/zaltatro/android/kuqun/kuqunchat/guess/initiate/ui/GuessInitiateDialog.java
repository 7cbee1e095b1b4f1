/*
 * Shows the players who have asked to start a song-guessing red-packet game, along with a switch
 * that turns such requests on or off and a button that opens KuQunGuessInitiateFragment. The body
 * is always in one of three states (list, empty text or closed notice), chosen from the enabled
 * flag and the adapter's row count by setRequestEnabled and setCandidates. A switch click does not
 * change enabled here; it only reports the wanted value to GuessInitiateDialogListener, and the
 * caller commits it through setRequestEnabled. The same listener is given to
 * GuessCandidateAdapter, so candidate taps reach it directly. showWithCandidates sets the state
 * and the rows in one step, then shows the window.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessInitiateFragment;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessPlayer;
import com.zaltatro.android.kuqun.kuqunchat.menu.BaseWindowDialog;
import com.zaltatro.android.kuqun.widget.KuqunSlideMenuLayout;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;

import java.util.List;

public class GuessInitiateDialog extends BaseWindowDialog implements View.OnClickListener {

    private KuQunChatFragment fragment;

    private KuqunSlideMenuLayout slideMenu;
    private TextView sendButton;
    private TextView emptyText;
    private TextView closedText;
    private TextView subtitleText;
    private View closedContainer;
    private View listContainer;
    private RecyclerView recyclerView;
    private TextView titleText;
    private KuqunTransImageView iconView;
    private TextView hintText;
    /**
     * Last committed switch state; starts true and changes only in setRequestEnabled and
     * showWithCandidates, never on a switch click.
     */
    private boolean enabled = true;
    private GuessCandidateAdapter adapter;


    private GuessInitiateDialogListener listener;

    public interface GuessInitiateDialogListener {

        /**
         * 点击申请开关时调用此方法
         */
        public void onEnabledChanged(boolean enabled);

        /**
         * 选择候选对象后掉用此方法
         */
        public void onCandidateSelected(GuessPlayer candidate);

    }

    public GuessInitiateDialog(KuQunChatFragment fragment, GuessInitiateDialogListener listener) {
        super(fragment.getContext(), 2131624161);

        this.fragment = fragment;
        this.listener = listener;

        initViews(fragment.getContext());
    }

    /**
     * 初始化视图元素
     */
    private void initViews(Context context) {
        slideMenu = (KuqunSlideMenuLayout) findViewById(R.id.ml);
        sendButton = (TextView) findViewById(R.id.mx);
        emptyText = (TextView) findViewById(R.id.mt);
        closedContainer = findViewById(R.id.mu);
        listContainer = findViewById(R.id.mq);
        recyclerView = (RecyclerView) findViewById(R.id.ms);
        titleText = (TextView) findViewById(R.id.mk);
        iconView = (KuqunTransImageView) findViewById(R.id.mj);
        hintText = (TextView) findViewById(R.id.mr);
        closedText = (TextView) findViewById(R.id.mv);
        subtitleText = (TextView) findViewById(R.id.mw);

        // 布局列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 设置提示文案
        titleText.setText("猜歌红包游戏申请");
        emptyText.setText("还没有人申请发起猜歌红包");
        hintText.setVisibility(View.GONE);
        closedText.setText("您已关闭申请开关");
        subtitleText.setText("将不会接收到游戏请求");

        // 初始化视图图片展示控件
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // Forces the icon into a 20dp square, with FIT_XY stretching the image to fill it;
        // refreshImage runs after the new image is set.
        layoutParams.height = layoutParams.width = ScreenUtils.dp2px(getContext(), 20);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageResource(R.drawable.i3);
        iconView.refreshImage();

        // 添加开关图标
        ImageView imageView = new ImageView(mContext);
        imageView.setImageDrawable(mContext.getResources().getDrawable(2130842474));
        imageView.setColorFilter(mContext.getResources().getColor(R.color.b0), PorterDuff.Mode.SRC_IN);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams2.leftMargin = DisplayUtils.dipToPx(mContext, 2);
        layoutParams2.rightMargin = DisplayUtils.dipToPx(mContext, 2);
        imageView.setLayoutParams(layoutParams2);
        slideMenu.addView(imageView);

        // 设置状态开关背景
        slideMenu.setSwitchDrawables(context.getResources().getDrawable(R.drawable.o), context.getResources().getDrawable(R.drawable.n));
        // 刷新开关样式
        slideMenu.refreshState();

        // 设置宽度和高度
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
        // Full width and 34dp tall, with 15dp side margins and 10dp top and bottom margins. The
        // cast requires the button's parent to be a LinearLayout.
        layoutParams3.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams3.height = ScreenUtils.dp2px(getContext(), 34F);
        // 设置外边距
        int horizontalPadding = ScreenUtils.dp2px(getContext(), 15);
        int verticalPadding = ScreenUtils.dp2px(getContext(), 10);
        layoutParams3.leftMargin = horizontalPadding;
        layoutParams3.rightMargin = horizontalPadding;
        layoutParams3.topMargin = verticalPadding;
        layoutParams3.bottomMargin = verticalPadding;
        sendButton.setLayoutParams(layoutParams3);

        // 设置文本
        sendButton.setText("我来发猜歌红包");

        // 设置背景
        Drawable drawable = KuqunViewUtils.createStrokedDrawable(getContext(), "#00ffffff", 27.5F, "#14000000", 0.5F);
        Drawable drawable2 = KuqunViewUtils.createStrokedDrawable(getContext(), "#60ffffff", 27.5F, "#14000000", 0.5F);
        sendButton.setBackgroundDrawable(KuqunViewUtils.createStateDrawable(drawable, drawable2));

        // 设置文本颜色
        sendButton.setTextColor(Color.parseColor("#47c173"));

        // 设置监听器
        slideMenu.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // 初始化适配器
        adapter = new GuessCandidateAdapter(getContext());
        // 设置监听器
        adapter.setListener(listener);
        // 更新适配器
        recyclerView.setAdapter(adapter);
    }

    /**
     * 处理点击事件
     */
    public void handleClick(View view) {
        if (view.getId() == R.id.mx) {
            // 检测登录
            if (!LoginChecker.checkLogin(mContext)) {
                return;
            }

            // 打开发起页面
            fragment.startFragment(KuQunGuessInitiateFragment.class, null);
            // 关闭弹窗
            dismiss();

            return;
        }

        if (view.getId() == R.id.ml) {
            if (listener != null) {
                // Asks for the opposite of the committed state; enabled stays unchanged until the
                // caller answers through setRequestEnabled.
                listener.onEnabledChanged(!enabled);
            }
            return;
        }
    }

    /**
     * 设置申请状态
     */
    public void setRequestEnabled(boolean enabled) {
        // 更新状态
        this.enabled = enabled;
        // 设置开关状态
        slideMenu.setChecked(enabled);
        // 刷新开关样式
        slideMenu.refreshState();

        // 根据状态更新视图
        if (!enabled) {
            showClosed();
        } else if (adapter == null || adapter.getCount() <= 0) {
            showEmpty();
        } else {
            showList();
        }
    }

    /**
     * 更新候选者
     */
    public void setCandidates(List<GuessPlayer> candidates) {
        // 参数校验
        if (candidates == null || adapter == null) {
            return;
        }

        // 更新适配器
        adapter.setCandidates(candidates);

        // 更新列表视图
        if (adapter.getCount() > 0) {
            showList();
            return;
        }

        // 处理为空的情况
        if (enabled) {
            showEmpty();
        } else {
            showClosed();
        }
    }

    /**
     * 一次性完成切换状态和设置状态操作
     */
    public void showWithCandidates(List<GuessPlayer> candidates, boolean switchCheck) {
        // 设置新的开关属性
        this.enabled = switchCheck;

        // 更新候选者
        setCandidates(candidates);
        // 更新开关状态
        setRequestEnabled(this.enabled);

        // 显示弹窗
        super.show();
    }

    /**
     * 显示列表
     */
    public void showList() {
        // Each of the three show methods makes exactly one of the list container, the empty text
        // and the closed container visible, and hides the other two.
        listContainer.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        closedContainer.setVisibility(View.GONE);
    }

    /**
     * 显示空列表类型
     */
    public void showEmpty() {
        listContainer.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        closedContainer.setVisibility(View.GONE);
    }

    /**
     * 显示关闭类型
     */
    public void showClosed() {
        listContainer.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        closedContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        // Tracking errors are swallowed so the click is still dispatched.
        try {
            DataCollector.getInstance().track(view);
        } catch (Throwable t) {
        }

        handleClick(view);
    }

    @Override
    protected int onCreateLayout() {
        // Layout resource supplied to BaseWindowDialog for this window.
        return R.layout.b3;
    }

}
