// Stand-in for the host app's ResponseDataHandler: the host is not part of this module; only what the module calls.
// Root of the host's handler classes: keeps the body that the network stand-in hands over, as text under
// the names the module's handlers read.
package com.zaltatro.common.network.protocol;

public class ResponseDataHandler<T> implements ResponsePackage<T>, ResponseCallback<T> {
    public ResponseDataHandler() {
    }
    public byte[] responseBytes;
    public java.lang.String responseString;
    public java.lang.String responseJson;
    public java.lang.String responseText;
    public java.lang.String responseContent;
    public java.lang.String jsonString;
    public java.lang.String responseBody;
    public java.lang.String responseStr;
    public java.lang.String jsonStr;
    public int statusCode;

    @Override
    public void getResponseData(java.lang.Object a0) {
    }

    @Override
    public void onResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void setContext(byte[] responseBytes) {
        this.responseBytes = responseBytes;
        java.lang.String s = responseBytes == null ? null : new java.lang.String(responseBytes, java.nio.charset.StandardCharsets.UTF_8);
        responseString = s;
        responseJson = s;
        responseText = s;
        responseContent = s;
        jsonString = s;
        responseBody = s;
        responseStr = s;
        jsonStr = s;
    }
}
