package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuQunTextUtil;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ktvgift.data.GiftLoader;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.GiftSendHelper;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberRepository;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRequestModel;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.net.GuessResultProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunNestScrollSimpleLayout;
import com.zaltatro.android.kuqun.stat.StatKeys;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.netmusic.musicstore.NetworkChecker;
import com.zaltatro.common.base.annotation.PageId;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.CommonEnvManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.statistics.trace.TraceSender;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.framework.statistics.easytrace.task.KuqunTraceTask;
import com.zaltatro.ktv.android.common.image.ImageUrlHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shows one game's results for a member, with the user's own score and the total. When the member
 * is not the current user, it also offers to send a configured gift to them.
 */
@PageId(id = 125883877)
public class KuQunGuessResultFragment extends DelegateFragment implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameText;
    private TextView scoreText;
    private ImageView closeButton;
    private TextView totalText;
    private RecyclerView recyclerView;
    private GuessResultAdapter adapter;
    private View container;
    private SubscriptionManager subscriptionManager;
    private View bonusLayout;
    private ImageView bonusImage;
    private TextView shareButton;
    private boolean isHost;
    private long memberId;
    private int needCount;
    private int totalCount;
    private ImageView teamIcon;
    private int giftNum;
    private String giftUrl;
    private int giftId;
    private int giftType;
    private String giftTitle;
    private RelativeLayout rootLayout;
    private KuQunNestScrollSimpleLayout nestScrollLayout;
    private ImageView memberAvatar;
    /**
     * Keeps the nested scroll limit at the root height minus 68dp. For example, at density 3 a
     * root height of 1800px gives 1800 - 204 = 1596px.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            nestScrollLayout.setNestScrollParams(rootLayout.getHeight() - DisplayUtil.dip2px(getContext(), 68.0f));
        }
    };

    public KuQunGuessResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable ignored) {
        }
        handleClick(v);
    }

    @Override
    public boolean hasFinishAnim() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ah, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        subscriptionManager = SubscriptionManager.create();

        // A failed registration is ignored. onDestroyView still calls unregister.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // fail silently
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadParams();
    }

    private void bindViews(View view) {
        nestScrollLayout = (KuQunNestScrollSimpleLayout) view.findViewById(R.id.k2);
        rootLayout = (RelativeLayout) view.findViewById(R.id.k3);
        scoreText = (TextView) view.findViewById(R.id.k4);
        closeButton = (ImageView) view.findViewById(R.id.ki);
        totalText = (TextView) view.findViewById(R.id.kf);
        recyclerView = (RecyclerView) view.findViewById(R.id.kg);
        container = view.findViewById(R.id.k7);
        avatarView = (ImageView) view.findViewById(R.id.k8);
        nameText = (TextView) view.findViewById(R.id.k_);
        bonusLayout = view.findViewById(R.id.kb);
        shareButton = (TextView) view.findViewById(R.id.kc);
        bonusImage = (ImageView) view.findViewById(R.id.kd);
        memberAvatar = (ImageView) view.findViewById(R.id.ke);
        teamIcon = (ImageView) view.findViewById(R.id.k5);
        KuQunTextUtil.setupIcon(teamIcon);

        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GuessResultAdapter(getContext());
        recyclerView.setAdapter(adapter);

        int primaryColor = Color.parseColor("#e33261");
        int secondColor = ColorUtil.adjustColor(primaryColor, 0.8f);
        shareButton.setBackgroundDrawable(DrawableHelper.createSelector(primaryColor, secondColor, DisplayUtil.dip2px(getContext(), 17.0f)));
        container.setBackgroundDrawable(DrawableHelper.createRoundRect(Color.parseColor("#ffffff"), 80));
        bonusLayout.setVisibility(View.GONE);

        rootLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    private void loadParams() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String gameId = arguments.getString("params_game_id");
            // Missing arguments read as 0 or false. Unlike the detail page, a missing room id has
            // no fallback here.
            int roomId = arguments.getInt("params_room_id");
            isHost = arguments.getBoolean("params_is_dj");
            needCount = arguments.getInt("params_need");
            totalCount = arguments.getInt("params_total");
            memberId = arguments.getLong("params_member_id");
            KuQunMember member = MemberRepository.getMember(memberId);
            if (member != null) {
                // A non-empty remark takes priority over the nickname.
                showMember(!TextUtils.isEmpty(member.getRemark()) ? member.getRemark() : member.getNickname()
                        , member.getAvatar());
                // No gift is loaded for the user's own result, so the bonus layout stays hidden.
                if (memberId != CommonEnvManager.getUserId()) {
                    loadGift(memberId);
                }

                DrawableHelper.loadImage(getContext(), member.getNote(), memberAvatar);
            }

            List<GuessResult.Item> history = GuessResultCache.getInstance().get(gameId);
            if (history != null) {
                showResult(history);
            } else {
                requestGuessResult(gameId, roomId);
            }
        }
    }

    private void showMember(String name, String avatarUrl) {
        nameText.setText(name);
        Glide.with(this).load(avatarUrl)
                .placeholder(R.drawable.c2)
                .into(avatarView);
    }

    private void loadGift(long memberId) {
        int giftId = ConfigManager.getInstance().getInt(KuqunConfigKeys.GUESS_RESULT_GIFT_ID);
        // A configured id of 0 or less turns the gift offer off.
        if (giftId > 0) {
            GiftSendHelper.getInstance().loadGiftItem(memberId, giftId, new GiftLoader.Callback() {
                @Override
                public void onResult(boolean ret, GiftItem giftInfo) {
                    if (ret) {
                        showGift(giftInfo);
                    }
                }
            });
        }
    }

    public void showGift(GiftItem giftInfo) {
        // Without an image URL the gift fields keep their earlier values, which are 0 or null on
        // first use. The share button sends whatever they hold.
        if (giftInfo == null || TextUtils.isEmpty(giftInfo.imageUrl)) return;

        Glide.with(this).load(ImageUrlHelper.getFullUrl(giftInfo.imageUrl)).asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        bonusImage.setImageBitmap(resource);
                        // The member is checked against the current user again when the image
                        // arrives.
                        bonusLayout.setVisibility(memberId != CommonEnvManager.getUserId() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        bonusLayout.setVisibility(View.GONE);
                    }
                });

        // These fields are set straight away and do not wait for the image to load.
        giftNum = giftInfo.num;
        giftId = giftInfo.id;
        giftType = giftInfo.type;
        giftUrl = giftInfo.imageUrl;
        giftTitle = giftInfo.title;
    }

    private void requestGuessResult(String gameId, int roomId) {
        Subscription subscription = Observable.just(new GuessRequestModel.Params(CommonEnvManager.getUserId(), roomId, gameId))
                .map(new Func1<GuessRequestModel.Params, GuessResult>() {
                    @Override
                    public GuessResult call(GuessRequestModel.Params params) {
                        GuessResult result = (new GuessResultProtocol()).request(params.userId, params.roomId, params.gameId);
                        KuQunGuessResultFragment.this.waitForFragmentFirstStart();
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuessResult>() {
                    @Override
                    public void call(GuessResult result) {
                        // Unlike the detail page, an empty list is still shown and nothing is
                        // cached. On failure the views are left unchanged.
                        if (result != null && result.status == 1 && result.getItems() != null) {
                            showResult(result.getItems());
                        }
                    }
                });

        // Added to the manager so that onDestroyView clears it.
        subscriptionManager.add(subscription);
    }

    private void showResult(List<GuessResult.Item> list) {
        if (list != null) {
            adapter.setData(list);

            // Amounts are summed as an int. For example, items of 30, 50 and 20 give a total of
            // 100. If the user appears more than once, the last matching item sets the score. If
            // the user is absent, scoreText is not changed.
            int totalPoint = 0;
            int myPoint = 0;
            for (GuessResult.Item item : list) {
                if (item.getUserId() == CommonEnvManager.getUserId()) {
                    scoreText.setText(String.valueOf(item.getAmount()));
                    myPoint = item.getAmount();
                }

                totalPoint += item.getAmount();
            }

            totalText.setText(String.format("总额: %d", totalPoint));

            // Reports the role, the current room from KuQunMemberManager rather than the room
            // argument, the total, "total-need" (such as 10-3 for totalCount 10 and needCount 3),
            // and the user's own points.
            TraceSender.send(new KuqunTraceTask(StatKeys.GUESS_RESULT_SHOWN)
                    .setAbsSvar3(isHost ? "主播" : "观众")
                    .setIvar1(String.valueOf(KuQunMemberManager.getInstance().getRoomId()))
                    .setIvarr2(String.valueOf(totalPoint))
                    .setSvar2(String.format("%d-%d", totalCount, needCount))
                    .setIvar3(String.valueOf(myPoint)));
        }
    }

    public void handleClick(View v) {
        if (v.getId() == R.id.ki) {
            finish();
        } else if (v.getId() == R.id.kc) {
            // Without a network nothing is sent and the page stays open.
            if (!NetworkChecker.checkNetwork(getContext())) {
                return;
            }

            // Sends one gift, using the loaded gift's num as the count.
            GiftSendHelper.getInstance().sendGift(giftId, 1, memberId, giftType, giftNum * 1, giftUrl, giftTitle, null, null);

            finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriptionManager != null) {
            subscriptionManager.clear();
        }

        // The listener is removed here because it reads nestScrollLayout and rootLayout.
        rootLayout.removeOnLayoutChangeListener(layoutChangeListener);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }
}
