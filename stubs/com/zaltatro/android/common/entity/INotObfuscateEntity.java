// Stand-in for the host app's INotObfuscateEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public interface INotObfuscateEntity {
    default int getRich_level() {
        return 0;
    }
    default int getRich_medal() {
        return 0;
    }
    default int getWealthLevel() {
        return 0;
    }
    default java.lang.Object getMedalImg() {
        return null;
    }
    default java.lang.Object setResourceType(int a0) {
        return null;
    }
}
