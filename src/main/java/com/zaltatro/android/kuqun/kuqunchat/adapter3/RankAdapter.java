/*
 * Fills rows of a ranking list from MeiliListProtocol.MeiliRankUser entries. getView reuses a row
 * only when its tag holds a RankViewHolder, which the holder's constructor stores; otherwise it
 * inflates a new row. It then records the item on the holder and loads the image. It also shows
 * the name, the coin count and a signed glamour value whose colour follows its sign, and passes
 * the position to KuqunUtils.setRankView.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MeiliListProtocol;
import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.Locale;

public class RankAdapter extends AbstractKGAdapter<MeiliListProtocol.MeiliRankUser> {
    private LayoutInflater inflater;
    private Context context;

    public RankAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankViewHolder rankViewHolder = null;
        // A view tagged with anything else is not reused, so a row of another kind is never cast
        // to RankViewHolder.
        if (convertView != null) {
            Object holder = convertView.getTag();
            if (holder instanceof RankViewHolder) {
                rankViewHolder = (RankViewHolder) holder;
            }
        }
        if (rankViewHolder == null) {
            convertView = inflater.inflate(R.layout.dl, null);
            rankViewHolder = new RankViewHolder(convertView);
        }

        MeiliListProtocol.MeiliRankUser item = getItem(position);
        // The holder stores the item even when it is null, so its item always matches the latest
        // bind.
        rankViewHolder.setItem(item);
        if (item != null) {
            KuqunUtils2.loadImage(
                    rankViewHolder.badgeIcon,
                    item.img,
                    Integer.valueOf(R.dimen.ae));
            rankViewHolder.scoreText.setText(item.name);
            // The text colour follows the sign of glamour, with a separate colour resource each
            // for positive, zero and negative values.
            if (item.glamour > 0) {
                rankViewHolder.rankText.setTextColor(context.getResources().getColor(R.color.as));
            } else if (item.glamour == 0) {
                rankViewHolder.rankText.setTextColor(context.getResources().getColor(R.color.at));
            } else {
                rankViewHolder.rankText.setTextColor(context.getResources().getColor(R.color.ar));
            }
            // "%+d" always prints a sign: 5 becomes "+5", 0 becomes "+0" and -3 stays "-3".
            rankViewHolder.rankText.setText(String.format(Locale.CHINA, "%+d", item.glamour));
            rankViewHolder.countText.setText("" + item.coins);
            KuqunUtils.setRankView(position, rankViewHolder.avatarView, rankViewHolder.nameText);
        }
        return convertView;
    }

    public class RankViewHolder {
        public MeiliListProtocol.MeiliRankUser item;
        ImageView avatarView;
        TextView nameText;
        ImageView badgeIcon;
        TextView scoreText;
        TextView countText;
        ImageView crownIcon;
        TextView rankText;

        /**
         * Styles the crown view once through KuqunUtils2.setCrownStyle and stores the holder in
         * the tag, which getView checks before reusing a row.
         */
        RankViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.xl);
            nameText = (TextView) view.findViewById(R.id.xm);
            badgeIcon = (ImageView) view.findViewById(R.id.xn);
            scoreText = (TextView) view.findViewById(R.id.c4);
            countText = (TextView) view.findViewById(R.id.xq);
            crownIcon = (ImageView) view.findViewById(R.id.xp);
            KuqunUtils2.setCrownStyle(crownIcon);
            rankText = (TextView) view.findViewById(R.id.xo);
            view.setTag(this);

        }

        public void setItem(MeiliListProtocol.MeiliRankUser item) {
            this.item = item;
        }
    }
}
