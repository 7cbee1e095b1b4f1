/*
 * Shows one image in a ScaleView and closes on a tap. Intent extras choose the source: a local
 * file decoded on a background thread, or a remote URL loaded with Glide while a plain ImageView
 * first shows a smaller variant. Results are applied on the UI thread and hide the loading view.
 * The destroyed flag and onDestroy recycle the decoded bitmap, so a decode that finishes late
 * never touches a finished screen. Fullscreen is turned on in onResume and cleared in onDestroy.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.widget.ScaleView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.BitmapUtil;

/**
 * 单张图片预览
 */
public class PhotoPreviewFragment extends AbsBaseActivity {

    private ScaleView scaleView;
    private String imageUrl;
    private boolean isLocal;
    private boolean isFail;
    /**
     * Holds only the locally decoded bitmap; the bitmap Glide delivers is never stored here, so
     * onDestroy recycles only this one.
     */
    private Bitmap bitmap;
    /**
     * Set in onDestroy and read on the UI thread by the local-decode callback, which recycles its
     * result instead of showing it once this is true.
     */
    private boolean destroyed;
    private ImageView imageView;
    private View loadingView;
    private View backArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        String width = CommonConstants.SCREEN_WIDTH;
        readIntentExtras();
        scaleView = (ScaleView) findViewById(R.id.ez);
        imageView = (ImageView) findViewById(R.id.ey);
        backArea = findViewById(R.id.ew);
        loadingView = findViewById(R.id.ex);
        // isfail takes priority: the ImageView gets resource 2130839196 and no smaller variant is
        // requested, but the full load below still runs if a URL is present.
        if (isFail) {
            imageView.setImageResource(2130839196);
        } else if (!TextUtils.isEmpty(imageUrl) && !isLocal) {
            // The ImageView first shows the URL with _270x270.jpg appended, e.g. a.jpg becomes
            // a.jpg_270x270.jpg.
            Glide.with(this).load(imageUrl + "_270x270.jpg").into(imageView);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            Log.e("PhotoPreview", imageUrl);
            if (isLocal) {
                // File decoding runs on a plain thread, and its result is handed to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap decoded = BitmapUtil.decodeFile(imageUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // onDestroy may already have run by the time this runs.
                                if (destroyed) {
                                    if (decoded != null) {
                                        decoded.recycle();
                                    }
                                    return;
                                }
                                bitmap = decoded;
                                // A null result from the decode leaves every view as it was, so
                                // the loading view stays in place.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    scaleView.setImageBitmap(bitmap);
                                    scaleView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                    scaleView.requestLayout();
                                }
                            }
                        });
                    }
                }).start();
            } else {
                // The full remote image arrives as a Bitmap in a SimpleTarget, which shows it in
                // the ScaleView and hides the ImageView; 2130839196 serves as the placeholder.
                Glide.with(this).load(imageUrl).asBitmap().placeholder(2130839196).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        if (resource != null) {
                            scaleView.setImageBitmap(resource);
                            scaleView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            scaleView.requestLayout();
                        }
                    }

                    // On failure the ScaleView shows the same fixed resource, and the ImageView
                    // and loading view are hidden, as on success.
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        scaleView.setImageResource(2130839196);
                        scaleView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        scaleView.requestLayout();
                    }
                });
            }
        }
        // A tap on either the back area or the image finishes the activity.
        backArea.setOnClickListener(closeListener);
        scaleView.setOnClickListener(closeListener);
    }

    @Override
    protected void onResume() {
        // Fullscreen is set before super.onResume, and only when the flag is not already on.
        if (isNotFullscreen()) {
            enterFullscreen();
        }
        super.onResume();
    }

    private void readIntentExtras() {
        // With no extras, imageUrl stays null and both flags stay false, so no load starts and
        // only the close listeners are attached.
        if (getIntent().getExtras() != null) {
            isLocal = getIntent().getExtras().getBoolean("islocal");
            imageUrl = getIntent().getExtras().getString("imageurl");
            isFail = getIntent().getExtras().getBoolean("isfail");
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so a decode callback that runs after this returns early and recycles its own
        // bitmap.
        destroyed = true;
        if (!isNotFullscreen()) {
            exitFullscreen();
        }
        // The isRecycled check stops a bitmap from being recycled a second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (scaleView != null) {
            scaleView.release();
        }
        super.onDestroy();
    }

    private boolean isNotFullscreen() {
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        // Masks the window flags, giving true when FLAG_FULLSCREEN is clear.
        return ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullscreen() {
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void enterFullscreen() {
        // Passing FLAG_FULLSCREEN as both value and mask sets only that flag and leaves the other
        // window flags unchanged.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
