/*
 * Fetches the current user's group list. It builds the base parameters plus the member id, signs
 * them with the current time, and hands a RequestEntity and a ResponseCallback to NetworkManager.
 * The callback stores the response bytes and times the request through its lifecycle hooks.
 * applyResult then parses the bytes with KuqunListParser into the ListResult returned to the
 * caller. A thrown request gives a result with success false, and a successful parse with content
 * also saves the raw bytes as the local cache.
 */
package com.zaltatro.android.kuqun.grouplist;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpConstants.ResponseType;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestLifecycleListener;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.statistics.StatisticsSender;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.framework.statistics.kpi.RequestDurationTask;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class KuqunListLoader
{
    private Context context;
    private KuqunListParser parser;
    /**
     * Set by the callback on request start and on a 200 or 206 response; onStop reports their
     * difference.
     */
    private long requestStartTime;
    private long requestEndTime;

    public KuqunListLoader(Context context)
    {
        this.context = context;
        parser = new KuqunListParser(context);
    }

    public ListResult loadKuqunList(int memberId)
    {
        Hashtable map = new Hashtable();
        map.putAll(KuQunUtils.getBaseParams());
        map.put("memberid", Integer.valueOf(memberId));
        // The map is replaced by the signed map that sign returns.
        map = SecureSignShareUtils.sign(map, null, "YOUR_SIGN_KEY", System.currentTimeMillis());

        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setParams(map);

        ResponseCallback responseCallback = new ResponseCallback();
        NetworkManager networkManager = NetworkManager.getInstance();
        try
        {
            networkManager.request(requestEntity, responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
            ListResult failed = new ListResult();
            failed.success = false;
            return failed;
        }

        // applyResult runs straight after request returns and reads whatever bytes setContext has
        // stored by then. If parsing yields null, the result keeps its defaults, so success stays
        // false.
        ListResult result = new ListResult();
        responseCallback.applyResult(result);
        return result;
    }

    /**
     * A GET request with no body; the endpoint comes from the config key.
     */
    public class RequestEntity extends ProtocolBase
    {
        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.MY_KUQUN_LIST;
        }

        public String getRequestModuleName()
        {
            return "MyKuQunFragment";
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity()
        {
            return null;
        }
    }

    public class ResponseCallback
            implements ResponseHandler<ListResult>, RequestLifecycleListener
    {
        private byte[] responseBytes;

        public void onHeaderException(int statusCode, String error, int type, Header[] headers)
        {
        }

        public void onContentException(int statusCode, String error, int type, byte[] content)
        {
        }

        public void onRequest()
        {
            KuqunListLoader.this.requestStartTime = System.currentTimeMillis();
        }

        /**
         * Other statuses leave requestEndTime at its earlier value. On a fresh loader that value
         * is 0, so onStop's difference is negative and nothing is reported.
         */
        public void onResponse(int statusCode)
        {
            if ((statusCode == 200) || (statusCode == 206)) {
                KuqunListLoader.this.requestEndTime = System.currentTimeMillis();
            }
        }

        public void onReadStart()
        {
        }

        public void onReadEnd()
        {
        }

        public void onStop()
        {
            if (KuqunListLoader.this.requestEndTime - KuqunListLoader.this.requestStartTime > 0L)
            {
                // Example: a response arriving 350 ms after onRequest sends a duration of 350.
                RequestDurationTask event = new RequestDurationTask(KGCommonApplication.getContext(), KuqunListLoader.this.requestEndTime - KuqunListLoader.this.requestStartTime);

                StatisticsSender.send(event);
            }
        }

        public void setContext(byte[] bytes)
        {
            // Null or empty bytes leave any earlier bytes in place.
            if ((bytes != null) && (bytes.length > 0))
                this.responseBytes = bytes;
        }

        public void applyResult(ListResult listResult)
        {
            // Null bytes are allowed here: the parser treats them as an empty successful list.
            ListResult result = parser.parse(responseBytes);
            if (result != null)
            {
                if (!result.success)
                {
                    // A failure copies only the code and the message, leaving groups null.
                    listResult.errorCode = result.errorCode;
                    listResult.success = false;
                    listResult.errorMessage = result.errorMessage;
                }
                else
                {
                    listResult.success = true;
                    listResult.groups = result.groups;
                    listResult.hasContent = result.hasContent;

                    // The cache is written only when at least one group has a child.
                    if (result.hasContent)
                        KuqunViewUtils.saveMyKuqunCache(context, responseBytes);
                }
            }
        }

        public ResponseType getResponseType()
        {
            return ResponseType.BYTES;
        }

        @Override
        public void getResponseData(Object data)
        {
            // Writes the parsed fields into the object the network layer passes in.
            applyResult((ListResult)data);
        }
    }
}
