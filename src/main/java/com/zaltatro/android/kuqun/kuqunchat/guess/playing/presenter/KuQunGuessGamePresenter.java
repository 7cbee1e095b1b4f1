/*
 * Runs one timed song-guessing round in a group chat and shows its stages and results. Push
 * messages start a round (type 190), cache a rank result (191) or store a per-question answer
 * summary (193). A per-second RxJava timer then shows a 3-second start countdown and switches
 * questions every 12 seconds. In the last 4 seconds of each question it submits the chosen answer
 * and shows the summary. On the timer's final tick loadResult reads the rank from cache or
 * network, opens the result page for ranked users and starts an 11-tick countdown. Timers and
 * reporters share currentGame, currentQuestionIndex and three per-question maps; every
 * subscription goes into the shared SubscriptionManager, so reset() stops them all.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.playing.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessJsonParser;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessSongManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.GameResultApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.ReportApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.GuessStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessItems;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRankResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRoundResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.playing.view.GuessPlayingView;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.GuessResultCache;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.KuQunGuessResultFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.base.FragmentStack;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.exceptionreport.ExceptionReporter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.reporter.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presents a guess game
 */
public class KuQunGuessGamePresenter {
    /**
     * Receives every UI update; all calls to it come from main-thread subscribers, because each
     * chain observes on AndroidSchedulers.mainThread().
     */
    private GuessPlayingView.PlayingViewCallback view;
    /**
     * Holds every timer and request subscription made here; reset() clears it, which stops running
     * timers and drops pending callbacks.
     */
    private SubscriptionManager subscriptions;
    /**
     * Null until enterGame runs and again after reset(). loadResult and the timers dereference it,
     * so they need a game to have been entered.
     */
    private GuessGameInfo currentGame;
    /**
     * In the full timer it is the count of questions already shown, because it is incremented
     * after showing. In the halfway timer it is the 0-based index of the question on screen,
     * because it is incremented before reading. The two last-question checks differ for this
     * reason.
     */
    private volatile int currentQuestionIndex = 0;
    /**
     * Keyed by 1-based question seq: -1 until the first countdown tick of that question, then 1 if
     * the view reported the player answered, else 0.
     */
    private HashMap<Integer, Integer> answerStates = new HashMap<Integer, Integer>();
    /**
     * 记录每道题的答案是否上报成功
     */
    private SparseBooleanArray correctFlags = new SparseBooleanArray();
    /**
     * Keyed by the summary's question value and read back by seq in showAnswerSummary; a later
     * summary for the same key replaces the earlier one.
     */
    private HashMap<Integer, GuessRoundResult> answerSummaries = new HashMap<Integer, GuessRoundResult>();
    /**
     * Read when a round is entered, in result display and in stats, so it should be set before the
     * start message or resume arrives.
     */
    private boolean isHost;

    /**
     * Takes the shared SubscriptionManager singleton rather than a private one.
     */
    public KuQunGuessGamePresenter(GuessPlayingView.PlayingViewCallback view) {
        setView(view);
        subscriptions = SubscriptionManager.getInstance();
    }

    /**
     * Replaces the callback used by all later ticks and responses; callbacks already queued will
     * use the new view.
     */
    public void setView(GuessPlayingView.PlayingViewCallback view) {
        this.view = view;
    }

    /**
     * enterGame only posts the non-host state event when this is false, so it must be set before
     * entering a game.
     */
    public void setHost(boolean host) {
        isHost = host;
    }

    /**
     * Gives an empty string rather than null when no game is active, e.g. after reset().
     */
    public String getGameId() {
        return currentGame != null ? currentGame.getGameId() : "";
    }

    /**
     * 进入界面之后，按中途加入的方式进入游戏。
     */
    public void fetchResultFromNetwork(GuessGameInfo game) {
        // 当做第一次进入这个界面的方式来处理
        enterGame(game, true);
    }

