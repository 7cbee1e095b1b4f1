/*
 * Builds and drives a three-tab bottom bar inside a given view. It finds each tab's container,
 * icon and label, gives every icon a bounce animation, and colors icons, labels and background
 * from the current skin. A tap first reaches the touch listener, which reports the tab's tag
 * through onTabChanged on the touch-down. The click that follows calls the matching TabCallback
 * selection method and then selectTab to restyle. selectedIndex is the state shared by selection
 * and skin refresh, so restyling after a skin change keeps the current tab highlighted.
 */
package com.zaltatro.android.kuqun.main.framework.tabs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.state.SkinState;
import com.zaltatro.common.skinpro.type.SkinColors;
import com.zaltatro.common.skinpro.widget.SkinSupport;

public class TabStrip implements View.OnClickListener, SkinSupport {
    /**
     * animators, icons and labels are parallel arrays indexed 0 to 2 by tab position; animators[i]
     * animates icons[i].
     */
    private AnimatorSet[] animators = new AnimatorSet[3];
    private final Context context;
    private ImageView[] icons = new ImageView[3];
    private TextView[] labels = new TextView[3];
    private final TabCallback listener;
    /**
     * Zero-based position of the highlighted tab. It starts at 0, matching highlightTab(0) in
     * initTabs.
     */
    private int selectedIndex;
    private final View root;

    public TabStrip(Context ctx, View content, TabCallback callback) {
        root = content.findViewById(R.id.a4s);
        context = ctx;
        listener = callback;
        // The root also gets this click listener, but its id matches no branch in handleClick, so
        // such clicks only reach DataCollector.
        root.setOnClickListener(this);
        initTabs(root);
    }

    private void initTabs(View rootView) {
        View firstTab = rootView.findViewById(R.id.a5j);
        View secondTab = rootView.findViewById(R.id.a5m);
        View thirdTab = rootView.findViewById(R.id.a5p);
        icons[0] = (ImageView) rootView.findViewById(R.id.a5k);
        icons[1] = (ImageView) rootView.findViewById(R.id.a5n);
        icons[2] = (ImageView) rootView.findViewById(R.id.a5q);
        labels[0] = (TextView) rootView.findViewById(R.id.a5l);
        labels[1] = (TextView) rootView.findViewById(R.id.a5o);
        labels[2] = (TextView) rootView.findViewById(R.id.a5r);
        // Must run after icons are filled, since each animator binds to its icon view when
        // created.
        createIconAnimations();
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        // Tags are 1-based and are the values the touch listener passes to onTabChanged.
        firstTab.setTag(1);
        secondTab.setTag(2);
        thirdTab.setTag(3);
        bindMultiTap(firstTab, 1, 1000);
        bindMultiTap(secondTab, 1, 1000);
        bindMultiTap(thirdTab, 1, 1000);
        // Marks tab 0 as selected without restyling; applySkin below does the coloring through
        // refreshTabs.
        highlightTab(0);
        applySkin();
    }

