/*
 * Shows a notice message as a themed bubble with a title and its content, with blank lines
 * removed. createViewHolder keeps a NoticeViewHolder in the row view's plain tag, and
 * bindViewHolder fills it after the base binding. It also stores the notice as the bubble's tag. A
 * tap on the bubble, once past the login check, opens a confirm dialog with the title and content
 * and reports a statistics event carrying the notice's group id.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.NoticeMsg;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.menu.ConfirmDialog;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class PublicNoticeAdapter extends BaseMsgAdapter<KuqunMsgEntityForUI> {
  private int contentMaxWidth;

  public PublicNoticeAdapter(Context context, ChatActionCallback callback) {
    super(context, callback);
    // Screen width in pixels minus 135dp. For example, 1080px at density 3 gives 1080 - 405 =
    // 675px.
    contentMaxWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(context, 135f);
  }



  @Override
  public BaseViewHolder createViewHolder(View view) {
    // Reuses the holder kept in the row view's tag. A fresh view gets one created and stored, so
    // the view lookups run once per view.
    NoticeViewHolder holder = (NoticeViewHolder) view.getTag();
    if (holder == null) {
      holder = new NoticeViewHolder(view);
      view.setTag(holder);
    }
    return holder;
  }

  @Override
  public void bindViewHolder(BaseViewHolder viewHolder, KuqunMsgEntityForUI msg, int position) {
    super.bindViewHolder(viewHolder, msg, position);
    NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
    NoticeMsg message = (NoticeMsg) msg.getExtra();
    // tipView is found by the same id as the base timeText. Hiding it after super.bindViewHolder
    // therefore hides the time header for notices even when the message asks to show the time, so
    // this line must stay after the super call.
    holder.tipView.setVisibility(View.GONE);
    // Empty title or content is written as "" so a recycled row never keeps the previous notice's
    // text.
    if (!TextUtils.isEmpty(message.getTitle())) {
      holder.titleText.setText(message.getTitle());
    } else {
      holder.titleText.setText("");
    }
    String content = KuqunUtils.removeBlankLines(message.getContent());
    if (!TextUtils.isEmpty(content)) {
      holder.contentText.setText(content);
    } else {
      holder.contentText.setText("");
    }
    BubbleStyleHelper.applyThemeBubble(holder.bubbleView);
    BubbleStyleHelper.applyThemeBubble(holder.contentText);
    // The plain tag carries the NoticeMsg to noticeClickListener, which reads it back on tap.
    holder.bubbleView.setTag(message);
    holder.bubbleView.setOnClickListener(noticeClickListener);
  }

  @Override
  public int getLayoutId() {
    return R.layout.w;
  }

  private static class NoticeViewHolder extends BaseMsgAdapter.BaseViewHolder {
    TextView tipView;
    View bubbleView;
    TextView titleText;
    TextView contentText;

    public NoticeViewHolder(View view) {
      super(view);
      tipView=(TextView) view.findViewById(R.id.kg_chat_time_tip);
      bubbleView = view.findViewById(R.id.fd);
      titleText = (TextView) view.findViewById(R.id.fe);
      contentText = (TextView) view.findViewById(R.id.ff);
    }
  }

  private View.OnClickListener noticeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      try {
        DataCollector.getInstance().onClick(view);
      } catch (Throwable ignored) {
      }
      // When the login check returns true the tap ends here. A notice with empty content opens no
      // dialog and reports nothing.
      if (KuqunUtils.checkLoginOrRedirect(context)) {
        return;
      }
      NoticeMsg message = (NoticeMsg) view.getTag();
      if (message != null && !TextUtils.isEmpty(message.getContent())) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText(message.getTitle())
            .setMessageText(KuqunUtils.trimBlankLines(message.getContent())).show();

        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.announcementExpandClick)
            .setIvar1(String.valueOf(message.getGroupId()))
            .setSvar1("公屏公告消息"));

      }
    }
  };
}
