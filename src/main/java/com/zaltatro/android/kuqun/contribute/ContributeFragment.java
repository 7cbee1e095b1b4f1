/*
 * Shows a song picked for recommending to a group, takes a reason of up to 140 characters, and
 * submits it to the server. Network work runs in WorkHandler on the fragment's work looper.
 * Outcomes go back to ResultHandler, which is built on the main thread and updates the UI. Both
 * handlers hold the fragment weakly and drop messages once it is gone or no longer alive. The
 * cover comes either straight from the song's album URL or from a singer-info lookup, whose result
 * is kept in singerInfo and reused as the image URL for the submission and the group message. On
 * success a message is stored in the local message center, an event is posted and the page closes.
 */
package com.zaltatro.android.kuqun.contribute;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.BoolHolder;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunSongRequestMessage;
import com.zaltatro.android.kuqun.contribute.protocol.ContributeRequest;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.apm.core.ApmManager;
import com.zaltatro.common.apm.core.entity.ApmRecord;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.netmusic.bills.protocol.BillsApi;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 推荐歌曲
 */
public class ContributeFragment extends DelegateFragment {

    private RelativeLayout songInfoLayout;
    private ImageView coverView; // 专辑封面/默认封面
    private TextView songNameView; // 歌名
    private TextView singerNameView; // 歌手名
    private EditText reasonEdit; // 推荐理由
    private TextView wordCountView;

    /**
     * Snapshot of the edit text taken in submit(). The work thread sends it in the request, and
     * the result handler reuses it as the group message content.
     */
    private String reason; // 推荐理由

    /**
     * Holds -1 when the argument is absent. The values 9 and 10 pick which trace event is recorded
     * after a successful submit.
     */
    private int fromWhere; // 从哪里进来
    private int groupId; // 群id
    private int memberId; // 用户id
    /**
     * Defaults to 0. It is only used to mark the stored message as coming from an admin.
     */
    private int role; // 用户角色
    /**
     * Filled from KuqunMessageSender.getSenderName(), not from the arguments. It is sent as the
     * nickname parameter and set as the message nickname.
     */
    private String kuqunId; // 发送者昵称

    /**
     * Null when the arguments lack "kgsong". In that case nothing is displayed, and a submit ends
     * with an empty result message.
     */
    private KGSong song; // 歌曲

    private WorkHandler workHandler;
    private ResultHandler resultHandler;

    /**
     * Written on the work thread when the cover lookup succeeds, then read by the submit and the
     * result handling. It stays null when the song had its own album URL.
     */
    private SingerInfo singerInfo; // 歌手信息

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.al, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read first, because song decides what is shown and which cover path is
        // taken.
        loadArguments();
        setupTitle();

        // Both handlers must exist before the cover branch below, which posts to workHandler.
        workHandler = new WorkHandler(getWorkLooper(), this);
        resultHandler = new ResultHandler(this);

        String AblumImgDefaultUrl = CommonConstants.ALBUM_IMG_DEFAULT_URL;

        songInfoLayout = (RelativeLayout) view.findViewById(R.id.dj);
        coverView = (ImageView) songInfoLayout.findViewById(R.id.ae);
        songNameView = (TextView) songInfoLayout.findViewById(R.id.ag);
        singerNameView = (TextView) songInfoLayout.findViewById(R.id.ah);

