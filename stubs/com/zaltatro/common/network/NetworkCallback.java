// Stand-in for the host app's NetworkCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public interface NetworkCallback {
}
