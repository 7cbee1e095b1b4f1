/*
 * Renders system notices in the group chat as a row with an optional time label and a content
 * text. bindView reads the message type, either straight from a local-only entity or by parsing
 * the raw message, and then a chain of branches builds the text for that type. Some texts are
 * plain, others contain tappable parts made with ClickListenerSpan that open sharing, invitations,
 * activity rules, the join-request page, a permissions web page or group verification.
 * currentMember and groupInfo come from the setters and are read only when a link is tapped, so
 * they may be null or changed by then. A type that matches no branch leaves the content text
 * untouched.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatRightMenu;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.BaseMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserActionMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.notify.KuqunNotifyFragment;
import com.zaltatro.android.msgchat.delegate.BaseMsgDelegate;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.msgcenter.commonui.delegate.ItemDelegate;
import com.zaltatro.common.msgcenter.util.MsgTimeUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

import org.json.JSONObject;

public class KuqunSystemMsgDelegate extends BaseMsgDelegate<KuqunMsgEntityForUI> {

    private DelegateFragment fragment;

    /**
     * Both fields are read by the span listeners at tap time, not at bind time, so later setter
     * calls affect links that are already shown.
     */
    private KuqunRoleUtils currentMember;
    private KunQunChatGroupInfo groupInfo;

    public void setCurrentMember(KuqunRoleUtils currentMember) {
        this.currentMember = currentMember;
    }

    public void setGroupInfo(KunQunChatGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }


    public KuqunSystemMsgDelegate(MsgChatAdapter adapter, DelegateFragment fragment) {
        // Uses the fragment's context for the base class, so the fragment must be non-null here.
        super(fragment.getContext(), adapter);
        this.fragment = fragment;
    }

    /**
     * Appends the link after the front text and spans only the link's range. For example, a
     * 10-character front and a 4-character link give a clickable range from 10 to 14.
     */
    private SpannableStringBuilder buildLinkText(String front, String link, View.OnClickListener listener) {
        String normalText = front;
        StringBuilder builders = new StringBuilder(normalText);
        SpannableStringBuilder ssb = new SpannableStringBuilder(builders);
        ssb.append(link);
        ssb.setSpan(new ClickListenerSpan(listener), builders.length(), builders.length() + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan; a null listener makes the link do nothing.
     */
    private static class ClickListenerSpan extends ClickableSpan {

        private View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base call applies the paint's link color, and the lines below then override the
            // background and underline it would otherwise show.
            super.updateDrawState(ds);
            if (ds != null) {
                ds.bgColor = Color.parseColor("#00000000");//设置文字背景色
                ds.setUnderlineText(false);//去掉下划线
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, KuqunMsgEntityForUI entity) {
        // Inflated with no parent, so the layout's own root layout parameters are not applied.
        return inflater.inflate(2130903717, null);
    }

    public ItemDelegate.ItemViewHolder getViewHolder(View view) {
        // Reuses a holder stored in the view tag; only a new view gets a holder created and
        // stored.
        SystemViewHolder holder = (SystemViewHolder) view.getTag();
        if (holder == null) {
            holder = new SystemViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(ItemDelegate.ItemViewHolder holder, KuqunMsgEntityForUI entity, int position) {
        super.bindView(holder, entity, position);
        SystemViewHolder systemHolder = (SystemViewHolder) holder;
        // The time label appears only for entities flagged to show time, and it is hidden
        // otherwise so recycled rows drop an old label.
        if (entity.shouldShowTime()) {
            systemHolder.timeView.setText(MsgTimeUtils.formatTime(entity.addtime, true, true));
            systemHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            systemHolder.timeView.setVisibility(View.GONE);
        }
        int msgType;
        // Local-only entities carry their type directly; others parse it from the raw message
        // through an empty anonymous BaseMessage subclass.
        if (entity.localOnly) {
            msgType = entity.msgtype;
        } else {
            BaseMessage message = new BaseMessage(entity.message) {
            };
            msgType = message.getMsgType();
        }

        if (msgType == 107) {/*0x6b 成为群成员*/
            // Comparing against your own uid switches to second-person wording when the notice is
            // about you.
            if (entity.getUserId() != entity.myuid) {
                String name = KuqunChatUtils.resolveDisplayName(entity.getUserId(), entity);
                systemHolder.contentView.setText(name);
                systemHolder.contentView.append("已成为群成员");
            } else {
                systemHolder.contentView.setText("你已成为群成员啦");
            }
        } else if (msgType == 108 || msgType == 109) {
            // Types 108 and 109 share the name lookup and differ only in the wording that follows.
            if (entity.getUserId() != entity.myuid) {
                String name = KuqunChatUtils.resolveDisplayName(entity.getUserId(), entity);
                systemHolder.contentView.setText(name);
                if (msgType == 109) {/*0x6d 用户主动退出群*/
                    systemHolder.contentView.append("已退出群聊");
                } else {/*被踢消息 0x6c*/
                    systemHolder.contentView.append("被移出群聊");
                }
            } else {
                if (msgType == 109) {
                    systemHolder.contentView.setText("你已退出该群");
                } else {
                    systemHolder.contentView.setText("你已被踢出群");
                }
            }
        } else if (msgType == Integer.MAX_VALUE) {
            systemHolder.contentView.setText("超过最大字数限制，请删除后分段发送");
        } else if (msgType == 111) {/*群聊解散*/
            systemHolder.contentView.setText("该群已被群主解散");
        } else if (msgType == 113) {/*群聊回收通知*/
            String name = KuqunChatUtils.resolveDisplayName(entity.getUserId(), entity);
            systemHolder.contentView.setText("该群已被" + name + "激活");
        } else if (msgType == 122) {/*群聊解除黑名单通知*/
            systemHolder.contentView.setText("该群已经从小黑屋状态中解放");
        } else if (msgType == 117) {/*成为管理员*/
            // Action 1 shows the grant notice; any other action value shows the revoke notice.
            UserActionMessage message = new UserActionMessage(entity.message);
            if (message.getAction() == 1) {
                systemHolder.contentView.setText("你已被设为管理员");
            } else {
                systemHolder.contentView.setText("你的管理员身份已被取消");
            }
        } else if (msgType == 120) {/*审核不通过*/
            systemHolder.contentView.setText("该群资料审核不通过，已被拉入小黑屋");
        } else if (msgType == 119) {/*群聊涉嫌违法违规*/
            systemHolder.contentView.setText("该群已涉嫌违规，已不可用");
        } else if (msgType == 104) {/*版权歌曲需要删除*/
            systemHolder.contentView.setText("很抱歉，因版权公司要求，酷群中的收费歌曲已被删除");
        } else if (msgType == 2147483645) {/*新建群引导分享*/
            // LinkMovementMethod is what routes taps to the ClickableSpans, and the transparent
            // highlight color stops the tapped text from being tinted.
            systemHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            systemHolder.contentView.setHighlightColor(Color.TRANSPARENT);
            String normalText = "建群成功，你可以";
            // builders tracks the length of the text before each link so span offsets can be taken
            // from it. Here the share span covers 8 to 11, and after adding the 3-character link
            // and the 3-character joiner the invite span covers 14 to 18.
            StringBuilder builders = new StringBuilder(normalText);
            SpannableStringBuilder ssb = new SpannableStringBuilder(builders);
            String shareStr = "分享群";
            ssb.append(shareStr);
            ssb.setSpan(new ClickListenerSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens sharing only once MusicStoreUtil reports that scanning has finished;
                    // otherwise the tap does nothing.
                    boolean isScanFinished = MusicStoreUtil.isScanFinished(fragment.getActivity());
                    if (isScanFinished) {
                        KuQunChatRightMenu.shareGroup(fragment, groupInfo, currentMember);
                    }
                }
            }), builders.length(), builders.length() + shareStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // builders must be kept in step with ssb before the next span is placed, or the invite
            // range would start too early.
            builders.append(shareStr);
            normalText = "，或者";
            builders.append(normalText);
            ssb.append(normalText);
            String inviteStr = "邀请好友";
            ssb.append(inviteStr);
            ssb.setSpan(new ClickListenerSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isScanFinished = MusicStoreUtil.isScanFinished(fragment.getContext());
                    if (isScanFinished) {
                        KuqunNavigator.openInviteContacts(fragment, groupInfo, currentMember);
                    }
                }
            }), builders.length(), builders.length() + inviteStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The closing sentence is added with no span, so it is not tappable.
            normalText = "加入，和你一起玩转音乐，边听边聊。";
            ssb.append(normalText);
            systemHolder.contentView.setText(ssb);
        } else if (msgType == 2147483644) {/*长时间没有活跃，将成为僵尸群的提示*/
            systemHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            systemHolder.contentView.setHighlightColor(Color.TRANSPARENT);
            String normalText = "长时间没有互动的群将会被冻结，记得保持群活跃哦！";
            String linkText = "查看群活跃度规则";
            // A single-link notice, so the shared helper builds the spanned text.
            SpannableStringBuilder spanSb = buildLinkText(normalText, linkText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isScanFinished = MusicStoreUtil.isScanFinished(fragment.getActivity());
                    if (isScanFinished) {
                        KuQunChatRightMenu.openActivePage(fragment, groupInfo);
                    }
                }
            });
            systemHolder.contentView.setText(spanSb);
        } else if (msgType == 150) {/*审核消息 ，未读通知，跳转到审核界面*/
            systemHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            systemHolder.contentView.setHighlightColor(Color.TRANSPARENT);
            String normalText = "有新的加群申请，马上";
            String linkText = "去处理";
            SpannableStringBuilder spanSb = buildLinkText(normalText, linkText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notify page opens only after the scan check passes.
                    boolean isScanFinished = MusicStoreUtil.isScanFinished(fragment.getActivity());
                    if (isScanFinished) {
                        fragment.startFragment(KuqunNotifyFragment.class, null);
                    }
                }
            });
            systemHolder.contentView.setText(spanSb);
        } else if (msgType == 156) {/*群活跃度降低的提示信息*/
            systemHolder.contentView.setText("该群活跃度太低了，即将被冻结，请保持活跃！");
        } else if (msgType == 101) {/*群切歌通知*/
            // Title and singer start empty. A non-empty filename is split by parseFileName, and
            // its non-empty first and second parts replace the singer and the song name.
            String songName = "", singerName = "";
            try {
                JSONObject songInfo = new JSONObject(entity.message);
                songName = songInfo.optString("songname");
                singerName = songInfo.optString("singername");
                String fileNameExtra = songInfo.optString("filename");
                if (!TextUtils.isEmpty(fileNameExtra)) {
                    String[] result = BackgroundServiceUtil.parseFileName(fileNameExtra);
                    if (result != null && result.length > 0 && !TextUtils.isEmpty(result[0])) {
                        singerName = result[0];
                    }
                    if (result != null && result.length > 1 && !TextUtils.isEmpty(result[1])) {
                        songName = result[1];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String name = KuqunChatUtils.resolveDisplayName(entity.getUserId(), entity);
            systemHolder.contentView.setText(name);
            systemHolder.contentView.append("为大家切换歌曲");
            // The space and dash are added only when a singer is known. For example, singer A and
            // song B give the suffix " A-B", while an empty singer gives just "B".
            if (!TextUtils.isEmpty(singerName)) {
                systemHolder.contentView.append(" ");
                systemHolder.contentView.append(singerName);
                systemHolder.contentView.append("-");
            }
            systemHolder.contentView.append(songName);
        } else if (msgType == 2147483642) {/*游客提示*/
            // Uses the same offset tracking as the group-creation notice. The first link covers 13
            // to 17, and after the 2-character joiner the second link covers 19 to 23.
            systemHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            systemHolder.contentView.setHighlightColor(Color.TRANSPARENT);
            String normalText = "您当前为游客身份，如需享受";
            StringBuilder builders = new StringBuilder(normalText);
            SpannableStringBuilder ssb = new SpannableStringBuilder(builders);
            String shareStr = "更多权限";
            ssb.append(shareStr);
            ssb.setSpan(new ClickListenerSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the permissions page in the in-app web view with a title and without
                    // the playing bar.
                    Bundle option = new Bundle();
                    option.putString("web_url", "http://m.music.example/chat/static/permissions.html");
                    option.putString("web_title", "酷群身份权限");
                    option.putBoolean("felxo_fragment_has_playing_bar", false);
                    KuqunNavigator.startFelxoWeb(fragment, option);
                }
            }), builders.length(), builders.length() + shareStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builders.append(shareStr);
            normalText = "，请";
            builders.append(normalText);
            ssb.append(normalText);
            String inviteStr = "加入本群";
            ssb.append(inviteStr);
            ssb.setSpan(new ClickListenerSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null currentMember makes the tap do nothing. A non-member goes to group
                    // verification with request code 101, and an existing member gets a toast
                    // instead.
                    if (currentMember != null) {
                        if (KuQunUtils.isNotMember(currentMember.role)) {
                            KuqunNavigator.openGroupVerify(fragment, groupInfo, fragment, 101);
                        } else {
                            ToastUtil.showToast(fragment.getContext(), "您已经是群成员了");
                        }
                    }
                }
            }), builders.length(), builders.length() + inviteStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            normalText = "。";
            ssb.append(normalText);
            systemHolder.contentView.setText(ssb);
        } else if (msgType == 114) {/*等级升级*/
            try {
                JSONObject content = new JSONObject(entity.message);
                // A missing level defaults to 0 and shows LV0; if the JSON fails to parse, this
                // branch sets no text.
                int level = content.optInt("level", 0);
                systemHolder.contentView.setText("该群已升级到");
                systemHolder.contentView.append("LV" + String.valueOf(level));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msgType == 163) {/*群内提示：正文的 content，如某某拒绝了上麦邀请*/
            try {
                // The notice shows the server-supplied content field as is; a missing field gives
                // an empty string.
                systemHolder.contentView.setText(new JSONObject(entity.message).optString("content"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msgType == 171) {
            // The display name comes from user_name, or is resolved from user_id when that is
            // empty. The values read here default to empty strings or 0 when missing or when
            // parsing fails.
            String name = "", title = "", content = "";
            int msgFrom = 0;
            try {
                JSONObject json = new JSONObject(entity.message);
                name = json.optString("user_name", "");
                if (TextUtils.isEmpty(name)) {
                    name = KuqunChatUtils.resolveDisplayName(json.optInt("user_id"), entity);
                }
                title = json.optString("song_name", "");
                // A missing song_src reads as 0 and is therefore shown as the owner-picked
                // wording.
                msgFrom = json.optInt("song_src");
                content = json.optString("song_contri", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            systemHolder.contentView.setText(name);
            systemHolder.contentView.append("收藏了");
            // song_src picks the wording. A negative value means the group library and 0 means the
            // owner's pick. A positive value with a contributor names that contributor, and 2 adds
            // the admin prefix: for example, contributor X and song Y give "name收藏了管理员X选取的《Y》". A
            // positive value with no contributor shows only the brackets.
            if (msgFrom < 0) {
                systemHolder.contentView.append("群曲库的《");
            } else if (msgFrom == 0) {/*精选点歌*/
                systemHolder.contentView.append("群主选取的《");
            } else {/*管理员或者个人点歌*/
                if (!TextUtils.isEmpty(content)) {
                    if (msgFrom == 2) {/*管理员点歌*/
                        systemHolder.contentView.append("管理员");
                        systemHolder.contentView.append(content);
                        systemHolder.contentView.append("选取的《");
                    } else {
                        systemHolder.contentView.append(content);
                        systemHolder.contentView.append("点的《");
                    }
                } else {
                    systemHolder.contentView.append("《");
                }
            }
            systemHolder.contentView.append(title);
            systemHolder.contentView.append("》");
        }
    }

    private static class SystemViewHolder extends BaseMsgDelegate.MsgViewHolder {

        TextView timeView;
        TextView contentView;

        /**
         * Binds the time label and the content text that every branch of bindView writes into.
         */
        public SystemViewHolder(View root) {
            super(root);
            timeView = (TextView) root.findViewById(R.id.kuqun_chat_date_label);
            contentView = (TextView) root.findViewById(2131692539);
        }
    }
}
