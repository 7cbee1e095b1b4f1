/*
 * Extends the RecyclerView base with three additions. setTempDisable(true) makes onTouchEvent
 * swallow every touch without passing it on, and a main-looper handler clears the flag 500 ms
 * after the last such call. onLayout and onTouchEvent catch exceptions from the base class and log
 * and report them instead of letting them propagate. Helpers scroll to the last item and look up
 * the first or last visible positions through a LinearLayoutManager.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.support.v7.widget.RecyclerView;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;


import com.zaltatro.common.datacollect.view.KgDataRecylerView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.crash.CrashReporter;

/**
 * 聊天页面的聊天记录布局
 *
 */
public class KuqunMsgRecyclerView extends KgDataRecylerView {
  private TempDisableHandler tempDisableHandler;
  /**
   * Read by onTouchEvent on the main thread and cleared by TempDisableHandler on the same thread.
   */
  private boolean tempDisabled;

  public KuqunMsgRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initHandler();
  }

  public KuqunMsgRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initHandler();
  }

  private void initHandler() {
    if (tempDisableHandler == null) {
      tempDisableHandler = new TempDisableHandler();
    }
  }

  /**
   * Each call with true restarts the 500 ms window, because removing message 1 first leaves a
   * single pending clear. Passing false clears the flag at once.
   */
  public void setTempDisable(boolean disable) {
    tempDisabled = disable;
    if (disable) {
      tempDisableHandler.removeMessages(1);
      tempDisableHandler.sendEmptyMessageDelayed(1, 500);
    }
  }

  /**
   * @return 默认true
   */
  private boolean canHandleMessage() {
    return true;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    try {
      // A layout error is logged and reported here instead of propagating.
      super.onLayout(changed, l, t, r, b);
    } catch (Exception e) {
      DebugLog.logThrowable("devlog kuqun", e);
      CrashReporter.report(e, "可能引发其他真正的崩溃", true);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    boolean consumed = false;
    try {
      // While disabled, super is not called at all, so no scroll or click handling happens, yet
      // the event counts as consumed. If super throws, false is returned.
      if (tempDisabled || super.onTouchEvent(e)) {
        consumed = true;
      }
    } catch (Exception e1) {
      DebugLog.logThrowable("devlog kuqun", e1);
      CrashReporter.report(e1, "可能引发其他真正的崩溃", true);
    }
    return consumed;
  }


  public void setAdapter(RecyclerView.Adapter adapter) {
    super.setAdapter(adapter);
  }

  /**
   * 主动滑动到最底部
   */
  public void scrollToBottom(boolean smooth) {
    // Needs at least two items: with 10 items it scrolls to position 9, with one or none it does
    // nothing.
    if (getAdapter() != null && getAdapter().getItemCount() > 1) {
      scrollToPosition2(getAdapter().getItemCount() - 1, smooth);
    }
  }

  private void scrollToPosition2( final int position, final boolean smooth) {
        // Skips any index outside 0 to itemCount - 1, or a missing adapter.
        if (position >= 0 && getAdapter() != null && position < getAdapter().getItemCount()) {
          if (smooth) {
            smoothScrollToPosition(position);
          } else {
            scrollToPosition(position);
          }
        }
  }

  public void scrollToBottom() {
    if (getAdapter() != null && getAdapter().getItemCount() > 1) {
      // Same check as the smooth variant, always jumping without animation.
      scrollToPosition(getAdapter().getItemCount() - 1);
    }
  }

  /**
   * 当前列表可见
   */
  public void onShow() {
    //do nothing
  }

  /**
   * 当前列表不可见
   */
  public void onHide() {
    //do nothing
  }

  public boolean canScroll() {
    // True if the list can still move up or down from where it is.
    return canScrollVertically(1) || canScrollVertically(-1);
  }

  public int findFirstVisiblePosition(boolean checkCompletelyVisible) {
    // -2 means there is no adapter; a layout manager that is not a LinearLayoutManager, null
    // included, throws.
    int ret = -2;
    if (getAdapter() != null) {
      LayoutManager lm = getLayoutManager();
      if (lm instanceof LinearLayoutManager) {
        if (checkCompletelyVisible) {
          ret = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
        }
        // A result of 0 or less, such as -1 when no item is fully shown, falls back to the first
        // partly visible item. With the check off, ret is still -2, so the fallback always
        // applies.
        ret = ret <= 0 ? ((LinearLayoutManager) lm).findFirstVisibleItemPosition() : ret;
      } else {
        throw new RuntimeException("Unsupported LayoutManager：" + lm);
      }
    }
    return ret;
  }

  public int findLastVisiblePosition(boolean checkCompletelyVisible) {
    int ret = -2;
    if (getAdapter() != null) {
      LayoutManager lm = getLayoutManager();
      if (lm instanceof LinearLayoutManager) {
        if (checkCompletelyVisible) {
          ret = ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
        }
        // Same fallback as above: 0, -1 or the untouched -2 is replaced by the last partly visible
        // position.
        ret = ret <= 0 ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() : ret;
      } else {
        throw new RuntimeException("Unsupported LayoutManager：" + lm);
      }
    }
    return ret;
  }
  /**
   * Built on the main looper so the flag is cleared on the thread that reads it; as an inner class
   * it writes the outer view's field.
   */
  public class TempDisableHandler extends Handler {
    public TempDisableHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
      if (canHandleMessage()) {
        switch (msg.what) {
          case 1:
            tempDisabled = false;
            break;
        }
      }
    }
  }

}
