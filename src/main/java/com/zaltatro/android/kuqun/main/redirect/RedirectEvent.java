// Own type of the module, written from its callers: posted when a page hands the user over to the
// group app (the redirect entry of the my page and the guides).
package com.zaltatro.android.kuqun.main.redirect;

public class RedirectEvent {
}
