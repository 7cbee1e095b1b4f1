// Stand-in for the host app's WebLogicCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.web;

public interface WebLogicCallback {
}
