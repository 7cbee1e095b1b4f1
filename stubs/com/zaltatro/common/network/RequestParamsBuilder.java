// Stand-in for the host app's RequestParamsBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class RequestParamsBuilder {
    public RequestParamsBuilder() {
    }
    public static com.zaltatro.common.network.RequestParamsBuilder create() {
        return null;
    }
    public d.z toParams() {
        return null;
    }
    public java.util.Map build() {
        return null;
    }
    public static java.lang.Object a() {
        return null;
    }
    public java.lang.Object b(java.lang.String a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String a0, int a1) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String a0, long a1) {
        return null;
    }
    public java.lang.Object addCommonParams(java.lang.String[] a0) {
        return null;
    }
    public d.z buildBody() {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder put(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder addParams(java.lang.String[] a0) {
        return null;
    }
    public java.lang.Object setBody(d.z a0) {
        return null;
    }
    public java.util.Map buildQueryParams() {
        return null;
    }
    public java.util.Map buildParams() {
        return null;
    }
    public d.z buildRequestBody() {
        return null;
    }
    public java.lang.Object sign(java.lang.String a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder withBody(d.af a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder putAll(d.z a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder withBody(d.z a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder append(java.lang.String a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder putObject(java.lang.String a0, java.lang.Integer a1) {
        return null;
    }
    public java.util.Map buildQuery() {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder appendKeys(java.lang.String[] a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder withKeys(java.lang.String[] a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder setSignKey(java.lang.String a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder appendParams(java.lang.String[] a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder addSignKeys(java.lang.String[] a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder addParamsForKeys(java.lang.String[] a0) {
        return null;
    }
    public com.zaltatro.common.network.RequestParamsBuilder appendSignature(java.lang.String a0) {
        return null;
    }
}
