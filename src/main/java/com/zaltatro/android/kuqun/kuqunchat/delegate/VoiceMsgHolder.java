/*
 * Renders voice messages as a bubble showing the duration and a speaker icon whose background
 * animates while the clip plays. bindView picks a playable path, preferring an existing local file
 * over the remote URL, and sets the icon background by sender side and state. In states 203 and
 * 204 it also attaches a tap handler that toggles playback through PlaybackServiceUtil with the
 * KuqunTrack given at construction. On each bind it compares the clip PlaybackServiceUtil reports
 * as playing with this row's path to start or stop the icon animation, and it scales the bubble
 * width from the clip length.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.app.msgchat.helper.MsgChatIdHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunVoiceMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgDelegate;
import com.zaltatro.common.utils.LocalFile;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class VoiceMsgHolder extends BaseMsgHolder {
    private static class VoiceViews extends BaseViews {
        ImageView voiceIcon;
        TextView durationView;
        ViewGroup container;

        public VoiceViews(View contentView) {
            super(contentView);
            durationView = (TextView) ViewUtils.findView(contentView, R.id.kuqun_voice_duration);
            voiceIcon = (ImageView) ViewUtils.findView(contentView, R.id.kuqun_voice_icon);
            container = (ViewGroup) ViewUtils.findView(contentView, R.id.kuqun_msg_bubble);
        }
    }

    /**
     * Handed to PlaybackServiceUtil.startPlayVoice with each playback request; this class only
     * stores it.
     */
    private KuqunTrack player;

    public VoiceMsgHolder(DelegateFragment fragment,
                          MsgChatAdapter adapter,
                          MemberActionHandler.MemberActionListener listener,
                          KuqunTrack player) {
        super(fragment, adapter, listener);
        this.player = player;
    }

    @Override
    public View createView(LayoutInflater inflater, KuqunMsgEntityForUI entity) {
        View itemView = inflateItemView(inflater, entity);
        ViewGroup vg = (ViewGroup) itemView.findViewById(R.id.kuqun_msg_content);
        // Same side choice as the image holder: a null entity or isNotUser(skinMode) selects the
        // other-side layout.
        if (entity == null || entity.isNotUser(skinMode)) {
            inflater.inflate(R.layout.kuqun_msg_voice_other, vg);
        } else {
            inflater.inflate(R.layout.kuqun_msg_voice_user, vg);
        }
        return itemView;
    }


    /**
     * No listeners are attached here; bindView sets the bubble's listeners on every bind because
     * the tap handler captures per-message data.
     */
    public MsgDelegate.ViewHolder getHolder(View convertView) {
        VoiceViews viewHolder = (VoiceViews) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new VoiceViews(convertView);
            convertView.setTag(viewHolder);

        }
        return viewHolder;
    }

    /**
     * Starts only when not already running, so rebinding a playing row does not restart the
     * animation.
     */
    private void startAnimation(final AnimationDrawable drawable) {
        if (drawable != null) {
            if (!drawable.isRunning()) {
                drawable.start();
            }
        }

    }

    /**
     * Stopping also resets to frame 0 so an idle icon shows its first frame; a drawable that is
     * not running is left untouched.
     */
    private void stopAnimation(final AnimationDrawable drawable) {
        if (drawable != null) {
            if (drawable.isRunning()) {
                drawable.stop();
                drawable.selectDrawable(0);
            }
        }
    }

    @Override
    public void bindView(MsgDelegate.ViewHolder viewHolder, final KuqunMsgEntityForUI entity, int position) {
        super.bindView(viewHolder, entity, position);
        final VoiceViews holder = (VoiceViews) viewHolder;
        final KuqunVoiceMessage voice = (KuqunVoiceMessage) entity.getDetail();

        int timeLen = voice.getTimeLen();
        // The duration is shown as the number followed by a double-quote character, so 12 is shown
        // as 12 and then a double quote.
        holder.durationView.setText(String.valueOf(timeLen) + "\"");
        String voicePath = voice.getLocPath();
        // Becomes true only when a local path is given and points to an existing regular file.
        // Otherwise the remote URL becomes the path used both for playback and for the playing
        // check below.
        boolean locVoiceExit = false;
        if (!TextUtils.isEmpty(voicePath)) {
            LocalFile file = new LocalFile(voicePath);
            if (file.exists() && file.isFile()) {
                locVoiceExit = true;
            }

        }
        if (!locVoiceExit) {
            voicePath = voice.getUrl();
        }
        KuQunMember member = KuqunMemberHelper.getMember(entity.uid);

        // For other users the animated background is used only when the member is known and the
        // state is 204; for the user's own messages the state alone decides.
        if (entity.isOtherUser()) {
            if (member != null) {
                if (voice.getState() == 204) {

                    holder.voiceIcon.setBackgroundResource(2130839698);
                    holder.voiceIcon.setBackgroundResource(R.anim.kuqun_audio_receiver_anim);

                } else {
                    holder.voiceIcon.setBackgroundResource(2130839698);
                    holder.voiceIcon.setBackgroundResource(R.drawable.kuqun_audio_receiver_adjust3);
                }
            } else {
                holder.voiceIcon.setBackgroundResource(2130839698);
                holder.voiceIcon.setBackgroundResource(R.drawable.kuqun_audio_receiver_adjust3);
            }
        } else {

            if (voice.getState() == 204) {
                holder.voiceIcon.setBackgroundResource(R.anim.kuqun_audio_sender_anim);
            } else {
                holder.voiceIcon.setBackgroundResource(R.drawable.kuqun_audio_sender_adjust3);
            }
        }

        // The cast requires the background chosen above to be an AnimationDrawable, otherwise
        // ClassCastException is thrown; a null background gives null, which the helpers and tap
        // handler check.
        final AnimationDrawable drawable = (AnimationDrawable) holder.voiceIcon.getBackground();
        final String path = voicePath;
        // Only states 203 and 204 get a tap handler; otherwise the listener is cleared so a reused
        // bubble does not keep another message's handler.
        if (voice.getState() == 203 || voice.getState() == 204) {

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A running animation is taken to mean this clip is playing, so a tap stops it
                    // and playback. Otherwise the captured path is played; the animation itself is
                    // started only by bindView when the playing URL matches.
                    if (drawable != null) {
                        if (drawable.isRunning()) {
                            drawable.stop();
                            drawable.selectDrawable(0);
                            stopVoice();
                        } else {
                            playVoice(path);
                        }
                    }
                }
            });
        } else {
            holder.container.setOnClickListener(null);
        }

        // The animation runs only while a voice is playing and its URL equals this row's path. An
        // empty playing URL, an empty path or a different URL stops it.
        if (PlaybackServiceUtil.isVoicePlaying()) {
            String playUrl = PlaybackServiceUtil.getCurVoiceUrl();
            if (!TextUtils.isEmpty(playUrl) && !TextUtils.isEmpty(voicePath)) {
                if (playUrl.equals(voicePath)) {
                    //播放动画
                    startAnimation(drawable);
                } else {
                    stopAnimation(drawable);
                }
            } else {
                stopAnimation(drawable);
            }
        } else {
            stopAnimation(drawable);
        }

        // The width comes from MsgChatIdHelper.getVoiceWidth for this duration; the params are
        // reassigned and a layout requested so a recycled bubble resizes.
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        if (params != null) {
            params.width = MsgChatIdHelper.getVoiceWidth(context, timeLen);
            holder.container.setLayoutParams(params);
            holder.container.requestLayout();
        }

        if (entity.isOtherUser()) {
            KuQunUtils.setBubbleStyle(holder.container, null, false);
        } else {
            KuQunUtils.setBubbleStyle(holder.container, null, true);
        }

        holder.durationView.setTextColor(context.getResources().getColor(R.color.kuqun_audio_timelength_color_adjust3));

        // The entity tag lets the shared msgLongClickListener find the message; both are set on
        // every bind.
        holder.container.setTag(msgTagKey, entity);
        holder.container.setOnLongClickListener(msgLongClickListener);

    }

    /**
     * An empty path is ignored, and any exception from starting playback is printed and swallowed,
     * leaving the row unchanged.
     */
    private void playVoice(String voicePath) {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }
        try {
            PlaybackServiceUtil.startPlayVoice(voicePath, player);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stopVoice() {
        PlaybackServiceUtil.stopPlayVoice();
    }
}
