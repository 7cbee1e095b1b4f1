// Stand-in for the host app's FailureHost: the host is not part of this module; only what the module calls.
// A view that can show the host's failure page (the normal list casts its state view to it).
package com.zaltatro.common.failure;

public interface FailureHost {
}
