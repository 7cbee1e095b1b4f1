/*
 * Styles chat bubbles in three ways: a themed gradient, a default gradient, or a nine-patch bitmap
 * from a pack prop that also sets the text colour. applyPackBubble applies a cached bitmap at
 * once, or loads one asynchronously. It falls back to the themed style through applyPlainBubble
 * and applyThemeBubble when loading fails or the bitmap has no valid nine-patch chunk. Margins
 * change only on views whose params are LinearLayout.LayoutParams, with a top margin of 0 for a
 * top system message and -18dp otherwise.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.packprop.PackPropManager;
import com.zaltatro.common.utils.DisplayUtils;

public class BubbleStyleHelper {

  public static void applyThemeBubble(View view) {
    if (view == null) {
      return;
    }
    view.setBackgroundResource(R.drawable.p);
    // The cast requires the resource to inflate as a GradientDrawable. mutate() gives this view
    // its own drawable state, so setColor does not recolour other views using the same resource.
    // clearColorFilter drops any filter left on the drawable.
    GradientDrawable back = (GradientDrawable) view.getBackground();
    if (back != null) {
      back.mutate();
      back.setColor(KuqunThemeUtils.parseThemeColor("19" + KuqunThemeUtils.getThemeHexColor(),false));
      back.clearColorFilter();
    }
  }

  public static void applyDefaultBubble(View view) {
    if (view == null) {
      return;
    }
    view.setBackgroundResource(R.drawable.l);
    GradientDrawable back = (GradientDrawable) view.getBackground();
    if (back != null) {
      back.mutate();
      back.setColor(KuqunThemeUtils.getThemeColorForGradient());
      back.clearColorFilter();
    }
  }

  /**
   * The margins are computed before the guards, and the load callback captures them. Without a
   * layout or a bubbleId nothing changes.
   */
  public static void applyPackBubble(RelativeLayout layout, TextView view, String bubbleId, String bubbleColor,
      boolean isTopSystemMsg) {
    // For a non-top message this is {dp2px(39.5), dp2px(-18), 0, 0}, read as left, top and right
    // margins.
    int[] margins = new int[]{DisplayUtils.dp2px(39.5f), isTopSystemMsg ? DisplayUtils.dp2px(0f) : DisplayUtils.dp2px(-18f), 0, 0};
    if (layout == null || TextUtils.isEmpty(bubbleId)) {
      return;
    }

    Bitmap bitmap = PackPropManager.getInstance().getCachedBitmap(bubbleId);
    if (bitmap != null) {
      applyNinePatchBubble(bitmap, layout, view, margins, bubbleColor, isTopSystemMsg);
    } else {
      PackPropManager.getInstance().loadBitmap(bubbleId, "bubble", new PackPropManager.PropLoadCallback() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadSuccess(Bitmap bitmap) {
          applyNinePatchBubble(bitmap, layout, view, margins, bubbleColor,  isTopSystemMsg);
        }

        @Override
        public void onLoadFailed() {
          view.setTextColor(Color.WHITE);
          applyPlainBubble(layout, view, isTopSystemMsg);
          applyThemeBubble(view);
        }
      });
    }
  }

  public static void applyPlainBubble(View layout, TextView view, boolean isTopSystemMsg) {
    int[] margins = new int[]{DisplayUtils.dp2px(39.5f), isTopSystemMsg ? DisplayUtils.dp2px(0f) : DisplayUtils.dp2px(-18f), 0, 0};
    // Writes and re-applies the params only when a margin differs, so a rebind with unchanged
    // margins requests no new layout.
    if (layout != null && layout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
      if (layoutParams.topMargin != margins[1]
          || layoutParams.leftMargin != margins[0] || layoutParams.rightMargin != margins[2]) {
        layoutParams.topMargin = margins[1];
        layoutParams.leftMargin = margins[0];
        layoutParams.rightMargin = margins[2];
        layout.setLayoutParams(layoutParams);
      }
    }
    view.setTextColor(Color.WHITE);
  }

  private static void applyNinePatchBubble(Bitmap bitmap, RelativeLayout layout, TextView view,
      int[] margins, String bubbleColor, boolean isTopSystemMsg) {
    byte[] ninePatchChunk = bitmap.getNinePatchChunk();
    if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
      NinePatchDrawable buddle  = new NinePatchDrawable(bitmap, ninePatchChunk, new Rect(), null);
      if (layout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // The nine-patch bubble is shifted by fixed offsets. For a non-top message, top is -18dp -
        // 4dp (about -22dp), left is 39.5dp - 3dp (about 36.5dp) and right is 0 + 4dp, each
        // converted to pixels on its own. The background and text colour are set only inside this
        // LinearLayout branch.
        layoutParams.topMargin = margins[1] - DisplayUtils.dp2px(4f);
        layoutParams.leftMargin = margins[0] - DisplayUtils.dp2px(3f);
        layoutParams.rightMargin = margins[2] + DisplayUtils.dp2px(4f);
        layout.setLayoutParams(layoutParams);
        view.setBackgroundDrawable(buddle);
        try {
          // The colour is parsed with a '#' prefix. A null or malformed bubbleColor makes
          // parseColor throw, and the text falls back to white.
          view.setTextColor(Color.parseColor("#" + bubbleColor));
        } catch (Exception e) {
          e.printStackTrace();
          view.setTextColor(Color.WHITE);
        }
      }
    } else {
      applyPlainBubble(layout, view, isTopSystemMsg);
      applyThemeBubble(view);
    }
  }

  public static void setBubbleTopMargin(View view, boolean isTopSystemMsg) {
    if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
      int topMargin = isTopSystemMsg ? DisplayUtils.dp2px(0f) : DisplayUtils.dp2px(-18f);
      // Writes the field only when the stored top margin differs from 0 or -18dp.
      if (layoutParams.topMargin != topMargin) {
        layoutParams.topMargin = topMargin;
      }
    }
  }
}
