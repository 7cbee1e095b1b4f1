// Stand-in for the host app's AbsRequestPackage: the host is not part of this module; only what the module calls.
// Root of the host's request classes (ProtocolBase, BaseRequest, RequestPackage): the request class names its
// config key, method and body; NetworkManager sends it to the URL that the key maps to.
package com.zaltatro.common.network.protocol;

public class AbsRequestPackage {
    protected java.util.Hashtable params;
    protected org.apache.http.HttpEntity postEntity;
    /** A query string set in place of the params table. */
    protected java.lang.String rawParams;

    public AbsRequestPackage() {
    }
    public com.zaltatro.common.config.ConfigKey getConfigKey() {
        return null;
    }
    /** The key whose URL the request goes to; by default the config key. */
    public com.zaltatro.common.config.ConfigKey getUrlConfigKey() {
        return getConfigKey();
    }
    public org.apache.http.HttpEntity getPostRequestEntity() {
        return postEntity;
    }
    public java.lang.String getRequestType() {
        return "GET";
    }
    public java.lang.String getRequestModuleName() {
        return getClass().getSimpleName();
    }
    public boolean isApmTrackEnabled() {
        return false;
    }
    public void setParams(java.util.Hashtable params) {
        this.params = params;
    }
    /** Sets the query string as it is (already encoded). */
    public void setParams(java.lang.String params) {
        this.rawParams = params;
    }
    public java.util.Hashtable getParams() {
        return params;
    }
    /** The query string: the params, URL-encoded. */
    public java.lang.String getGetRequestParams() {
        java.lang.String q = com.zaltatro.common.network.HostHttp.encodeParams(params);
        if (rawParams != null && !rawParams.isEmpty()) {
            q = q.isEmpty() ? rawParams : q + "&" + rawParams;
        }
        return q;
    }
}
