package com.zaltatro.android.kuqun.bean;

/**
 * One group of a list the KTV module's delegate hands back (own type written from its callers,
 * which only pass lists of it on; they read no member of it).
 */
public class KuqunListItem {
}
