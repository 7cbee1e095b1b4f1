// Stand-in for the host app's FeeQueryManager: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees;

public class FeeQueryManager {
    public FeeQueryManager() {
    }
    public static java.lang.Object DEFAULT_QUERY_TYPE;
    public com.zaltatro.common.fees.model.entity.FeeAuthResult query(java.util.List a0, java.lang.String a1, java.lang.String a2, int a3, com.zaltatro.common.utils.FeeQueryContext a4) {
        return null;
    }
}
