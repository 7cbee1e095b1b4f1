// Stand-in for the host app's KtvRequest: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.request;

public class KtvRequest extends com.zaltatro.ktv.base.KtvRequest {
    public KtvRequest() {
    }
}
