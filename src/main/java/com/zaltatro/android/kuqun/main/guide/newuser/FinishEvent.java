// Own type of the module, written from its one use: the event that closes the new-user guide
// (KuqunNewUserGuideFragment finishes on it).
package com.zaltatro.android.kuqun.main.guide.newuser;

public class FinishEvent {
}
