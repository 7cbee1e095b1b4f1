// Stand-in for the host app's ApmTrackable: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public interface ApmTrackable {
}
