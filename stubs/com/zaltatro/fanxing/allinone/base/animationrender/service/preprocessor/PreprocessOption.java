// Stand-in for the host app's PreprocessOption: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.preprocessor;

public class PreprocessOption {
    public PreprocessOption() {
    }
    public int deviceLevel;
    public int strategy;
    public int qualityLevel;
}
