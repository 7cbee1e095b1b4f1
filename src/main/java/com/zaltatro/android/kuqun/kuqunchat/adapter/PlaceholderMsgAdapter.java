/*
 * Adapter for a row type that binds nothing: it builds no holder, skips even the base time and
 * send-state binding, and only supplies a layout id.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;

public class PlaceholderMsgAdapter extends BaseMsgAdapter<KuqunMsgEntityForUI> {
  public PlaceholderMsgAdapter(Context context, ChatActionCallback callback) {
    super(context, callback);
  }

  /**
   * Returns null, so callers get no holder for this row type.
   */
  @Override
  public BaseViewHolder createViewHolder(View view) {
    return null;
  }

  /**
   * Left empty on purpose of overriding, so the base time and icon binding never runs for these
   * rows.
   */
  @Override
  public void bindViewHolder(BaseViewHolder viewHolder, KuqunMsgEntityForUI message, int position) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.ag;
  }
}
