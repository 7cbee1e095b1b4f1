// Stand-in for the host app's PrivilegeGoodsInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.privilege.goods.entity;

public class PrivilegeGoodsInfo extends com.zaltatro.common.fees.model.entity.FeeSong {
    public PrivilegeGoodsInfo() {
    }
}