    /**
     * Needs currentGame set. Starting the question index at 0 lets a later full timer show
     * questions from the first one again.
     */
    public void loadResult() {
        // 重置当前题目序号
        currentQuestionIndex = 0;
        // The network request passes this item's key, order and label and caches the result under
        // label, so the item must carry the current game's id there.
        GuessItems.GuessItem item = new GuessItems.GuessItem(EnvironmentHelper.getUserId(), KuqunGroupStatusManager.getInstance().getGroupId(), currentGame.getGameId());

        // concat subscribes to the network source only after the cache source completes, which it
        // does only on a miss. Every item is delayed one second, and takeFirst keeps the first
        // non-null one and unsubscribes, so a cache hit never reaches the network.
        Subscription subscription = Observable.concat(loadCachedResult(currentGame.getGameId()),
                requestResultFromNetwork(item))//从缓存中获取的和服务器下拿到并保存的GameResult合并
                .delay(1L, TimeUnit.SECONDS)
                .takeFirst(new Func1<GuessRankResult, Boolean>() {
                    // Drops nulls only; the network source never emits null, so the chain always
                    // ends with one result unless the cache source misbehaves.
                    @Override
                    public Boolean call(GuessRankResult entity) {
                        return (entity != null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuessRankResult>() {
                    // Runs once per loadResult on the main thread, after the one-second delay.
                    @Override
                    public void call(GuessRankResult result) {
                        // resultType 1 marks success; cached results are built with type 1, so a
                        // cache hit always takes this branch.
                        if (result != null && result.resultType == 1) {// 表示请求成功
                            // A non-null but empty list, including an empty cached list, goes to
                            // the else branch and shows a count of 0.
                            if (result.getEntries() != null && result.getEntries().size() > 0) {
                                // Compares each entry's user id with the signed-in user; a null
                                // list gives false.
                                boolean contains = containsCurrentUser(result.getEntries());
                                // The tip only appears when showNetworkTip's own condition holds,
                                // so unranked users with few answers see no message.
                                if (!contains) {// 没有上榜
                                    // 网络不好提示
                                    showNetworkTip();
                                }
                                // The first argument is the number of ranked entries, e.g. 5
                                // entries gives 5; 0 means empty and -1 means the request failed.
                                view.showResults(result.getEntries().size(), isHost, contains);
                                if (contains) {//上榜的人都将进入抢红包的结果界面
                                    // Passes the game's total and needs, the host flag as the DJ
                                    // flag, and the member id of the game.
                                    openResultPage(
                                            currentGame.getGameId(),
                                            KuqunGroupStatusManager.getInstance().getGroupId(),
                                            currentGame.getTotal(),
                                            currentGame.getNeeds(),
                                            isHost,
                                            currentGame.getMemberId());
                                }
                            } else {
                                //网络不好提示
                                showNetworkTip();
                                // Success with no ranked entries: 0 tells the view the list is
                                // empty rather than failed.
                                view.showResults(0, isHost, false);
                            }
                        } else {
                            //请求失败
                            view.showResults(-1, isHost, false);
                        }
                        //启动倒计时
                        startCountdown(currentGame.getMemberId());
                        // Undoes the flag that enterGame sets to true, and runs only after a
                        // result has been shown.
                        GuessSongManager.getInstance().setEnded(false);
                    }
                });
        // Stored so reset() can cancel a load still waiting on the delay or the network.
        subscriptions.add(subscription);
    }

    /**
     * 答对题数达到要求但有答案没有上报成功时，提示网络不好
     */
    private void showNetworkTip() {
        // Warns only when enough questions were answered but some correct submissions were not
        // confirmed. For example, with needs 3, 4 answered and 3 confirmed the toast shows; with 3
        // answered and 3 confirmed it does not.
        if (currentGame != null && getAnsweredCount() >= currentGame.getNeeds() && (getCorrectCount() < getAnsweredCount())) {
            KGCommonApplication.showLongMsg("你的网络不太好哦");
        }
    }

    /**
     * Emits a result without completing on a hit, and completes without emitting on a miss. That
     * difference is what makes concat move on to the network.
     */
    private Observable<GuessRankResult> loadCachedResult(final String gameId) {
        return Observable.create(new Observable.OnSubscribe<GuessRankResult>() {
            @Override
            public void call(Subscriber<? super GuessRankResult> subscriber) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.log("KuQunGuessGamePresenter", String.format("从缓存中检查是否有当前游戏 %s 的红包结果", gameId));
                }
                // A non-null list, even an empty one, counts as a cache hit.
                List<GuessRankResult.GuessRankEntry> entities = GuessResultCache.getInstance().getEntries(gameId);
                if (entities != null) {
                    GuessRankResult entity = new GuessRankResult();
                    entity.resultType = 1;
                    entity.entries = entities;
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.log("KuQunGuessGamePresenter", String.format("存在缓存 %s 的红包结果", gameId));
                    }
                    // No onCompleted follows; takeFirst ends the chain after this item, so the
                    // network source is never subscribed.
                    subscriber.onNext(entity);
                } else {
                    // 没有获取到缓存，需要从网络中获取
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Makes a blocking request on the io scheduler and always emits exactly one non-null result,
     * then completes.
     */
    private Observable<GuessRankResult> requestResultFromNetwork(final GuessItems.GuessItem item) {
        return Observable.create(new Observable.OnSubscribe<GuessRankResult>() {
            @Override
            public void call(Subscriber<? super GuessRankResult> subscriber) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.log("KuQunGuessGamePresenter", String.format("缓存中没有获取到游戏 %s 的红包结果，需要从网络中获取", item.label));
                }
                // Result type 1 is cached under the item's label, so a later loadResult for the
                // same game can be served from cache.
                GuessRankResult entity = new GameResultApi().fetchGameResult(item.key, item.order, item.label);
                if (entity != null && entity.resultType == 1) {// 成功拿到结果，放入缓存中
                    GuessResultCache.getInstance().put(item.label, entity.getEntries());
                } else if (entity == null) {
                    // Replacing null keeps takeFirst from dropping the only network item; the
                    // subscriber then sees whatever resultType this new object holds.
                    entity = new GuessRankResult();// 请求失败时返回一个空结果
                }
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.log("KuQunGuessGamePresenter", "网络中取到的结果  status:" + entity.resultType);
                }
                subscriber.onNext(entity);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 收到了推送消息
     */
    public void handleMessage(final MsgEntity msg) {
        // Null messages are ignored; message types other than 190, 191 and 193 also do nothing.
        if (msg == null) {
            return;
        }
        // Parses the game on the io scheduler and enters it on the main thread as a fresh start,
        // so the full timer runs from second 0; a parse that returns null is ignored.
        if (msg.msgtype == 190) {//开始抢红包了
            Subscription subscription = Observable.just(msg.message)
                    .map(new Func1<String, GuessGameInfo>() {
                        @Override
                        public GuessGameInfo call(String message) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.log("KuQunGuessGamePresenter", "收到开始答题消息:" + message);
                            }
                            return GuessJsonParser.parseGameInfo(message);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GuessGameInfo>() {
                        @Override
                        public void call(GuessGameInfo entity) {
                            if (entity != null) {
                                enterGame(entity, false);
                            }
                        }
                    });
            subscriptions.add(subscription);
        } else if (msg.msgtype == 191) {//抢红包结果
            // Caches the pushed rank under the message's own game id without comparing it with the
            // current game. loadResult then finds it in the cache instead of calling the network.
            Subscription subscription = Observable.just(msg.message)
                    .map(new Func1<String, GuessRankResult>() {
                        @Override
                        public GuessRankResult call(String message) {
                            return GuessJsonParser.parseRankResult(message);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GuessRankResult>() {
                        @Override
                        public void call(GuessRankResult entity) {
                            if (entity != null) {
                                if (DebugLog.isDebugEnabled()) {
                                    DebugLog.log("KuQunGuessGamePresenter", "收到红包结果消息了:" + msg.message);
                                }
                                GuessResultCache.getInstance().put(entity.gameId, entity.getEntries());
                            }
                        }
                    });
            subscriptions.add(subscription);
        } else if (msg.msgtype == 193) {
            // Keeps the summary only when it belongs to the current game; it is shown at moment 10
            // of the matching question.
            Subscription subscription = Observable.just(msg.message)
                    .map(new Func1<String, GuessRoundResult>() {
                        @Override
                        public GuessRoundResult call(String message) {
                            return GuessJsonParser.parseRoundResult(message);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GuessRoundResult>() {
                        @Override
                        public void call(GuessRoundResult summary) {
                            if (summary != null && currentGame != null
                                    && summary.getGameId().equals(currentGame.getGameId())) {//回答汇总消息
                                if (DebugLog.isDebugEnabled()) {
                                    DebugLog.log("KuQunGuessGamePresenter", "收到答题汇总:" + msg.message);
                                }
                                answerSummaries.put(summary.getQuestion(), summary);
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * Only phase 1 has an effect; any other value is ignored.
     */
    public void onPhaseChanged(int moment) {
        if (moment == 1) {
            view.showGameStart();
        }
    }

    /**
     * Sets currentGame first because the timers, stats and summaries read it. It then rewrites the
     * question options, resets the per-question maps from any earlier round and starts exactly one
     * of the two timers.
     */
    private void enterGame(GuessGameInfo entity, boolean isHalfWay) {
        this.currentGame = entity;
        // Shows the game's member with the game's coin value before any timer starts.
        KuQunMember member = KuQunMemberHelper.getMemberById(entity.getMemberId());
        view.showMember(member, entity.getCoins());
        normalizeQuestionIndex(entity);
        initAnswerStates(entity);
        correctFlags.clear();//初始化这轮的对错状态
        answerSummaries.clear();
        // Applies when the game's member id is the signed-in user and this presenter is not the
        // host.
        if (entity.getMemberId() == EnvironmentHelper.getUserId() && !isHost) {// 当前用户是发起者且不是主播
            GuessSongManager.getInstance().setGuessing(false);
            EventBus.getDefault().post(new GuessStateEvent(2));
        }
        // Halfway joins compute their timing from the game's seq and sec; fresh starts run the
        // full timer from second 0.
        if (isHalfWay) {
            resumeGame(entity);
        } else {
            startQuestionTimer(entity);
        }
        // Marks the round as running until loadResult sets it back to false after results are
        // shown.
        GuessSongManager.getInstance().setEnded(true);
    }

    /**
     * interval emits 0 to 10, so take(11) gives 11 ticks that show 10 down to 0. Tick 3, for
     * example, shows 7.
     */
    private void startCountdown(final long memberId) {
        Subscription subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(11)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The game's member sees the answer countdown; everyone else sees the
                        // next-round countdown, both with the same number.
                        if (EnvironmentHelper.getUserId() == memberId) {
                            view.showAnswerCountdown((int) (10L - aLong));
                        } else {
                            view.showNextCountdown((int) (10L - aLong));
                        }
                        // Only the last tick, value 10, reaches 0 and ends the countdown.
                        if (10L - aLong == 0L) {
                            view.onCountdownEnd();
                        }
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * Clears every subscription in the shared manager, so all timers and in-flight requests stop
     * delivering. After this getGameId returns an empty string.
     */
    public void reset() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        currentGame = null;
        if (answerStates != null) {
            answerStates.clear();
        }
        if (answerSummaries != null) {
            answerSummaries.clear();
        }
        if (correctFlags != null) {
            correctFlags.clear();
        }
    }

    /**
     * 初始化倒计时
     *
     * @param entity 对局信息
     */
    private void startQuestionTimer(final GuessGameInfo entity) {
        // Uses 3 start seconds, 12 per question and one extra tick. With 5 questions that is 64
        // ticks, numbered 0 to 63.
        final int totalDuration = entity.getTotal() * 12 + 3 + 1;//多出一秒，确保最后一道题结束的时候可以收到最后一次回调的消息
        // Starting from 0 makes the first tick at moment 0 show question 1.
        currentQuestionIndex = 0;
        Subscription subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(totalDuration)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long nSecond) {
                        // Ticks 0, 1 and 2 show 3, 2 and 1 before the first question.
                        if (nSecond < 3L) {
                            view.showStartCountdown((int) (3L - nSecond));
                            if (nSecond == 0L) {
                                if (DebugLog.isDebugEnabled()) {
                                    DebugLog.log("KuQunGuessGamePresenter", "把歌曲放进去缓冲队列");
                                }
                                // Queues songs from the first question onward with a 3000 ms
                                // delay, matching the three start seconds.
                                scheduleMusicPlay(entity, currentQuestionIndex, 3000L);//把歌曲放进去缓冲队列
                            }
                        } else if ((totalDuration - nSecond) > 1L) {//因为nSecond从0开始，因此totalDuration-nSecond就只有1的时候是走到最后一次回调的那次，这次回调不需要处理额外的玩法逻辑
                            // Position within the current 12-second question. For example, tick 15
                            // gives (15-3)%12 = 0, the start of question 2, and tick 26 gives 11,
                            // its last second.
                            int moment = (int) (nSecond - 3L) % 12;//获取当前游戏时钟在这道题内的位置
                            if (moment == 0) {//需要切一道新题目了
                                if (currentQuestionIndex == 0) {//第一次切题目，显示整个界面
                                    view.showGame(entity);
                                }
                                // The timer runs for getTotal() questions but reads from the
                                // question list, so a shorter list sends later starts to the
                                // exception report.
                                if (currentQuestionIndex < entity.getQuestions().size()) {
                                    GuessQuestion q = entity.getQuestions().get(currentQuestionIndex);
                                    // seq becomes 1-based, e.g. index 0 gives seq 1. The countdown
                                    // ticks, answer states and summaries all key on this seq.
                                    entity.setSeq(currentQuestionIndex + 1);
                                    view.showQuestion(entity.getSeq(), q, getAnsweredCount());
                                    // After this the index equals the number of questions shown,
                                    // so it reaches getTotal() on the last question.
                                    currentQuestionIndex++;
                                } else {
                                    String secondText = String.valueOf(nSecond);
                                    int num = entity.getSeq();
                                    ExceptionReporter.getInstance().report(11251339, "异常时刻:第" + secondText + "秒,上一题目序号:" + num);
                                }
                            }
                            // Moments 0 to 7 give ticks 8 down to 1 and moments 8 to 11 give 4
                            // down to 1. Moment 0 is the only tick with progress 8, so the flag
                            // passed to showCountdownTick is true once per question.
                            boolean isCountdown = moment >= 8;
                            int progress = 12 - moment;
                            if (!isCountdown) {
                                progress -= 4;
                            }

                            if (isCountdown) {
                                // Read again on each of the 4 countdown ticks; the value from
                                // moment 8 is what gets submitted.
                                final boolean answered = view.isPlayerAnswered();
                                if (moment == 10) {//倒数两秒显示答题汇总
                                    showAnswerSummary(entity.getSeq());
                                }
                                // The state is still -1 only at moment 8, because setAnswerState
                                // overwrites it right after. The answer is therefore submitted
                                // once per question.
                                if (isPending(entity.getSeq())) {
                                    submitAnswer(entity, answered);
                                }
                                // Rewritten on every countdown tick, so the answered count
                                // reflects the view's value at moment 11.
                                setAnswerState(entity.getSeq(), answered);
                                // On the last question the view gets total seconds remaining
                                // instead of per-question progress.
                                if (currentQuestionIndex == entity.getTotal()) {
                                    view.showQuestionTimer((int) (totalDuration - nSecond), getAnsweredCount());
                                } else {
                                    view.showProgress(progress);
                                }
                            } else {
                                view.showCountdownTick(progress, progress == 8);
                            }

                        } else {
                            // Reached only on the final tick, so the remaining time shown is 1.
                            view.showQuestionTimer((int) (totalDuration - nSecond), getAnsweredCount());
                            // Always true here because only the final tick takes this branch, so
                            // loadResult runs once per timer.
                            if (nSecond == totalDuration - 1) {// 备用调用从网络加载结果，以免在结束的那一刹那，没有收到红包结果消息
                                loadResult();
                            }
                        }

                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * 在游戏中途加入游戏
     *
     * @param entity 游戏信息
     */
    private void resumeGame(GuessGameInfo entity) {
        // seq is read as the 1-based question in progress and sec as the seconds into it; the
        // timer joins at the next 12-second slot, or the one after if sec is past 8.
        final int currentQus = entity.getSeq();
        final int currentSec = entity.getSec();
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("KuQunGuessGamePresenter", "startGameAtHalfWay: " + " currentQus:" + currentQus + "  currentSec:" + currentSec);
        }
        // The game counts as finished when the joinable slot would be past the end: seq equals the
        // total, or seq is one before the last with more than 8 seconds gone. Otherwise a timer
        // starts.
        if (currentQus != entity.getTotal() && (currentQus != entity.getTotal() - 1 || currentSec <= 8)) {
            final int totalDuration = entity.getTotal() * 12 + 3 + 1;//多出一秒，确保最后一道题结束的时候可以收到最后一次回调的消息
            // Set so that the halfway timer's increment before reading lands on index seq, the
            // question after the current one.
            currentQuestionIndex = currentQus - 1;
            // With 5 questions, seq 2 and sec 5, the first tick comes after 3 seconds and 41 ticks
            // run. Questions 3, 4 and 5 start at ticks 4, 16 and 28, and tick 40 loads the result,
            // lining up with the full timer's tick 63.
            if (currentQus >= 1 && currentSec >= 0 && currentSec <= 8) {
                // 比如 还剩5秒出现题目
                startHalfWayCountdown(entity, (8 - currentSec),
                        (totalDuration - (currentQus - 1) * 12 -
                                3 - currentSec - (8 - currentSec)));
            } else if (currentQus >= 1 && currentSec > 8) {
                // With more than 8 seconds gone it skips one more question. For seq 2 and sec 10
                // with 5 questions, it waits 10 seconds, runs 29 ticks and question 4 starts at
                // tick 4.
                currentQuestionIndex++;
                startHalfWayCountdown(entity, (20 - currentSec),
                        (totalDuration - (currentQus - 1) * 12 -
                                3 - currentSec - (20 - currentSec)));
            } else if (currentQus == 0 && currentSec <= 3) {
                // In the start phase it joins at question 2. For sec 1, it waits 10 seconds and
                // runs 53 ticks, and tick 4 shows index 1. Seq 0 with sec above 3 matches no
                // branch, so no timer starts.
                currentQuestionIndex = 0;
                startHalfWayCountdown(entity, (3 - currentSec) + 8,
                        totalDuration - 3 - 8);
            }
        } else {
            // Shown when the next question the timer could join at would lie beyond the last
            // question.
            view.onGameFinished();
        }
    }

    /**
     * The first tick comes after firstTime seconds and carries value 0. Ticks 1 to 3 do nothing,
     * questions start at tick 4 and every 12 ticks after, and the last tick loads the result.
     */
    private void startHalfWayCountdown(final GuessGameInfo entity, int firstTime, final int duration) {
        Subscription subscription = Observable.interval(firstTime, 1L, TimeUnit.SECONDS)//第一次开始的时间 为当前时间-准备时间+答题阶段的时间位置
                .take(duration)//倒计时时长为游戏总时长（准备阶段+所有题目）- 准备阶段 - 当前题目的位置
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long nSecond) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.log("KuQunGuessGamePresenter", "startGameAtHalfWay: moment--" + nSecond + " remainDuration:" + duration);
                        }
                        // Preloads songs from the next question onward with a 4000 ms delay,
                        // matching the 4 ticks before it is shown.
                        if (nSecond == 0L) {
                            // 预加载即将播放的题目
                            scheduleMusicPlay(entity, currentQuestionIndex + 1, 4000L);
                            view.onHalfWayCountdownEnd();
                        } else if (nSecond >= 4L && nSecond < (duration - 1)) {
                            // Position within the current question, e.g. tick 16 gives (16-4)%12 =
                            // 0.
                            int moment = (int) ((nSecond - 4L) % 12L);//获取当前游戏时钟在这道题内的位置
                            if (moment == 0) {//需要切一道新题目了
                                // 第一次切题目的时候，需要显示界面
                                if (nSecond == 4L) {
                                    view.showGame(entity);
                                }
                                // Incremented before reading, so the index names the question on
                                // screen; the list must hold getTotal() questions or this read can
                                // go past its end.
                                currentQuestionIndex++;
                                GuessQuestion q = entity.getQuestions().get(currentQuestionIndex);
                                entity.setSeq(currentQuestionIndex + 1);
                                if (DebugLog.isDebugEnabled()) {
                                    DebugLog.log("KuQunGuessGamePresenter", "startGameAtHalfWay: entity.getCurrentSeq():" + entity.getSeq());
                                }
                                // The count shown adds the game's getScore() to the answers
                                // counted locally, since answerStates only changes for questions
                                // seen after joining.
                                view.showQuestion(entity.getSeq(), q, (entity.getScore() + getAnsweredCount()));
                            }
                            boolean isCountdown = moment >= 8;
                            int progress = 12 - moment;
                            if (!isCountdown) {
                                progress -= 4;
                            }

                            if (isCountdown) {
                                final boolean answered = view.isPlayerAnswered();
                                if (moment == 10) {//倒数两秒显示答题汇总
                                    showAnswerSummary(entity.getSeq());
                                }
                                // As in the full timer, this submits once at moment 8, before
                                // setAnswerState clears the -1.
                                if (isPending(entity.getSeq())) {
                                    submitAnswer(entity, answered);
                                }
                                setAnswerState(entity.getSeq(), answered);
                                // The index here names the question on screen, so the last
                                // question is getTotal()-1 rather than getTotal().
                                if (currentQuestionIndex == (entity.getTotal() - 1)) {
                                    view.showQuestionTimer((int) (duration - nSecond), (entity.getScore() + getAnsweredCount()));
                                } else {
                                    view.showProgress(progress);
                                }
                            } else {
                                view.showCountdownTick(progress, progress == 8);
                            }
                        } else if (nSecond >= duration - 1) {
                            // Reached only on the final tick, since take(duration) stops at tick
                            // duration-1.
                            view.showQuestionTimer((int) (duration - nSecond), (entity.getScore() + getAnsweredCount()));
                            if (nSecond == duration - 1) {// 备用调用从网络加载结果，以免在结束的那一刹那，没有收到红包结果消息
                                loadResult();
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 上传答题结果
     */
    private void submitAnswer(GuessGameInfo entity, final boolean isCorrect) {
        // -1 means no option is selected; that case is only counted in stats and never sent.
        int answer = view.getSelectedAnswer();
        // Uses the question's id rather than its seq, so correctFlags ends up keyed by question
        // id.
        int question = entity.getQuestions().get(entity.getSeq() - 1).getId();//用来记录上报的是哪道题。
        if (answer == -1) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.log("KuQunGuessGamePresenter", question + ":这道题没有选择答案，不上报了");
            }
            reportAnswerStat(-1);
            return;
        }
        String gameId = entity.getGameId();
        // The selected option is stored in rank and the question id in score; the report call
        // passes them in that order.
        final GuessItems.GuessScoredItem scoredItem = new GuessItems.GuessScoredItem(EnvironmentHelper.getUserId(), KuqunGroupStatusManager.getInstance().getGroupId(), gameId);
        scoredItem.rank = answer;
        scoredItem.score = question;
        //添加apm的埋点
        ApmTracker.getInstance().start("40131");

        // The report runs on the io scheduler and the result is handled on the main thread.
        Subscription subscription = Observable.just(scoredItem)
                .map(new Func1<GuessItems.GuessScoredItem, ReportApi.ReportResult>() {
                    @Override
                    public ReportApi.ReportResult call(GuessItems.GuessScoredItem item) {
                        ReportApi api = new ReportApi();
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.log("KuQunGuessGamePresenter", "题目" + scoredItem.score + "准备上报答题答案");
                        }
                        return api.reportAnswer(item.key, item.order, item.label, item.score, item.rank);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReportApi.ReportResult>() {
                    @Override
                    public void call(ReportApi.ReportResult result) {
                        // Status 1 is success; a null result or any other status is treated as
                        // failure.
                        if (result != null && result.status == 1) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.log("KuQunGuessGamePresenter", "题目" + scoredItem.score + " 上报答案成功");
                            }
                            // Only a successful report of an answer flagged correct counts toward
                            // getCorrectCount.
                            if (isCorrect) {//记录上报答案成功
                                setCorrectFlag(scoredItem.score, true);
                            }
                            //apm的埋点数据
                            ApmTracker.getInstance().setParam("40131", "state", "1");
                            ApmTracker.getInstance().end("40131");
                        } else {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.log("KuQunGuessGamePresenter", "题目" + scoredItem.score + " 上报答案失败");
                            }
                            // A false entry keeps the question uncounted, so showNetworkTip can
                            // spot the gap.
                            if (isCorrect) {//记录上报答案失败
                                setCorrectFlag(scoredItem.score, false);
                            }
                            // The APM trace is only ended with failure data when a trace object is
                            // present; otherwise it stays open.
                            if (result != null && result.trace != null) {
                                // A status of 0 with trace code "200" reports "E2" with the server
                                // errcode; otherwise it uses the trace's message and code, falling
                                // back to "E2" and the errcode when empty.
                                if (result.status == 0 && "200".equals(result.trace.getErrorCode())) {
                                    reportSubmitFailure("E2", String.valueOf(result.errcode));
                                } else {
                                    reportSubmitFailure(TextUtils.isEmpty(result.trace.getErrorMessage()) ? "E2" : result.trace.getErrorMessage(),
                                            TextUtils.isEmpty(result.trace.getErrorCode()) ? String.valueOf(result.errcode) : result.trace.getErrorCode());
                                }
                            }
                            // Only error code 6 with a non-empty message is shown to the user.
                            if (result != null && result.errcode == 6 && !TextUtils.isEmpty(result.error)) {
                                KGCommonApplication.showMsg(result.error);
                            }
                        }
                    }
                });
        // Stored so reset() can drop the callback if the round ends first.
        subscriptions.add(subscription);
        //上报数据的统计
        reportAnswerStat(isCorrect ? 1 : 0);
    }

    /**
     * 判断当前用户是否上榜
     */
    private boolean containsCurrentUser(List<GuessRankResult.GuessRankEntry> entries) {
        // Scans linearly and stops at the first matching user id.
        if (entries != null) {
            for (GuessRankResult.GuessRankEntry entry : entries) {
                if (entry.getUserId() == EnvironmentHelper.getUserId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs the seq to exist in answerStates, which initAnswerStates fills for 1 to the question
     * count.
     */
    private boolean isPending(int questionIndex) {
        return answerStates != null && (answerStates.get(questionIndex) == -1);
    }

    private void showAnswerSummary(int seq) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("KuQunGuessGamePresenter", "这个节点需要汇总情况:" + seq);
        }
        // Looks up by seq, so only summaries whose question value equals the on-screen seq are
        // shown.
        GuessRoundResult summary = answerSummaries.get(seq);
        // Checks the game id again because the summary map is shared and currentGame can change.
        if (summary != null && summary.getGameId().equals(currentGame.getGameId())) {
            view.showRoundResults(summary.getResults());
        }
    }

    /**
     * Queues every remaining question's song, from currentIndex to getTotal()-1. For example, 5
     * questions from index 2 queue 3 songs; an index at or past the total queues nothing.
     */
    private void scheduleMusicPlay(GuessGameInfo entity, int currentIndex, long duration) {
        if (entity != null && currentIndex < entity.getTotal()) {
            KGMusic[] songs = new KGMusic[entity.getTotal() - currentIndex];
            int[] seekTos = new int[entity.getTotal() - currentIndex];
            for (int i = 0; i < entity.getTotal() - currentIndex; i++) {
                songs[i] = new KGMusic();
                songs[i].setHash(entity.getQuestions().get(i + currentIndex).getHash());
                // Divides the start position by 1000 with integer division, so 45500 becomes 45.
                seekTos[i] = entity.getQuestions().get(i + currentIndex).getPlySt() / 1000;
            }
            KuqunPlaybackHelper.playMusicList(songs, seekTos, duration);
        }
    }

    /**
     * 根据选项数量调整题目序号
     */
    private void normalizeQuestionIndex(GuessGameInfo entity) {
        // Rewrites each question's seq so it falls within its option count.
        if (entity == null || entity.getQuestions() == null) {
            return;
        }
        for (GuessQuestion question : entity.getQuestions()) {
            // For example, with 4 options seq 6 becomes 2, and seq 8 gives 0, which is replaced by
            // the last option's order. A question with no options makes this modulo throw
            // ArithmeticException.
            int index = question.getSeq() % question.getOptions().size();
            if (index == 0) {// 当结果是0的时候，以最后一个选项的序号作为结果
                index = question.getOptions().get(question.getOptions().size() - 1).getOrder();
            }
            question.setSeq(index);
        }
    }

    private void initAnswerStates(GuessGameInfo entity) {
        // Clears the previous game's states; a null question list leaves the map empty.
        answerStates.clear();
        List<GuessQuestion> questions = entity.getQuestions();
        if (questions != null) {
            // keyed by the question's place in the game (1-based), as the timers read and write them
            for (int i = 0; i < questions.size(); i++) {
                answerStates.put(i + 1, -1); // -1 代表还没有作答
            }
        }
    }

    /**
     * 1 when the view reports the player answered, 0 otherwise; each countdown tick overwrites the
     * value.
     */
    private void setAnswerState(int seq, boolean correct) {
        if (answerStates != null) {
            answerStates.put(seq, correct ? 1 : 0);
        }
    }

    /**
     * Keyed by question id; a later report for the same id overwrites the earlier flag.
     */
    private void setCorrectFlag(int index, boolean isCorrect) {
        if (correctFlags != null) {
            correctFlags.put(index, isCorrect);
        }
    }

    /**
     * 获取上报成功的题目数量
     */
    private int getCorrectCount() {
        // Counts only true entries, so failed reports stored as false are excluded.
        int result = 0;
        if (correctFlags != null) {
            for (int i = 0; i < correctFlags.size(); i++) {
                if (correctFlags.valueAt(i)) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Counts only states equal to 1; unanswered (-1) and 0 entries are ignored.
     */
    private int getAnsweredCount() {
        int result = 0;
        if (answerStates != null) {
            for (Map.Entry<Integer, Integer> entry : answerStates.entrySet()) {
                if (entry.getValue() == 1) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Passes the host flag as the DJ flag under the params_* keys and opens the result fragment
     * through FragmentStack.
     */
    private void openResultPage(String gameId, int roomId, int total, int need, boolean isDj, long memberId) {

        Bundle bundle = new Bundle();
        bundle.putString("params_game_id", gameId);
        bundle.putInt("params_room_id", roomId);
        bundle.putInt("params_need", need);
        bundle.putInt("params_total", total);
        bundle.putBoolean("params_is_dj", isDj);
        bundle.putLong("params_member_id", memberId);

        FragmentStack.open(KuQunGuessResultFragment.class, bundle);
    }

    /**
     * 上报统计，回答结果被标记为1，0，-1
     */
    private void reportAnswerStat(int result) {
        // Does nothing without a current game; values other than 1, 0 and -1 send an empty result
        // label.
        if (currentGame != null) {
            String _result = "";
            if (result == 1) {
                _result = "答对";
            } else if (result == 0) {
                _result = "答错";
            } else if (result == -1) {
                _result = "没答";
            }
            // Second variable is total-needs, e.g. "10-6"; the group id and coin count go in as
            // strings.
            StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.guessSongAnswerClick)
                    .setSvar1(_result)
                    .setAbsSvar3(isHost ? "主播" : "观众")
                    .setIvar1(String.valueOf(KuqunGroupStatusManager.getInstance().getGroupId()))
                    .setIvarr2(String.valueOf(currentGame.getCoins()))
                    .setSvar2(String.format("%d-%d", currentGame.getTotal(), currentGame.getNeeds())));
        }
    }

    /**
     * Ends the APM trace that submitAnswer started, with state 0, position 1 and the given error
     * text and code.
     */
    private void reportSubmitFailure(String te, String fs) {
        ApmTracker.getInstance().setParam("40131", "fs", fs);
        ApmTracker.getInstance().setParam("40131", "te", te);
        ApmTracker.getInstance().setParam("40131", "position", "1");
        ApmTracker.getInstance().setParam("40131", "state", "0");
        ApmTracker.getInstance().end("40131");
    }
}
