/*
 * Shows a confirm dialog for requesting a song in a group chat and, on confirm, submits the
 * request and records it locally. The constructor reads the Bundle and builds the prompt.
 * loadSingerAndShow then decides whether to show the dialog at once, to look up singer data on an
 * io thread first, or not to show it at all. The positive button runs submitRequest, which calls
 * ContributeProtocol off the main thread and reports APM results; back on the main thread it
 * either saves a song-request chat message and posts events, or shows the server error. Both async
 * paths toggle the owning fragment's progress dialog.
 */
package com.zaltatro.android.kuqun.contribute;

import rx.functions.Func1;
import rx.functions.Action1;
import rx.Observable;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.contribute.protocol.ContributeProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SongRequestMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.event2.BoolHolder;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.apm.core.ApmTracker2;
import com.zaltatro.common.apm.core.data.ApmInfo;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.netmusic.bills.protocol.BillsParser;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContributeDialog extends LocalFileDialog {
    private KGSong song;
    /**
     * Holds the value sent as imgurl in the contribute request and set as the image URL of the
     * saved chat message; a non-empty value at construction lets the dialog show without the
     * background lookup.
     */
    private String singerName;
    private DelegateFragment fragment;
    /**
     * groupId and memberId fall back to -1 when their keys are absent from a non-null Bundle.
     */
    private int groupId;
    private long memberId;
    private String roomId;
    /**
     * Only fromWhere 9 and 10 add extra trace events, showFeeToast 1 marks a paid song, and role
     * decides the saved message's mark.
     */
    private int fromWhere;
    private int showFeeToast;
    private int role;

    public ContributeDialog(DelegateFragment fragment, Context context, Bundle bundle) {
        super(context);
        this.fragment = fragment;
        readArguments(bundle);
        setTitle("点歌");
        setTitleVisible(true);
        setDismissOnClickView(true);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setButtonMode(2);
        setPositiveHint("确定");
        setNegativeHint("取消");
        // The prompt is built only when a song was passed; for example song name "A" and singer
        // "B" give 确定点播“A-B”.
        if (song != null) {
            StringBuilder builder = new StringBuilder("确定点播“");
            if (!TextUtils.isEmpty(song.getSongName())) {
                builder.append(song.getSongName()).append("-");
            }
            if (!TextUtils.isEmpty(song.getSingerName())) {
                builder.append(song.getSingerName());
            }
            setMessage(builder.append("”"));
        }
        setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                submitRequest();
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onOptionClick(DialogOption option) {
            }
        });
        // Called last, so the message and click listener are already set before show() can run.
        loadSingerAndShow();
    }

    /**
     * A null Bundle leaves every field at its Java default (0, null), not at the -1 fallbacks used
     * below.
     */
    private void readArguments(Bundle bundle) {
        if (bundle == null)
            return;
        song = bundle.getParcelable("kgsong");
        groupId = bundle.getInt("grouid", -1);
        memberId = bundle.getLong("memid", -1L);
        // roomId is not read from the Bundle; it comes from KuqunMessageSender and is later sent
        // as nickname and set as the message's nick name.
        roomId = KuqunMessageSender.getSenderName();
        fromWhere = bundle.getInt("from_where", -1);
        showFeeToast = bundle.getInt("show_fee_toast", 0);
        role = bundle.getInt("role", 0);
        // A non-empty image URL seeds singerName here, which makes loadSingerAndShow show the
        // dialog immediately.
        if (song != null && !TextUtils.isEmpty(song.getSingerImgUrl())) {
            singerName = song.getSingerImgUrl();
        }
    }

    /**
     * Three outcomes: singerName already known shows at once; a logged-out user only gets the
     * progress dialog dismissed and the dialog is never shown; otherwise singer info is parsed on
     * an io thread before showing.
     */
    private void loadSingerAndShow() {
        if (!TextUtils.isEmpty(this.singerName)) {
            // 直接显示
            fragment.dismissProgressDialog();
            show();
            return;
        } else if (!LoginChecker.isLogin(getContext())) {
            fragment.dismissProgressDialog();
            return;
        }
        fragment.showProgressDialog();
        // just(null) only serves to run map on the io scheduler; the string it yields is ignored
        // by the subscriber, which shows the dialog whatever the lookup returned.
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, String>() {

            @Override
            public String call(Object o) {
                // A missing song or singer-info key returns "" and leaves singerName unchanged;
                // the dialog is still shown.
                if (ContributeDialog.this.song == null || TextUtils.isEmpty(ContributeDialog.this.song.getSingerInfoKey())) {
                    return "";
                }
                String acciInfo = ContributeDialog.this.song.getSingerInfoKey();
                BillsParser.BillsResult result = null;
                try {
                    // Parse exceptions are logged and treated like a null result.
                    result = BillsParser.parse(acciInfo);
                } catch (Exception e) {
                    DebugLog.logError(e);
                }
                if (result == null) {
                    return "";
                }
                SingerInfo singerInfo = result.singerInfo;
                // singerName changes only when parsing yields singer info; otherwise the earlier
                // value is returned.
                if (singerInfo != null) {
                    ContributeDialog.this.singerName = singerInfo.singerName;
                }
                return ContributeDialog.this.singerName;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {

            @Override
            public void call(String str) {
                fragment.dismissProgressDialog();
                ContributeDialog.this.show();
            }
        });
    }

    /**
     * A logged-out user returns silently: no toast, and the progress dialog is not touched.
     */
    private void submitRequest() {
        if (!LoginChecker.isLogin(getContext())) {
            return;
        }
        KuqunUtils2.reportCode("40103", "4");
        fragment.showProgressDialog();
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, ContributeProtocol.ContributeResult>() {
            @Override
            public ContributeProtocol.ContributeResult call(Object o) {
                // A null return skips the network call and APM reporting; the subscriber ignores
                // null, so only the progress dialog is dismissed.
                if (ContributeDialog.this.song == null || TextUtils.isEmpty(ContributeDialog.this.song.getHashValue())) {
                    return null;
                }
                // delay_start and delay_end bracket the blocking requestContribute call.
                ApmTracker2.getInstance().record("40103", "delay_start");
                String hashString = ContributeDialog.this.song.getHashValue();
                long audioId = ContributeDialog.this.song.getAudioId();
                // This local shadows the field: it goes out as singername, while the field
                // ContributeDialog.this.singerName is passed as imgurl.
                String singerName = ContributeDialog.this.song.getSingerName();
                String songName = ContributeDialog.this.song.getSongName();
                ContributeProtocol contributeProtocol = new ContributeProtocol();
                ContributeProtocol.ContributeResult result = contributeProtocol.requestContribute(ContributeDialog.this.groupId, ContributeDialog.this.memberId,
                        hashString, audioId, "", singerName, songName, ContributeDialog.this.roomId, ContributeDialog.this.singerName);
                ApmTracker2.getInstance().record("40103", "delay_end");
                // Any nonzero status counts as success for APM, but the UI below treats only
                // status 1 as success.
                if (result != null && result.status != 0) {
                    ApmTracker2.getInstance().record("40103", "loadtime_start");
                } else {
                    // Failure reporting: code defaults to E2. With a result, an empty error code
                    // becomes 1004, and "200" is replaced by the server errcode (errcode 2040
                    // gives "2040", errcode 0 gives "1003"). With a null result, an empty error
                    // code becomes 1002. Any other existing error code is kept.
                    ApmInfo stats = contributeProtocol.getStats();
                    if (TextUtils.isEmpty(stats.getCode())) stats.setCode("E2");
                    if (result != null) {
                        if (TextUtils.isEmpty(stats.getErrorCode())) {
                            stats.setErrorCode("1004");
                        } else if ("200".equals(stats.getErrorCode())) {
                            stats.setErrorCode(String.valueOf(result.errcode));
                            if (TextUtils.isEmpty(stats.getErrorCode()) || "0".equals(stats.getErrorCode())) {
                                stats.setErrorCode("1003");
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(stats.getErrorCode()))
                            stats.setErrorCode("1002");
                    }
                    KuqunUtils2.reportApm("40103", stats, "01");
                    KuqunUtils2.reportFlag("40103", false);
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContributeProtocol.ContributeResult>() {
            @Override
            public void call(ContributeProtocol.ContributeResult contributeResult) {
                // Runs on the main thread and dismisses the progress dialog for every outcome,
                // including a null result.
                fragment.dismissProgressDialog();
                if (contributeResult != null) {
                    String err = contributeResult.error;
                    // Only status 1 is treated as success; every other status goes to the error
                    // toast.
                    if (contributeResult.status == 1) {
                        // 点歌成功，需要由app显示点歌消息
                        SongRequestMsg songRequstMsg = new SongRequestMsg("");
                        songRequstMsg.setState(0);
                        songRequstMsg.setMsgType(105);
                        songRequstMsg.setContent("");
                        songRequstMsg.setImgUrl(singerName);
                        if (song != null) {
                            songRequstMsg.setSongName(song.getSongName());
                            songRequstMsg.setSingerName(song.getSingerName());
                            songRequstMsg.setSongId(song.getHashValue());
                        }
                        songRequstMsg.setUserId(memberId);
                        songRequstMsg.setContriId(contributeResult.contriId);
                        songRequstMsg.setNickName(roomId);
                        // 创建消息
                        MsgEntity entity = new MsgEntity();
                        entity.type = 0;
                        entity.tag = contributeResult.tag;
                        // memberId is narrowed to int for myuid, while uid keeps the full long.
                        entity.myuid = (int) memberId;
                        entity.msgtype = 105;
                        entity.uid = memberId;
                        // addtime is stored in seconds, not milliseconds.
                        entity.addtime = System.currentTimeMillis() / 1000;
                        entity.message = songRequstMsg.toJson();
                        entity.msgid = contributeResult.msgId;
                        entity.sendState = 2;
                        // mark is 1 only when the passed role is a host role.
                        entity.mark = KuqunUtils2.isHostRole(role) ? 1 : 0;
                        // The message is saved before the trace events and EventBus posts that
                        // follow.
                        MsgCenter.saveMessage(entity);
                        // 打点
                        if (fromWhere == 9) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(ContributeDialog.this.getContext(), EasyTraceKeys.kuqunContributeFrom9));
                        } else if (fromWhere == 10) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(ContributeDialog.this.getContext(), EasyTraceKeys.kuqunContributeFrom10));
                        }
                        BackgroundServiceUtil.trace(new EasyTraceTask(KuqunEasyTraceEvents.sendMessageSuccess)
                                .setIvar1(String.valueOf(groupId)).setSvar1("点歌"));
                        if (showFeeToast == 1) {
                            KGCommonApplication.showMsg("已点播会员专属歌曲");
                            boolean isLive;
                            // The live flag comes from the DJ live status for managers or hosts,
                            // and from the playing-live-show status for everyone else.
                            if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                                isLive = PlaybackServiceUtil.getKuqunDjLiveStatus();
                            } else {
                                isLive = PlaybackServiceUtil.isKuqunPlayingLiveShow();
                            }
                            StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.paidSongAddSuccess).setSvar1("点歌")
                                    .setSvar2(isLive ? "直播中" : "非直播中").setAbsSvar3(String.valueOf(song != null ? song.getAudioId() : 0L)));
                        }
                        // Listeners get BoolHolder(true) before the dialog dismisses itself.
                        EventBus.getDefault().post(new BoolHolder(true));
                        dismiss();
                    } else {
                        // An empty server error falls back to a generic retry message.
                        if (TextUtils.isEmpty(err)) {
                            err = "请稍后重试";
                        }
                        ToastUtils.showToast(getContext(), err);
                        // For example status 0 with errcode 2040 shows the toast and then posts
                        // ContributeStatusEvent with this groupId.
                        if (contributeResult.errcode == 2040) {
                            EventBus.getDefault().post(new ContributeStatusEvent(groupId));
                        }
                    }
                }
            }
        });
    }
}
