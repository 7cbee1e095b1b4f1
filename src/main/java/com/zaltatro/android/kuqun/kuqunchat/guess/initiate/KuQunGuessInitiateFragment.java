/*
 * Lets a group member set up a song-guessing red packet game (number of songs, correct answers
 * needed to win, and total coins) and then either start it directly if they are the host or send
 * an application to the host. When the activity is created, two background loads run together. One
 * fetches a game config whose bitmask says which coin sources may pay for the packet. The other
 * fetches the coin balance, which comes back to this fragment as an EventBus event that its own
 * loader posts. The spendable balance is computed and shown only once both loads have succeeded,
 * and the loading dialog closes once both have finished, whether they succeeded or not. The send
 * path checks the network, battle mode, load state (with a delayed retry) and the balance (opening
 * a recharge panel if it is short), then sends the request in the background, reports stats and
 * APM data, and closes the page on success.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunTextUtil;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunBaseViewUtils;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.ktvgift.GiftBinder;
import com.zaltatro.android.kuqun.ktvgift.GiftSendDelegate;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.ktvgift.request.GiftSendState;
import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunGetKBProtocol;
import com.zaltatro.android.kuqun.stat.StatKeys;
import com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.IBitmapOptionsListener;
import com.zaltatro.android.kuqun.kuqunchat.dialog.OptionPickerDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessSongManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.ApplyApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.GameApplyApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRequestModel;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.ui.GuessRuleDialog;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GameConfigProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunGuessOptionView;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;
import com.zaltatro.android.netmusic.musicstore.NetworkChecker;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.page.PageId;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.environment.CommonEnvManager;
import com.zaltatro.common.statistics.sender.StatisticsSender;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ScreenUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ViewClickUtil;
import com.zaltatro.framework.statistics.easytrace.task.StatTask;
import com.zaltatro.ktv.android.common.login.KtvLoginHelper;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc: 猜歌红包游戏，游戏发起界面
 */
@PageId(id = 422259526)
public class KuQunGuessInitiateFragment extends DelegateFragment implements View.OnClickListener {

  private KuQunGuessOptionView ruleOption;
  private KuQunGuessOptionView coinOption;

  private TextView sendButton;
  private TextView balanceText;
  private TextView tipText;
  private ImageView helpIcon;
  GuessRuleDialog optionDialog;
  OptionPickerDialog coinPicker;

  /**
   * Holds the user's current choices. It is created in onActivityCreated, updated by the rule and
   * coin pickers, and read by the send checks and both network requests, so a click before
   * initRequest would find it null.
   */
  private GuessRequestModel.Params request;
  /**
   * Only the most recent start or apply request is kept here; onDestroyView unsubscribes it so its
   * main-thread callback cannot run against a destroyed view.
   */
  private Subscription subscription;

  /**
   * Stays -1 until a successful config response arrives. The value 0 means every coin type is
   * allowed; otherwise bit 1 allows recharged coins, bit 2 official gift coins and bit 4
   * bean-exchanged coins.
   */
  private int supportFlags = -1;
  private long rechargeCoin;  // 充值的唱币
  private long officialCoin;  // 官方赠送的唱币
  private long beanCoin;  // 唱豆兑换的唱币
  private long totalCoin;  // 总唱币余额
  /**
   * Starts at -1 and is set only in updateBalanceDisplay, which runs after both the config and the
   * balance have loaded.
   */
  private long availableCoin = -1;  // 可用的唱币余额

  /**
   * The Loaded flags mean a load succeeded and gate the balance math and the send checks. The
   * Completed flags below mean a load finished either way and only decide when to close the
   * loading dialog.
   */
  private boolean configLoaded;
  private boolean balanceLoaded;

  private boolean configCompleted;
  private boolean balanceCompleted;


  private GiftSendDelegate giftDialog;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.ad, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    enableTitleDelegate();
    initDelegates();

    getTitleDelegate().initDefault();
    getTitleDelegate().setTitle("猜歌名，抢红包");
    getTitleDelegate().setMenuButtonVisible(false);
    getTitleDelegate().setSearchButtonVisible(false);
    getTitleDelegate().setTitleTextColor(-1);
    getTitleDelegate().setBackIconColor(-1);

