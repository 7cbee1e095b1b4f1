// Own type of the module: asks the notice page to load its notices again.
package com.zaltatro.android.kuqun.notify.event;

public class RefreshEvent {
}
