/*
 * Shows a dialog holding one remote image. showImage starts a Glide load, and the dialog appears
 * only once the image is ready and the owning fragment is still alive. A click on the image goes
 * to the listener if one is set, or else posts an ImageClickEvent with the id from the last load.
 * It then may report a click statistic and closes the dialog. setStatInfo stores the statistic
 * settings that click reporting reads, so it should be called before the user can click, and it
 * reports the exposure right away.
 */
package com.zaltatro.android.kuqun.imagedialog;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

/**
 * 图片点击信息框，此dialog显示的图片有点击响应，根据宽高做了特殊处理
 */
public class ImagePreviewDialog extends VolumeKeyDialog {

    ImageView imageView;
    DelegateFragment fragment;
    private int eventId;
    private String statValue;
    private boolean reportEnabled;
    private boolean fromLive;
    private OnImageClickListener listener;

    public ImagePreviewDialog(DelegateFragment fragment) {
        super(fragment.getContext(), 2131624161);
        setCanceledOnTouchOutside(true);
        this.fragment = fragment;
        imageView = (ImageView) findViewById(R.id.yu);
        // The click handler reads eventId, listener and the stat fields at click time, so values
        // set after construction take effect.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Failures of the click tracker are swallowed so they do not stop the click
                // action.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                if (listener == null)//如果没有设置点击响应，发送一个eventbus
                    EventBus.getDefault().post(new ImageClickEvent(eventId));
                else listener.onClicked();
                // fromLive picks the first-recharge click event, otherwise the large-recharge one;
                // nothing is reported without a non-empty statValue.
                if (reportEnabled && !TextUtils.isEmpty(statValue)) {
                    if (fromLive)
                        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.firstRechargeDialogClick).setSvar1(statValue));
                    else
                        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.largeRechargeDialogClick).setSvar1(statValue));
                }
                dismiss();
            }
        });
    }

    protected int onCreateLayout() {
        return R.layout.dx;
    }

    /**
     * The id is stored before the load starts, so a click uses the id of the most recent call.
     */
    public void loadImage(String path, int eventId) {
        this.eventId = eventId;
        Glide.with(fragment)
                .load(path)
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                  com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                        if (DebugLog.isDebug)
                            DebugLog.log("devtag_imagedialog", "onResourceReady");
                        // A result that arrives after the fragment is gone is dropped and the
                        // dialog is not shown.
                        if (fragment == null || !fragment.isAlive())
                            return;
                        if (resource.getIntrinsicWidth() > 0 && resource.getIntrinsicWidth() > 0) {
                            // The intrinsic size is halved and read as dp: a 600 by 400 image
                            // gives 300 by 200 dp before conversion to pixels.
                            int actualWidth = DisplayUtils.dp2px(resource.getIntrinsicWidth() / 2);
                            int actualHeight = DisplayUtils.dp2px(resource.getIntrinsicHeight() / 2);
                            // When either side would reach the screen size, the layout's own size
                            // is kept and no crop is set.
                            if (actualWidth < DisplayUtils.getScreenWidth(mContext) && actualHeight < DisplayUtils.getScreenHeight(mContext)) {//宽高均小于屏幕宽高时才设置
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                layoutParams.width = actualWidth;
                                layoutParams.height = actualHeight;
                                imageView.setLayoutParams(layoutParams);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            }
                        }
                        imageView.setImageDrawable(resource);
                        // Calls the inherited show; if the load fails this is never reached, so
                        // the dialog stays hidden.
                        ImagePreviewDialog.super.show();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (DebugLog.isDebug)
                            DebugLog.log("devtag_imagedialog", "onLoadFailed");
                    }
                });
    }

    /***
     * @param reportEnabled 是否需要统计
     * @param statv        svar1
     */
    public void setStatInfo(boolean reportEnabled, boolean fromLive, String statv) {
        this.statValue = statv;
        this.reportEnabled = reportEnabled;
        this.fromLive = fromLive;
        // Exposure is reported at once, with the first-recharge or large-recharge event picked by
        // fromLive as on click.
        if (reportEnabled && !TextUtils.isEmpty(statValue)) {
            if (fromLive)
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.firstRechargeDialogExposure).setSvar1(statValue));
            else
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.largeRechargeDialogExposure).setSvar1(statValue));
        }
    }

    public void setListener(OnImageClickListener l) {
        this.listener = l;
    }

    /***
     * @param path 网络loadimg路径
     */
    public void showImage(String path, int eventId) {
        loadImage(path, eventId);
        // Tracking errors are swallowed, and tracking runs while the image may still be loading.
        try {
            DataCollector.getInstance().trackDialog(this);
        } catch (Throwable e) {
        }
    }

    public interface OnImageClickListener {
        void onClicked();
    }
}
