/*
 * Adapts a list of voice cards to RecyclerView rows showing a cover, duration, live badge,
 * nickname, passage, avatar and a play button. The adapter holds the card list plus one selected
 * card and a playing flag. onBindViewHolder uses these to pick each row's status icon, and
 * bindCard updates a single holder in place and drives the two shared animator sets. Clicks on a
 * card or its button go through one listener, which reads the position stored in the view tag and
 * calls OnItemActionListener. Text colours and the tag background come from the current skin
 * through clearEditAudio and are applied on the next bind.
 */
package com.zaltatro.android.kuqun.main.guide.newuser;

import android.animation.AnimatorSet;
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardListBaseFragment;
import com.zaltatro.android.kuqun.voicecard.adapter.BaseVoiceCardAdapter;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardHelper;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBean;
import com.zaltatro.android.kuqun.voicecard.widget.CircleView;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.profile.SkinProfileUtil;
import com.zaltatro.common.skinpro.type.SkinColors;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.glide.ColorOverlayTransform;
import com.zaltatro.glide.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VoiceCardAdapter extends BaseVoiceCardAdapter<VoiceCardAdapter.OnItemActionListener> {

    /**
     * Looks up every child view once per holder, so binding only sets content; waveView's circle
     * colour is fixed here and never changed on bind.
     */
    static class VoiceCardViewHolder extends RecyclerView.ViewHolder {

        View cardContainer;
        ImageView cover;
        ImageView coverMask;
        View actionButton;
        View actionBackground;
        ImageView statusIcon;
        TextView durationText;
        TextView liveBadge;

        View nameBackground;
        ImageView avatar;
        TextView nicknameText;
        TextView passageText;
        CircleView waveView;
        View waveContainer;
        ImageView badgeIcon;
        ImageView liveIcon;
        ImageView vipIcon;

        VoiceCardViewHolder(View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.aee);
            cover = (ImageView) itemView.findViewById(R.id.aef);
            coverMask = (ImageView) itemView.findViewById(R.id.a7t);
            actionButton = itemView.findViewById(R.id.a7u);
            actionBackground = itemView.findViewById(R.id.a7v);
            statusIcon = (ImageView) itemView.findViewById(R.id.a7w);
            durationText = (TextView) itemView.findViewById(R.id.a7x);
            liveBadge = (TextView) itemView.findViewById(R.id.a7y);
            nameBackground = itemView.findViewById(R.id.aej);
            avatar = (ImageView) itemView.findViewById(R.id.aek);
            nicknameText = (TextView) itemView.findViewById(R.id.aep);
            passageText = (TextView) itemView.findViewById(R.id.aeq);
            waveView = (CircleView) itemView.findViewById(R.id.aei);
            waveView.setCircleColor(Color.parseColor("#80e73978"));
            waveContainer = itemView.findViewById(R.id.ael);
            badgeIcon = (ImageView) itemView.findViewById(R.id.aem);
            liveIcon = (ImageView) itemView.findViewById(R.id.aen);
            vipIcon = (ImageView) itemView.findViewById(R.id.aeo);
        }
    }

    public interface OnItemActionListener {
        void onCardClick(VoiceCardBean bean, int position);
        /**
         * isPlaying is the state before the tap: true only when the tapped card is the selected
         * one and playback is on.
         */
        void onPlayToggle(VoiceCardBean bean, boolean isPlaying);
    }

    private List<VoiceCardBean> cards = new ArrayList();
    private Context context;
    private KuqunVoiceCardListBaseFragment fragment;
    private BitmapTransformation roundedTransform;
    private BitmapTransformation centerCropTransform;
    private ColorOverlayTransform overlayTransform;
    private Drawable placeholder;
    private Drawable liveBadgeBg;
    private Drawable whiteBg;
    private Drawable tagBg;
    private OnItemActionListener listener;
    /**
     * selectedBean and playing are set by bindCard and cleared by resetWithEditCard; rows compare
     * against selectedBean by reference, not equals.
     */
    private VoiceCardBean selectedBean;
    private boolean playing;
    private int titleColor;
    private int subtitleColor;
    /**
     * One circleAnimator and one iconAnimator serve the whole adapter, not one pair per row.
     */
    private AnimatorSet circleAnimator;
    private AnimatorSet iconAnimator;

    public VoiceCardAdapter(KuqunVoiceCardListBaseFragment fragment) {
        super();
        this.fragment = fragment;
        // The fragment must already have a Context here, because every transform and drawable
        // below is built from it.
        this.context = this.fragment.getContext();
        // One 6dp radius fills all eight entries of the radius arrays, so the cover and
        // placeholder get identical rounding.
        float radius = (float) DisplayUtils.dpToPx(6.0f);
        this.roundedTransform = new RoundedCornerTransform(this.context, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        this.centerCropTransform = new CenterCrop(this.context);
        this.placeholder = KuqunViewUtils.createRoundedDrawable(SkinColorUtils.applyAlpha(VoiceCardHelper.getTextColorGray(), 0.1f),
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        this.overlayTransform = new ColorOverlayTransform(this.context, SkinColorUtils.applyAlpha(Color.parseColor("#000000"), 0.1f));
        // These defaults are used until clearEditAudio replaces them with skin colours.
        this.titleColor = Color.parseColor("#333333");
        this.subtitleColor = Color.parseColor("#888888");
    }

    @Override
    public void setModifyBean(OnItemActionListener listener) {
        // Until a listener is stored here, handleClick ignores every click.
        this.listener = listener;
    }

    @Override
    public void clearEditAudio() {
        titleColor = SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT);
        subtitleColor = SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT);
        if (SkinProfileUtil.isDarkSkin() || SkinProfileUtil.isCustomImageSkin()) {
            tagBg = null;
        } else {
            tagBg = KuqunViewUtils.createRoundedDrawable(SkinManager.getInstance().getColor(SkinColors.TAG_BACKGROUND), (float) DisplayUtils.dpToPx(10.0F));
        }
    }
    @Override
    public void clearItems() {
        clearEditAudio();
        notifyDataSetChanged();
    }
    @Override
    public void replaceCards(List<VoiceCardBean> allCardList) {
        // An empty list leaves the current cards in place instead of clearing them; a non-empty
        // one replaces the whole list.
        if (CollectionUtils.isNotEmpty(allCardList)) {
            cards.clear();
            cards.addAll(allCardList);
            notifyDataSetChanged();
        }
    }
    @Override
    public void appendCards(List<VoiceCardBean> moreCardList) {
        // Appended cards trigger a full rebind rather than a ranged insert notification.
        if (CollectionUtils.isNotEmpty(moreCardList)) {
            cards.addAll(moreCardList);
            notifyDataSetChanged();
        }
    }
    @Override
    public void bindCard(VoiceCardBean item, RecyclerView.ViewHolder holder, boolean playingState) {
        // The item and state are recorded before the view is touched, so later full binds show the
        // idle icon on every other row.
        selectedBean = item;
        playing = playingState;
        if (holder instanceof VoiceCardViewHolder) {
            VoiceCardViewHolder viewHolder = (VoiceCardViewHolder) holder;
            viewHolder.statusIcon.setImageResource(playingState ?
                    R.drawable.hn : R.drawable.hq);
            updateAnimators(viewHolder, playingState);
        }
    }
    @Override
    public void updateDuration(RecyclerView.ViewHolder holder, long seconds) {
        if (holder instanceof VoiceCardViewHolder) {
            ((VoiceCardViewHolder) holder).durationText.setText(String.format("%ds",
                    Long.valueOf(seconds)));
        }
    }
    @Override
    public void updateDuration(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoiceCardViewHolder) {
            VoiceCardBean bean = getItem(position);
            if (bean != null) {
                ((VoiceCardViewHolder) holder).durationText.setText(String.format("%ds",
                        Long.valueOf(bean.getDuration())));
            }
        }
    }
    @Override
    public int indexOf(VoiceCardBean item) {
        // Matching uses equals, and a card that is absent yields -1.
        return cards.contains(item) ? cards.indexOf(item) : -1;
    }
    @Override
    public void resetWithEditCard() {
        selectedBean = null;
        playing = false;
        notifyDataSetChanged();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new VoiceCardViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.hf, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder returning only VoiceCardViewHolder.
        VoiceCardViewHolder viewHolder = (VoiceCardViewHolder) holder;
        VoiceCardBean bean = cards.get(position);
        // A null entry skips the card content, but the backgrounds, click tags and colours below
        // are still applied.
        if (bean != null) {
            // The card image goes into coverMask, not cover: it is centre-cropped, then rounded,
            // then darkened by the 10% black overlay, and the source is cached on disk.
            Glide.with(fragment)
                    .load(VoiceCardHelper.buildUrl(bean.getImage(), true))
                    .priority(Priority.IMMEDIATE)
                    .bitmapTransform(centerCropTransform, roundedTransform, overlayTransform)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeholder)
                    .into(viewHolder.coverMask);
            // The fixed remote image becomes the card container's background only once it has
            // loaded; a null resource leaves the existing background.
            Glide.with(fragment)
                    .load("http://images.example/v2/mobile_class_banner/f5c9167a67afa1044c1f82f1c4530412.png")
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> transition) {
                            if (resource != null) {
                                KuqunViewUtils.setViewBackground(viewHolder.cardContainer, resource);
                            }
                        }
                    });
            viewHolder.durationText.setText(String.format("%ds",
                    Long.valueOf(bean.getDuration())));
            // Either flag is enough to show the badge: live status 0 with live mode 1 still shows
            // it.
            if (bean.getLiveStatus() > 0 || bean.getLiveMode() > 0) {
                // The shared badge drawable is set only on a view that has no background yet, so a
                // recycled row keeps the one it got before.
                if (viewHolder.liveBadge.getBackground() == null) {
                    KuqunViewUtils.setViewBackground(viewHolder.liveBadge,
                            getLiveBadgeBg());
                }

                viewHolder.liveBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.liveBadge.setVisibility(View.GONE);
            }

            viewHolder.nicknameText.setText(bean.getNickname());
            viewHolder.passageText.setText(bean.getPassage());
            KuqunUtils.loadImage(viewHolder.avatar, bean.getUserLogo(),
                    Integer.valueOf(R.dimen.al));
            // Both wave views start hidden on every bind; only bindCard hands them to the
            // animators.
            viewHolder.waveView.setVisibility(View.GONE);
            viewHolder.waveContainer.setVisibility(View.GONE);
        }

        KuqunViewUtils.setViewBackground(viewHolder.nameBackground, getWhiteBg());
        // Unlike the name background, this 8dp rounded drawable is created anew on each bind.
        KuqunViewUtils.setViewBackground(viewHolder.actionBackground,
                KuqunViewUtils.createRoundedDrawable(
                        context
                                .getResources()
                                .getColor(2131755076),
                        (float) DisplayUtils.dpToPx(8.0f)));
        // Both views share one listener, and the tag carries the bind-time position that
        // handleClick reads back.
        viewHolder.cardContainer.setOnClickListener(itemClickListener);
        viewHolder.cardContainer.setTag(position);
        viewHolder.actionButton.setOnClickListener(itemClickListener);
        viewHolder.actionButton.setTag(position);
        // Because of the reference check, only the exact object passed to bindCard shows the
        // playing icon; an equal copy from a later replaceCards shows the idle one.
        viewHolder.statusIcon.setImageResource(playing && selectedBean == bean ?
                R.drawable.hn : R.drawable.hq);
        viewHolder.nicknameText.setTextColor(titleColor);
        viewHolder.passageText.setTextColor(subtitleColor);

        // tagBg stays null until clearEditAudio runs, so the cover is also hidden before the first
        // skin load.
        if (tagBg == null) {
            viewHolder.cover.setVisibility(View.GONE);

        } else {
            viewHolder.cover.setVisibility(View.VISIBLE);
            KuqunViewUtils.setViewBackground(viewHolder.cover, tagBg);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public VoiceCardBean getItem(int position) {
        // Out-of-range positions return null instead of throwing, and callers test for null.
        return position >= 0 && position < cards.size() ? cards.get(position) : null;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A failure in click tracking is swallowed so that the click is still handled.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable throwable) {
            }
            handleClick(v);
        }

        public void handleClick(View view) {
            // The tag is the Integer set in onBindViewHolder and is unboxed here.
            int position = (Integer) view.getTag();
            VoiceCardBean item = getItem(position);
            if (item != null && listener != null) {
                // The card container id opens the card and the action button id toggles playback;
                // any other view id does nothing.
                if (view.getId() == R.id.aee) {
                    listener.onCardClick(item, position);

                } else if (view.getId() == R.id.a7u) {
                    listener.onPlayToggle(item,
                            item == selectedBean && playing);
                }
            }
        }
    };

    /**
     * Copies play and live state from matching cards onto the held cards and removes the matched ones from the given list.
     */
    @Override
    public void insertCards(List<VoiceCardBean> bcards) {
        // Nothing happens unless both lists are non-empty. Held cards are keyed by
        // getCardId().toString(), so a later held card with the same id replaces an earlier one in
        // the map. For example, with held ids 1 and 2 and given ids 2 and 3, card 2 is updated and
        // the caller's list is left holding only 3.
        if (CollectionUtils.isNotEmpty(cards) && CollectionUtils.isNotEmpty(bcards)) {
            Map<String, VoiceCardBean> map = new HashMap<>();

            for (int i = 0; i < cards.size(); i++) {
                VoiceCardBean card = cards.get(i);
                String key = card.getCardId().toString();
                map.put(key, card);
            }

            Iterator<VoiceCardBean> iterator = bcards.iterator();
            while (iterator.hasNext()) {
                VoiceCardBean bean = iterator.next();
                String key = bean.getCardId().toString();
                VoiceCardBean _bean = map.get(key);
                if (_bean != null) {
                    _bean.setPlayMode(bean.getPlayMode());
                    _bean.setLiveStatus(bean.getLiveStatus());
                    _bean.setLiveMode(bean.getLiveMode());
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void refresh() {
        // refresh only stops the shared animators; it neither rebinds rows nor clears the
        // selection.
        if (circleAnimator != null) {
            circleAnimator.cancel();
        }

        if (iconAnimator != null) {
            iconAnimator.cancel();
        }
    }

    private Drawable getLiveBadgeBg() {
        // The badge background is built lazily once and then shared by all rows.
        if (liveBadgeBg == null) {
            liveBadgeBg = KuqunViewUtils.createRoundedDrawable(Color.parseColor("#73D02E"),
                    (float) DisplayUtils.dpToPx(8f));
        }
        return liveBadgeBg;
    }

    private Drawable getWhiteBg() {
        if (whiteBg == null) {
            // -1 is the ARGB int for opaque white; the drawable is built once with a 47dp radius
            // and shared.
            whiteBg = KuqunViewUtils.createRoundedDrawable(-1, DisplayUtils.dpToPx(47f));
        }
        return whiteBg;
    }

    private void updateAnimators(VoiceCardViewHolder viewHolder, boolean playing) {
        // A new set is built when none exists or when playing starts, and a running one is
        // cancelled first. When playback stops and a set already exists, the old set is kept so
        // toggleAnimation can stop the same instance.
        if (circleAnimator == null || playing) {
            if (playing) {
                if (circleAnimator != null) {
                    if (circleAnimator.isRunning() ||
                            circleAnimator.isStarted()) {
                        circleAnimator.cancel();
                    }
                }
            }

            circleAnimator = new AnimatorSet();
            // Each rebuilt set targets this holder's waveView, so the animation follows the most
            // recently played row.
            VoiceCardHelper.startPulseAnimation(circleAnimator, viewHolder.waveView);
        }

        if (iconAnimator == null || playing) {
            if (playing) {
                if (iconAnimator != null) {
                    if (iconAnimator.isRunning() ||
                            iconAnimator.isStarted()) {
                        iconAnimator.cancel();
                    }
                }
            }

            iconAnimator = new AnimatorSet();

            VoiceCardHelper.startSequenceAnimation(
                    iconAnimator,
                    viewHolder.waveContainer,
                    viewHolder.badgeIcon,
                    viewHolder.liveIcon,
                    viewHolder.vipIcon);
        }

        // toggleAnimation always receives the current state, whether or not the sets were just
        // rebuilt.
        VoiceCardHelper.toggleAnimation(playing,
                circleAnimator, viewHolder.waveView,
                iconAnimator, viewHolder.waveContainer);
    }
}
