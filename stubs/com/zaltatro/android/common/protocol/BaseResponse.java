// Stand-in for the host app's BaseResponse: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class BaseResponse<T> extends com.zaltatro.android.common.entity.BaseResponse<T> {
    public BaseResponse() {
    }
}
