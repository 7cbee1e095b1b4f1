/*
 * Holds one UI message entity privately and exposes it only through a getter.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

public class MessageWrapper {

  private KuqunMsgEntityForUI message;

  public MessageWrapper(KuqunMsgEntityForUI message) {
    this.message = message;
  }

  public KuqunMsgEntityForUI getMessage() {
    return message;
  }

}
