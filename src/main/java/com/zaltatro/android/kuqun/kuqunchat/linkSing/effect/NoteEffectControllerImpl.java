/*
 * Keeps a list of notes, each stamped with the uptime clock and a random colour code. drawEffects
 * is called each frame with the drawing time; it removes notes older than LIFE_MS and passes the
 * rest to the callback, raised and faded by their age. addNote, isActive and drawEffects all lock
 * on the instance while they use the list.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.effect;

import android.graphics.Canvas;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Each note rises for a second from where it was added, fading out, in one of three colours.
 */
public class NoteEffectControllerImpl implements NoteEffectController {
    /**
     * Note ages are drawingTime minus an uptimeMillis stamp, so drawingTime must be on the same
     * clock.
     */
    private static final long LIFE_MS = 1000;

    private static class Note {
        final float x;
        final float y;
        final long start;
        final int color;

        Note(float x, float y, long start, int color) {
            this.x = x;
            this.y = y;
            this.start = start;
            this.color = color;
        }
    }

    private final List<Note> notes = new ArrayList<>();
    private final Random random = new Random();
    private float lineX;
    private int height;

    @Override
    public synchronized void addNote(float x, float y) {
        // nextInt(3) gives 0 to 2, so the colour codes are 1 to 3.
        notes.add(new Note(x, y, SystemClock.uptimeMillis(), 1 + random.nextInt(3)));
    }

    @Override
    public synchronized boolean isActive() {
        return !notes.isEmpty();
    }

    @Override
    public synchronized void drawEffects(Canvas canvas, long drawingTime, NoteDrawCallback callback) {
        Iterator<Note> it = notes.iterator();
        while (it.hasNext()) {
            Note note = it.next();
            // A note stamped 250 ms before drawingTime has progress 0.25.
            float progress = (drawingTime - note.start) / (float) LIFE_MS;
            if (progress >= 1f) {
                it.remove();
                continue;
            }
            // A drawingTime earlier than the stamp would give a negative progress, so it is held
            // at 0.
            progress = Math.max(0f, progress);
            // A note rises by at most a third of the height. With height 300 and progress 0.5 it
            // is 50 px up, at alpha 0.5. Before setLayout gives a height, a third of the note's
            // own y is used.
            float rise = (height > 0 ? height : note.y) / 3f * progress;
            callback.drawNoteEffect(canvas, note.x, note.y - rise, 1f - progress, note.color);
        }
    }

    @Override
    public void setLayout(float lineX, int height) {
        this.lineX = lineX;
        this.height = height;
    }
}
