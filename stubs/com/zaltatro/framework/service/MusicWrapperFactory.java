// Stand-in for the host app's MusicWrapperFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service;

public class MusicWrapperFactory {
    public MusicWrapperFactory() {
    }
}
