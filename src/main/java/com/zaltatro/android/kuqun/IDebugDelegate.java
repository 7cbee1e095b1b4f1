// Own type of the module (core part), written from its implementer (socket.debug.DebugDelegate).
package com.zaltatro.android.kuqun;

/** The debug page's helper that the router hands the host (KuqunRouterImpl.createHelper). */
public interface IDebugDelegate extends KuqunHelper {
}
