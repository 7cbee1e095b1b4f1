// Stand-in for the host app's ResponsePackage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public interface ResponsePackage<T> extends ResponseHandler<T> {
}
