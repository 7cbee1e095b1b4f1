/*
 * Renders each chat message entity as one list row in a room chat, turning a numeric message type
 * plus an optional JSON payload into styled text inside a recycled view holder. bindViewHolder
 * resets the row's listeners, then takes one branch per message type; many branches build a
 * SpannableStringBuilder and attach ListenerLinkSpan ranges so parts of the text respond to taps.
 * The taps go to the MemberOpCallback passed in at construction, to the hosting DelegateFragment
 * for navigation, or to the EventBus. UserClickListener and UserLongClickListener look up a member
 * by id when tapped, so the same objects serve whole-row clicks and span clicks.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.GroupActionMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KickMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.data.LiveIdEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.KuQunGuessDetailFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.notify.KuqunNotifyFragment;
import com.zaltatro.android.kuqun.widget.LinkSpan;
import com.zaltatro.android.kuqun.widget.LinkTouchMovementMethod;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.util.MsgTimeFormatter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.ipc.core.util.SongTextSplitter;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps the fragment and the member callback for the lifetime of the list; every click
 * handler created in bindViewHolder closes over these two fields.
 */
public class KuqunMsgAdapter extends BaseMsgAdapter<KuqunMsgEntityForUI> {

    /**
     * The context comes from the fragment, so the fragment must already be attached when the
     * adapter is built, or getContext may have nothing to give.
     */
    public KuqunMsgAdapter(ChatActionCallback chatFragment, DelegateFragment f,
            MemberOpDialogHelper.MemberOpCallback actionListener) {
        super(f.getContext(), chatFragment);
        this.fragment = f;
        this.actionListener = actionListener;
    }

    /**
     * Used to reach resources and the activity, and to start other fragments from link clicks.
     */
    private DelegateFragment fragment;
    /**
     * Receives member tap and long-press events from name spans and row clicks; each handler
     * checks it for null before calling it.
     */
    private MemberOpDialogHelper.MemberOpCallback actionListener;

    /**
     * Appends the link text to originText and puts one ListenerLinkSpan over only the appended
     * part, so the leading text stays plain. For example, "有新的鱼团申请，马上" is 10 characters and "去处理"
     * is 3, so the span covers 10 to 13. The flag value 33 equals
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text added later at either edge is not linked. The span
     * gets no long-click listener.
     */
    private SpannableStringBuilder buildLinkText(String originText, String link, View.OnClickListener listener,
            boolean needHighlight, int highlightColor) {
        int start = originText.length();
        StringBuilder stringBuilder = new StringBuilder(originText);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(stringBuilder);
        spannableString.append(link);
        spannableString.setSpan(new ListenerLinkSpan(listener, null, needHighlight, highlightColor), start,
                start + link.length(), 33);
        return spannableString;
    }