    initViews(view);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getTitleDelegate().setTitleBarColor(Color.parseColor("#e33361"));
    getTitleDelegate().setTintStatusBar(true);

    // initRequest must run before any click reaches handleClick, which reads request fields
    // without a null check.
    initRequest();
    refreshData(null);

    reportViewerType();
  }

  /**
   * With a null or empty msg a plain progress dialog is shown; a retry passes its message so the
   * user sees why the page is refreshing. Each loader returns at once if its data is already
   * loaded, so a retry refetches only the part that failed.
   */
  private void refreshData(String msg) {
    if (TextUtils.isEmpty(msg)) {
      showProgressDialog();
    } else {
      showProgressDialogWithText(false, msg);
    }
    loadKbBalance();
    loadGameConfig();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // This registration lets onEventMainThread receive the balance event posted by
      // loadKbBalance. If it throws, the exception is swallowed and balanceLoaded never becomes
      // true. It is undone in onDetach.
      EventBus.getDefault().registerSticky(this);
    } catch (Exception e) {
    }
  }

  private void initViews(View view) {
    coinOption = ((KuQunGuessOptionView) view.findViewById(R.id.j2));
    helpIcon = (ImageView) view.findViewById(R.id.j4);
    ruleOption = ((KuQunGuessOptionView) view.findViewById(R.id.j5));
    sendButton = (TextView) view.findViewById(R.id.j6);

    // The default shown value of 500 matches request.coinAmount set in initRequest, so the label
    // and the request agree before the user picks anything.
    coinOption.setup(KuQunTextUtil.replaceCoinName("唱币总数"),
        R.drawable.ga, String.valueOf(500), 2130838535);
    KuQunTextUtil.setCoinIcon(coinOption.getImgSmall());

    // The 5 songs and 3 winners shown here match initRequest's defaults; setRuleCounts keeps the
    // two in step after that.
    ruleOption.setup("猜歌规则",
        R.drawable.ga, String.format("共%d首，猜对%d首领红包", 5, 3), 0);

    Drawable buttonBg =
        KuqunBaseViewUtils.createPressedDrawable(
            Color.parseColor("#e33361"),
            Color.parseColor("#CCe33361"),
            ScreenUtil.dp2px(getContext(), 18.0f)
        );
    sendButton.setBackgroundDrawable(buttonBg);

    balanceText = (TextView) view.findViewById(R.id.j3);

    tipText = (TextView) view.findViewById(R.id.j7);

    tipText.setText(KuQunTextUtil.replaceCoinName(getResources().getString(R.string.guess_coin_tip)));

    coinOption.setOnClickListener(this);
    ruleOption.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    helpIcon.setOnClickListener(this);

    helpIcon.setColorFilter(0xFF888888);

    // Throttles the send button to one click per 500 ms, which helps keep a double tap from firing
    // two start or apply requests.
    ViewClickUtil.setClickInterval(sendButton, 500L);
  }


  /**
   * 初始化请求参数
   */
  private void initRequest() {
    request = new GuessRequestModel.Params(
        CommonEnvManager.getUserId(),
        KuQunMemberManager.getInstance().getGroupId(),
        ""
    );

    request.songCount = 5;
    request.winCount = 3;
    request.coinAmount = 500;
  }

  /**
   * Writes both counts into request and refreshes the rule label, so the value sent and the value
   * shown cannot drift apart.
   */
  private void setRuleCounts(int totalCount, int winnerCount) {
    request.songCount = totalCount;
    request.winCount = winnerCount;
    ruleOption.setValue(String.format("共%d首，猜对%d首领红包", totalCount, winnerCount));
  }

  /**
   * The amount comes from the coin picker's values array, so only 2000, 1000 or 500 reach here.
   */
  private void setCoinPrice(int amount) {
    request.coinAmount = amount;
    coinOption.setValue(String.valueOf(amount));
  }

  /**
   * 更新唱币余额提示
   */
  private void updateBalanceDisplay() {

    // 同时加载完成后再更新
    if (!configLoaded || !balanceLoaded) {
      return;
    }

    // Example: supportFlags 3 with recharge 800, official 200 and bean 100 gives 800 + 200 = 1000
    // available, because bit 4 is clear and the bean coins are left out. With flags 0 the
    // server-reported total is used as is.
    if (supportFlags == 0) {
      availableCoin = totalCoin;
    } else {
      availableCoin = ((supportFlags & 1) > 0 ? rechargeCoin : 0) +
          ((supportFlags & 4) > 0 ? beanCoin : 0);
      availableCoin += (supportFlags & 2) > 0 ? officialCoin : 0;
    }

    balanceText.setText(KuQunTextUtil.replaceCoinName(
        String.format(Locale.CHINA, "可用于红包的唱币余额: %d唱币", availableCoin)));
    // The balance text opens the support popup only once it shows a real number, and the help icon
    // appears at the same moment.
    balanceText.setOnClickListener(this);
    helpIcon.setVisibility(View.VISIBLE);

  }

  public void handleClick(final View v) {
    // The help icon and the balance text both open the same popup explaining which coin types are
    // allowed.
    if (v.getId() == R.id.j4 || v.getId() == R.id.j3) {
      showSupportTipPopup();

    } else if (v.getId() == R.id.j5) {
      if (optionDialog == null) {
        optionDialog = new GuessRuleDialog(getContext());
        optionDialog.addOptionRow("确定");
        optionDialog.applyOptionColors();
        optionDialog.setOnDialogClickListener(new OnDialogClickListener() {
          @Override
          public void onOptionClick(DialogOption option) {
            // Rejects a rule that needs more correct answers than there are songs, for example 5
            // songs with 6 to win; an equal pair such as 5 and 5 is accepted.
            if (optionDialog.getFirstValue() < optionDialog.getSecondValue()) {
              KGCommonApplication.showMsg("歌曲总数选择有误");
              return;
            }
            setRuleCounts(optionDialog.getFirstValue(), optionDialog.getSecondValue());
            optionDialog.dismiss();
          }

          @Override
          public void onNegativeClick() {

          }
        });
      }
      optionDialog.show();
    } else if (v.getId() == R.id.j2) {
      if (coinPicker == null) {
        final String[] candidates = new String[]{
            KuQunTextUtil.replaceCoinName("2000唱币"),
            KuQunTextUtil.replaceCoinName("1000唱币"),
            KuQunTextUtil.replaceCoinName("500唱币")};
        // values runs parallel to candidates, so the picked position maps straight to a numeric
        // amount; index 2 is 500, which matches the default coin amount preselected below.
        final String[] values = {"2000", "1000", "500"};
        coinPicker = new OptionPickerDialog(
            getContext(),
            candidates, values, 0,
            R.color.am,
            Color.parseColor("#000000"),
            Color.parseColor("#2299ED"),
            Color.parseColor("#14000000"));
        coinPicker.setTitle(KuQunTextUtil.replaceCoinName("唱币总数"));
        coinPicker.setOptionListener(new IBitmapOptionsListener() {
          @Override
          public void onOptionBitmapSelect(int position) {
            setCoinPrice(Integer.valueOf(values[position]));
          }
        });
        coinPicker.setSelectedIndex(2);
      }
      coinPicker.show();
    } else if (v.getId() == R.id.j6) {
      if (!NetworkChecker.isNetworkAvailable(getContext())) {
        return;
      }

      if (GroupBattleUtils.isBattleMode()) {
        KGCommonApplication.showMsg(getResources().getString(R.string.battle_blocks_game, "红包"));
        return;
      }

      // The checks run in order: rule counts, then load state, then balance. Because request
      // always starts at 5 and 3, the first branch matters only if the counts reach zero or less,
      // and then the balance checks are skipped.
      if (request.songCount <= 0 || request.winCount <= 0) {
        // 规则未设置时不校验余额
      } else if(!configLoaded || !balanceLoaded){
        // 尝试重新获取
        String errMsg;
        if (!configLoaded && !balanceLoaded) {
          errMsg = "部分信息加载失败，为您刷新...";
        } else if (!configLoaded) {
          errMsg = "猜歌红包配置加载失败，为您刷新...";
        } else {
          errMsg = KuQunTextUtil.replaceCoinName("获取唱币余额失败，为您刷新...");
        }
        KGCommonApplication.showMsg(errMsg);
        final String retryMsg = errMsg;
        // Waits 500 ms after the toast and then reloads only the missing data, showing the same
        // message in the progress dialog. The user must press send again once loading finishes.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshData(retryMsg);
          }
        }, 500L);
        return;
      } else if (availableCoin < request.coinAmount) {
        showBalanceInsufficientMsg();

        // 去充值
        checkLoginAndRecharge();

        return;
      }

      // The host starts the game directly and any other role sends an application. If the current
      // user is not found in the member list, the click does nothing.
      KuQunMember currUser = KuQunMemberHelper.getMemberById(CommonEnvManager.getUserId());
      if (currUser != null) {
        if (MemberRoleUtils.isHostRole(currUser.getRole())) {
          startRedPacketGuess();
        } else {
          applyRedPacketGuess();
        }
      }
    }
  }

  /**
   * 展示支持红包的弹窗
   */
  private void showSupportTipPopup() {
    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.e6, null, false);
    TextView tipView = (TextView) contentView.findViewById(R.id.a19);
    // With flags 0 every coin type counts. Otherwise the text lists the allowed sources and says
    // the rest cannot be used.
    if (supportFlags == 0) {
      tipView.setText(KuQunTextUtil.replaceCoinName("发红包支持所有类型的唱币"));
    } else {
      tipView.setText(buildSupportDescription()
          .append(KuQunTextUtil.replaceCoinName("获得的唱币，其他方式获取的唱币不支持发红包")).toString());
    }
    tipView.setBackgroundDrawable(
        DrawableUtils.createStrokeDrawable(
            getContext(),
            "#ffffff",
            10f,
            "#e4e4e4",
            .5f));

    PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    int[] loc = new int[2];
    helpIcon.getLocationOnScreen(loc);
    int xOff = 0;
    // Places the popup just below the help icon: for example, an icon top at 400 px, a height of
    // 48 px and 6 dp at density 3 (18 px) give a y offset of 466 from the top of the window,
    // centred horizontally. coinOption only supplies the window to attach to.
    int yOff = helpIcon.getHeight() + loc[1] + DisplayUtil.dip2px(getActivity(), 6.0f);
    popupWindow.showAtLocation(coinOption, Gravity.TOP | Gravity.CENTER_HORIZONTAL, xOff, yOff);
  }

  /**
   * 展示唱币不足的提示
   */
  private void showBalanceInsufficientMsg() {
    // When sources are restricted, the message names the allowed sources and the computed
    // available amount, so the user can see why a larger total balance is not enough.
    String errMsgNoCoin = supportFlags == 0 ? "唱币余额不足" :
        buildSupportDescription()
            .append("获得唱币，该部分当前可用余额：").append(availableCoin).append("唱币").toString();
    KGCommonApplication.showLongMsg(KuQunTextUtil.replaceCoinName(errMsgNoCoin));
  }

  /**
   * Joins the enabled sources with "、" and adds a separator only when an earlier source was
   * written. Flags 7 give recharge、official gift、bean exchange; flags 6 give official gift、bean
   * exchange with no leading separator.
   */
  private StringBuilder buildSupportDescription() {
    StringBuilder builder = new StringBuilder();
    builder.append("发红包仅支持扣除");
    if ((supportFlags & 1) > 0) {
      builder.append("充值");
    }
    if ((supportFlags & 2) > 0) {
      if (builder.toString().endsWith("充值")) {
        builder.append("、");
      }
      builder.append("官方赠送");
    }
    if ((supportFlags & 4) > 0) {
      if (builder.toString().endsWith("充值") || builder.toString().endsWith("官方赠送")) {
        builder.append("、");
      }
      builder.append(KuQunTextUtil.replaceBeanName("唱豆兑换"));
    }
    return builder;
  }

  /**
   * 检查唱模块的登录情况，登录成功后打开充值
   */
  private void checkLoginAndRecharge() {
    // The progress dialog shown here is closed by openRechargeDialog on success, or in onFail if
    // login fails.
    showProgressDialog();
    if (KtvLoginHelper.isLoggedIn()) {
      openRechargeDialog();
    } else {
      KtvLoginHelper.setLoggingIn(true);
      KtvLoginHelper.login(getContext(), "KuQunGuessInitiateFragment.showRechargeDialog", new KtvLoginHelper.LoginCallback() {
        @Override
        public void onSuccess() {
          openRechargeDialog();
        }

        @Override
        public void onFail(String s) {
          dismissProgressDialog();
          showToast("登录唱模块失败，请稍后重试");
        }
      });
    }
  }

  /**
   * Builds or reuses the gift panel delegate and opens it in mode 0 and not full screen, after
   * closing the progress dialog that checkLoginAndRecharge opened.
   */
  public void openRechargeDialog() {

    // 关闭loading
    KuQunGuessInitiateFragment.this.dismissProgressDialog();

    // 初始化礼物面板
    showGiftDialog(KuQunMemberManager.getInstance().getRoomId(), false);

    // 打开充值界面
    KuqunGiftManager.GiftPanelParams statParams = new KuqunGiftManager.GiftPanelParams();
    statParams.setMode(0);
    statParams.setFullScreen(false);
    giftDialog.show(statParams);
  }

  /**
   * 初始化礼物面板
   */
  private void showGiftDialog(long roomId, boolean fromHeartBeat) {
    // The delegate is created once and reused. On reuse it is retargeted only when roomId is not
    // -1, and its gift list is reloaded each time. fromHeartBeat maps to 1 or 0 in both paths.
    if (this.giftDialog == null) {
      this.giftDialog = new GiftSendDelegate(getActivity(), this,
          KuQunMemberManager.getInstance().getGroupId(), roomId, true,
          fromHeartBeat ? 1 : 0, KuQunMemberManager.getInstance().getRoomId());

    } else {
      if (roomId != -1) {
        this.giftDialog.setTarget(1, roomId, KuQunMemberManager.getInstance().getGroupId());

      }
      this.giftDialog.setGiftEnabled(fromHeartBeat ? 1 : 0, false);
      this.giftDialog.loadGiftList(KuQunMemberManager.getInstance().getRoomId());

    }

    // The listener is replaced on every call with callbacks that do nothing and return the gift
    // unchanged, so this page takes no action on send results.
    this.giftDialog.setGiftListener(new GiftBinder() {
      @Override
      public void onSendResult(GiftTransferInfo gift) {

      }

      @Override
      public void onPackPropResult(PackPropBatchResult packProp) {

      }

      @Override
      public GiftTransferInfo beforeSend(GiftTransferInfo gift) {
        return gift;
      }
    });
  }

  /**
   * 开启猜歌红包
   */
  private void startRedPacketGuess() {
    // Starting is refused while a heartbeat moment is running, before any APM timing begins.
    if (HeartBeatManager.INSTANCE.isHeartBeating()) {
      showToast("请先结束心动时刻，再开启猜歌红包");
      return;
    }

    // APM 统计开始
    ApmTracker.getInstance().start("40132");

    // The game submission and waitForFragmentFirstStart both run on an io thread, and the result
    // is handled on the main thread, where finish() and the toasts need to run.
    subscription = Observable.just(request)
        .map(new Func1<GuessRequestModel.Params, GameApplyApi.GameApplyResult>() {
          @Override
          public GameApplyApi.GameApplyResult call(GuessRequestModel.Params param) {
            GameApplyApi.GameApplyResult result =
                new GameApplyApi().submitGameApply(param.userId, param.roomId,
                    param.songCount, param.winCount, param.coinAmount);
            waitForFragmentFirstStart();
            return result;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<GameApplyApi.GameApplyResult>() {
          @Override
          public void call(GameApplyApi.GameApplyResult entity) {
            // Only status 1 counts as success. Success sends the start stat with the chosen amount
            // and the rule written as songs-winners (for example 5-3), closes the APM record with
            // state 1 and finishes the page.
            if (entity != null && entity.status == 1) {
              StatisticsSender.send(new StatTask(StatKeys.GUESS_START)
                  .setSvar1("主播").setIvar1(String.valueOf(request.roomId))
                  .setIvarr2(String.valueOf(request.coinAmount))
                  .setSvar2(String.format("%d-%d", request.songCount, request.winCount)));

              // APM 统计成功
              ApmTracker.getInstance().addParam("40132", "state", "1");
              ApmTracker.getInstance().end("40132");

              finish();
            } else {
              // The generic network message is used when the result is null or has no error text;
              // a server-provided error string replaces it.
              String errMsg = "网络异常，请稍后再试";
              if (entity != null) {
                if (!TextUtils.isEmpty(entity.error)) {
                  errMsg = entity.error;
                }
                if (entity.trace != null) {
                  // A trace whose error code is "200" but with status 0 is reported as type E2
                  // using the response's own errcode. Otherwise the trace's type and code are
                  // used, falling back to E2 and errcode when they are empty.
                  if (entity.status == 0 && "200".equals(entity.trace.getErrorCode())) {
                    reportApmState("40132", "E2", String.valueOf(entity.errcode));
                  } else {
                    reportApmState("40132",
                        TextUtils.isEmpty(entity.trace.getErrorType()) ? "E2" : entity.trace.getErrorType(),
                        TextUtils.isEmpty(entity.trace.getErrorCode()) ? String.valueOf(entity.errcode) : entity.trace.getErrorCode());
                  }
                }
              }
              KGCommonApplication.showLongMsg(errMsg);
            }

          }
        });
  }

  /**
   * 申请猜歌红包
   */
  private void applyRedPacketGuess() {
    // Preconditions are checked in order: application is open, host is online, and no heartbeat
    // moment. Each failure shows its own message and sends no request.
    if (!GuessSongManager.getInstance().isReady()) {
      KGCommonApplication.showMsg("主播已关闭猜歌红包申请");
      return;
    }

    if (!KuQunMemberManager.getInstance().getGroupInfo().isHostOnline()) {
      KGCommonApplication.showMsg("主播不在线，不能发起猜歌红包");
      return;
    }

    if (HeartBeatManager.INSTANCE.isHeartBeating()) {
      showToast("心动时刻模式无法申请猜歌红包");
      return;
    }

    // APM 统计开始
    ApmTracker.getInstance().start("40133");

    subscription = Observable.just(request)
        .map(new Func1<GuessRequestModel.Params, ApplyApi.ApplyResult>() {
          @Override
          public ApplyApi.ApplyResult call(GuessRequestModel.Params param) {
            return new ApplyApi()
                .applyForSong(CommonEnvManager.getUserId(), KuQunMemberManager.getInstance().getGroupId(),
                    param.songCount,
                    param.winCount,
                    param.coinAmount);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ApplyApi.ApplyResult>() {
          @Override
          public void call(ApplyApi.ApplyResult entity) {
            if (entity != null && entity.status == 1) {
              KGCommonApplication.showLongMsg("已发送猜歌游戏申请");
              StatisticsSender.send(new StatTask(StatKeys.GUESS_APPLY)
                  .setIvar1(String.valueOf(KuQunMemberManager.getInstance().getGroupId()))
                  .setIvarr2(String.valueOf(request.coinAmount))
                  .setSvar2(String.format("%d-%d", request.songCount, request.winCount)));

              // The state event and the pending flag tell other listeners that an application is
              // waiting, before this page closes.
              EventBus.getDefault().post(new GuessStateEvent(1));
              GuessSongManager.getInstance().setPending(true);

              // APM 统计成功
              ApmTracker.getInstance().addParam("40133", "state", "1");
              ApmTracker.getInstance().end("40133");
              finish();
            } else {
              String errMsg = "申请游戏失败，请稍后重试";
              if (entity != null) {
                // The server's error text is used only with errcode 6. Codes 4000, 4001 and 4002
                // always replace the message with fixed text.
                if (!TextUtils.isEmpty(entity.error) && entity.errcode == 6) {
                  errMsg = entity.error;
                }

                if (entity.errcode == 4001) {
                  errMsg = "主播已关闭猜歌红包申请";
                  // 4001 also marks the game as not ready, so a later attempt is blocked locally
                  // by the isReady check without a network call.
                  GuessSongManager.getInstance().setReady(false);
                } else if (entity.errcode == 4002) {
                  errMsg = "你已发送过猜歌红包游戏申请";
                  // 4002 means an application already exists, so local state is set to pending and
                  // the same event is posted as in the success path, even though this call failed.
                  GuessSongManager.getInstance().setPending(true);  // 直接更改状态
                  EventBus.getDefault().post(new GuessStateEvent(1));
                } else if (entity.errcode == 4000) {
                  errMsg = "主播暂不支持猜歌红包功能";
                }

                if (entity.trace != null) {
                  // 失败也要埋点

                  if (entity.status == 0 && "200".equals(entity.trace.getErrorCode())) {
                    reportApmState("40133", "E2", String.valueOf(entity.errcode));
                  } else {
                    reportApmState("40133",
                        TextUtils.isEmpty(entity.trace.getErrorType()) ? "E2" : entity.trace.getErrorType(),
                        TextUtils.isEmpty(entity.trace.getErrorCode()) ? String.valueOf(entity.errcode) : entity.trace.getErrorCode());
                  }

                }


              }
              KGCommonApplication.showLongMsg(errMsg);
            }
          }
        });
  }

  private void loadGameConfig() {

    // Returning here leaves configCompleted at its earlier true value, so dismissLoadingIfReady
    // can still close the dialog once the balance side finishes.
    if (configLoaded) {
      return ;
    }

    configCompleted = false;

    GameConfigProtocol.requestGameConfig(1)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<GameConfigProtocol.GameConfigResult>() {
          @Override
          public void onNext(GameConfigProtocol.GameConfigResult result) {
            handleResult(result);
          }

          @Override
          public void onCompleted() {
            configCompleted = true;
            dismissLoadingIfReady();
          }

          @Override
          public void onError(Throwable e) {
            KGLog.error("torahlog", e);
            configCompleted = true;
            dismissLoadingIfReady();
          }

          void handleResult(GameConfigProtocol.GameConfigResult gameConfigResult) {
            if (KGLog.isDebug()) {
              KGLog.debug("torahlog KuQunGuessInitiateFragment", "onNext - gameConfigResult:" + gameConfigResult);
            }


            // supportFlags is stored even when it is -1, but configLoaded is set only for other
            // values. A -1 response therefore still counts as a config failure and keeps the send
            // button on the retry path.
            if (GameConfigProtocol.GameConfigResult.isNetSuceed(gameConfigResult)) {
              supportFlags = gameConfigResult.data.suprt;
              if (supportFlags != -1) {
                configLoaded = true;
              }
              updateBalanceDisplay();
            }
          }
        });
  }

  /**
   * Both loaders call this from onCompleted and onError, so the dialog closes only after the
   * second of the two finishes, whatever the outcome.
   */
  private void dismissLoadingIfReady() {
    if (configCompleted && balanceCompleted) {
      dismissProgressDialog();
    }
  }

  private void loadKbBalance() {

    // As with the config, the early return keeps the earlier balanceCompleted value so the loading
    // dialog can still close.
    if (balanceLoaded) {
      return;
    }

    balanceCompleted = false;

    // 获得唱币余额
    KuqunGetKBProtocol.getKBDetails()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<KuqunGetKBProtocol.KBDetailsResult>() {
          @Override
          public void onCompleted() {
            balanceCompleted = true;
            dismissLoadingIfReady();
          }

          @Override
          public void onError(Throwable e) {
            KGLog.error("torahlog", e);
            ToastUtil.show(getContext(), KuQunTextUtil.replaceCoinName("获取唱币余额失败"));
            // 获取不到余额，先把loading隐藏掉
            balanceCompleted = true;
            dismissLoadingIfReady();
          }

          @Override
          public void onNext(KuqunGetKBProtocol.KBDetailsResult kbDetailsResult) {
            handleResult(kbDetailsResult);
          }

          void handleResult(KuqunGetKBProtocol.KBDetailsResult kbDetailsResult) {

            if (KGLog.isDebug()) {
              KGLog.info("torahlog KuQunGuessInitiateFragment", "onNext - kbDetailsResult:" + kbDetailsResult);
            }


            // The balance is not written into fields here. It is posted as a GiftSendState event
            // that this fragment receives in onEventMainThread, which is where balanceLoaded gets
            // set. A failed or empty response shows a toast and leaves balanceLoaded false.
            if (kbDetailsResult != null && kbDetailsResult.status == 1 && kbDetailsResult.data != null) {
              GiftSendState event = new GiftSendState(kbDetailsResult.data.coin);
              event.setTimes(kbDetailsResult.data.recharge, kbDetailsResult.data.dou, kbDetailsResult.data.free);
              EventBus.getDefault().post(event);
            } else {
              ToastUtil.show(getContext(), KuQunTextUtil.replaceCoinName("获取唱币余额失败"));
            }
          }
        });
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Only the start or apply subscription is cancelled here; the config and balance loads are not
    // stored, so their callbacks can still arrive later.
    if (subscription != null) {
      subscription.unsubscribe();
    }

    if (giftDialog != null) {
      giftDialog.dismiss2();
      giftDialog.clear();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Matches the sticky registration made in onAttach, so this fragment stops receiving balance
    // events once detached.
    EventBus.getDefault().unregister(this);
  }


  @Override
  public int getStatusBarActionType() {
    return 2;
  }

  @Override
  public boolean hasMenu() {
    return false;
  }

  @Override
  public boolean hasPlayingBar() {
    return false;
  }

  /**
   * Any GiftSendState delivered here marks the balance as loaded, whether it came from
   * loadKbBalance or elsewhere, and then triggers the combined balance calculation.
   */
  public void onEventMainThread(GiftSendState event) {
    if (event != null) {
      balanceLoaded = true;
      // 获得唱币余额
      // The balance event's setTimes holds recharge, dou and free coins (as all its posters set it).
      totalCoin = event.getCoin();
      rechargeCoin = event.startTime;
      beanCoin = event.endTime;
      officialCoin = event.duration;

      updateBalanceDisplay();
    }
  }

  private void reportViewerType() {
    // Sends the page-enter stat only when the current user is found in the member list, tagging
    // them as host or audience along with the group id.
    KuQunMember currUser = KuQunMemberHelper.getMemberById(CommonEnvManager.getUserId());
    if (currUser != null) {
      boolean isHost = MemberRoleUtils.isHostRole(currUser.getRole());
      int groupId = KuQunMemberManager.getInstance().getGroupId();
      StatisticsSender.send(new StatTask(StatKeys.GUESS_PAGE_ENTER)
          .setSvar1(isHost ? "主播" : "观众").setIvar1(String.valueOf(groupId)));
    }
  }

  @Override
  public void onClick(View v) {
    // Data collection is wrapped so that any throwable from it never stops the click from being
    // handled.
    try {
      DataCollector.getInstance().collect(v);
    } catch (Throwable th) {}

    handleClick(v);
  }

  /**
   * Marks the APM record for the key as failed (state 0) with the given error type and code, then
   * closes it. This is the failure counterpart of the state 1 path used on success.
   */
  private void reportApmState(String key, String te, String fs) {
    ApmTracker.getInstance().addParam(key, "fs", fs);
    ApmTracker.getInstance().addParam(key, "te", te);
    ApmTracker.getInstance().addParam(key, "position", "1");
    ApmTracker.getInstance().addParam(key, "state", "0");

    ApmTracker.getInstance().end(key);

  }
}
