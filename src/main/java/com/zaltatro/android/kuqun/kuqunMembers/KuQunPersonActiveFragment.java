/*
 * Shows one group member's activity figures (posts, replies, likes and level) together with the
 * member's name, avatar and a blurred copy of the avatar as a backdrop. onActivityCreated sets up
 * the title, reads the member and group id from the arguments, binds the views and starts the
 * load. The data request runs on the RxJava io scheduler, and its result is bound on the main
 * thread. The two Subscription fields hold the load and blur pipelines so onDestroyView can cancel
 * both.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.app.KuqunToast;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.PersonActivePresenter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.base.BlurUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.ChatDependInfo;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.widget.CommonRoundImageView;
import com.zaltatro.framework.router.FragmentRouter;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuQunPersonActiveFragment extends DelegateFragment {

    /**
     * Parcelable member taken from the arguments; when it is null, loadData shows the error view
     * instead of making a request.
     */
    private KuQunMember member;
    private int groupId;
    private TextView postCountView;
    private TextView replyCountView;
    private TextView likeCountView;
    private TextView levelView;
    private TextView nameView;
    private CommonRoundImageView avatarView;
    private ImageView backgroundView;
    private View loadingView;
    private View errorView;
    private View contentView;
    private Subscription loadSubscription;
    private Subscription blurSubscription;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Cancels both pipelines before the view is torn down, so no pending callback writes to dead
     * views; a null field means that pipeline never started.
     */
    @Override
    public void onDestroyView() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (blurSubscription != null) {
            blurSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Order matters: loadData reads member and groupId and switches views, so readArguments and
     * bindViews must come first, and initTitle comes earliest because showError hides the title's
     * right icon.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        readArguments();
        bindViews();
        loadData();
    }

    /**
     * Offline shows a tip and the error view, and a missing member shows the error view; otherwise
     * the loading view stays up while requestActiveInfo runs. The retry button calls this again,
     * and the new subscription replaces the stored one.
     */
    private void loadData() {
        if (!UserEnvironment.isOnline()) {
            DeviceUtils.showOfflineTip(getContext());
            showError();
        } else if (member == null) {
            showError();
        } else {
            showLoading();
            // just("") is only a trigger: map makes the blocking request on the io scheduler, and
            // the subscriber on the main thread binds the result or shows the error view for null.
            loadSubscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, PersonActivePresenter.PersonActiveInfo>() {
                @Override
                public PersonActivePresenter.PersonActiveInfo call(String s) {
                    return PersonActivePresenter.requestActiveInfo(groupId, member.getMemberId());
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PersonActivePresenter.PersonActiveInfo>() {
                @Override
                public void call(PersonActivePresenter.PersonActiveInfo info) {
                    if (info != null) {
                        bindData(info);
                        showContent();
                    } else {
                        showError();
                    }
                }
            });
        }
    }

    private void bindViews() {
        postCountView = (TextView) findViewById(R.id.ss);
        replyCountView = (TextView) findViewById(R.id.su);
        likeCountView = (TextView) findViewById(R.id.st);
        levelView = (TextView) findViewById(R.id.sv);
        nameView = (TextView) findViewById(R.id.sr);
        backgroundView = (ImageView) findViewById(R.id.sp);
        avatarView = (CommonRoundImageView) findViewById(R.id.sq);
        contentView = findViewById(R.id.sn);
        loadingView = findViewById(R.id.kuqun_error_loading);
        errorView = findViewById(R.id.kuqun_error_main_4404_layout);
        errorView.findViewById(R.id.kuqun_empty_common_tryagain_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Tapping the avatar shows only a toast for the current user; for anyone else it opens the
     * user center page by route name, with chat info for this group, source 5 and the member id
     * cast to int as the guest id.
     */
    private void bindData(PersonActivePresenter.PersonActiveInfo info) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserEnvironment.getUserId() == member.getMemberId()) {
                    KuqunToast.show(KuQunPersonActiveFragment.this, "酷群");
                } else {
                    Bundle args = new Bundle();
                    ChatDependInfo dependInfo = new ChatDependInfo(null, member.getAvatar(), member.getMemberId(), 5);
                    dependInfo.groupId = groupId;
                    args.putSerializable("chat_depend_info", dependInfo);
                    args.putInt("source", 5);
                    args.putInt("guest_user_id", (int) member.getMemberId());
                    FragmentRouter.getInstance().startFragment("kugou@common@NewestUserCenterMainFragment", args);
                }
            }
        });
        postCountView.setText(String.valueOf(info.postCount));
        replyCountView.setText(String.valueOf(info.replyCount));
        likeCountView.setText(String.valueOf(info.likeCount));
        levelView.setText(info.level);
        // The group nickname is shown when set; otherwise the account nickname is used.
        nameView.setText(!TextUtils.isEmpty(member.getGroupNickname()) ? member.getGroupNickname() : member.getNickname());
        Glide.with(this).load(member.getAvatar()).into(avatarView);
        // Glide loads the avatar twice: once into the round image, and once as a raw bitmap that
        // feeds the blurred background.
        Glide.with(this).load(member.getAvatar()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // Null or recycled bitmaps are skipped before they reach scaling.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // blur a quarter-size copy of the avatar off the main thread for the background
                    final AbsBaseActivity context = getContext();
                    // The context is captured on the main thread before the work moves to io.
                    // Example: a 200 by 160 avatar is scaled to 50 by 40 before BlurUtil.blur
                    // runs, and the result becomes the background on the main thread.
                    blurSubscription = Observable.just(bitmap).subscribeOn(Schedulers.io()).map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            return  BlurUtil.blur(
                                          context,
                                          Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/4, bitmap.getHeight()/4, true),
                                          3);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            backgroundView.setImageDrawable(BitmapUtil.toDrawable(bitmap));
                        }
                    });
                }
            }
        });
    }

    /**
     * Besides hiding unused title items, this makes a title click open the help page: the
     * configured help URL gets groupid and the current user's id as memberid appended, and opens
     * in the web page screen under a resource title.
     */
    private void initTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setShareVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle("个人活跃度");
        getTitleDelegate().setTitleRightIcon(R.drawable.aml);
        getTitleDelegate().setTitleRightBackground(R.drawable.br);
        getTitleDelegate().setOnTitleClickListener(new TitleBarDelegate.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                String url = ConfigManager.getInstance().getConfig(AppConfigKeys.kuqunActiveHelpUrl);
                Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
                hashtable.put("groupid", groupId);
                hashtable.put("memberid", UserEnvironment.getUserId());
                url = KuQunUtils.appendParams(url, hashtable);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                bundle.putString("web_title", getResources().getString(R.string.ah5));
                KuqunNavigator.openFelxoWebPage(KuQunPersonActiveFragment.this, bundle, false, false, false);
            }
        });
    }

    /**
     * Assumes arguments were set; the keys are memberInfo and groupId, which differ in case from
     * the groupid key read by InviteMainFragment.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        member = bundle.getParcelable("memberInfo");
        groupId = bundle.getInt("groupId");
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * Also hides the title's right icon, and showContent does not bring it back, so the icon stays
     * hidden after an error even if a retry succeeds.
     */
    public void showError() {
        getTitleDelegate().hideTitleRightIcon();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }
}
