package com.zaltatro.android.kuqun.kuqunchat.linkSing.effect;

import android.graphics.Canvas;

/**
 * Draws one flying note of the pitch view (own type written from its implementer, SongPitchView):
 * color is a code, 1 yellow, 2 pink, 3 green.
 */
public interface NoteDrawCallback {
    void drawNoteEffect(Canvas canvas, float x, float y, float alpha, int color);
}