        wordCountView = (TextView) view.findViewById(R.id.dn);
        reasonEdit = (EditText) view.findViewById(R.id.dm);
        // The counter shows the current length over 140 but does not block longer input. submit()
        // enforces the limit.
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    wordCountView.setText(s.length() + "/140");
                } else {
                    wordCountView.setText("0/140");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // When song is null, the views keep their layout defaults and no cover lookup starts.
        if (song != null) {
            if (!TextUtils.isEmpty(song.getSongName())) {
                songNameView.setText(song.getSongName());
            }
            if (!TextUtils.isEmpty(song.getSingerName())) {
                singerNameView.setText(song.getSingerName());
            }
            if (!TextUtils.isEmpty(song.getAlbumImageUrl())) { // 有封面，直接加载
                Glide.with(this).load(song.getAlbumImageUrl()).into(coverView);
            } else { // 无封面
                // Sends what value 1 to the work handler, which matches its MSG_GET_COVER branch,
                // so the singer image is fetched off the main thread.
                workHandler.sendEmptyMessage(ResultHandler.MSG_LOAD_COVER);
            }
        }
    }

    /**
     * Without arguments, every field keeps its Java default (null song, ids 0) rather than the -1
     * fallbacks below.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            song = getArguments().getParcelable("kgsong");
            // The -1 fallbacks are passed to the request unchanged when the keys are missing.
            groupId = getArguments().getInt("grouid", -1);
            memberId = getArguments().getInt("memid", -1);
            kuqunId = KuqunMessageSender.getSenderName();
            fromWhere = getArguments().getInt("from_where", -1);
            role = getArguments().getInt("role",0);
        }
    }

    private void setupTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMoreVisible(false);
        getTitleDelegate().setShareVisible(false);
        getTitleDelegate().setTitle("推荐理由");
        getTitleDelegate().setRightTextVisible(true);
        getTitleDelegate().setRightText("提交");
        // 设置右上角背景颜色
        getTitleDelegate().getRightTextView().setBackgroundResource(R.drawable.aoq);
        // Network availability is checked first, so an offline tap only shows a toast and never
        // opens the progress dialog.
        getTitleDelegate().setOnRightTextClickListener(new TitleBarDelegate.OnRightTextClickListener() {
            @Override
            public void onRightTextClick(View v) {
                if (!MusicStoreUtil.isAvailable(getContext())) {
                    showToast(R.string.stork_network_disable);
                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        reason = reasonEdit.getText().toString();
        // String length counts chars. A 141-char reason is rejected here with a toast and nothing
        // is sent, while exactly 140 goes through.
        if (reason.length() > 140) {
            showToast("最多只能填140字哦");
        } else {
            // 提交前埋点
            KuQunUtils.reportStat("40103", "4");
            // The dialog is dismissed when ResultHandler gets MSG_SUBMIT_RESULT, which both
            // branches of the work handler's submit case send.
            showProgressDialog();
            workHandler.sendEmptyMessage(WorkHandler.MSG_SUBMIT);
        }
    }

    /**
     * Called on the main thread from ResultHandler. It passes the singer image URL through
     * DeviceUtils before Glide loads it, and ignores empty URLs.
     */
    public void loadCover(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = DeviceUtils.getSizedImageUrl(getContext(), url, 0x0001, true);
            Glide.with(this).load(url).into(coverView);
        }
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 耗时处理handler
     */
    private static class WorkHandler extends Handler {
        /**
         * What values for this handler: 1 fetches singer info for the cover and 2 sends the
         * contribution. Both are blocking network calls made on the work looper.
         */
        public static int MSG_GET_COVER = 1;
        public static int MSG_SUBMIT = 2;

        /**
         * A weak reference lets queued messages avoid keeping a closed fragment alive, and each
         * message re-checks it.
         */
        private WeakReference<ContributeFragment> fragmentRef;

        public WorkHandler(Looper looper, ContributeFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContributeFragment fragment = fragmentRef.get();
            // Once the fragment is collected or not alive, no request starts and no result is
            // posted.
            if (fragment == null || !(fragment.isAlive())) {
                return;
            }
            if (msg.what == MSG_GET_COVER) { // 获取歌手信息，加载封面
                // The lookup needs the song's file name. Without one, nothing is posted and the
                // cover stays as laid out.
                if (fragment.song != null && !TextUtils.isEmpty(fragment.song.getFileName())) {
                    String filename = fragment.song.getFileName();
                    BillsApi.BillsResult result = null;
                    try {
                        // Failures are only logged. result stays null and the branch below is
                        // skipped.
                        result = BillsApi.requestSingerInfo(filename);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null && result.singerInfo != null) {
                        // 保存歌手信息
                        fragment.singerInfo = result.singerInfo;
                        String coverImg = result.singerInfo.imgUrl;
                        if (!TextUtils.isEmpty(coverImg)) {
                            Message resultMsg = fragment.resultHandler.obtainMessage();
                            resultMsg.obj = coverImg;
                            resultMsg.what = ResultHandler.MSG_LOAD_COVER;
                            fragment.waitForFragmentFirstStart();
                            resultMsg.sendToTarget();
                        }
                    }
                }
            } else if (msg.what == MSG_SUBMIT) { // 提交
                // A missing song or song id sends MSG_SUBMIT_RESULT without an obj, which only
                // dismisses the dialog.
                if (fragment.song != null && !TextUtils.isEmpty(fragment.song.getSongId())) {
                    // 提交接口开始
                    ApmManager.getInstance().markTime("40103", "delay_start");
                    String songId = fragment.song.getSongId();
                    long audioId = fragment.song.getAudioId();
                    String singerName = fragment.song.getSingerName();
                    String songName = fragment.song.getSongName();
                    String imgUrl = null;
                    // imgUrl is null unless an earlier cover lookup succeeded. The request then
                    // leaves out the imgurl parameter.
                    if (fragment.singerInfo != null) {
                        imgUrl = fragment.singerInfo.imgUrl;
                    }
                    ContributeRequest request = new ContributeRequest();
                    ContributeRequest.ContributeResult result = request.requestContribute(fragment.groupId, fragment.memberId, songId, audioId, fragment.reason, singerName, songName, fragment.kuqunId, imgUrl);
                    // 提交接口结束
                    ApmManager.getInstance().markTime("40103", "delay_end");
                    // requestContribute returns null only for an empty songId, which this branch
                    // excludes, so in practice status 0 decides failure here.
                    if (result == null || result.a == 0) { // 失败
                        ApmRecord apmRecord = request.getApmRecord();
                        // When the record holds "200", that code is replaced with the server's
                        // errcode, so the report shows for example "2040" instead.
                        if (result != null && apmRecord != null && "200".equals(apmRecord.getErrorCode())) {
                            // 用接口返回的错误码替换
                            apmRecord.setErrorCode(String.valueOf(result.b));
                        }
                        KuQunUtils.reportApm("40103", apmRecord, "01");
                        KuQunUtils.reportApmStatus("40103", false);
                    } else { // 成功
                        // A successful submit only marks loadtime_start for the same stat id and
                        // sends no APM report.
                        ApmManager.getInstance().markTime("40103", "loadtime_start");
                    }

                    // 发送回调
                    Message resultMsg = fragment.resultHandler.obtainMessage();
                    resultMsg.what = ResultHandler.MSG_SUBMIT_RESULT;
                    resultMsg.obj = result;
                    resultMsg.sendToTarget();
                } else {
                    fragment.resultHandler.sendEmptyMessage(ResultHandler.MSG_SUBMIT_RESULT);
                }
            }
        }
    }

    /**
     * 回调handler
     */
    private static class ResultHandler extends Handler {
        /**
         * What values handled on the main thread: 1 loads a cover URL string, and 2 finishes a
         * submit with a ContributeResult or with no obj.
         */
        public static int MSG_LOAD_COVER = 1;
        public static int MSG_SUBMIT_RESULT = 2;

        private WeakReference<ContributeFragment> fragmentRef;

        /**
         * No looper is given, so the handler binds to the constructing thread's looper, which is
         * the main thread in onViewCreated.
         */
        public ResultHandler(ContributeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ContributeFragment fragment = fragmentRef.get();
            if (fragment == null || !(fragment.isAlive())) {
                return;
            }
            if (msg.what == MSG_LOAD_COVER) {
                if (msg.obj != null) {
                    fragment.loadCover((String) msg.obj);
                }
            } else if (msg.what == MSG_SUBMIT_RESULT) {
                // Dismissing first means every submit outcome clears the dialog, including one
                // with an empty obj.
                fragment.dismissProgressDialog();
                if (msg.obj != null) {
                    ContributeRequest.ContributeResult result = (ContributeRequest.ContributeResult) msg.obj;
                    String errorMsg = result.c;
                    // Only status 1 counts as success. Any other value shows the server's error
                    // text, or the default retry text when that is empty.
                    if (result.a == 1) { // 无错误
                        /*
                        给群发一条消息
                         */
                        KuqunSongRequestMessage kuqunSongRequestMessage = new KuqunSongRequestMessage("");
                        kuqunSongRequestMessage.setState(0);
                        kuqunSongRequestMessage.setMsgType(105);
                        kuqunSongRequestMessage.setContent(fragment.reason);
                        if (fragment.singerInfo != null) {
                            kuqunSongRequestMessage.setImgUrl(fragment.singerInfo.imgUrl);
                        }
                        if (fragment.song != null) {
                            kuqunSongRequestMessage.setSongName(fragment.song.getSongName());
                            kuqunSongRequestMessage.setSingerName(fragment.song.getSingerName());
                            kuqunSongRequestMessage.setSongId(fragment.song.getSongId());
                        }
                        kuqunSongRequestMessage.setUserId(fragment.memberId);
                        kuqunSongRequestMessage.setContriId(result.e);
                        kuqunSongRequestMessage.setNickname(fragment.kuqunId);

                        // The stored entry carries the tag and msgid the server returned. addtime
                        // is in seconds, so 12345678 ms becomes 12345.
                        MsgEntity message = new MsgEntity();
                        message.type = 0;
                        message.tag = result.g;
                        message.myuid = fragment.memberId;
                        message.msgtype = 105;
                        message.uid = fragment.memberId;
                        message.addtime = System.currentTimeMillis() / 1000;
                        message.message = kuqunSongRequestMessage.toJson();
                        message.msgid = result.d;
                        message.sendState = 2;
                        // mark is 1 for roles that KuQunUtils.isAdmin accepts, and 0 otherwise.
                        message.mark = KuQunUtils.isAdmin(fragment.role) ? 1 : 0;

                        MsgCenterManager.insertMessage(message);
                        // fromWhere 9 and 10 each record a trace; any other source records none.
                        if (fragment.fromWhere == 9) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.CONTRIBUTE_FROM_HOMEWORK));
                        } else if (fragment.fromWhere == 10) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.CONTRIBUTE_FROM_HOMEWORK_ANSWER));
                        }

                        // 广播
                        EventBus.getDefault().post(new BoolHolder(true));

                        fragment.finish();
                    } else { // 有错误
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "请稍后重试";
                        }
                        ToastUtil.show(fragment.getContext(), errorMsg);

                        // errcode 2040 also posts ContributeStatusEvent with the group id, so
                        // listeners can refresh that group's contribute state.
                        if (result.b == 2040) {
                            // 通知更新状态
                            EventBus.getDefault().post(new ContributeStatusEvent(fragment.groupId));
                        }
                    }
                }
            }
        }
    }
}
