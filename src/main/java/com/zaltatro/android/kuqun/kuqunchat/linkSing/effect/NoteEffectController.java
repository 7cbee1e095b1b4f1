package com.zaltatro.android.kuqun.kuqunchat.linkSing.effect;

import android.graphics.Canvas;

/**
 * The notes that fly up from the pitch line while the singer hits it (own type written from its
 * caller, SongPitchView).
 */
public interface NoteEffectController {
    void addNote(float x, float y);

    boolean isActive();

    void drawEffects(Canvas canvas, long drawingTime, NoteDrawCallback callback);

    void setLayout(float lineX, int height);
}
