// Stand-in for the host app's BaseRequest: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public class BaseRequest extends AbsRequestPackage {
    public BaseRequest() {
    }
}
