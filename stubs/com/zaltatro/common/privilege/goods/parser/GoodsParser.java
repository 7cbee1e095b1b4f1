// Stand-in for the host app's GoodsParser: the host is not part of this module; only what the module calls.
package com.zaltatro.common.privilege.goods.parser;

public class GoodsParser {
    public GoodsParser() {
    }
    public static com.zaltatro.common.privilege.goods.entity.PrivilegeGoodsInfo parseGoodsInfo(java.lang.String a0) {
        return null;
    }
}
