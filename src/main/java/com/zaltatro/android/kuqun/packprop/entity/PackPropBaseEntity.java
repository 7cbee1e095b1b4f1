package com.zaltatro.android.kuqun.packprop.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 背包道具基础实体类
 */
public class PackPropBaseEntity implements PtcBaseEntity {
    //消息码
    public int status;
    //错误码
    public int errcode;
    //错误描述
    public String error;

}
