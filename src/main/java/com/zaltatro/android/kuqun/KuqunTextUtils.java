package com.zaltatro.android.kuqun;

/**
 * The module's shared helpers (KuqunUtils2) as some screens name them.
 */
public class KuqunTextUtils extends KuqunUtils2 {
}
