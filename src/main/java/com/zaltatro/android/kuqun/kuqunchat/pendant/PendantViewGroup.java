/*
 * setData tears down any earlier pages through release, then adds one WebViewPendant per link,
 * each filling the frame. It shows the first page and starts the handler's auto-run when there is
 * more than one page. showCurrent is the one place that sets page visibility and reports the page
 * and the indicator to the DragListener; setData, refresh and scrollNext all go through it.
 * Touches reach the listener before normal dispatch, and release destroys the web views and tells
 * the listener onReset.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.LinkInfo;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's pendants side by side, one web page (WebViewPendant) per link of the group's activity
 * queue; one page shows at a time and the auto-run handler of PendantView moves to the next one.
 * Size, page and touch changes go to the DragListener.
 */
public class PendantViewGroup extends FrameLayout {

    /**
     * Every call from this class checks that the listener is not null first.
     */
    public interface DragListener {
        void onSizeMeasured(int width, int height);

        /** count pages, the one at offset shows; size is {width, height} of a page. */
        void onPageChanged(int count, int offset, int[] size);

        void onTouch(MotionEvent event);

        void onIndicatorChanged(int offset, int count);

        void onReset();

        boolean isDragging();
    }

    /**
     * The pages are in link order, and current indexes into this list.
     */
    private final List<WebViewPendant> pages = new ArrayList<>();
    private DragListener dragListener;
    /**
     * Only startAutoRun is called here, from setData.
     */
    private PendantView.PendantHandler autoRunHandler;
    /**
     * setData resets it to 0, and scrollNext steps it forward.
     */
    private int current;
    /**
     * While it is 0, showCurrent reports the 95dp default as the page width.
     */
    private int parentWidth;

    public PendantViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoRunHandler(PendantView.PendantHandler handler) {
        this.autoRunHandler = handler;
    }

    public void setData(KuQunChatFragment fragment, List<LinkInfo> links, DragListener listener) {
        // release runs before the new listener is stored, so onReset goes to the previous
        // listener.
        release();
        this.dragListener = listener;
        for (LinkInfo link : links) {
            WebViewPendant page = new WebViewPendant(getContext(), null);
            // Only onSizeChanged acts. The other callbacks do nothing, and the value queries
            // answer with empty strings.
            page.setCallbacks(new WebViewModel.WebViewDelegate() {
                @Override
                public void onPageLoaded(String url) {
                }

                @Override
                public void onLoadError(int errorCode, String failingUrl) {
                }

                @Override
                public String getValueWithJson(int i, String str) {
                    return "";
                }

                @Override
                public String getValueFor(int i) {
                    return "";
                }

                @Override
                public void onTaskResult(int type, int result) {
                }

                @Override
                public void onTraceEvent(com.zaltatro.framework.statistics.easytrace.TraceEvent event, String tag) {
                }

                @Override
                public void onStatusChanged(int status, int bitType) {
                }

                @Override
                public void onClose() {
                }

                @Override
                public void onSizeChanged(int width, int height) {
                    if (dragListener != null) {
                        dragListener.onSizeMeasured(width, height);
                    }
                }
            }, fragment);
            page.setWebType(1);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
            page.showPendant(link);
        }
        current = 0;
        // With no links, the listener is still told count 0 and offset 0.
        showCurrent();
        // A single page never auto-runs.
        if (autoRunHandler != null && pages.size() > 1) {
            autoRunHandler.startAutoRun();
        }
    }

    /** Hands a message's data to the page of that pendant number. */
    public void update(int number, String message) {
        // The number goes to every page with the message; it does not pick a page here.
        for (WebViewPendant page : pages) {
            page.queryWebInfoWithJson(number, message);
        }
    }

    public void refresh() {
        showCurrent();
    }

    public boolean hasPendants() {
        return !pages.isEmpty();
    }

    public int getShowPendantCount() {
        return pages.size();
    }

    public void setParentWidth(int width) {
        this.parentWidth = width;
    }

    public void scrollNext(int width) {
        // With zero or one page there is nothing to move to.
        if (pages.size() <= 1) {
            return;
        }
        // Wraps around: with 3 pages, index 2 goes to 0.
        current = (current + 1) % pages.size();
        showCurrent();
    }

    public void release() {
        for (WebViewPendant page : pages) {
            page.destroyWebView();
        }
        pages.clear();
        removeAllViews();
        // The listener is kept after release; only setData replaces it.
        if (dragListener != null) {
            dragListener.onReset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every event, including the ones the child pages consume.
        if (dragListener != null) {
            dragListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showCurrent() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
        }
        if (dragListener != null) {
            // With parentWidth 0 the size is {95dp, 95dp} in pixels; otherwise it is {parentWidth,
            // 95dp}.
            int size = DisplayUtils.dpToPx(95.0F);
            dragListener.onPageChanged(pages.size(), current, new int[]{parentWidth > 0 ? parentWidth : size, size});
            // The order is offset then count here, the reverse of onPageChanged.
            dragListener.onIndicatorChanged(current, pages.size());
        }
    }
}
