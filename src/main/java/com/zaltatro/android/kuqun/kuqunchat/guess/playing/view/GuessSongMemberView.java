/*
 * Shows one member's card in the guess-song panel: name, gender icon, level badge, avatar and a
 * name label, plus a line with the round's bonus total. `bindMember` fills the views from a
 * `KuQunMember` and keeps it, so that an avatar tap can hand the member to the callback after
 * click tracking and the login check. Gender drawables are loaded lazily and cached per instance,
 * so rebinding reuses them.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.playing.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.panel.PanelViewHolder;
import com.zaltatro.common.utils.ScreenUtils;

public class GuessSongMemberView {
    private Context context;

    private ImageView avatarView;

    private TextView nameView;

    /**
     * Level display is delegated to this holder, which wraps the view found in the root layout.
     */
    private PanelViewHolder levelBadge;

    private TextView cardContainer;

    private ImageView genderIcon;

    private TextView bonusText;

    private TextView rewardLabel;

    private ImageView backgroundImage;

    /**
     * Last bound member. The avatar click reads it, so a null binding makes taps do nothing.
     */
    private KuQunMember member;

    private KuQunGuessSongPanelView.GuessSongCallback callback;
    private Drawable genderIconFemale;
    private Drawable genderIconMale;
    private Drawable genderIconDefault;

    public GuessSongMemberView(View rootView) {
        this.context = rootView.getContext();
        this.avatarView = rootView.findViewById(R.id.hu);
        this.nameView = rootView.findViewById(R.id.hw);
        this.levelBadge = new PanelViewHolder(rootView.findViewById(R.id.hx));
        this.cardContainer = rootView.findViewById(R.id.hz);
        this.genderIcon = rootView.findViewById(R.id.i0);
        this.bonusText = rootView.findViewById(R.id.i1);
        this.rewardLabel = rootView.findViewById(R.id.hy);
        this.rewardLabel.setBackgroundDrawable
                (KuqunViewUtils.createRoundDrawable(Color.parseColor("#f33366"), (float) ScreenUtils.dip2px(this.context, 6.0F)));
        this.backgroundImage = rootView.findViewById(R.id.hv);
        // FIT_XY stretches the background to fill the view without keeping its aspect ratio.
        this.backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                // The callback fires only when `checkLoginOrRedirect` returns false and both the
                // callback and a bound member are present.
                if (!KuqunUtils.checkLoginOrRedirect(GuessSongMemberView.this.context)) {
                    if (GuessSongMemberView.this.callback != null && GuessSongMemberView.this.member != null) {
                        GuessSongMemberView.this.callback.onMemberClick(GuessSongMemberView.this.member);
                    }

                }
            }
        });
    }

    public void setCallback(KuQunGuessSongPanelView.GuessSongCallback callback) {
        this.callback = callback;
    }

    /**
     * A null member is stored but leaves every view showing the previous data. Only a non-null
     * member makes the card label visible and refreshes the views.
     */
    public void bindMember(KuQunMember member) {
        this.member = member;
        if (member != null) {
            this.cardContainer.setVisibility(View.VISIBLE);
            //名字
            KuqunViewUtils.bindMemberName(context, member, this.nameView);
            //性别
            if (this.genderIcon != null) {
                // Gender 1 and 0 select their own cached drawables; any other value falls back to
                // the default drawable. Each drawable is loaded from resources on first use only.
                if (member.getGender() == 1) {
                    if (this.genderIconMale == null) {
                        this.genderIconMale = this.context.getResources().getDrawable(R.drawable.f4);
                    }
                    this.genderIcon.setImageDrawable(this.genderIconMale);
                } else if (member.getGender() == 0) {
                    if (this.genderIconFemale == null) {
                        this.genderIconFemale = this.context.getResources().getDrawable(R.drawable.f1);
                    }
                    this.genderIcon.setImageDrawable(this.genderIconFemale);
                } else {
                    if (this.genderIconDefault == null) {
                        this.genderIconDefault = this.context.getResources().getDrawable(2131756694);
                    }
                    this.genderIcon.setImageDrawable(this.genderIconDefault);
                }
            }
            //等级
            this.showLevel(member.getLevel());
            // The placeholder shows while Glide loads the avatar URL into the image view.
            Glide.with(this.context).load(member.getAvatarUrl())
                    .placeholder(R.drawable.c3)
                    .into(this.avatarView);
            // Prefers the card name and falls back to the nickname when the card name is null or
            // empty.
            this.cardContainer.setText(!TextUtils.isEmpty(member.getCardName()) ? member.getCardName() : member.getNickName());

        }
    }

    private void showLevel(int level) {
        this.levelBadge.layoutCompact(level);
    }

    public void showBonus(int totalBonus) {
        // The total is formatted into the sentence first, and the whole string is then passed
        // through `toDisplayText` before being shown.
        this.bonusText.setText(KuqunUtils2.toDisplayText(String.format("本轮红包总额%d唱币", totalBonus)));
    }
}
