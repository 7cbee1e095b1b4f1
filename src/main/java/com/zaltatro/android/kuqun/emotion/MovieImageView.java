/*
 * Plays a decoded Movie by drawing it on every frame: onDraw picks the frame from the time since
 * the first draw, scales it to fit inside the view and centres it, then calls invalidate to ask
 * for the next frame. setMovie resets the start time, so each new movie plays from its start. When
 * no usable movie is set, drawing falls back to the ImageView's own image.
 */
package com.zaltatro.android.kuqun.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays an animated emotion decoded into a Movie. Without a movie it shows its
 * image like any ImageView.
 */
public class MovieImageView extends ImageView {

    private Movie movie;
    /**
     * 0 means playback has not started; the first onDraw after setMovie stores the current time
     * here.
     */
    private long movieStart;

    public MovieImageView(Context context) {
        super(context);
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        this.movieStart = 0;
        if (movie != null) {
            // A Movie cannot be drawn on a hardware-accelerated canvas, so the view is switched to
            // a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A movie with no width or height is treated like no movie, which also keeps the scale
        // division below from dividing by zero.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie reporting no duration is given 1000 ms, so the modulo never divides by zero and
        // a single-frame movie keeps showing its frame.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        // Fits the whole movie inside the view: a 50x50 movie in a 200x100 view gets scale min(4,
        // 2) = 2.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        // Centres the scaled movie: in that example it is 100x100, shifted 50 pixels right and 0
        // down.
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for another draw right away, which keeps the animation running as long as a movie
        // is set.
        invalidate();
    }
}
