/*
 * Builds and manages an eight-seat grid of KuqunLiveSeatView tiles for a multi-person live room.
 * setupView runs once from the constructor and builds two horizontal rows of four seats, numbered
 * 1 to 8 across the rows. Each seat is added both to its row and to the inherited seatViews list,
 * and the other methods work on that list. setOneRow later switches the same views between the
 * two-row grid and a single row of eight, and updateSeatWidths resizes every seat from the screen
 * width.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout;
import com.zaltatro.common.utils.ScreenUtils;

public class KuqunLiveMultipleSeatLayout extends KuqunAbstractLiveMultiSeatLayout {

  public KuqunLiveMultipleSeatLayout(Context context) {
    this(context, null);
  }

  public KuqunLiveMultipleSeatLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KuqunLiveMultipleSeatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupView(context);
  }

  @Override
  protected int getTotalSeatNum() {
    // Matches the two rows of four that setupView builds.
    return 8;
  }

  private void setupView(Context context) {
    int pad = ScreenUtils.dip2px(context, 0f);
    int itemGap = ScreenUtils.dip2px(context, 0f);
    int row_gap = ScreenUtils.dip2px(context, 5f);
    // With pad and itemGap both 0 dp, a 1080 px wide screen gives 1080 / 4 = 270 px per seat, and
    // the integer division drops any remainder.
    int seatItemWidth =
        (ScreenUtils.getScreenWidth(context) - pad * 2 - itemGap * 3)
            / 4;
    // Starts from an empty layout so that the two rows added below are the only children.
    removeAllViews();
    this.setOrientation(VERTICAL);

    // 2 rows of 4 seats, numbered from 1
    for (int i = 0, seatIndex = 1; i < 2; i++) {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.leftMargin = pad;
      layoutParams.rightMargin = pad;

      LinearLayout linearLayout = new LinearLayout(context);
      linearLayout.setOrientation(LinearLayout.HORIZONTAL);
      // seatIndex is declared in the outer loop, so it keeps counting across rows: row 0 holds
      // seats 1 to 4 and row 1 holds seats 5 to 8.
      for (int j = 0; j < 4; j++, seatIndex++) {
        // seatListener is not declared in this class, so it comes from the superclass and is
        // shared by all eight seats.
        final KuqunLiveSeatView seatView = new KuqunLiveSeatView(context, seatIndex, seatListener);
        final LinearLayout.LayoutParams p =
            new LinearLayout.LayoutParams(
                seatItemWidth,
                LayoutParams.WRAP_CONTENT);
        // Only seats after the first in a row get the left gap, so three gaps fit between four
        // seats, which matches the itemGap * 3 in the width formula.
        if (j != 0) {
          p.leftMargin = itemGap;
        }
        seatView.setLayoutParams(p);

        linearLayout.addView(seatView);
        seatViews.add(seatView);
        MultiLiveSeatInfo seatInfo = new MultiLiveSeatInfo();
        // Each seat gets its own new info object, so it never starts with a null info. bindSeat
        // returns early on null, and later calls such as updateSeatAnim do nothing until an info
        // is set. The second argument lets the seat animate only if this layout is visible at this
        // point.
        seatView.bindSeat(seatInfo, getVisibility() == View.VISIBLE);
      }

      // Only the second row gets the 5 dp top gap, so the first row sits flush with the top.
      if (i != 0) {
        layoutParams.topMargin = row_gap;
      }
      linearLayout.setLayoutParams(layoutParams);
      this.addView(linearLayout);
    }
  }

  /** The eight seats in one row with smaller heads (while the anchor PK's play area takes the room's height), else two rows of four. */
  public void setOneRow(boolean oneRow) {
    // In one row the layout itself turns horizontal and the two four-seat rows sit side by side.
    // Weight 1 splits the width evenly between them, and the top margin is dropped. Going back to
    // two rows restores the 5 dp gap that setupView gives the second row.
    setOrientation(oneRow ? HORIZONTAL : VERTICAL);
    for (int i = 0; i < getChildCount(); i++) {
      LinearLayout.LayoutParams row = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
      row.weight = oneRow ? 1 : 0;
      row.topMargin = oneRow || i == 0 ? 0 : ScreenUtils.dip2px(getContext(), 5f);
    }
    // each seat keeps its width and gives up its share of the row's excess
    for (KuqunLiveSeatView seat : seatViews) {
      ((LinearLayout.LayoutParams) seat.getLayoutParams()).weight = oneRow ? 1 : 0;
      // The head shrinks to 30 dp in one row and returns to 44 dp in two rows. setHeadSize also
      // resizes the seat's animation container and badges.
      seat.setHeadSize(ScreenUtils.dip2px(getContext(), oneRow ? 30f : 44f));
    }
    // Changing layout params in place does not re-measure the views by itself, so a layout pass is
    // requested here.
    requestLayout();
  }

  @Override
  public void updateSeatWidths() {
    // Returns early when no seats exist yet, so there is nothing to resize.
    if(seatViews.size() == 0) {
      return;
    }
    int itemGap = ScreenUtils.dip2px(getContext(), 0f);
    int pad = ScreenUtils.dip2px(getContext(), 10f);
    // This uses 10 dp side padding. At density 3 on a 1080 px screen the width is (1080 - 60) / 4
    // = 255 px per seat.
    int seatItemWidth =
        (ScreenUtils.getScreenWidth(getContext()) - pad * 2 - itemGap * 3)
            / 4;
    for (int i = 0; i < seatViews.size(); i++) {
      LinearLayout.LayoutParams p =
          (LinearLayout.LayoutParams) seatViews.get(i).getLayoutParams();
      p.width = seatItemWidth;
    }
  }
}
