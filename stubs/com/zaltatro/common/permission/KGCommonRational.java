// Stand-in for the host app's KGCommonRational: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

public class KGCommonRational {
    public KGCommonRational() {
    }
}
