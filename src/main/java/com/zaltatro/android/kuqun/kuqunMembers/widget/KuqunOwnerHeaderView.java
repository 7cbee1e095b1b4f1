/*
 * Shows one group member's avatar, display name, signature, level text and nameplate in a vertical
 * header, and opens that member's info screen when the avatar is tapped. initView inflates the
 * layout, finds the child views, styles the level text and a ring background, and installs the
 * avatar click listener once. setMemberInfo later fills the views and stores the member that the
 * listener and updateRemark read. Until setMemberInfo receives a non-null member, taps open
 * nothing and updateRemark returns early. refreshNameplate rebinds only the nameplate.
 */
package com.zaltatro.android.kuqun.kuqunMembers.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberRepository;
import com.zaltatro.android.kuqun.kuqunchat.helper.MemberJoinHelper;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.netmusic.musicstore.NetworkChecker;
import com.zaltatro.common.datacollect.DataCollector;

public class KuqunOwnerHeaderView extends LinearLayout{
    private ImageView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView signView;
    private KuqunNameplateView nameplateView;
    private KuQunMember memberInfo;

    public KuqunOwnerHeaderView(Context context) {
        this(context, null);
    }

    public KuqunOwnerHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunOwnerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(VERTICAL);
        // The layout is inflated into this view itself, so the findViewById lookups below search
        // its new children and must come after this call.
        inflate(context, R.layout.i9, this);
        avatarView = (ImageView) findViewById(R.id.ak2);
        nameView = (TextView) findViewById(R.id.gq);
        signView = (TextView) findViewById(R.id.ak4);
        nameplateView = (KuqunNameplateView) findViewById(R.id.b3);
        nameplateView.adjustLayout();
        levelView = (TextView) findViewById(R.id.ak3);

        levelView.setTextColor(Color.WHITE);
        DrawableHelper.applyTextBackground(context,levelView,6f,0.8f);
        DrawableHelper.setBackground(this.findViewById(R.id.c1),DrawableHelper.createRoundRectDrawable(50f,"#00000000","#64ba7d",2f));
        // The listener reads memberInfo at tap time, so it always follows the member that
        // setMemberInfo stored last.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onClick(v);
                } catch (Throwable ignored) {
                    // click tracking must not break the click itself
                }
                // A missing member, or a member id of 0 as the no-argument constructor leaves it,
                // makes the tap do nothing beyond tracking.
                if (memberInfo != null && memberInfo.getMemberId() != 0) {
                    // The info screen opens only when NetworkChecker.check passes for this view's
                    // context; otherwise the tap is dropped.
                    if (NetworkChecker.check(getContext())) {
                        KuQunLauncher.showMemberInfo(memberInfo.getMemberId());
                    }
                }
            }
        });
    }

    public void setMemberInfo(final KuQunMember info){
        // A null member is ignored: the previous member and everything on screen stay as they
        // were.
        if (info == null){
            return;
        }
        // The member is stored by reference, so updateRemark later changes the caller's own
        // KuQunMember object too.
        memberInfo = info;
        BitmapDecoder.load(avatarView, info.getAvatar(), R.dimen.b6);
        nameView.setText(MemberRepository.getDisplayName(info));
        signView.setText(info.getSign());

        // The member is not passed to the nameplate binding, so what it shows does not depend on
        // info.
        MemberJoinHelper.bindNameplate(nameplateView);
        // The mode picks the icon after the name: 1 gives f0 and 0 gives f1. Any other value, such
        // as the -1 a member has until its mode is set, clears the icon, so a reused header shows
        // no stale one.
        if (info.getMode() == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.f0);
            // setCompoundDrawables draws with the bounds the drawable already has, so they are set
            // to its minimum size first; without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(null, null, drawable, null);
        } else if(info.getMode() == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.f1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(null, null, drawable, null);
        }else {
            nameView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void updateRemark(String remark) {
        // An empty or null remark is ignored, so this method cannot clear a remark; it also does
        // nothing before a member has been set.
        if (memberInfo==null || TextUtils.isEmpty(remark)) {
            return;
        }
        memberInfo.setRemark(remark);
        // The name text is rebuilt through MemberRepository.getDisplayName from the updated
        // member, not set to the remark directly.
        nameView.setText(MemberRepository.getDisplayName(memberInfo));
    }

    /**
     * Only the nameplate view is rebound; the avatar, name and sign keep what setMemberInfo set.
     */
    public void refreshNameplate() {
        MemberJoinHelper.bindNameplate(nameplateView);
    }
}
