// Stand-in for the host app's BaseView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.mvp;

public interface BaseView {
}
