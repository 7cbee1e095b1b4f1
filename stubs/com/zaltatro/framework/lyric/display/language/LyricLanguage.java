// Stand-in for the host app's LyricLanguage: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.lyric.display.language;

public class LyricLanguage {
    public LyricLanguage() {
    }
    public static java.lang.Object DEFAULT;
}