    /**
     * Reuses the holder cached in the view's tag when the view is recycled, and creates and caches
     * one only on first use. This keeps the findViewById lookups to one per inflated view.
     */
    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.b_;
    }

    /**
     * Dispatches on entity.msgtype through one long else-if chain. Each branch writes contentView
     * itself, and types that match no branch leave its text as the earlier bind set it. Time
     * visibility is decided before the dispatch, from shouldShowTime.
     */
    @Override
    public void bindViewHolder(final BaseViewHolder viewHolder, KuqunMsgEntityForUI entity, int position) {
        super.bindViewHolder(viewHolder, entity, position);
        final MessageViewHolder holder = (MessageViewHolder) viewHolder;
        // Shows a formatted timestamp only when the entity asks for one; otherwise the time row is
        // collapsed with GONE so it takes no space.
        if (entity.shouldShowTime()) {
            holder.timeView.setText(MsgTimeFormatter.formatTime(entity.addtime, true, true));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        final int msgType = entity.msgtype;
        // Views are recycled, so the tag under the base adapter's key and both listeners are
        // cleared first. Without this, a row would keep the click behavior of the message it
        // showed before.
        holder.contentView.setTag(messageTagKey, null);
        holder.contentView.setOnClickListener(null);
        holder.contentView.setOnLongClickListener(null);
        // Builds "name + entered-room greeting" text and colors only the name, from index 0 to the
        // name's length. Tapping anywhere on the row opens member actions for that user.
        if (msgType == 2147483639) {
            String userName = KuqunMsgUtil.getDisplayName(entity.getUserid(), entity);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(userName).append("进房了，快去欢迎一下吧");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")), 0, userName.length() + 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(builder);
            holder.contentView.setOnClickListener(new UserClickListener(entity.getUserid(), actionListener));
        } else if (msgType == 107) {
            String userName = KuqunMsgUtil.getDisplayName(entity.getUserid(), entity);
            SpannableStringBuilder builder = new SpannableStringBuilder("恭喜");
            builder.append(userName).append("已加入主播的鱼团，热烈欢迎！");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")), 2, userName.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(builder);
            holder.contentView.setOnClickListener(new UserClickListener(entity.getUserid(), actionListener));
        } else if (msgType == 108
                || msgType == 109) {
            if (entity.getUserid() != entity.myuid) {
                String userName = KuqunMsgUtil.getDisplayName(entity.getUserid(), entity);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(userName).append(msgType == 109 ? "退出了鱼团"
                        : "被移出鱼团");
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")), 0, userName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(builder);
            } else {
                holder.contentView.setText(
                        msgType == 109 ? "你退出了鱼团" : "你被移出鱼团");
            }
        } else if (msgType == Integer.MAX_VALUE) {
            holder.contentView.setText("超过最大字数限制，请删除后分段发送");
        } else if (msgType == 2147483643) {
            int type = entity.getRole();
            String tip;
            if (type == 1) {
                tip = fragment.getResources().getString(R.string.cq);
            } else {
                tip = fragment.getResources().getString(R.string.dz);
            }
            holder.contentView.setText(KuqunUtils2.formatTip(tip));
        } else if (msgType == 111) {
            holder.contentView.setText("该群已被主播解散");
        } else if (msgType == 113) {
            String userName = KuqunMsgUtil.getDisplayName(entity.getUserid(), entity);
            holder.contentView.setText("该群已被" + userName + "激活");
        } else if (msgType == 122) {
            holder.contentView.setText("该群已经从小黑屋状态中解放");
        } else if (msgType == 117) {
            GroupActionMsg actionMsg = new GroupActionMsg(entity.message);
            holder.contentView.setText(actionMsg.getAction() == 1 ? "你已被设为管理员"
                    : "你的管理员身份已被取消");
        } else if (msgType == 120) {
            holder.contentView.setText("该群资料审核不通过，已被拉入小黑屋");
        } else if (msgType == 119) {
            holder.contentView.setText("该群已涉嫌违规，已不可用");
        } else if (msgType == 104) {
            holder.contentView.setText(KuqunUtils2.formatNotice("很抱歉，因版权公司要求，酷群中的收费歌曲已被删除"));
        } else if (msgType == 114) {
            try {
                JSONObject json = new JSONObject(entity.message);
                int newLevel = json.optInt("level", 0);
                holder.contentView.setText("该群已升级到");
                holder.contentView.append("LV" + String.valueOf(newLevel));
            } catch (Exception e) {
                DebugLog.e(e);
            }
        } else if (msgType == 150) {
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentView.setHighlightColor(Color.TRANSPARENT);
            SpannableStringBuilder builder = buildLinkText("有新的鱼团申请，马上", "去处理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each link handler sends the view to DataCollector before acting, and catches
                    // Throwable so that any tracking failure still lets the click run.
                    try {
                        DataCollector.getInstance().onViewClick(v);
                    } catch (Throwable e) {
                        // tracking errors must not block the click
                    }
                    viewDidClick(v);
                }

                public void viewDidClick(View v) {
                    // When checkLogin returns false, the handler stops without navigating; only a
                    // logged-in user reaches the notification fragment.
                    if (!LoginChecker.checkLogin(fragment.getActivity())) {
                        return;
                    }
                    fragment.startFragment(KuqunNotifyFragment.class, null);
                }
            }, true, Color.parseColor("#4cb5ff"));
            holder.contentView.setText(builder);
        } else if (msgType == 156) {
            holder.contentView.setText("该群活跃度太低了，即将被冻结，请保持活跃！");
        } else if (msgType == 101) {
            String singerName = "";
            String songName = "";
            try {
                JSONObject json = new JSONObject(entity.message);
                songName = json.optString("songname");
                singerName = json.optString("singername");
                String fileName = json.optString("filename");
                if (!TextUtils.isEmpty(fileName)) {
                    String[] strings = SongTextSplitter.splitFileName(fileName);
                    if (strings != null && strings.length > 0 && !TextUtils.isEmpty(strings[0])) {
                        singerName = strings[0];
                    }
                    if (strings != null && strings.length > 1 && !TextUtils.isEmpty(strings[1])) {
                        songName = strings[1];
                    }
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }
            String userName = KuqunMsgUtil.getDisplayName(entity.getUserid(), entity);
            holder.contentView.setText(userName);
            holder.contentView.append("为大家切换歌曲");
            // The " singer-" segment is only added when a singer is known, so an empty singer
            // yields just "name切换歌曲" followed by the song name.
            if (!TextUtils.isEmpty(singerName)) {
                holder.contentView.append(" ");
                holder.contentView.append(singerName);
                holder.contentView.append("-");
            }
            holder.contentView.append(songName);
        } else if (msgType == 171) {
            String userName = "";
            int sourceCode = 0;
            String singerName = "";
            String songName = "";
            int contributerId = 0;
            long userId = 0;
            try {
                final JSONObject json = new JSONObject(entity.message);
                userName = json.optString("user_name", "");
                userId = json.optLong("user_id");
                if (TextUtils.isEmpty(userName)) {
                    userName = KuqunMsgUtil.getDisplayName(userId, entity);
                }
                songName = json.optString("song_name", "");
                sourceCode = json.optInt("song_src");
                singerName = json.optString("song_contri", "");
                contributerId = json.optInt("contributer");
            } catch (Exception e) {
                DebugLog.e(e);
                contributerId = 0;
            }
            SpannableStringBuilder ss = new SpannableStringBuilder(userName);

            // The final copies let the anonymous listeners capture values fixed at bind time,
            // because the locals above are reassigned inside the try block.
            final long userIdCopy = userId;
            final String userNameCopy = userName;

            // The collector's name, from index 0 to its length, becomes a yellow link. A tap sends
            // onMemberAction and a long press sends onMemberSelected, each for a member built from
            // the captured id and name.
            ss.setSpan(
                    new ListenerLinkSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                DataCollector.getInstance().onViewClick(v);
                            } catch (Throwable e) {
                                // tracking errors must not block the click
                            }
                            viewDidClick(v);
                        }

                        public void viewDidClick(View v) {
                            if (actionListener != null) {
                                actionListener.onMemberAction(
                                        KuqunMsgUtil.getOrCreateMember(userIdCopy, userNameCopy));
                            }
                        }
                    }, new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                DataCollector.getInstance().onViewLongClick(v);
                            } catch (Throwable e) {
                                // tracking errors must not block the long click
                            }
                            return viewDidLongClick(v);
                        }

                        public boolean viewDidLongClick(View v) {
                            if (actionListener != null) {
                                actionListener.onMemberSelected(
                                        KuqunMsgUtil.getOrCreateMember(userIdCopy, userNameCopy));
                            }
                            // The long press is always reported as consumed, even when no callback
                            // is set, so a following normal click is not fired for the same
                            // gesture.
                            return true;
                        }
                    }, true, Color.YELLOW),
                    0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.append("收藏了");
            // song_src selects the attribution: a negative value means the library, 0 means the
            // host, 2 means a named admin, and any other positive value means a named user. A
            // positive source with an empty name falls back to a bare "《".
            if (sourceCode < 0) {
                ss.append("曲库的《");
            } else if (sourceCode == 0) {
                ss.append("主播选取的《");
            } else {
                if (!TextUtils.isEmpty(singerName)) {
                    // The name's start is measured before the prefix is appended. For source 2 the
                    // 3-character "管理员" comes first, so the start shifts by 3. For example,
                    // "Tom收藏了" has length 6, so the name starts at 9 and ends at 9 plus the name
                    // length.
                    int singerBegin = ss.length();
                    if (sourceCode == 2) {
                        ss.append("管理员");
                        ss.append(singerName);
                        ss.append("选取的《");
                        singerBegin += 3;
                    } else {
                        ss.append(singerName);
                        ss.append("点的《");
                    }
                    int singerEnd = singerBegin + singerName.length();
                    // The contributor link uses the contributer id from the payload, not user_id,
                    // so tapping it acts on whoever chose the song.
                    final int idCopy = contributerId;
                    final String nameCopy = singerName;
                    ss.setSpan(new ListenerLinkSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                DataCollector.getInstance().onViewClick(v);
                            } catch (Throwable e) {
                                // tracking errors must not block the click
                            }
                            viewDidClick(v);
                        }

                        public void viewDidClick(View v) {
                            if (actionListener != null)
                                actionListener.onMemberAction(KuqunMsgUtil.getOrCreateMember(idCopy, nameCopy));
                        }
                    }, new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                DataCollector.getInstance().onViewLongClick(v);
                            } catch (Throwable e) {
                                // tracking errors must not block the long click
                            }
                            return viewDidLongClick(v);
                        }

                        public boolean viewDidLongClick(View v) {
                            if (actionListener != null)
                                actionListener.onMemberSelected(KuqunMsgUtil.getOrCreateMember(idCopy, nameCopy));
                            return true;
                        }
                    }, true, Color.YELLOW), singerBegin, singerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.append("《");
                }
            }
            ss.append(songName);
            ss.append("》");
            holder.contentView.setText(ss);
            // LinkTouchMovementMethod is set instead of LinkMovementMethod here, so that the
            // long-press dispatch on ListenerLinkSpan can be reached.
            holder.contentView.setMovementMethod(LinkTouchMovementMethod.getInstance());
            holder.contentView.setHighlightColor(Color.YELLOW);
        } else if (msgType == 163) {
            // The text is only set when the message is non-empty. A parse failure leaves content
            // as an empty string, which is then displayed.
            String content = "";
            if (!TextUtils.isEmpty(entity.message)) {
                try {
                    content = new JSONObject(entity.message).optString("content");
                } catch (JSONException e) {
                    DebugLog.e(e);
                }
                holder.contentView.setText(content);
            }
        } else if (msgType == 192) {
            if (!TextUtils.isEmpty(entity.message)) {
                try {
                    JSONObject json = new JSONObject(entity.message);
                    String content = json.optString("content");
                    // Inside the payload, type 1 is a finished game round and type 2 is a ranking
                    // notice with a live id; other type values set no text.
                    int type = json.optInt("type");
                    if (type == 1) {
                        JSONObject info = json.optJSONObject("info");
                        String gameId = "";
                        int nums = 0;
                        if (info != null) {
                            gameId = info.optString("gameid");
                            nums = info.optInt("nums");
                        }
                        // A detail link is added only when there were winners and a game id
                        // exists. Characters 2 to 8 of the sentence are then recolored, which in
                        // this fixed text is the six-character "猜歌名抢红包".
                        if (nums > 0 && !TextUtils.isEmpty(gameId)) {
                            String sysMsg = String.format("本轮猜歌名抢红包游戏结束，恭喜抢到红包的%d位小伙伴!", nums);
                            final String gameIdFinal = gameId;
                            SpannableStringBuilder builder = buildLinkText(sysMsg, "查看红包详情 >", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        DataCollector.getInstance().onViewClick(v);
                                    } catch (Throwable e) {
                                        // tracking errors must not block the click
                                    }
                                    viewDidClick(v);
                                }

                                public void viewDidClick(View v) {
                                    // Two gates apply in order: checkLogin must return true, then
                                    // checkLoginOrRedirect must return false. Only then does the
                                    // detail fragment open with the game id in the params_game_id
                                    // argument.
                                    if (!LoginChecker.checkLogin(fragment.getActivity())) {
                                        return;
                                    }
                                    if (KuqunUtils.checkLoginOrRedirect(fragment.getContext())) {
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("params_game_id", gameIdFinal);
                                    fragment.startFragment(KuQunGuessDetailFragment.class, bundle);
                                }
                            }, true, Color.parseColor("#f5fa50"));
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")), 2, 8,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.contentView.setHighlightColor(Color.TRANSPARENT);
                            holder.contentView.setText(builder);
                        } else if (nums == 0) {
                            SpannableString sysString = new SpannableString("本轮猜歌名抢红包游戏结束，很遗憾没人抢到红包！");
                            sysString.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")), 2, 8,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.contentView.setHighlightColor(Color.TRANSPARENT);
                            holder.contentView.setText(sysString);
                        }
                    } else if (type == 2) {
                        // If info is missing, the live id stays empty and the posted LiveIdEvent
                        // carries an empty string.
                        String content2 = fragment.getResources().getString(R.string.cp);
                        JSONObject info = json.optJSONObject("info");
                        String liveid = "";
                        if (info != null) {
                            liveid = info.optString("liveid");
                        }
                        final String liveId = liveid;
                        SpannableStringBuilder builder = buildLinkText(content2, "点击查看魅力榜单", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    DataCollector.getInstance().onViewClick(v);
                                } catch (Throwable e) {
                                    // tracking errors must not block the click
                                }
                                viewDidClick(v);
                            }

                            public void viewDidClick(View v) {
                                if (KuqunUtils.checkLoginOrRedirect(fragment.getContext())) {
                                    return;
                                }
                                // Posting to the default EventBus lets whichever subscriber
                                // handles LiveIdEvent open the ranking; the adapter itself does
                                // not navigate here.
                                EventBus.getDefault().post(new LiveIdEvent(liveId));
                            }
                        }, true, Color.parseColor("#f5fa50"));
                        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.contentView.setHighlightColor(Color.TRANSPARENT);
                        holder.contentView.setText(builder);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (msgType == 123) {
            // The kick details come from the entity's extra object, which must be a KickMsg or the
            // cast throws. A null extra renders nothing.
            KickMsg msg = (KickMsg) entity.getExtra();
            if (msg != null) {
                long evictee = msg.getEvictee();
                SpannableStringBuilder kickMsg = new SpannableStringBuilder();
                // When the current user is the one kicked, "你" is shown without a link; any other
                // evictee's name becomes a link with click and long-click member actions.
                if (EnvironmentHelper.getCurrentUserId() == evictee) {
                    kickMsg.append("你");
                } else {
                    String eviteeName = KuqunMsgUtil.getDisplayName(evictee, null);
                    kickMsg.append(eviteeName);
                    UserClickListener listener = new UserClickListener(evictee, actionListener);
                    UserLongClickListener longClickListener = new UserLongClickListener(evictee, actionListener);
                    ListenerLinkSpan linkSpan = new ListenerLinkSpan(listener, longClickListener, true,
                            Color.YELLOW);
                    holder.contentView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                    holder.contentView.setHighlightColor(Color.TRANSPARENT);
                    // The span covers the whole builder, which at this point holds only the
                    // evictee name. The exclusive end means text appended afterwards, such as "被",
                    // is not linked.
                    kickMsg.setSpan(linkSpan, 0, kickMsg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Type 1 is a kick by someone, shown as "被 <evictor> 请出直播间"; any other type uses
                // the "pushed out of the room" wording with no evictor.
                if (msg.getType() == 1) {
                    kickMsg.append("被");
                    long evictor = msg.getEvictor();
                    long hostId = KuqunGroupStatusManager.getInstance().getSafeGroupId();
                    // When the evictor equals the id from getSafeGroupId, the fixed word "主播" is
                    // shown instead of a linked name.
                    if (hostId == evictor) {
                        kickMsg.append("主播");
                    } else {
                        String evictorName = KuqunMsgUtil.getDisplayName(evictor, null);
                        // The start is captured before the name is appended and the end after it,
                        // so the span covers exactly the evictor's name.
                        int start = kickMsg.length(), end;
                        kickMsg.append(evictorName);
                        end = kickMsg.length();
                        UserClickListener clickListener = new UserClickListener(evictor, actionListener);
                        UserLongClickListener longClickListener = new UserLongClickListener(evictor, actionListener);
                        ListenerLinkSpan linkSpan = new ListenerLinkSpan(clickListener, longClickListener, true,
                                Color.YELLOW);
                        holder.contentView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                        holder.contentView.setHighlightColor(Color.TRANSPARENT);
                        kickMsg.setSpan(linkSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    kickMsg.append("请出直播间");
                } else {
                    kickMsg.append("被挤出直播间");
                }
                holder.contentView.setText(kickMsg);
            }
        } else if (msgType == 2147483640) {
            // The activity bonus defaults to 0 when the key is missing or the payload fails to
            // parse, so the sentence then reads "+0".
            int power = 0;
            try {
                JSONObject json = new JSONObject(entity.message);
                power = json.optInt("addActive", 0);
            } catch (Exception e) {
                DebugLog.e(e);
            }
            SpannableStringBuilder builder = buildLinkText(String.format("今日首次进房，活跃度+%d。打开鱼声App，可增加更多活跃度。", power), "查看详情 >", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().onViewClick(v);
                    } catch (Throwable e) {
                        // tracking errors must not block the click
                    }
                    viewDidClick(v);
                }

                public void viewDidClick(View v) {
                    if (!LoginChecker.checkLogin(fragment.getActivity())) {
                        return;
                    }
                    KuQunMember member = null;
                    // The current user's member record is looked up when the link is tapped. The
                    // launch happens only if a record exists, and it uses the current group id and
                    // mode 1.
                    member = KuQunMemberHelper.getMemberById(EnvironmentHelper.getCurrentUserId());
                    if (member != null) {
                        KuQunLauncher.launch(fragment, member, KuqunGroupStatusManager.getInstance().getGroupId(),
                                1);
                    }
                }
            }, true, Color.parseColor("#f5fa50"));
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentView.setHighlightColor(Color.TRANSPARENT);
            holder.contentView.setText(builder);
        }
    }

    /**
     * A long-click listener bound to one user id. It resolves the member when pressed and passes
     * it to onMemberSelected.
     */
    static class UserLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            try {
                DataCollector.getInstance().onViewLongClick(v);
            } catch (Throwable e) {
                // tracking errors must not block the long click
            }
            return viewDidLongClick(v);
        }

        /**
         * Returns true whether or not a callback exists, so the long press is always marked as
         * handled.
         */
        public boolean viewDidLongClick(View v) {
            if (actionListener != null) {
                KuQunMember member = KuQunMemberHelper.getMemberById(userId);
                actionListener.onMemberSelected(member);
            }
            return true;
        }

        private final long userId;
        private final MemberOpDialogHelper.MemberOpCallback actionListener;

        public UserLongClickListener(long userId, MemberOpDialogHelper.MemberOpCallback actionListener) {
            this.userId = userId;
            this.actionListener = actionListener;
        }
    }

    /**
     * A click listener bound to one user id. It is used both for whole-row clicks and inside
     * ListenerLinkSpan, and resolves the member through KuQunMemberHelper at click time rather
     * than at bind time.
     */
    public static class UserClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().onViewClick(v);
            } catch (Throwable e) {
                // tracking errors must not block the click
            }
            viewDidClick(v);
        }

        /**
         * The member lookup happens only when a callback is present, so no lookup is done for rows
         * without a listener.
         */
        public void viewDidClick(View v) {
            if (actionListener != null) {
                KuQunMember member = KuQunMemberHelper.getMemberById(userId);
                actionListener.onMemberAction(member);
            }
        }

        private final long userId;
        private final MemberOpDialogHelper.MemberOpCallback actionListener;

        public UserClickListener(long userId, MemberOpDialogHelper.MemberOpCallback actionListener) {
            this.userId = userId;
            this.actionListener = actionListener;
        }
    }

    /**
     * Caches the time and content TextViews found in the row layout; createViewHolder stores one
     * instance in each inflated view's tag.
     */
    private static class MessageViewHolder extends BaseViewHolder {
        TextView timeView;
        TextView contentView;

        public MessageViewHolder(View convertView) {
            super(convertView);
            timeView = (TextView) convertView.findViewById(R.id.kuqun_chat_item_time);
            contentView = (TextView) convertView.findViewById(R.id.kuqun_chat_item_content);
        }
    }

    /**
     * A link span that forwards taps and long presses to ordinary View listeners. This lets the
     * same listener classes serve both whole views and text ranges.
     */
    public static class ListenerLinkSpan extends LinkSpan {
        /**
         * This constructor always turns highlighting on and sets no long-click listener.
         */
        ListenerLinkSpan(View.OnClickListener listener, int highlightColor) {
            this.clickListener = listener;
            needHighlight = true;
            this.highlightColor = highlightColor;
        }

        ListenerLinkSpan(View.OnClickListener listener, View.OnLongClickListener longClickListener,
                boolean needHighlight, int color) {
            this.clickListener = listener;
            this.longClickListener = longClickListener;
            this.needHighlight = needHighlight;
            this.highlightColor = color;
        }

        /**
         * Both dispatch methods ignore a missing listener, so a span built with a null listener is
         * inert for that gesture.
         */
        public void dispatchClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        public void dispatchLongClick(View widget) {
            if (longClickListener != null) {
                longClickListener.onLongClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                if (needHighlight) {
                    ds.setColor(highlightColor);
                }
                // The all-zero ARGB value is fully transparent, so the link gets no background
                // tint.
                ds.bgColor = Color.parseColor("#00000000");
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onLongPress(View widget) {
            try {
                DataCollector.getInstance().onViewLongClick(widget);
            } catch (Throwable e) {
                // tracking errors must not block the long click
            }
            dispatchLongClick(widget);
        }

        @Override
        public void onClick(View widget) {
            try {
                DataCollector.getInstance().onViewClick(widget);
            } catch (Throwable e) {
                // tracking errors must not block the click
            }
            dispatchClick(widget);
        }

        private View.OnClickListener clickListener;
        private View.OnLongClickListener longClickListener;
        /**
         * Stays false unless a constructor sets it, and the drawing code reads it on each draw
         * pass.
         */
        private boolean needHighlight = false;
        private int highlightColor;
    }
}
