// Own type of the module (core part), written from its caller (KuqunRouteHandler.createFactory).
package com.zaltatro.android.kuqun.data.factory;

import com.zaltatro.android.kuqun.KuqunFactory;

/** The factory KuqunRouteHandler hands the host. */
public class DefaultKuqunFactory implements KuqunFactory {
}
