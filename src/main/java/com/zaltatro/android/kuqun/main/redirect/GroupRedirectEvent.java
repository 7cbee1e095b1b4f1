// Own type of the module, written from its callers: posted when the user agreed to go on in the
// group app after the real-name auth of the my-kuqun page.
package com.zaltatro.android.kuqun.main.redirect;

public class GroupRedirectEvent {
}
