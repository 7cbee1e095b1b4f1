package com.zaltatro.android.kuqun;

/**
 * What this module offers other modules through ServiceLocator: KuqunModule registers a
 * KuqunModuleProxy under this type.
 */
public interface KuqunModuleApi {
}
