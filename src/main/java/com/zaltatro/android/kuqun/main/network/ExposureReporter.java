/*
 * Sends an exposure report with a type, a user id and an id string, and returns the server reply
 * as an Observable of KuqunNetResult. reportExposure builds a request body from these values plus
 * the common token parameter. A second builder holding that body produces the query parameters.
 * Both are passed to an ExposureService that createService builds for the groupRptExposure config
 * key.
 */
package com.zaltatro.android.kuqun.main.network;

import rx.Observable;
import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.RequestBody;

import java.util.Map;

public class ExposureReporter {

    public static Observable<KuqunNetResult> reportExposure(int type, long userId, String ids) {
        RequestParamsBuilder params;
        ExposureService service = createService(KuqunConfigKeys.groupRptExposure);

        params = RequestParamsBuilder.create();
        params.put("type", type);
        params.put("ids", ids);
        params.addCommonParams(new String[]{"token"});
        params.put("userid", userId);
        RequestBody body = params.buildBody();
        // A second builder is given the already built body before buildQueryParams is called, and
        // that same body object is then sent along with the query map.
        params = RequestParamsBuilder.create();
        params.setBody(body);
        return service.report(params.buildQueryParams(), body);

    }


    /**
     * A new service instance is built on every report. It uses the module name
     * KuqunReportExposureProtocol and the address that ServerUrlConfig returns for the given key
     * and fallback.
     */
    private static ExposureService createService(ConfigKey cfg) {
        return (ExposureService) new t.a().b

                ("KuqunReportExposureProtocol")

                .a(c.b.a.a.a())
                .a(i.a
                        ()
                )
                .a(ServerUrlConfig.getUrl(cfg, "http://api.example/api/v2/group/rpt_exposure"))
                .a()
                .b()
                .a(ExposureReporter.ExposureService.class);
    }

    public interface ExposureService {
        @o
        Observable<KuqunNetResult> report(@u Map<String, String> params, @c.c.a RequestBody body);
    }
}
