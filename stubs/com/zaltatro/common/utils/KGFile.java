// Stand-in for the host app's KGFile: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class KGFile extends com.zaltatro.common.filemanager.entity.KGFile {
    public KGFile() {
    }
    public KGFile(java.lang.Object a0) {
    }
}
