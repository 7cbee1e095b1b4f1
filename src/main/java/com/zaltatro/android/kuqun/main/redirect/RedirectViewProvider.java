/*
 * Supplies one redirect item view for type 1 or 2: type 1 gets a ring-progress layout, type 2 a
 * text layout, and any other type yields null. Each holder maps an integer state to which of its
 * parts are visible, and setProgress updates the percent shown, switching to the progress look
 * first if it was hidden. Clicks are passed to DataCollector tracking first, then the current
 * state, the holder's type number and its data go to the listener held by the base class. Ring
 * texts are only stored by setTexts and appear when setState runs, while text-holder texts appear
 * at once.
 */
package com.zaltatro.android.kuqun.main.redirect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunGiftRoundProgressBar;
import com.zaltatro.android.kuqun.main.redirect.base.RedirectItemView;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.utils.SkinColorUtils;
import com.zaltatro.common.utils.DisplayUtil;

public class RedirectViewProvider {
    /**
     * Created on the first request and reused afterwards whatever type is asked for, so requesting
     * type 2 after type 1 still returns the ring holder.
     */
    private RedirectItemView currentView;
    private Context context;

    public RedirectViewProvider(Context context) {
        this.context = context;
    }

    /**
     * Only types 1 and 2 reach createView; for example getRedirectView(3) returns null and leaves
     * the cached view untouched.
     */
    public RedirectItemView getRedirectView(int type) {
        switch (type) {
            case 1:
            case 2:
                createView(type);
                return currentView;
        }
        return null;
    }

    private void createView(int type) {
        if (currentView == null) {
            if (type == 1) {
                currentView = new RingRedirectHolder(context);
            } else {
                currentView = new TextRedirectHolder(context);
            }
        }
    }

    private static class TextRedirectHolder extends RedirectItemView {
        private TextView completeText;
        private TextView progressText;
        private TextView titleText;
        private TextView subtitleText;
        private View actionView;

        /**
         * Reports type 2 with the holder's current state and data; if no listener has been set the
         * click is tracked but goes nowhere.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            public void handleOnClick(View v) {
                if (listener != null) {
                    listener.onItemClick(state, 2, data);
                }
            }

            @Override
            public void onClick(View v) {
                // click tracking must never break the click itself
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleOnClick(v);
            }
        };

        TextRedirectHolder(Context context) {
            super(context, R.layout.g);
            initViews();
        }

        private void initViews() {
            // The completion label background is this color at 0.7 alpha, with an 11dp corner
            // radius converted to pixels for the device.
            int color = Color.parseColor("#dd2e74");
            completeText = (TextView) view.findViewById(R.id.bw);
            completeText.setBackgroundDrawable(KuqunViewUtils.createRoundedDrawable(SkinColorUtils.getAlphaColor(color, 0.7F), DisplayUtil.dip2px(context, 11.0F)));
            progressText = (TextView) view.findViewById(R.id.bx);
            actionView = view.findViewById(R.id.by);
            // The whole inflated root is clickable, not just the action view.
            view.setOnClickListener(clickListener);
            titleText = (TextView) view.findViewById(R.id.bz);
            subtitleText = (TextView) view.findViewById(R.id.c0);
        }

        @Override
        public void setProgress(int progress) {
            // The visibility switch runs only when the label is hidden, so repeated progress ticks
            // just update the text; for example a first setProgress(5) hides the action and
            // completion views and shows a label ending in 5%.
            if (progressText.getVisibility() != View.VISIBLE) {
                actionView.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                completeText.setVisibility(View.GONE);
            }
            this.progress = progress;
            // The percent sign is passed as an argument so the format string needs no escaped %%.
            progressText.setText(String.format("下载中%d%s", progress, "%"));
        }

        @Override
        public void setState(int state) {
            this.state = state;
            // States 1 and 4 show the action view, 2 shows the stored progress, 3 shows the
            // completion label, and any other value only updates the stored state without touching
            // visibility.
            if (state == 1 || state == 4) {
                actionView.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                completeText.setVisibility(View.GONE);
                // Zeroing here means a later move to state 2 shows 0% until the next setProgress.
                progress = 0;
            } else if (state == 2) {
                actionView.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                completeText.setVisibility(View.GONE);
                progressText.setText(String.format("下载中%d%s", progress, "%"));
            } else if (state == 3) {
                actionView.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                completeText.setVisibility(View.VISIBLE);
                progress = 0;
            }
        }

        @Override
        public void setTexts(String title, int titleSize, String subtitle, int subtitleSize) {
            titleText.setText(title);
            // Sizes arrive doubled and are halved, so 28 becomes 14 in setTextSize's default
            // scaled-pixel unit.
            titleText.setTextSize(titleSize / 2f);
            subtitleText.setText(subtitle);
            subtitleText.setTextSize(subtitleSize / 2f);
        }
    }

    private static class RingRedirectHolder extends RedirectItemView {
        private TextView titleView;
        private TextView subtitleView;
        private TextView progressView;
        private ImageView iconView;
        private KuqunGiftRoundProgressBar progressRing;

        private int ringColor;
        private int progressColor;

        /**
         * Held until setState renders them, so setTexts must come before setState for new texts to
         * appear.
         */
        private String title;
        private String subtitle;

