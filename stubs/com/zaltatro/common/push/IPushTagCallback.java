// Stand-in for the host app's IPushTagCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push;

public class IPushTagCallback {
    public IPushTagCallback() {
    }
}
