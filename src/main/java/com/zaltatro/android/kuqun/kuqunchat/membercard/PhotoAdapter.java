/*
 * Binds a list of AvatarItem photos into center-cropped, rounded thumbnails loaded with Glide,
 * with one click listener shared by every item. Each clicked container carries a tag that tells
 * the listener which item it was: the adapter position, or true for the last item when the more
 * label is on. setPhotos replaces the list contents and refreshes the view, while setShowMore only
 * takes effect at the next bind.
 */
package com.zaltatro.android.kuqun.kuqunchat.membercard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.AvatarItem;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.glide.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private List<AvatarItem> photos;
    private RoundedCornerTransform roundTransform;
    private BitmapTransformation cropTransform;
    private Drawable placeholder;
    private Context context;
    private View.OnClickListener itemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.kv);
            image = (ImageView) itemView.findViewById(R.id.kw);
            moreText = (TextView) itemView.findViewById(R.id.kx);

            // The more label gets a 50% black background, and r is 6dp converted to pixels.
            int maskColor = Color.parseColor("#000000");
            float alpha = 0.5f;
            maskColor = SkinColorUtils.getAlphaColor(maskColor, alpha);
            int r = ScreenUtils.dipToPx(itemView.getContext(), 6f);

            // only the bottom corners are rounded
            Drawable drawable = KuqunViewUtils.createCornerRadiiDrawable(maskColor, new float[]{0, 0, 0, 0, r, r, r, r});
            moreText.setBackgroundDrawable(drawable);
        }

        private ImageView image;
        private TextView moreText;
        private View container;
    }

    public PhotoAdapter(Context context) {
        this.photos = new ArrayList<>();
        this.context = context;
        int corner = ScreenUtils.dipToPx(context, 6f);
        // Crop runs before rounding in onBindViewHolder, so the corners are cut from the already
        // cropped bitmap.
        cropTransform = new CenterCrop(context);
        roundTransform = new RoundedCornerTransform(context, (float) corner, (float) corner);

        // The placeholder uses the same 6dp corner as the loaded photos.
        placeholder = KuqunViewUtils.createThemeDrawable(KGCommonApplication.getContext(), R.drawable.c4, corner);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPhotos(List<AvatarItem> photos) {
        // A null list is ignored and keeps the current photos; otherwise the items are copied into
        // the adapter's own list.
        if (photos != null) {
            this.photos.clear();
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's internal list, so edits to it change what gets bound.
     */
    public List<AvatarItem> getPhotos() {
        return photos;
    }

    private boolean showMore;

    /**
     * No refresh is triggered, so set this before setPhotos or notify the adapter afterwards.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.ae, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AvatarItem data = photos.get(position);
        final String url = data.getUrl();
        Glide.with(context).load(url).asBitmap().placeholder(placeholder)
                .transform(new BitmapTransformation[]{cropTransform, roundTransform}).into(holder.image);

        // the last item shows the "more" label and is tagged with true instead of its position
        if (position == photos.size() - 1 && showMore) {
            holder.moreText.setVisibility(View.VISIBLE);
            holder.container.setTag(true);
        } else {
            holder.moreText.setVisibility(View.GONE);
            holder.container.setTag(position);
        }
        // The shared listener must handle both an Integer and a Boolean tag. For example, with 4
        // photos and showMore on, positions 0 to 2 are tagged 0 to 2 and the fourth item is tagged
        // true.
        holder.container.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
