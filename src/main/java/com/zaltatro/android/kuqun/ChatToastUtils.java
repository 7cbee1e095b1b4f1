package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.kuqunchat.AvatarItem;

import java.util.List;

/**
 * Small openers used from the chat pages: a member's photos full screen, the user's own home.
 */
public class ChatToastUtils {

    /** Shows the photo at position of the member's card photos; a tap closes it. */
    public static void showAvatarGallery(Activity activity, List<AvatarItem> avatars, long memberId, int position) {
        if (activity == null || avatars == null || position < 0 || position >= avatars.size()) {
            return;
        }
        AvatarItem item = avatars.get(position);
        String url = TextUtils.isEmpty(item.getLargeUrl()) ? item.getUrl() : item.getLargeUrl();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        Glide.with(activity).load(url).into(imageView);
        dialog.show();
    }

    /** Opens the module's home as the given user's. */
    public static void start(long userId) {
        KuQunLauncher.launch(userId);
    }
}
