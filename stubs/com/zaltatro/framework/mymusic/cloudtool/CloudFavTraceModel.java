// Stand-in for the host app's CloudFavTraceModel: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.mymusic.cloudtool;

public class CloudFavTraceModel {
    public CloudFavTraceModel() {
    }
    /** Statistics only: the model the host traces a favourite with. */
    public static CloudFavTraceModel create(String a0, Object a1, String a2, Object a3, int a4, String a5) {
        return new CloudFavTraceModel();
    }
}
