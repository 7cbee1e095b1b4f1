package com.zaltatro.android.kuqun.packprop.api;

import c.c.f;
import c.c.u;

import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;

import java.util.Map;

import rx.e;

public interface PackPropService {

    @f
    e<PackPropUseEntity> useProp(@u Map<String, String> map);


    @f
    e<PackPropBaseEntity> sendProp(@u Map<String, String> map);

    @f
    e<PackPropBaseEntity> getPropSummary(@u Map<String, String> map);

    @f
    e<PackPropBatchUseEntity> batchUseProp(
            @u Map<String, String> map);

    @f
    e<PackagePropTypeListEntity> getPropTypeList(
            @u Map<String, String> map);
}
