// Stand-in for the host app's ResponseCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public interface ResponseCallback<T> extends ResponseHandler<T> {
}
