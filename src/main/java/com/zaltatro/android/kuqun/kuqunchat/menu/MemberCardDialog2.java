/*
 * Shows a member card with an avatar and a name, colored by a color the caller supplies, and
 * forwards its two action buttons to a Callback. initViews builds the rounded white backgrounds
 * and wires the clicks once. showMember stores the member, binds the avatar and name, applies the
 * color and shows the dialog. The send click reads the stored member, which only showMember sets.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ScreenUtils;

/**
 * 成员信息对话框
 *
 */
public class MemberCardDialog2 extends BaseWindowDialog implements View.OnClickListener {
    private View background;
    private TextView actionButton;
    private ImageView avatar;
    private TextView nameText;
    private ImageView closeButton;
    private TextView sendButton;
    private View buttonPanel;
    private KuQunMember member;
    private Callback callback;
    private KuQunChatFragment fragment;
    private View sectionView;
    /**
     * Send and action clicks are forwarded here. The dialog stays open after them, so closing is
     * left to the callback or to the close button.
     */
    public interface Callback {
        void onSend(long id);

        void onAction();
    }

    public MemberCardDialog2(KuQunChatFragment fragment, Callback callback) {
        super(fragment.getContext(), 2131624161);
        this.fragment = fragment;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        background = findViewById(R.id.g2);
        sectionView = findViewById(R.id.g3);
        buttonPanel = findViewById(R.id.g4);
        avatar = (ImageView) findViewById(R.id.g5);
        nameText = (TextView) findViewById(R.id.g6);
        actionButton = (TextView)findViewById(R.id.g_);
        sendButton = (TextView) findViewById(R.id.ga);
        closeButton = (ImageView) findViewById(R.id.gb);

        buttonPanel.setBackgroundDrawable(KuqunViewUtils.createColorStringDrawable("#ffffff", ScreenUtils.dp2px(getContext(), 60)));
        int radius = ScreenUtils.dp2px(getContext(), 10);
        // The first four radius values are 2 pixels larger than the last four. For example, if
        // dp2px gives 30, they are 32 and 30.
        background.setBackgroundDrawable(KuqunViewUtils.createCornerRadiiDrawable(Color.parseColor("#ffffff"), new float[]{radius + 2, radius + 2, radius + 2, radius + 2, radius, radius, radius, radius}));
        sendButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Returns false and shows nothing for a null member. Otherwise it shows the card and returns
     * true.
     */
    public boolean showMember(KuQunMember member, int sexColor) {
        if (member == null) {
            return false;
        }
        this.member = member;
        bindMember();
        applyColor(sexColor);
        super.show();
        return true;
    }

    private void bindMember() {
        if (member != null) {
            com.bumptech.glide.Glide.with(getContext())
                    .load(member.getAvatarUrl())
                    .placeholder(com.zaltatro.common.R.drawable.icon_user_image_default)
                    .into(avatar);
            // The group nickname wins. TextUtils.isEmpty treats null and an empty string alike, so
            // either one falls back to the nickname.
            nameText.setText(!TextUtils.isEmpty(member.getGroupNickName()) ? member.getGroupNickName() : member.getNickName());
        }
    }

    private void applyColor(int sexColor) {
        sendButton.setTextColor(sexColor);
        // The gradient runs from a fixed start color to sexColor, which also colors the send
        // button's text.
        Drawable drawable = KuqunViewUtils.createGradientDrawable(3, new int[]{Color.parseColor("#9570ff"), sexColor});
        // Corners are changed only when the helper returns a GradientDrawable. setCornerRadii
        // takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so the top is
        // rounded by 10dp and the bottom stays square.
        if (drawable instanceof GradientDrawable) {
            float radius = ScreenUtils.dp2px(getContext(), 10);
            ((GradientDrawable)drawable).setShape(GradientDrawable.RECTANGLE);
            ((GradientDrawable)drawable).setCornerRadii(new float[]{radius,radius, radius,radius, 0, 0, 0, 0});
        }
        sectionView.setBackgroundDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().collectClick(v);
        } catch (Throwable throwable) {
        }
        handleClick(v);
    }

    public void handleClick(View v) {
        // Send and action need a callback, and without one those clicks are only recorded. Send
        // passes the stored member's id.
        if (v.getId() == R.id.ga && callback != null) {
            callback.onSend(member.getMemberId());
        } else if (v.getId() == R.id.g_ && callback != null) {
            callback.onAction();
        } else if (v.getId() == R.id.gb) {
            dismiss();
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.a2;
    }

}
