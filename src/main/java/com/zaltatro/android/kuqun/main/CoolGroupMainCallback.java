// Own type of the module (core part), written from its caller (KuqunRouteHandler.createCoolGroupMain).
package com.zaltatro.android.kuqun.main;

/** The module's main page as the router hands it to a host page that embeds it (CoolGroupMainFragment). */
public interface CoolGroupMainCallback {
}
