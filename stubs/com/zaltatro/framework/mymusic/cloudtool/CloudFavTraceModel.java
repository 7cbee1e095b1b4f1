// Stand-in for the host app's CloudFavTraceModel: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.mymusic.cloudtool;

public class CloudFavTraceModel {
    public CloudFavTraceModel() {
    }
}