    private void createIconAnimations() {
        for (int i = 0; i < icons.length; i++) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The icon shrinks to 80%, returns, grows to 120% and settles back, on both axes
            // together over 400 ms.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(icons[i], "scaleX", new float[]{1.0f, 0.8f, 1.0f, 1.2f, 1.0f});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(icons[i], "scaleY", new float[]{1.0f, 0.8f, 1.0f, 1.2f, 1.0f});
            animatorSet.setDuration(400);
            animatorSet.playTogether(animator1, animator2);
            animators[i] = animatorSet;
        }
    }

    // Reports the tab (from its tag) once `taps` touches fall within `window` milliseconds.
    private void bindMultiTap(View target, int taps, long window) {
        target.setOnTouchListener(new View.OnTouchListener() {
            int count = taps;
            long space = window;
            // Sliding window of the last count touch-down times, oldest first.
            long[] stamps = new long[count];

            public boolean handleTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Shift left and append the current time. With taps 2 and window 1000, downs
                    // at 5000 and 5600 give 600 ≤ 1000 and report. With taps 1 the array has one
                    // slot, the difference is always 0, and every down reports.
                    System.arraycopy(stamps, 1, stamps, 0, stamps.length - 1);
                    stamps[stamps.length - 1] = SystemClock.uptimeMillis();
                    if (space >= stamps[stamps.length - 1] - stamps[0]) {
                        int index = ((Integer) view.getTag()).intValue();
                        if (listener != null) {
                            listener.onTabChanged(index);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the view's click still fires.
                return false;
            }

            public boolean onTouch(View v, MotionEvent event) {
                // Collection errors are swallowed so the touch always reaches handleTouch.
                try {
                    DataCollector.getInstance().onViewTouch(v, event);
                } catch (Throwable ignored) {
                }
                return handleTouch(v, event);
            }
        });
    }

    public View getRoot() {
        return root;
    }

    /**
     * Calls the owner first, then restyles. listener is not null-checked here, unlike in the touch
     * listener.
     */
    public void handleClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.a5j) {
            listener.selectFirstTab();
            selectTab(0);
        } else if (viewId == R.id.a5m) {
            listener.selectSecondTab();
            selectTab(1);
        } else if (viewId == R.id.a5p) {
            listener.onExtraAction(new Bundle());
            selectTab(2);
        }
    }

    /**
     * index must be 0 to 2. The animation replays on every call, even for the current tab; icons
     * and labels are restyled only when the selection moves.
     */
    public void selectTab(int index) {
        playTabAnimation(index);
        if (selectedIndex != index) {
            for (int i = 0; i < icons.length; i++) {
                if (i == index) {
                    icons[i].setSelected(true);
                    labels[i].setSelected(true);
                    selectedIndex = index;
                    styleTab(true, icons[i], labels[i]);
                } else {
                    icons[i].setSelected(false);
                    labels[i].setSelected(false);
                    styleTab(false, icons[i], labels[i]);
                }
            }
        }
    }

    private void highlightTab(int index) {
        icons[index].setSelected(true);
        labels[index].setSelected(true);
    }

    private void playTabAnimation(int index) {
        AnimatorSet animatorSet = animators[index];
        if (animatorSet != null) {
            // Cancelling a running set before start restarts the bounce from its first frame
            // rather than leaving it midway.
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet.start();
        }
    }

    /**
     * Restyles every tab from selectedIndex; applySkin uses this when the skin changes.
     */
    private void refreshTabs() {
        for (int i = 0; i < icons.length; i++) {
            styleTab(selectedIndex == i, icons[i], labels[i]);
        }
    }

    private void styleTab(boolean selected, ImageView icon, TextView label) {
        boolean isCustom = SkinState.isCustomSkin();
        SkinManager skinManager = SkinManager.getInstance();
        // SRC_IN replaces the icon's colors with one solid tint while keeping its alpha shape.
        // Unselected tabs get NORMAL_TINT with alpha factor 0.4.
        icon.setColorFilter(selected ? skinManager.getColor(isCustom ? SkinColors.CUSTOM_SKIN_HIGHLIGHT : SkinColors.HIGHLIGHT) : SkinColorUtils.withAlpha(skinManager.getColor(SkinColors.NORMAL_TINT), 0.4f), PorterDuff.Mode.SRC_IN);
        // Theme-text skins use HIGHLIGHT or UNSELECTED_TEXT. Otherwise, selected text is a fixed
        // grey when useGreySelectedText holds, else the same highlight as the icon, and unselected
        // text matches the faded icon tint.
        if (SkinState.useThemeTextColor()) {
            label.setTextColor(selected ? SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT) : SkinManager.getInstance().getColor(SkinColors.UNSELECTED_TEXT));
        } else {
            label.setTextColor(selected ?
                    (SkinState.useGreySelectedText() ? Color.parseColor("#a2a2a6") :
                            SkinManager.getInstance().getColor(isCustom ? SkinColors.CUSTOM_SKIN_HIGHLIGHT : SkinColors.HIGHLIGHT)) :
                    SkinColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColors.NORMAL_TINT), 0.4f));
        }
    }

    public void applySkin() {
        refreshTabs();
        View background = root.findViewById(R.id.a5i);
        // Exactly one background branch runs, and the divider below is colored in every case.
        if (SkinState.isSolidColorSkin()) {
            background.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(2131756777)));
        } else if (SkinState.isCustomSkin()) {
            // Cut the strip below the default bar height out of the skin image scaled to the combined height.
            Bitmap original = ((BitmapDrawable) context.getResources().getDrawable(2130844014)).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            // Example: a 120 px default image and a 48 px bar give a 168 px tall scaled skin, and
            // rows 120 to 167 become the background.
            int normalHeight = original.getHeight();
            int targetHeight = root.getContext().getResources().getDimensionPixelSize(R.dimen.e);
            Drawable customSkin = SkinManager.getSkinDrawable(context, normalHeight + targetHeight);
            // If the skin drawable is null or not a bitmap, the background keeps what it had
            // before.
            if (customSkin != null && (customSkin instanceof BitmapDrawable)) {
                Bitmap customBitmap = ((BitmapDrawable) customSkin).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                Bitmap scaled = Bitmap.createScaledBitmap(customBitmap, customBitmap.getWidth(), normalHeight + targetHeight, true);
                Bitmap cropped = Bitmap.createBitmap(scaled, 0, normalHeight, scaled.getWidth(), targetHeight);
                // Matching the default image's density keeps the crop drawn at that image's scale.
                cropped.setDensity(original.getDensity());
                background.setBackgroundDrawable(new BitmapDrawable(cropped));
            }
        } else {
            background.setBackgroundDrawable(SkinManager.getInstance().getTabBarBackground());
        }
        root.findViewById(R.id.a5h).setBackgroundColor(SkinManager.getInstance().getColor(SkinColors.DIVIDER));
    }

    @Override
    public void updateSkin() {
        // Reached through SkinSupport, for example from TabController.updateSkin.
        applySkin();
    }

    @Override
    public void onClick(View v) {
        // Analytics errors are swallowed so handleClick always runs.
        try {
            DataCollector.getInstance().onViewClick(v);
        } catch (Throwable ignored) {
        }
        handleClick(v);
    }
}
