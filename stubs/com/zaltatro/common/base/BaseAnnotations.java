// Stand-in for the host app's BaseAnnotations: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class BaseAnnotations {
    public BaseAnnotations() {
    }
}
