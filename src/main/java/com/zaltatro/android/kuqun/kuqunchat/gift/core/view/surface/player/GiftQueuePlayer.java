package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.LinkedList;

/**
 * Plays one gift at a time on the surface, the others wait in its queue. A gift shows its name
 * and count for totalFrame ticks of 100 ms; the view's handler thread calls drawFrame for each
 * tick (message what).
 */
public class GiftQueuePlayer {
    protected final Context context;
    protected final GiftAnimCallback callback;
    protected final LinkedList<GiftItem> queue = new LinkedList<>();
    protected final int what;
    protected final int duration;
    protected volatile GiftItem current;
    protected int currentFrame;
    protected int totalFrame;
    protected boolean paused;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GiftQueuePlayer(Context context, GiftAnimCallback callback) {
        this(context, callback, 2, 40);
    }

    protected GiftQueuePlayer(Context context, GiftAnimCallback callback, int what, int duration) {
        this.context = context;
        this.callback = callback;
        this.what = what;
        this.duration = duration;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DisplayUtils.dpToPx(18.0F));
    }

    public synchronized void play(GiftAnimMessage msg) {
        if (msg == null || msg.giftAnimInfo == null) {
            return;
        }
        if (current != null) {
            queue.add(msg.giftAnimInfo);
            return;
        }
        current = msg.giftAnimInfo;
        currentFrame = 0;
        totalFrame = duration;
        callback.onSendDelayed(current, what, 0);
    }

    public synchronized void enqueue(GiftItem info) {
        if (current == null && queue.isEmpty()) {
            callback.onMessage(new GiftAnimMessage(info));
        } else {
            queue.add(info);
        }
    }

    public boolean isPlaying() {
        return current != null;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void drawFrame(SurfaceHolder holder) {
        GiftItem gift = current;
        if (gift == null) {
            return;
        }
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (!paused) {
                String name = TextUtils.isEmpty(gift.getGiftName()) ? String.valueOf(gift.getGiftId()) : gift.getGiftName();
                canvas.drawText(name + " x" + Math.max(1, gift.getRemaining()), canvas.getWidth() / 2f, canvas.getHeight() / 2f, paint);
            }
            holder.unlockCanvasAndPost(canvas);
        }
        currentFrame++;
        if (currentFrame < totalFrame) {
            callback.onSendDelayed(gift, what, 100);
            return;
        }
        GiftItem next;
        synchronized (this) {
            current = null;
            next = queue.poll();
        }
        callback.onComplete(0, gift);
        if (next != null) {
            callback.onMessage(new GiftAnimMessage(next));
        }
    }

    public synchronized void clear() {
        GiftItem gift = current;
        current = null;
        queue.clear();
        if (gift != null) {
            callback.onCancel(gift);
        }
    }
}
