/*
 * Wraps the prop endpoints. Each public method fills a RequestParamsBuilder with its own fields,
 * adds the common token parameter and the platform value, signs, builds the map and passes it to
 * one PackPropService method. It returns that call's Observable without subscribing. A new service
 * is built on every call: three endpoints take their base from configuration, while batch use and
 * the type list take a configured URL with a fixed fallback.
 */
package com.zaltatro.android.kuqun.packprop.api;

import android.text.TextUtils;

import c.a.a.i;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;
import com.zaltatro.common.utils.DisplayUtils;

import rx.Observable;

public class PackPropApi {


    //道具使用
    public static Observable<PackPropUseEntity> usePropInRoom(int roomId, long userId, int propId, int id) {
        // switch is sent as the constant 1.
        return createService(KuqunConfigKeys.PACK_PROP_USE).useProp(RequestParamsBuilder.create()
                .put("roomid", String.valueOf(roomId))
                .put("userid", String.valueOf(userId))
                .put("prop_id", String.valueOf(propId))
                .put("id", String.valueOf(id))
                .put("switch", String.valueOf(1))
                .addCommonParams(new String[]{"token"})
                .put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()))
                .sign("")
                .build());
    }

    public static Observable<PackPropBatchUseEntity> batchUseProp(int num, int roomId, long userId, int
            propId, int id, long receiverId, String otherUserIds, int giftMode) {
        // number goes in through putObject as an Integer, while every other field is a string;
        // details carries otherUserIds unchanged.
        return createServiceForUrl(KuqunConfigKeys.PACK_PROP_BATCH_USE, "https://group-api.example/api/v2/package_prop/batchuse")
                .batchUseProp(RequestParamsBuilder.create()
                        .putObject("number", Integer.valueOf(num))
                        .put("roomid", String.valueOf(roomId))
                        .put("userid", String.valueOf(userId))
                        .put("prop_id", String.valueOf(propId))
                        .put("id", String.valueOf(id))
                        .put("receiver", String.valueOf(receiverId))
                        .put("details", otherUserIds)
                        .put("gift_mode", String.valueOf(giftMode))
                        .addCommonParams(new String[]{"token"})
                        .put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()))
                        .sign("")
                        .build());
    }

    public static Observable<PackPropBaseEntity> sendPropInRoom(int roomId, long userId, int
            propId, int id) {
        return createService(KuqunConfigKeys.PACK_PROP_SEND).sendProp(RequestParamsBuilder.create()
                .put("roomid", String.valueOf(roomId))
                .put("userid", String.valueOf(userId))
                .put("prop_id", String.valueOf(propId))
                .put("id", String.valueOf(id))
                .addCommonParams(new String[]{"token"})
                .put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()))
                .sign("")
                .build());
    }

    /**
     * Calls the service's getPropSummary; here switch is added after plat but still before sign.
     */
    public static Observable<PackPropBaseEntity> getPropStatus(long userId) {
        return createService(KuqunConfigKeys.PACK_PROP_STATUS).getPropSummary(RequestParamsBuilder.create()
                .put("userid", String.valueOf(userId))
                .addCommonParams(new String[]{"token"})
                .put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()))
                .put("switch", String.valueOf(1))
                .sign("")
                .build());
    }


    public static rx.Observable<PackagePropTypeListEntity> getPropTypeList(long userId, String propType) {
        PackPropService service = createServiceForUrl(KuqunConfigKeys.PACK_PROP_LIST, "https://group-api.example/api/v2/package_prop/list_v2");
        RequestParamsBuilder builder = RequestParamsBuilder.create()
                .put("userid", String.valueOf(userId))
                .addCommonParams(new String[]{"token"})
                .put("plat", DisplayUtils.getPlatform(KGCommonApplication.getContext()));
        // A null or empty propType leaves the prop_type parameter out entirely.
        if (!TextUtils.isEmpty(propType)) {
            builder.put("prop_type", propType);
        }
        // Signing comes only after every parameter is in place, in the same order as the other
        // methods.
        builder.sign("");
        return service.getPropTypeList(builder.build());
    }


    /**
     * Takes the base from ConfigManager for the key, with no fallback in this code, and yields a
     * new service instance on every call.
     */
    private static PackPropService createService(ConfigKey key) {
        return new t.a().b("KuqunPackProp").a(c.b.a.a.a()).a(i.a()).a(ConfigManager.getInstance().getConfig(key)).a().b().a(PackPropService.class);
    }

    /**
     * Uses the same chain as createService, but the base comes from ServerUrlConfig, which
     * receives defaltUrl as the fallback for the key.
     */
    private static PackPropService createServiceForUrl(ConfigKey key, String defaltUrl) {
        return new t.a().b("KuqunPackProp").a(c.b.a.a.a()).a(i.a()).a(ServerUrlConfig.getUrl(key, defaltUrl)).a().b().a(PackPropService.class);
    }

}
