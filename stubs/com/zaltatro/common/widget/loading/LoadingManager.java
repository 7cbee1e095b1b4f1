// Stand-in for the host app's LoadingManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.loading;

public class LoadingManager {
    public LoadingManager() {
    }
    public static java.lang.Object timeSearch;
}
