/*
 * Shows an overlay guide on the main fragment, inflated into a RelativeLayout container on top of
 * the page. showGuide checks page visibility, the entry view and a preference flag, then builds
 * the overlay: a close target sized from the screen width, a round-rect tips background and a
 * horizontally mirrored image. It then marks the guide shown on a background thread. Hiding only
 * sets the overlay GONE and leaves it attached, so isShowing and dismissGuide work from its
 * visibility.
 */
package com.zaltatro.android.kuqun.main.userguide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.framework.GuideHost;
import com.zaltatro.android.kuqun.main.framework.KqMainFragment;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class KqMainGuide implements GuideHost {
    private View guideView;
    private final KqMainFragment fragment;

    public KqMainGuide(KqMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean showGuide(final GuideListener listener) {

        // Returning false tells the host nothing was shown.
        if (fragment == null) return false;

        View roomListEntryView = fragment.findViewById(R.id.a5m);
        // All four conditions must hold: the page is visible, the entry view exists, that view is
        // VISIBLE, and the preference still allows the guide.
        boolean canShow = fragment.isPageVisible() && roomListEntryView != null &&
                roomListEntryView.getVisibility() == View.VISIBLE &&
                KuqunPreferences.shouldShowNewUserBackMainGuide();

        if (!canShow) {
            return false;
        }

        guideView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dq, null, false);
        RelativeLayout container = (RelativeLayout) fragment.findViewById(R.id.a4q);
        // MATCH_PARENT in both directions, so the overlay covers the whole container.
        container.addView(guideView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        View close = guideView.findViewById(R.id.y3);

        // The close target always passes the click to data collection. Only while the fragment is
        // alive does it also report a statistic, notify the listener and hide the overlay.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Failures in click data collection are swallowed so they cannot stop the guide
                // from reacting.
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable e) {}
                if (fragment.isAlive()) {
                    StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.homeVoiceEntryClick));

                    if (listener!= null) listener.onGuideFinish();

                    hideGuide();
                }
            }
        });
        // The close target starts a third of the way across the screen and is a third wide: a 1080
        // px screen gives leftMargin 360 and width 360, which covers the middle third.
        int workWidth = DisplayUtils.getScreenWidth(fragment.getContext());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) close.getLayoutParams();
        lp.leftMargin = workWidth / 3;
        lp.width = lp.leftMargin;
        close.setLayoutParams(lp);

        View tips = guideView.findViewById(R.id.y4);
        int dashGap = KuqunViewUtils.dp2px(10);
        tips.setBackgroundDrawable(KuqunViewUtils.createRoundRectDrawable(fragment.getActivity(),
                "#ff000000",
                KuqunViewUtils.dp2px(15),
                -1,
                0.5f,
                dashGap,
                dashGap
                ));

        ImageView ima = (ImageView) guideView.findViewById(R.id.y5);
        Drawable drawable = fragment.getResources().getDrawable(R.drawable.c1);

        // If the drawable cannot be converted, the ImageView keeps the image its layout gave it.
        Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
        if (bitmap != null){
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1); //镜像水平翻转
            // The matrix maps x to width minus x. Scaling by -1 alone would push pixels into
            // negative x; the translation brings them back, so x 0 lands at width and x width
            // lands at 0.
            matrix.postTranslate(bitmap.getWidth(), 0);
            Bitmap mirrorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(mirrorBitmap);
            canvas.drawBitmap(bitmap, matrix, paint);
            ima.setImageBitmap(mirrorBitmap);
        }

        // The shown flag is written as soon as the guide is displayed, not when it is dismissed,
        // so the guide is not offered again even if the user never taps it.
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KuqunPreferences.markNewUserBackMainGuideShown();
            }
        });

        // A tap anywhere else on the overlay only hides it, without the statistic or the listener
        // callback.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable e) {}
                hideGuide();
            }
        });

        return true;
    }

    /**
     * This needs guideView to be set; it is reached only through listeners attached after
     * inflation, or through dismissGuide after its null check.
     */
    private void hideGuide() {
        guideView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true only when this call actually hid a visible guide.
     */
    @Override
    public boolean dismissGuide() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            hideGuide();
            return true;
        }
        return false;
    }
}
