// Stand-in for the host app's KtvApi: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.api;

public class KtvApi {
    public KtvApi() {
    }
}
