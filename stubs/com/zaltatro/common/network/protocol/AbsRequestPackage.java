// Stand-in for the host app's AbsRequestPackage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public class AbsRequestPackage {
    public AbsRequestPackage() {
    }
    public com.zaltatro.common.config.ConfigKey getConfigKey() {
        return null;
    }
    public org.apache.http.HttpEntity getPostRequestEntity() {
        return null;
    }
    public java.lang.String getRequestType() {
        return null;
    }
    public java.lang.String getRequestModuleName() {
        return null;
    }
    public com.zaltatro.common.config.ConfigKey getUrlConfigKey() {
        return null;
    }
    public java.lang.Object setParams(java.util.Hashtable a0) {
        return null;
    }
}
