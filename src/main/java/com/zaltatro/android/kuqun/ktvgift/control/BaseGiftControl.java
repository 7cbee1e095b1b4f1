/*
 * Holds the Handler and Context that gift controllers share; sendMessage wraps what and object in
 * a Message for that handler and drops it without error when the handler is null.
 */
package com.zaltatro.android.kuqun.ktvgift.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class BaseGiftControl {

	protected Handler handler;
	protected Context context;

	public BaseGiftControl(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	protected void sendMessage(int what, Object object) {
		if (handler != null) {
			Message.obtain(handler, what, object).sendToTarget();
		}
	}
}
