/*
 * Declares the five prop requests as annotated interface methods. Each takes the finished
 * parameter map from PackPropApi and returns an rx Observable of that endpoint's entity; the
 * instance comes from the builder chain in PackPropApi.
 */
package com.zaltatro.android.kuqun.packprop.api;

import c.c.f;
import c.c.u;

import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;

import java.util.Map;

import rx.Observable;

public interface PackPropService {

    @f
    Observable<PackPropUseEntity> useProp(@u Map<String, String> map);


    @f
    Observable<PackPropBaseEntity> sendProp(@u Map<String, String> map);

    @f
    Observable<PackPropBaseEntity> getPropSummary(@u Map<String, String> map);

    @f
    Observable<PackPropBatchUseEntity> batchUseProp(
            @u Map<String, String> map);

    @f
    Observable<PackagePropTypeListEntity> getPropTypeList(
            @u Map<String, String> map);
}
