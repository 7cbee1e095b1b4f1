/*
 * Builds one of two redirect banner views by numeric type: type 1 shows a circular progress ring
 * and type 2 shows text progress. Both subclasses fill the state, progress, view, listener and
 * data members they inherit from RedirectItemView. Callers bind the view with setTexts, then drive
 * it with setState and setProgress. A click forwards the current state, the banner's type number
 * and the bound data to the listener, after trying to record the click for data collection.
 */
package com.zaltatro.android.kuqun.main.redirect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunGiftRoundProgressBar;
import com.zaltatro.android.kuqun.main.redirect.base.RedirectItemView;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ScreenUtils;

public class RedirectViewFactory {
    private Context context;
    private RedirectItemView currentView;

    public RedirectViewFactory(Context context){
        this.context = context;
    }

    /**
     * 非此中type创建失败，返回null
     */
    public RedirectItemView createView(int type){
        // Only types 1 and 2 have views, and any other type returns null.
        if (type != 1 && type != 2){
            return null;
        }
        ensureView(type);
        return currentView;
    }

    private void ensureView(int type){
        // The view is built once per factory and cached. Later calls return it whatever type they
        // pass, so createView(1) then createView(2) on one factory both return the circle banner.
        if (currentView == null){
            if (type == 1){
                currentView = new CircleDownloadView(context);
            } else {
                currentView = new TextDownloadView(context);
            }
        }
    }


    /**
     * 下载中显示进度的圆圈的banner
     */
    private static class CircleDownloadView extends RedirectItemView{
        private TextView titleView;
        private TextView subtitleView;
        private TextView progressText;
        private ImageView iconView;
        private KuqunGiftRoundProgressBar progressBar;
        private int progressColor;
        private int trackColor;
        /**
         * These four fields hold what setTexts stored until a setState call applies them to the
         * title views.
         */
        private String mainText;
        private String subText;
        private int mainTextSize;
        private int subTextSize;

        CircleDownloadView(Context context) {
            super(context, R.layout.k);
            initViews();
        }

        private void initViews(){
            int startColor = context.getResources().getColor(R.color.k0);
            int endColor = context.getResources().getColor(R.color.jz);
            // Background is a gradient between two theme colors with 5dp rounded corners.
            view.setBackgroundDrawable(KuqunViewUtils.createGradientRoundDrawable(3, new int[]{startColor, endColor}, ScreenUtils.dip2px(context, 5.0F)));

            titleView = (TextView) view.findViewById(R.id.cr);
            subtitleView = (TextView) view.findViewById(R.id.ct);
            iconView = (ImageView) view.findViewById(R.id.cv);
            progressText = (TextView) view.findViewById(R.id.cw);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Catching every Throwable here means a failure in data collection cannot stop
                    // the click from reaching the listener.
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable e) {
                    }

