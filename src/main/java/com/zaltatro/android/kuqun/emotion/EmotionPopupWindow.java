/*
 * Shows a floating preview of an emotion above its cell in a grid of two rows and four columns
 * near the bottom of the screen. show loads the item's image through Glide, then positions the
 * window and highlights the anchor view. Animated URLs arrive as raw bytes and are decoded into a
 * Movie; other URLs load as a plain image. dismiss clears the image view and restores the anchor's
 * background. Load callbacks compare the item against currentItem, so a late result for an earlier
 * item is dropped.
 */
package com.zaltatro.android.kuqun.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

public class EmotionPopupWindow extends PopupWindow {
    private MovieImageView movieView;
    private KuqunTransImageView imageView;
    private Context context;

    private GlideDrawable pendingResource;

    /**
     * Grid geometry in pixels, filled by computeCellLayout; zero means it has not been computed
     * yet.
     */
    private int cellWidth;

    private int originX;

    private int originY;

    private int screenWidth;

    /**
     * Screen height minus the status bar, set once in the constructor; the grid's top row is
     * measured up from it.
     */
    private int contentHeight;

    private View anchorView;
    private RequestManager requestManager;
    /**
     * Item most recently passed to show; Glide callbacks compare against it by reference and
     * discard results for any other item.
     */
    private EmotionItem currentItem;

    /**
     * Screen size is read only here, so later geometry is always based on the size at
     * construction.
     */
    public EmotionPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.cc, null), ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.requestManager = Glide.with(context);
        View conetntView = getContentView();
        movieView = (MovieImageView) conetntView.findViewById(R.id.t1);
        imageView = (KuqunTransImageView) conetntView.findViewById(R.id.t2);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the window, and colour 0 keeps it
        // transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        int[] size = DisplayUtils.getScreenSize(this.context);
        screenWidth = size[0];
        contentHeight = size[1] - KuqunUtils.getStatusBarHeight();
    }

    public void show(View anchorView, final EmotionItem item, int index) {
        // Only indices 0 to 7 are accepted, matching two rows of four cells; a null item or any
        // other index leaves the window unshown.
        if (item == null || index < 0 || index >= 8) {
            return;
        }
        setFocusable(true);
        // Cancels any load from a previous show that still targets the view, before currentItem
        // changes.
        Glide.clear(movieView);
        currentItem = item;
        // animated emotions are decoded into a Movie; on failure a static image is shown instead
        if (KuqunUtils.isGifUrl(item.getImageUrl())) {
            final DrawableTypeRequest<String> circleLoader = requestManager.load(item.getImageUrl());
            // The source is cached on disk but not in memory, and is delivered as bytes so that
            // Movie can decode every frame.
            circleLoader.asGif().toBytes().diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] drawable, GlideAnimation<? super byte[]> glideAnimation) {
                    if (drawable != null && currentItem == item) {
                        Movie movie = Movie.decodeByteArray(drawable, 0, drawable.length);
                        movieView.setMovie(movie);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable drawable) {
                    if (currentItem != item) {
                        return;
                    }
                    // Fallback order is the item's fallback URL if set, otherwise the same URL
                    // decoded as a static bitmap, and finally the fx drawable.
                    if (!TextUtils.isEmpty(item.getFallbackUrl())) {
                        requestManager.load(item.getFallbackUrl()).error(R.drawable.fx).into(movieView);
                    } else {
                        circleLoader.asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                                if (currentItem == item) {
                                    movieView.setImageBitmap(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (currentItem == item) {
                                    movieView.setImageResource(R.drawable.fx);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            requestManager.load(item.getImageUrl()).error(R.drawable.fx).into(movieView);
        }
        movieView.setBackgroundDrawable(KuqunThemeUtils.getRoundedDrawable());
        imageView.setColor(KuqunThemeUtils.getLastGradientColor());
        showAtPosition(anchorView, index);
        // The anchor is kept so that dismiss can undo the highlight set on the next line.
        this.anchorView = anchorView;
        this.anchorView.setBackgroundResource(R.drawable.a1);
    }

    private void showAtPosition(View anchorView, int index) {
        computeCellLayout();
        // For index 5, column 5 % 4 = 1 and row 5 / 4 = 1, so x moves one cellWidth right and y
        // moves one 80dp row down from the grid origin.
        int x = originX;
        x += index % 4 * cellWidth;
        int y = originY;
        y += (index / 4) * DisplayUtils.dip2px(this.context, 80F);
        // The window sits 17.5dp left of the cell and 105dp above it, then xo is clamped to stay
        // at least 5dp from the left edge and 95dp from the right edge.
        int xo = x - DisplayUtils.dip2px(this.context, 17.5F);
        int yo = y - DisplayUtils.dip2px(this.context, 105F);
        xo = Math.min(Math.max(xo,DisplayUtils.dip2px(this.context, 5F)),screenWidth - DisplayUtils.dip2px(this.context, 95F));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The arrow margin is measured from the window's left edge, so it still points at the cell
        // centre after xo is clamped; unclamped it is about 27.5 - 8 + 17.5 = 37dp.
        params.leftMargin = x - DisplayUtils.dip2px(this.context, 8F) + DisplayUtils.dip2px(this.context, 55F) / 2 - xo;
        if (DebugLog.isDebug()){
            DebugLog.d("jdoe_emotion","popwindow doShowMainView : " + xo + ", " + yo);
        }
        showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, xo, yo);
    }

    // lazily computes the emotion grid geometry: 4 columns, 25dp side padding, 55dp items
    private void computeCellLayout() {
        // Recomputes while any value is still zero. With a 1080px width, 25dp = 75px and 55dp =
        // 165px, cellWidth = (1080 - 150) / 4 = 232 and originX = (232 - 165) / 2 + 75 = 108,
        // which centres the 55dp item in its cell.
        if (originX == 0 || originY == 0 || cellWidth == 0) {

            cellWidth = (screenWidth - DisplayUtils.dip2px(this.context, 25F) * 2) / 4;
            originX = (cellWidth - DisplayUtils.dip2px(this.context, 55F)) / 2 + DisplayUtils.dip2px(this.context, 25F);
            originY = contentHeight - DisplayUtils.dip2px(this.context, 221F);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (pendingResource != null) {
            pendingResource.stop();
            pendingResource = null;
        }

        // Drops the Glide request, the Movie and the drawable, so the next show starts from an
        // empty view.
        if (movieView != null) {
            Glide.clear(movieView);
            movieView.setMovie(null);
            movieView.setImageDrawable(null);
        }
        if (anchorView != null){
            anchorView.setBackgroundResource(R.drawable.a2);
        }
        // Focus is cleared here and set again by show.
        setFocusable(false);
    }

}
