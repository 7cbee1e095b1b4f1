/*
 * Empty event class with no fields; only its type tells subscribers anything.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.c;

public class PkStartEvent {
}
