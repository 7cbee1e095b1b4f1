// Stand-in for the host app's IKtvLinker: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.bridge;

public class IKtvLinker {
    public IKtvLinker() {
    }
    public java.lang.Object getKtvTarget() {
        return null;
    }
}
