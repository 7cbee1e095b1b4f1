// Stand-in for the host app's AvatarLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class AvatarLoader {
    public AvatarLoader() {
    }
}
