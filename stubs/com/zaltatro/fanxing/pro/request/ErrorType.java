// Stand-in for the host app's ErrorType: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.request;

public class ErrorType {
    public ErrorType() {
    }
}
