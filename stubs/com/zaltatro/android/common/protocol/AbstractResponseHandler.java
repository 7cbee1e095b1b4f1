// Stand-in for the host app's AbstractResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class AbstractResponseHandler<T> extends com.zaltatro.common.network.protocol.ResponseDataHandler<T> {
    public AbstractResponseHandler() {
    }
    public java.lang.CharSequence responseString;
    public void getResponseData(java.lang.Object a0) {
    }
    public java.lang.CharSequence responseJson;
    public java.lang.CharSequence responseText;
    public java.lang.CharSequence responseContent;
    public java.lang.CharSequence jsonString;
    public java.lang.CharSequence responseBody;
}
