package com.zaltatro.android.kuqun;

/**
 * The KuqunModuleApi object that KuqunModule.registerRouterByFactory hands to ServiceLocator.
 */
public class KuqunModuleProxy implements KuqunModuleApi {
}
