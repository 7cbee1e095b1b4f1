/*
 * Binds a voice message row: the duration label, a bubble width from VoiceBubbleUtils for that
 * duration, a themed background, and a play animation that follows whatever voice is playing now.
 * The audio source is the local file when it exists, otherwise the message URL. For two message
 * types a tap toggles playback through PlaybackServiceUtil, and the holder's playing flag chooses
 * between stop and play. The long-press menu comes from the base itemLongClickListener, which
 * reads the message from the keyed tag set here.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.utils.VoiceBubbleUtils;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunVoiceMessage;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.widget.AnimalImageView;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.LocalFile;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;

public class VoiceMsgAdapter extends KuqunMemberMessageViewHolder {
  private VoicePlayCallback player;

  public VoiceMsgAdapter(DelegateFragment fragment, ChatActionCallback actionCallback,
      MemberOpDialogHelper.MemberOpCallback memberOpCallback, VoicePlayCallback player) {
    super(fragment, actionCallback, memberOpCallback);
    this.player = player;
  }

  @Override
  public BaseViewHolder createViewHolder(View view) {
    VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
    if (holder == null) {
      view.setTag(holder = new VoiceViewHolder(view));
    }
    return holder;
  }

  @Override
  public void bindViewHolder(BaseViewHolder viewHolder, KuqunMsgEntityForUI message, int position) {
    super.bindViewHolder(viewHolder, message, position);
    VoiceViewHolder holder = (VoiceViewHolder) viewHolder;
    KuqunVoiceMessage msg = (KuqunVoiceMessage) message.getExtra();
    int duration = msg.getTimeLen();
    // The label gets a trailing double quote, so a length of 12 shows as 12", while the content
    // description is the bare number.
    holder.durationText.setText(String.valueOf(duration) + '\"');
    holder.durationText.setContentDescription(duration + "");
    boolean local = false;
    // The local path is used only if it names an existing regular file; otherwise getUrl() is
    // used. The chosen url drives both playback and the match against the current playback.
    String url = msg.getLocPath();
    if (!TextUtils.isEmpty(url)) {
      File ff = new LocalFile(url);
      if (ff.exists() && ff.isFile()) {
        local = true;
      }
    }
    if (!local) {
      url = msg.getUrl();
    }

    // Other types get their listener cleared, so a recycled bubble keeps no handler from an
    // earlier message.
    if (msg.getMsgType() == 203 || msg.getMsgType() == 204) {
      // 203、204 类型的语音消息：点击切换播放/停止
      String voiceUrl = url;
      holder.bubbleLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            DataCollector.getInstance().onClick(view);
          } catch (Throwable ignored) {
          }
          // The toggle relies on the playing flag, which only startAnimation and stopAnimation
          // change. playVoice does not start the animation itself.
          if (holder.isPlaying()) {
            holder.stopAnimation();
            stopVoice();
          } else {
            playVoice(voiceUrl);
          }
        }
      });
    } else {
      holder.bubbleLayout.setOnClickListener(null);
    }

    // On each bind the animation is restored from the service state. It runs only while a voice is
    // playing and that voice's URL equals this row's url, and it stops in every other case,
    // including an empty url on either side.
    if (PlaybackServiceUtil.isVoicePlaying()) {
      String playUrl = PlaybackServiceUtil.getCurVoiceUrl();
      if (!TextUtils.isEmpty(playUrl) && !TextUtils.isEmpty(url)) {
        if (playUrl.equals(url)) {
          holder.startAnimation(context);
        } else {
          holder.stopAnimation();
        }
      } else {
        holder.stopAnimation();
      }
    } else {
      holder.stopAnimation();
    }

    ViewGroup.LayoutParams layoutParams = holder.bubbleLayout.getLayoutParams();
    if (layoutParams != null) {
      // The width is recomputed on each bind because a recycled row may hold a different duration.
      layoutParams.width = VoiceBubbleUtils.getBubbleWidth(context, duration);
      holder.bubbleLayout.setLayoutParams(layoutParams);
      holder.bubbleLayout.requestLayout();
    }
    holder.bubbleLayout.setTag(messageTagKey, message);
    BubbleStyleHelper.applyThemeBubble(holder.bubbleLayout);
    holder.bubbleLayout.setOnLongClickListener(itemLongClickListener);
    // The boolean from applyLayoutRules() serves as the top-system-message flag for the unread
    // view's top margin.
    BubbleStyleHelper.setBubbleTopMargin(holder.unreadView, holder.applyLayoutRules());
  }

  private void playVoice(String url) {
    // An empty url is ignored, and a failure to start playback is logged, not thrown.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    try {
      PlaybackServiceUtil.startPlayVoice(url, player);
    } catch (Exception e) {
      DebugLog.e(e);
    }
  }

  private void stopVoice() {
    PlaybackServiceUtil.stopPlayVoice();
  }

  private static class VoiceViewHolder extends KuqunMemberMessageViewHolder.MemberMessageHolder {
    TextView durationText;
    AnimalImageView animalView;
    ViewGroup bubbleLayout;
    View unreadView;
    private boolean playing;

    int[] playingFrames = new int[]{};
    int[] idleFrames = new int[]{};

    public VoiceViewHolder(View view) {
      super(view);
      this.durationText = (TextView) ViewUtils.findView(view, R.id.m8);
      this.animalView = (AnimalImageView) ViewUtils.findView(view, R.id.m7);
      this.bubbleLayout = (ViewGroup) ViewUtils.findView(view, R.id.ly);
      this.unreadView = ViewUtils.findView(view, R.id.lx);
    }

    public void startAnimation(Context context) {
      animalView.setAnimation(playingFrames, idleFrames);
      animalView.start();
      animalView.setContentDescription("语音消息播放中");
      playing = true;
    }

    public void stopAnimation() {
      animalView.setSingleResourceAndClearAnimal(R.drawable.ff);
      animalView.setContentDescription("");
      playing = false;
    }

    public boolean isPlaying() {
      return playing;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.ap;
  }
}
