package com.zaltatro.android.kuqun.kuqunchat.pk.c;

/**
 * Asks the other game entries to close because a PK game is being opened.
 */
public class PKRequestEvent {
}
