// Stand-in for the host app's UploadConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.upload;

public class UploadConstants {
    public UploadConstants() {
    }
    /** The storage buckets files are uploaded to. */
    public static class Bucket {
        public static final String NORMAL = "kuqunfiles";
        public static final String BIG = "kuqunbigfiles";
    }
}
