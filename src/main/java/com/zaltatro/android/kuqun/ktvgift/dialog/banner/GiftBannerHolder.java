/*
 * Wires a banner row that looks up an open button and an image view under the given root view.
 * loadBanner fetches a remote image as a bitmap and shows only its top-left quarter. Clicking the
 * button first records the click, then opens a help web page whose address comes from config, with
 * a built-in address used when config has none. Callers show or hide the button through
 * setOpenButtonVisible.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog.banner;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.BitmapUtils2;
import com.zaltatro.framework.module.service.ServiceLocator;

public class GiftBannerHolder implements View.OnClickListener {
    private final Activity activity;
    private final View openButton;
    private final ImageView bannerImage;

    public GiftBannerHolder(View itemroot, Activity activity) {
        this.activity = activity;
        openButton = itemroot.findViewById(R.id.ab8);
        bannerImage = (ImageView) itemroot.findViewById(R.id.ab9);

        // The holder itself is the click listener, so onClick receives only the open button's
        // clicks from this setup.
        openButton.setOnClickListener(this);
    }

    public void loadBanner(String url){
        Glide.with(activity).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // Crops a region starting at the origin with half the width and half the height,
                // e.g. a 800x400 bitmap yields its top-left 400x200 part.
                Bitmap bitmap = BitmapUtils2.cropBitmap(resource, 0, 0, resource.getWidth() / 2, resource.getHeight() / 2);
                // A null crop or a one-pixel-wide result is not shown, so the image view keeps
                // whatever it displayed before.
                if ((bitmap != null) && bitmap.getWidth() != 1) {
                    bannerImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void setOpenButtonVisible(boolean enabled) {
        if (enabled) {
            openButton.setVisibility(View.VISIBLE);
        }else {
            openButton.setVisibility(View.GONE);
        }
    }

    public void openWebPage(View view) {
        // Only a view with the open button's id opens the page; any other view passed in does
        // nothing.
        if (view.getId() == R.id.ab8) {
            String url = ConfigManager.getInstance().getString(KuqunConfigKeys.h5HatMultiliveHelp);
            // Covers both a missing and an empty config value by falling back to the built-in
            // address.
            if (TextUtils.isEmpty(url)) {
                url = "https://activity.example/vo-activity/66ce3d50-bb63-11ea-bc08-0f185814c467/index.html";
            }
            ServiceLocator.getInstance().getService(IKugouWebUtilsDele.class).openWebFragment("", url, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Any Throwable from click tracking is swallowed so that a tracking failure cannot stop
        // the page from opening.
        try {
            DataCollector.getInstance().trackClick(v);
        }catch (Throwable e){ }
        openWebPage(v);
    }
}