        private int titleSize;
        private int subtitleSize;

        RingRedirectHolder(Context context) {
            super(context, R.layout.h);
            initViews();
        }

        private void initViews() {
            // The two resource colors go to createPressedDrawable along with a 5dp corner radius
            // converted to pixels.
            int end = context.getResources().getColor(2131689522);
            int start = context.getResources().getColor(2131689521);
            view.setBackgroundDrawable(KuqunViewUtils.createPressedDrawable(end, start, DisplayUtil.dip2px(context, 5.0F)));
            titleView = (TextView) view.findViewById(R.id.c2);
            subtitleView = (TextView) view.findViewById(R.id.c4);
            iconView = (ImageView) view.findViewById(R.id.c6);
            progressView = (TextView) view.findViewById(R.id.c7);

            // Reports type 1 with the current state and data, after the same tracking step as the
            // text holder.
            view.setOnClickListener(new View.OnClickListener() {
                public void handleOnClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(state, 1, data);
                    }
                }

                @Override
                public void onClick(View v) {
                    // click tracking must never break the click itself
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable e) {
                    }
                    handleOnClick(v);
                }
            });

            progressRing = (KuqunGiftRoundProgressBar) view.findViewById(R.id.c5);
            // The ring stroke is 1.5dp wide and its range is 0 to 100, so percent values from
            // setProgress map directly onto it.
            progressRing.setRoundWidth(DisplayUtil.dip2px(context, 1.5F));
            ringColor = context.getResources().getColor(2131690582);
            progressColor = Color.parseColor("#da3374");
            progressRing.setCricleProgressColor(progressColor);
            progressRing.setCricleColor(ringColor);
            progressRing.setFirstStartAngle(-90.0F);
            progressRing.setFirstEndAngle(-360.0F);
            progressRing.setMax(100L);
            progressRing.setProgress(0L);
        }

        @Override
        public void setProgress(int progress) {
            // The first tick after a non-progress state swaps the icon for the percent label via
            // showProgress.
            if (progressView.getVisibility() != View.VISIBLE) {
                showProgress(true);
            }
            this.progress = progress;
            progressView.setText(String.format("%d%s", progress, "%"));
            progressRing.setProgress(progress);
        }

        @Override
        public void setState(int state) {
            this.state = state;
            // States 4 and any unknown value show the stored texts and the icon, 3 shows fixed
            // completion texts, and 2 shows fixed download texts with the ring; state 2 leaves the
            // title size as it was.
            if (state == 4) {
                titleView.setText(title);
                titleView.setTextSize(titleSize / 2f);
                subtitleView.setText(subtitle);
                subtitleView.setTextSize(subtitleSize / 2f);
                showProgress(false);
            } else if (state == 3) {
                titleView.setText("下载完成");
                titleView.setTextSize(titleSize / 2f);
                subtitleView.setText("点击安装");
                subtitleView.setTextSize(subtitleSize / 2f);
                progressView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                showProgress(false);
            } else if (state == 2) {
                titleView.setText("鱼声App");
                subtitleView.setText("下载中...");
                subtitleView.setTextSize(subtitleSize / 2f);
                // Redraws the label and ring from the stored progress, which is 0 after any state
                // that called showProgress(false).
                progressView.setText(String.format("%d%s", progress, "%"));
                progressRing.setProgress(progress);
                showProgress(true);
            } else {
                titleView.setText(title);
                titleView.setTextSize(titleSize / 2f);
                subtitleView.setText(subtitle);
                subtitleView.setTextSize(subtitleSize / 2f);
                progressView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                showProgress(false);
            }
        }

        @Override
        public void setTexts(String title, int titleSize, String subtitle, int subtitleSize) {
            // Only stores the values; nothing on screen changes until the next setState.
            this.title = title;
            this.subtitle = subtitle;
            this.titleSize = titleSize;
            this.subtitleSize = subtitleSize;
        }

        /**
         * Hiding progress also zeros the stored value and the ring, so re-entering state 2 starts
         * from 0%.
         */
        private void showProgress(boolean showProgress) {
            progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            iconView.setVisibility(showProgress ? View.GONE : View.VISIBLE);
            if (!showProgress) {
                progress = 0;
                progressRing.setProgress(0L);
            }
        }
    }
}
