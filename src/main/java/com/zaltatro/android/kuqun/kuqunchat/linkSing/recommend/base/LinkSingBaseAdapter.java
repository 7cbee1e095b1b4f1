/*
 * Provides the shared row binding for the link-sing song lists. getView inflates one row layout
 * and wraps it in a SongItemHolder, which stores itself as the view's tag, then hands the holder
 * and the position to the subclass's bindViewHolder. The constructor builds a highlight-coloured
 * stroked drawable and a pitch icon once, for every row to reuse. refreshBackground rebuilds the
 * drawable after a skin colour change and asks the list to rebind.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.ktv.android.common.icon.factory.KtvIconFactory;

public abstract class LinkSingBaseAdapter<T> extends AbstractKGAdapter<T> {
    protected Drawable pitchIcon;
    protected LayoutInflater inflater;
    protected Context context;
    protected Drawable highlightBackground;

    public LinkSingBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        highlightBackground = KuqunViewUtils.createStrokedDrawable(context, "#00000000", 13.0F,
                SkinManager.getInstance().getColor(SkinColorType.HIGHLIGHT), 1.0F);

        pitchIcon = KtvIconFactory.getDrawable(context, 196626);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongItemHolder holder;
        View view;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is attached as its tag. Otherwise the tag set in the SongItemHolder constructor
        // is read back, which relies on every recycled row having come from this adapter.
        if (convertView == null) {
            view = inflater.inflate(R.layout.a7, parent, false);
            holder = new SongItemHolder(view);
        } else {
            view = convertView;
            holder = (SongItemHolder) view.getTag();
        }
        bindViewHolder(holder, position);
        return view;
    }

    protected abstract void bindViewHolder(LinkSingBaseAdapter<T>.SongItemHolder holder, int position);

    /**
     * Only the drawable field is replaced. Rows pick it up when a subclass sets it again in
     * bindViewHolder, as SearchResultAdapter does. The action text colour set in the holder
     * constructor stays as it was for rows already created.
     */
    public void refreshBackground() {
        highlightBackground = KuqunViewUtils.createStrokedDrawable(context, "#00000000", 13.0F,
                SkinManager.getInstance().getColor(SkinColorType.HIGHLIGHT), 1.0F);
        this.notifyDataSetChanged();
    }

    public class SongItemHolder {
        public ImageView albumImage;
        public ImageView badgeImage;
        public TextView songNameText;
        public TextView singerNameText;
        public TextView actionText;
        public View tagContainer;
        public ImageView pitchIconView;
        /** The recommend list's play controls (SongAdapter). */
        public View playLayout;
        public ImageView playButton;

        public SongItemHolder(View view) {
            albumImage = view.findViewById(R.id.ip);
            badgeImage = view.findViewById(R.id.ir);
            songNameText = view.findViewById(R.id.it);
            singerNameText = view.findViewById(R.id.iv);
            actionText = view.findViewById(R.id.is);
            tagContainer = view.findViewById(R.id.iq);
            pitchIconView = view.findViewById(R.id.iu);
            playLayout = view.findViewById(R.id.kuqun_link_sing_play_layout);
            playButton = view.findViewById(R.id.kuqun_link_sing_play);
            actionText.setBackgroundDrawable(highlightBackground);
            actionText.setTextColor(SkinManager.getInstance().getColor(SkinColorType.HIGHLIGHT));
            view.setTag(this);
        }
    }


}
