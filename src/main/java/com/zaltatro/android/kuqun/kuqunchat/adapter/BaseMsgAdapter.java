/*
 * Binds the parts every chat message row shares and wires the row's taps. A subclass supplies the
 * layout id and builds its holder in createViewHolder; bindViewHolder then shows or hides the time
 * header and chooses between the sending icon and the delete button from the message's send state.
 * The bound message is stored on views under messageTagKey. The click, long-click and popup-menu
 * listeners read it back from there and pass it to the shared ChatActionCallback, or copy its text
 * to the clipboard.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.adapter.ChatPopupHelper;
import com.zaltatro.android.app.msgchat.text.ChatTextParser;
import com.zaltatro.android.app.msgchat.widget.ChatPopupMenu;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter.extra.ExtraMsgHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.msgcenter.commonui.MsgViewTags;
import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.msgcenter.utils.MsgTimeUtils;
import com.zaltatro.common.utils.ToastUtils;

public abstract class BaseMsgAdapter<T extends MsgEntityBaseForUI> {
  /**
   * Key for View.setTag(int, Object). The message goes in this keyed slot so it does not clash
   * with the plain tag, where the subclasses' createViewHolder keeps the holder.
   */
  public static final int messageTagKey = MsgViewTags.getMsgTagKey();
  protected Context context;
  protected ChatActionCallback actionCallback;

  public BaseMsgAdapter(Context context, ChatActionCallback actionCallback) {
    this.context = context;
    this.actionCallback = actionCallback;
  }

  public abstract BaseViewHolder createViewHolder(View view);

  public abstract int getLayoutId();

  /**
   * Runs on every bind of a recycled row, so each branch sets visibility both ways; subclasses
   * call this first and then bind their own views. timeText is used without a null check, so each
   * layout needs a kg_chat_time_tip view.
   */
  public void bindViewHolder(BaseViewHolder viewHolder, T message, int position) {
    if (message.isShowTime()) {
      viewHolder.timeText.setText(MsgTimeUtils.formatTime(message.addtime, true, true));
      viewHolder.timeText.setVisibility(View.VISIBLE);
    } else {
      viewHolder.timeText.setVisibility(View.GONE);
    }

    // Layouts lacking either icon skip send-state handling. The tag and listener are set again on
    // each bind because the button may now belong to a different message.
    if (viewHolder.sendingIcon != null && viewHolder.deleteButton != null) {
      viewHolder.deleteButton.setTag(messageTagKey, message);
      viewHolder.deleteButton.setOnClickListener(itemClickListener);
      // 按消息发送状态切换两个图标的显示
      if (message.getSendState() == 3) {
        viewHolder.deleteButton.setVisibility(View.VISIBLE);
        viewHolder.sendingIcon.setVisibility(View.GONE);
      } else if (message.getSendState() == 1) {
        viewHolder.deleteButton.setVisibility(View.GONE);
        viewHolder.sendingIcon.setVisibility(View.VISIBLE);
        viewHolder.sendingIcon.getDrawable().setAlpha(76);
      } else {
        viewHolder.deleteButton.setVisibility(View.GONE);
        viewHolder.sendingIcon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The defaults have no extra holder and bind nothing, so callers get null unless a subclass
   * overrides them.
   */
  public ExtraMsgHolder createExtraHolder(int extraType, KuqunMsgEntityForUI message) {
    return null;
  }

  public void bindExtraHolder(ExtraMsgHolder extraHolder, BaseViewHolder viewHolder) {

  }

  public static class BaseViewHolder {
    public TextView timeText;
    public ImageView sendingIcon;
    public ImageView deleteButton;
    public View itemView;

    /**
     * findViewById returns null when the layout lacks a view, which is why bindViewHolder checks
     * the two icons before use.
     */
    public BaseViewHolder(View view) {
      this.timeText = (TextView) view.findViewById(R.id.kg_chat_time_tip);
      this.sendingIcon = (ImageView) view.findViewById(R.id.m5);
      this.deleteButton = (ImageView) view.findViewById(R.id.m6);
      this.itemView = view;
    }
  }

  /**
   * Analytics calls are wrapped so a failure there cannot stop the tap. Only a tap on the m6 view
   * reaches the callback, with the message taken from the keyed tag.
   */
  private View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      try {
        DataCollector.getInstance().onClick(view);
      } catch (Throwable ignored) {
      }
      MsgEntityBaseForUI item = (MsgEntityBaseForUI) view.getTag(messageTagKey);
      if (view.getId() == R.id.m6) {
        actionCallback.onFailIconClick(item);
      }
    }
  };

  /**
   * Public so subclasses can attach it to their bubbles, as VoiceMsgAdapter does. It always
   * returns true and consumes the long-press, even when checkLoginOrRedirect returns true and no
   * menu appears.
   */
  public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View view) {
      try {
        DataCollector.getInstance().onLongClick(view);
      } catch (Throwable ignored) {
      }
      if (KuqunUtils.checkLoginOrRedirect(context)) {
        return true;
      }
      MsgEntityBaseForUI item = (MsgEntityBaseForUI) view.getTag(messageTagKey);
      // Climbs from the pressed view through its parents to the first one with a non-null plain
      // tag, such as a row root holding its holder, and anchors the popup there. The message was
      // already read from the pressed view's keyed tag.
      while (view != null && view.getTag() == null && !(view.getTag() instanceof BaseViewHolder)) {
        view = (View) view.getParent();
      }
      ChatPopupMenu mPopMenu =
          ChatPopupHelper.showPopup(context, view, item, R.id.m4);
      if (mPopMenu != null) {
        mPopMenu.setOnItemClickListener(new MsgMenuClickListener(item, actionCallback));
      }
      return true;
    }
  };

  public static class MsgMenuClickListener implements View.OnClickListener {
    MsgEntityBaseForUI message;
    protected ChatActionCallback actionCallback;

    public MsgMenuClickListener(MsgEntityBaseForUI message, ChatActionCallback callback) {
      this.message = message;
      this.actionCallback = callback;
    }

    @Override
    public void onClick(View view) {
      try {
        DataCollector.getInstance().onClick(view);
      } catch (Throwable ignored) {
      }
      // Nothing happens without both a message and a callback. Copy puts ChatTextParser's plain
      // text of the message on the system clipboard, delete passes the message to deleteMessage,
      // and other ids are ignored.
      if (message == null || actionCallback == null) {
        return;
      }
      int itemId = view.getId();
      if (itemId == com.zaltatro.common.R.id.kg_chat_popup_copy) {
        ChatTextParser copyper = new ChatTextParser(message.message);
        ClipboardManager cm = (ClipboardManager) actionCallback.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", copyper.getPlainText());
        cm.setPrimaryClip(clip);
        ToastUtils.showToast(actionCallback.getContext(), "");
      } else if (itemId == com.zaltatro.common.R.id.kg_chat_popup_delete) {
        actionCallback.deleteMessage(message);
      }
    }
  }
}
