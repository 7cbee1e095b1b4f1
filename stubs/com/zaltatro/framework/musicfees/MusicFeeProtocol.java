// Stand-in for the host app's MusicFeeProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees;

public class MusicFeeProtocol {
    public MusicFeeProtocol() {
    }
    public static java.lang.Object DEFAULT_QUERY_TYPE;
    public com.zaltatro.common.fee.query.entity.FeeQueryResult query(java.util.List a0, java.lang.String a1, java.lang.String a2, int a3) {
        return null;
    }
}
