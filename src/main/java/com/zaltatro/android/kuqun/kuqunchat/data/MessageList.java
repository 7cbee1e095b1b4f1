/*
 * Carries a public list of UI message entities, created with capacity one and seeded with the
 * single message passed in.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

import java.util.ArrayList;
import java.util.List;

public class MessageList {

  public List<KuqunMsgEntityForUI> messages = new ArrayList<>(1);

  public MessageList(KuqunMsgEntityForUI message) {
    messages.add(message);
  }

}
