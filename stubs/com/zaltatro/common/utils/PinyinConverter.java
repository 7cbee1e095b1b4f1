// Stand-in for the host app's PinyinConverter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PinyinConverter {
    public PinyinConverter() {
    }
}
