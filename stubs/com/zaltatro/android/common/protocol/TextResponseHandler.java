// Stand-in for the host app's TextResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class TextResponseHandler<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public TextResponseHandler() {
    }
}