                    onBannerClick(v);
                }
                public void onBannerClick(View v) {
                    if (listener != null){
                        // Passes the current state, the banner type 1 and the bound data, so the
                        // listener can choose an action from the state.
                        listener.onItemClick(state, 1, data);
                    }
                }
            });

            progressBar = (KuqunGiftRoundProgressBar) view.findViewById(R.id.cu);
            progressBar.setRoundWidth(ScreenUtils.dip2px(context, 1.5f));
            trackColor = context.getResources().getColor(R.color.k_);
            progressColor = Color.parseColor("#da3374");
            progressBar.setCricleProgressColor(progressColor);
            progressBar.setCricleColor(trackColor);
            progressBar.setFirstStartAngle(-90);
            progressBar.setFirstEndAngle(-90 - 270);
            // A max of 100 makes progress a percentage, which matches the "45%" style text.
            progressBar.setMax(100L);
            progressBar.setProgress(0L);
        }

        @Override
        public void setProgress(int progress) {
            // The first update in another state switches to progress mode and hides the icon.
            // showProgress(true) does not reset progress, so the value set below is kept.
            if (progressText.getVisibility() != View.VISIBLE){
                showProgress(true);
            }
            this.progress = progress;
            // "%" is passed as an argument instead of being escaped in the format, so a progress
            // of 45 renders as "45%".
            progressText.setText(String.format("%d%s", progress, "%"));
            progressBar.setProgress(progress);
        }

        @Override
        public void setState(int status) {
            this.state = status;
            // Status 4 and any status not handled below restore the stored texts. setTextSize
            // takes sp, so a stored size of 20 shows at 10sp.
            if (status == 4){
                titleView.setText(mainText);
                titleView.setTextSize(mainTextSize / 2f);
                subtitleView.setText(subText);
                subtitleView.setTextSize(subTextSize / 2f);
                showProgress(false);
            } else if (status == 3){
                // 下载完成，未安装
                titleView.setText("下载完成");
                // Status 3 shows fixed labels but keeps the configured text sizes.
                titleView.setTextSize(mainTextSize / 2f);
                subtitleView.setText("点击安装");
                subtitleView.setTextSize(subTextSize / 2f);
                progressText.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                showProgress(false);
            } else if (status == 2){
                //下载中
                titleView.setText("鱼声App");
                subtitleView.setText("下载中...");
                subtitleView.setTextSize(subTextSize / 2f);
                progressText.setText(String.format("%d%s", progress, "%"));
                progressBar.setProgress(progress);
                showProgress(true);
            } else {
                titleView.setText(mainText);
                titleView.setTextSize(mainTextSize / 2f);
                subtitleView.setText(subText);
                subtitleView.setTextSize(subTextSize / 2f);

                progressText.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                showProgress(false);
            }
        }

        @Override
        public void setTexts(String mainText, int mainTextSize, String subText, int subTextSize) {
            this.mainText = mainText;
            this.subText = subText;
            this.mainTextSize = mainTextSize;
            this.subTextSize = subTextSize;
        }

        /**
         * 显示进度条
         */
        private void showProgress(boolean visible){
            // The progress text and the icon are never shown together. Hiding progress also resets
            // both the stored value and the ring to 0.
            progressText.setVisibility(visible ? View.VISIBLE : View.GONE);
            iconView.setVisibility(visible ? View.GONE : View.VISIBLE);

            if (!visible){
                progress = 0;
                progressBar.setProgress(0L);
            }
        }
    }


    /**
     * 下载中显示文字的banner
     */
    private static class TextDownloadView extends RedirectItemView{
        private TextView mainTitleView;
        private TextView subTitleView;

        private TextView installText;
        private TextView progressText;
        private View startButton;

        TextDownloadView(Context context) {
            super(context, R.layout.j);
            initViews();
        }

        private void initViews(){
            int color = Color.parseColor("#dd2e74");
            installText = (TextView) view.findViewById(R.id.cl);
            // The install label background is the accent color at 70% alpha with an 11dp corner
            // radius.
            installText.setBackgroundDrawable(KuqunViewUtils.createRoundDrawable(SkinColorUtils.applyAlpha(color, 0.7f), ScreenUtils.dip2px(context, 11.0F)));
            progressText = (TextView) view.findViewById(R.id.cm);
            startButton = view.findViewById(R.id.cn);
            // clickListener is a field initializer, which runs before the constructor body, so it
            // is already assigned when initViews reaches this line.
            view.setOnClickListener(clickListener);
            mainTitleView = (TextView) view.findViewById(R.id.co);
            subTitleView = (TextView) view.findViewById(R.id.cp);
        }

        @Override
        public void setProgress(int progress) {
            // Entering progress mode hides the start button and the install label. This banner has
            // no ring, so only the text changes.
            if (progressText.getVisibility() != View.VISIBLE){
                startButton.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                installText.setVisibility(View.GONE);
            }
            this.progress = progress;
            progressText.setText(String.format("下载中%d%s", progress, "%"));
        }

        @Override
        public void setState(int status) {
            state = status;
            // Statuses 1 and 4 show the start button and reset progress. A status outside 1 to 4
            // only records the state and leaves visibility as it was.
            if (status == 1
                    || status == 4){
                startButton.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                installText.setVisibility(View.GONE);
                progress = 0;
            } else if (status == 2){
                //下载中
                startButton.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                installText.setVisibility(View.GONE);
                // Reuses the last stored progress, so after state 1, 3 or 4 this shows 0% until
                // setProgress runs.
                progressText.setText(String.format("下载中%d%s", progress, "%"));
            } else if (status == 3){
                // 下载完成，未安装
                startButton.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                installText.setVisibility(View.VISIBLE);
                progress = 0;
            }
        }

        @Override
        public void setTexts(String mainText, int mainTextSize, String subText, int subTextSize) {
            // Applied at once, unlike the circle banner. Sizes are halved, so 22 shows at 11sp.
            mainTitleView.setText(mainText);
            mainTitleView.setTextSize(mainTextSize / 2f);
            subTitleView.setText(subText);
            subTitleView.setTextSize(subTextSize / 2f);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {}

                onBannerClick(v);
            }

            public void onBannerClick(View v) {
                if (listener != null){
                    // Same forwarding as the circle banner, but the type reported is 2.
                    listener.onItemClick(state, 2, data);
                }
            }
        };
    }
}
