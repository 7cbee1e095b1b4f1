// Stand-in for the host app's CloudMusicModel: the host is not part of this module; only what the module calls.
// What an add to a list carries; the success broadcast hands it back (its extra info: the module's song JSON).
package com.zaltatro.framework.mymusic.cloudtool;

public class CloudMusicModel implements java.io.Serializable {
    private java.lang.String extraInfo;
    public CloudMusicModel() {
    }
    public CloudMusicModel(boolean a0, boolean a1, java.lang.Object a2, java.lang.String a3, boolean a4) {
    }
    public java.lang.Object setExtraInfo(java.lang.String extraInfo) {
        this.extraInfo = extraInfo;
        return null;
    }
    public java.lang.Object setModuleType(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setSourceName(java.lang.String a0) {
        return null;
    }
    public java.lang.String getExtraJson() {
        return extraInfo;
    }
}
