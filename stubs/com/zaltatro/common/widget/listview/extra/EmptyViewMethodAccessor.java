// Stand-in for the host app's EmptyViewMethodAccessor: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.listview.extra;

public interface EmptyViewMethodAccessor {
}
