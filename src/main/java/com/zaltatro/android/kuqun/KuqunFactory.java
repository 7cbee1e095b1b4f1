// Own type of the module (core part), written from its caller (KuqunRouteHandler.createFactory).
package com.zaltatro.android.kuqun;

/** The module's factory that the router hands the host. */
public interface KuqunFactory {
}
