/*
 * Adapts a list of notification entities into rows, choosing between a text-and-actions row and a
 * picture row by the entity's message type. getView asks getItemViewType for the row kind and
 * hands the recycled view to bindTextItem or bindPicItem, and each of those reuses the view holder
 * stored in the view's tag. The text row builds styled text from the entity's parallel range lists
 * before the holder lays it out. Both row kinds bind their action buttons so that a tap reaches
 * the shared ClickCallback after the click is reported to DataCollector.
 */
package com.zaltatro.android.kuqun.notify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.notify.entity.ActionsHelper;
import com.zaltatro.android.kuqun.notify.entity.KuqunNotifyEntityBase;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.msgcenter.util.TimeUtils;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.List;

public class NotifyAdapter extends AbstractKGAdapter<KuqunNotifyEntityBase> {

    /**
     * These two values are the only ones getItemViewType returns, and both lie in the range 0 to
     * getViewTypeCount() - 1 that list adapters require.
     */
    private final int viewTypeText = 0;
    private final int viewTypePic = 1;

    private AbsFrameworkFragment fragment;
    private Context context;
    private LayoutInflater inflater;
    private KuqunNotifyEntityBase.ClickCallback clickCallback;

    /**
     * Fixed size for the picture row's image, computed once in the constructor from the screen
     * width.
     */
    private int picWidth;
    private int picHeight;

    /**
     * The fragment serves both as the Glide lifecycle owner for avatars and, through getActivity,
     * as the Context for inflation, resources and picture loading, so it must already be attached
     * when the adapter is built.
     */
    public NotifyAdapter(AbsFrameworkFragment fragment, KuqunNotifyEntityBase.ClickCallback clickCallback) {
        this.fragment = fragment;
        context = fragment.getActivity();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickCallback = clickCallback;
        // The picture spans the screen width minus the padding held in a dimension resource.
        picWidth = DisplayUtils.getScreenWidth(context) - ((int) context.getResources().getDimension(com.zaltatro.common.R.dimen.comm_system_msg_pic_padding));
        // The height keeps a 70:282 ratio using integer division; for example, a picWidth of 1000
        // gives 70000 / 282 = 248.
        picHeight = picWidth * 70 / 282;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing entity falls back to the text type, so the type lookup never fails on a null
        // item.
        KuqunNotifyEntityBase entity = getItem(position);
        if (entity == null) {
            return viewTypeText;
        }

        // message type 5 is shown with a picture
        if (5 == entity.msgtype) {
            return viewTypePic;
        }

        return viewTypeText;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, or the list could
        // hand a recycled view of one layout to the other binder.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KuqunNotifyEntityBase entity = getItem(position);
        View view = convertView;

        // No row is built for a null entity.
        if (entity == null) {
            return null;
        }

        int type = getItemViewType(position);

        // The view type decides which binder runs, and each binder casts the recycled view's tag
        // to its own holder class.
        switch (type) {
            case viewTypePic:
                return bindPicItem(view, entity);
            case viewTypeText:
                return bindTextItem(view, entity);
        }

        return view;
    }

    /**
     * Inflates or reuses the text row, then fills the avatar, the styled texts, the action buttons
     * and the time label in that order, and returns the view to show.
     */
    private View bindTextItem(View view, KuqunNotifyEntityBase entity) {

        View newView = view;
        DetailHolder holder;
        if (view == null) {
            newView = inflater.inflate(R.layout.ft, null);
            holder = new DetailHolder(newView);
        } else {
            // DetailHolder is stored under the key R.id.ac rather than as the plain tag, so it is
            // read back with the same key.
            holder = (DetailHolder) view.getTag(R.id.ac);
        }

        // A null avatar URL hides the avatar view instead of loading it.
        holder.loadAvatar(entity.getAvatarUrl());
        holder.setAvatarClickListener(entity.getAvatarClickListener(fragment));

        String[] texts = entity.getTexts();
        // With null or empty texts the text area is left as it was, but actions and the time are
        // still bound below.
        if (texts != null && texts.length != 0) {
            CharSequence[] seqs = new CharSequence[texts.length];
            // Each range list is indexed in step with texts, so entry i styles texts[i]; a list
            // shorter than texts leaves the trailing texts without that style.
            List<int[]> colorRanges = entity.getColorRanges();
            List<int[]> boldRanges = entity.getBoldRanges();
            List<int[]> lineRanges = entity.getUnderlineRanges();
            List<Pair<int[], ClickableSpan>> clickableSpanRanges = entity.getClickableSpanRanges();
            boolean isUsedClickableSpan = clickableSpanRanges != null && clickableSpanRanges.size() > 0;
            // The per-text clickable flags exist only when at least one clickable range is
            // present; bindTexts treats null as "no text is clickable".
            boolean[] isClickTexts = isUsedClickableSpan ? new boolean[texts.length] : null;

            for (int i = 0; i < seqs.length; i++) {
                // 获取颜色的，加粗的，下划线的，可点击的范围
                int range[] = colorRanges != null && colorRanges.size() > i ? colorRanges.get(i)
                        : null;
                int boldRange[] = boldRanges != null && boldRanges.size() > i ? boldRanges.get(i)
                        : null;
                int lineRange[] = lineRanges != null && lineRanges.size() > i ? lineRanges.get(i)
                        : null;
                Pair<int[], ClickableSpan> clickableSpanRange = clickableSpanRanges != null && clickableSpanRanges.size() > i ? clickableSpanRanges.get(i)
                        : null;

                // The spannable path is taken only when a color, bold or underline range exists
                // for this text, so a clickable range on its own is attached only inside that
                // branch.
                if (range == null && boldRange == null && lineRange == null) {
                    seqs[i] = texts[i];
                } else {
                    SpannableString ss = new SpannableString(texts[i]);
                    if (range != null) {
                        int color = SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT_TEXT);
                        if (range.length >= 2) {
                            // The color range holds start/end pairs; for example, {0, 3, 5, 8}
                            // gives two highlight spans covering 0 to 3 and 5 to 8, and an odd
                            // trailing element is ignored because length / 2 rounds down.
                            for (int c = 0; c < range.length / 2; c++) {
                                ForegroundColorSpan vgcs = new ForegroundColorSpan(color);
                                ss.setSpan(vgcs, range[2 * c], range[2 * c + 1],
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    //加粗
                    if (boldRange != null) {
                        // The bold range is a single start/end pair that gets a foreground color
                        // from a resource looked up by raw id; only the first two elements are
                        // read.
                        int boldColor = context.getResources().getColor(2131755797);
                        ForegroundColorSpan vgcs2 = new ForegroundColorSpan(boldColor);
                        ss.setSpan(vgcs2, boldRange[0], boldRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    //下划线
                    if (lineRange != null) {
                        // The underline range is likewise one start/end pair, and it is colored
                        // with a second raw-id color resource through a ForegroundColorSpan.
                        int lineColor = context.getResources().getColor(2131755798);
                        ForegroundColorSpan vgcs = new ForegroundColorSpan(lineColor);
                        ss.setSpan(vgcs, lineRange[0], lineRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    //可点击
                    if (clickableSpanRange != null) {
                        ClickableSpan clickableSpan = clickableSpanRange.second;
                        int start = clickableSpanRange.first[0];
                        int end = clickableSpanRange.first[1];
                        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (isClickTexts != null) {
                            isClickTexts[i] = true;
                        }
                    }
                    seqs[i] = ss;
                }
            }

            // The holder picks the single or multi-line layout from the number of texts and maps
            // them onto its TextViews.
            holder.bindTexts(seqs, entity.isTitleHidden(), isClickTexts);

        }

        // ActionsHelper turns the entity into zero or more actions, which decide whether the
        // action area is shown and what each button sends to the callback.
        holder.bindActions(ActionsHelper.getActions(entity));

        // The time label is formatted from the entity's addtime field.
        holder.titleView.setText(TimeUtils.formatMsgTime(entity.addtime, true, true));

        return newView;
    }

    /**
     * Inflates or reuses the picture row, shows up to three text entries, loads the picture into a
     * fixed-size frame, and then binds the time and the action.
     */
    private View bindPicItem(View view, KuqunNotifyEntityBase entity) {

        View newView = view;
        TextHolder holder;
        if (view == null) {
            newView = inflater.inflate(R.layout.fs, null);
            holder = new TextHolder(newView);
        } else {
            // TextHolder is kept as the view's plain tag, set in its constructor.
            holder = (TextHolder) view.getTag();
        }

        String texts[] = entity.getTexts();
        // Indices 1 and 2 are read only where present; a missing entry hides its view like an empty one.
        if (texts != null && texts.length > 0) {
            if (TextUtils.isEmpty(texts[0])) {
                holder.firstText.setVisibility(View.GONE);
            } else {
                holder.firstText.setVisibility(View.VISIBLE);
                holder.firstText.setText(texts[0]);
            }

            if (texts.length < 2 || TextUtils.isEmpty(texts[1])) {
                holder.secondText.setVisibility(View.GONE);
            } else {
                holder.secondText.setVisibility(View.VISIBLE);
                holder.secondText.setText(texts[1]);
            }

            // The third entry becomes the button label, and hiding actionFrame hides the whole
            // button area.
            if (texts.length < 3 || TextUtils.isEmpty(texts[2])) {
                holder.actionFrame.setVisibility(View.GONE);
            } else {
                holder.actionFrame.setVisibility(View.VISIBLE);
                holder.actionButton.setText(texts[2]);
            }
        }

        // The avatar URL serves as the picture source for this row; an empty or null URL hides the
        // image.
        if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
            // New layout params are set on every bind so the image always has the fixed picWidth
            // by picHeight size, 15dp of top margin and a negative 4dp bottom margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
            layoutParams.topMargin = DisplayUtils.dip2px(15.0F);
            layoutParams.bottomMargin = DisplayUtils.dip2px(-4.0F);
            holder.picView.setLayoutParams(layoutParams);

            // An OutOfMemoryError raised while starting the load is caught so the row still shows,
            // just without its picture.
            try {
                Glide.with(context)
                        .load(entity.getAvatarUrl())
                        .placeholder(com.zaltatro.common.R.drawable.comm_msg_system_default_back)
                        .into(holder.picView);
                holder.picView.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                holder.picView.setVisibility(View.GONE);
            }
        } else {
            holder.picView.setVisibility(View.GONE);
        }

        // Unlike the text row, this row takes its time from getTime().
        holder.titleView.setText(TimeUtils.formatMsgTime(entity.getTime(), true, true));
        holder.bindActions(ActionsHelper.getActions(entity));

        return newView;
    }

    /**
     * Shared listener for the picture row: the clicked view's tag carries the Action set by
     * TextHolder.bindActions, and views whose tag is anything else are ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        public void onItemClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof KuqunNotifyEntityBase.Action) {
                KuqunNotifyEntityBase.Action action = (KuqunNotifyEntityBase.Action) tag;
                clickCallback.onActionClick(action);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Reporting the click is wrapped so that any Throwable from DataCollector cannot
                // stop the action from being delivered.
                DataCollector.getInstance().onViewClick(v);
            } catch (Throwable th) {

            }
            onItemClick(v);
        }
    };

    /**
     * View holder for the picture row; it looks up its views once and stores itself as the row's
     * tag for reuse.
     */
    private class TextHolder {

        TextView titleView;
        TextView firstText;
        ImageView picView;
        TextView secondText;
        Button actionButton;
        LinearLayout actionLayout;
        View dividerView;
        FrameLayout actionFrame;

        TextHolder(View frame) {
            titleView = (TextView) frame.findViewById(R.id.a6k);
            firstText = (TextView) frame.findViewById(R.id.a6n);
            picView = (ImageView) frame.findViewById(R.id.a6m);
            secondText = (TextView) frame.findViewById(R.id.a6o);
            actionButton = (Button) frame.findViewById(R.id.a6q);
            actionLayout = (LinearLayout) frame.findViewById(R.id.a6l);
            dividerView = frame.findViewById(R.id.a6r);
            actionFrame = (FrameLayout) frame.findViewById(R.id.a6p);
            frame.setTag(this);
        }

        /**
         * With no actions, the click listeners are removed from the button, its frame and the
         * action layout. With exactly one action, all three carry it as their tag and share
         * itemClickListener. With two or more actions, nothing here changes.
         */
        void bindActions(KuqunNotifyEntityBase.Action[] actions) {
            if (actions == null || actions.length == 0) {
                actionButton.setOnClickListener(null);
                actionFrame.setOnClickListener(null);
                actionLayout.setOnClickListener(null);
            } else if (actions.length == 1) {
                actionButton.setTag(actions[0]);
                actionLayout.setTag(actions[0]);
                actionFrame.setTag(actions[0]);

                actionButton.setOnClickListener(itemClickListener);
                actionLayout.setOnClickListener(itemClickListener);
                actionFrame.setOnClickListener(itemClickListener);
            }
        }
    }

    /**
     * View holder for the text row, covering the avatar, a single-text or multi-text layout, and a
     * one- or two-button action area.
     */
    private class DetailHolder {

        public TextView titleView;
        // 中间
        public LinearLayout leftLayout;
        public ImageView avatarView;
        // 内容
        public LinearLayout singleLayout;
        public TextView singleText;

        public LinearLayout multiLayout;
        public TextView firstText;
        public TextView secondText;
        public TextView thirdText;
        public TextView fourthText;

        // 操作
        public LinearLayout actionsLayout;
        public LinearLayout doubleActionLayout;

        public TextView actionOne;
        public TextView actionTwo;

        public DetailHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.a6s);
            leftLayout = (LinearLayout) view.findViewById(R.id.a6t);
            avatarView = (ImageView) view.findViewById(R.id.a6u);

            singleLayout = (LinearLayout) view.findViewById(R.id.a6v);
            singleText = (TextView) view.findViewById(R.id.s2);

            multiLayout = (LinearLayout) view.findViewById(R.id.a6w);
            firstText = (TextView) view.findViewById(R.id.a6x);
            secondText = (TextView) view.findViewById(R.id.a6y);
            thirdText = (TextView) view.findViewById(R.id.a6z);
            fourthText = (TextView) view.findViewById(R.id.a70);

            actionsLayout = (LinearLayout) view.findViewById(R.id.a71);
            doubleActionLayout = (LinearLayout) view.findViewById(R.id.a72);

            actionOne = (TextView) view.findViewById(R.id.a73);
            actionTwo = (TextView) view.findViewById(R.id.a74);


            // A keyed tag is used so that it matches the lookup in bindTextItem.
            view.setTag(R.id.ac, this);
        }


        private void setAvatarVisible(boolean visible) {
            avatarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Glide.with(fragment) ties the request to the fragment's lifecycle; a cm drawable shows
         * until the image arrives.
         */
        public void loadAvatar(String url) {

            if (url == null) {
                setAvatarVisible(false);
            } else {
                setAvatarVisible(true);
                Glide.with(fragment).load(url)
                        .placeholder(R.drawable.cm)
                        .into(avatarView);
            }
        }

        /**
         * The null check guards layouts that might lack the avatar view.
         */
        public void setAvatarClickListener(View.OnClickListener listener) {
            if (avatarView != null) {
                avatarView.setOnClickListener(listener);
            }
        }


        /**
         * Exactly one of the two content layouts is visible at a time.
         */
        private void setSingleLayout(boolean isSingle) {
            singleLayout.setVisibility(isSingle ? View.VISIBLE : View.GONE);
            multiLayout.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        }

        /**
         * Lays out the texts by count. One text goes to singleText. Three or more go to first
         * through fourth, or shift down one slot when the title is hidden. Two texts always hide
         * the title slot. An isClickTexts entry, when true, enables LinkMovementMethod so the
         * ClickableSpans respond, with a transparent highlight so no press color shows.
         */
        public void bindTexts(CharSequence[] texts, boolean isTitleHidden, boolean[] isClickTexts) {
            boolean isSingleLayout = texts.length == 1;
            setSingleLayout(isSingleLayout);
            // Title visibility is set before the branches; the two-text branch overrides it and
            // always hides firstText.
            firstText.setVisibility(isTitleHidden ? View.GONE : View.VISIBLE);
            if (texts.length == 1) {
                singleText.setText(texts[0]);
                if (isClickTexts != null && isClickTexts[0]) {
                    singleText.setMovementMethod(LinkMovementMethod.getInstance());
                    singleText.setHighlightColor(Color.TRANSPARENT);
                }
            } else if (texts.length >= 3) {
                if (!isTitleHidden) {
                    firstText.setText(texts[0]);
                    if (isClickTexts != null && isClickTexts[0]) {
                        firstText.setMovementMethod(LinkMovementMethod.getInstance());
                        firstText.setHighlightColor(Color.TRANSPARENT);
                    }
                    secondText.setText(texts[1]);
                    if (isClickTexts != null && isClickTexts[1]) {
                        secondText.setMovementMethod(LinkMovementMethod.getInstance());
                        secondText.setHighlightColor(Color.TRANSPARENT);
                    }
                    if (texts[2] != null) {
                        thirdText.setText(texts[2]);
                        if (isClickTexts != null && isClickTexts[2]) {
                            thirdText.setMovementMethod(LinkMovementMethod.getInstance());
                            thirdText.setHighlightColor(Color.TRANSPARENT);
                        }
                    }
                    if (texts.length >= 4 && texts[3] != null) {
                        fourthText.setText(texts[3]);
                        fourthText.setVisibility(View.VISIBLE);
                        if (isClickTexts != null && isClickTexts[3]) {
                            fourthText.setMovementMethod(LinkMovementMethod.getInstance());
                            fourthText.setHighlightColor(Color.TRANSPARENT);
                        }
                    } else {
                        fourthText.setVisibility(View.GONE);
                    }
                } else {
                    secondText.setText(texts[0]);
                    if (isClickTexts != null && isClickTexts[0]) {
                        secondText.setMovementMethod(LinkMovementMethod.getInstance());
                        secondText.setHighlightColor(Color.TRANSPARENT);
                    }
                    if (texts[1] != null) {
                        thirdText.setText(texts[1]);
                        if (isClickTexts != null && isClickTexts[1]) {
                            thirdText.setMovementMethod(LinkMovementMethod.getInstance());
                            thirdText.setHighlightColor(Color.TRANSPARENT);
                        }
                    }
                    // Inside this branch texts.length is at least 3, so only the null check
                    // decides whether fourthText shows.
                    if (texts.length >= 3 && texts[2] != null) {
                        fourthText.setText(texts[2]);
                        fourthText.setVisibility(View.VISIBLE);
                        if (isClickTexts != null && isClickTexts[2]) {
                            fourthText.setMovementMethod(LinkMovementMethod.getInstance());
                            fourthText.setHighlightColor(Color.TRANSPARENT);
                        }
                    } else {
                        fourthText.setVisibility(View.GONE);
                    }
                }
            } else if (texts.length == 2) {
                firstText.setVisibility(View.GONE);
                secondText.setText(texts[0]);
                if (isClickTexts != null && isClickTexts[0]) {
                    secondText.setMovementMethod(LinkMovementMethod.getInstance());
                    secondText.setHighlightColor(Color.TRANSPARENT);
                }
                if (texts[1] != null) {
                    thirdText.setText(texts[1]);
                    if (isClickTexts != null && isClickTexts[1]) {
                        thirdText.setMovementMethod(LinkMovementMethod.getInstance());
                        thirdText.setHighlightColor(Color.TRANSPARENT);
                    }
                }
                fourthText.setVisibility(View.GONE);
            }
        }

        /**
         * The action area is hidden when there are no actions. With one action, both the whole
         * left layout and actionTwo send actions[0], and the two-button row is hidden. With two or
         * more, actionOne sends actions[0] and actionTwo sends actions[1], and any further actions
         * are ignored.
         */
        public void bindActions(final KuqunNotifyEntityBase.Action[] actions) {
            actionsLayout.setVisibility(actions == null || actions.length == 0 ? View.GONE : View.VISIBLE);
            if (actions == null || actions.length == 0) {
                leftLayout.setOnClickListener(null);
            } else {
                // doubleActionLayout is shown only when at least two actions exist.
                doubleActionLayout.setVisibility(actions.length == 1 ? View.GONE : View.VISIBLE);

                if (actions.length == 1) {
                    // Every listener captures the final actions array, so a recycled row always
                    // sends the actions from its latest bind.
                    leftLayout.setOnClickListener(new View.OnClickListener() {
                        public void onItemClick(View v) {
                            clickCallback.onActionClick(actions[0]);
                        }

                        @Override
                        public void onClick(View v) {
                            try {
                                DataCollector.getInstance().onViewClick(v);
                            } catch (Throwable th) {

                            }
                            onItemClick(v);
                        }
                    });
                    actionTwo.setText(actions[0].getText());
                    actionTwo.setOnClickListener(new View.OnClickListener() {
                        public void onItemClick(View v) {
                            clickCallback.onActionClick(actions[0]);
                        }

                        @Override
                        public void onClick(View v) {
                            try {
                                DataCollector.getInstance().onViewClick(v);
                            } catch (Throwable th) {

                            }
                            onItemClick(v);
                        }
                    });

                    // A disabled action disables both tap targets and greys out the label with the
                    // disabled skin color.
                    if (actions[0].isEnabled()) {
                        leftLayout.setEnabled(true);
                        actionTwo.setEnabled(true);
                        actionTwo.setTextColor(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT_TEXT));
                    } else {
                        leftLayout.setEnabled(false);
                        actionTwo.setEnabled(false);
                        actionTwo.setTextColor(SkinManager.getInstance().getColor(SkinColors.DISABLED_TEXT));
                    }
                } else {
                    // With two buttons the left layout is turned off as a tap target, though its
                    // one-action listener from an earlier bind is not removed.
                    leftLayout.setEnabled(false);
                    actionTwo.setText(actions[1].getText());
                    actionTwo.setOnClickListener(new View.OnClickListener() {

                        public void onItemClick(View v) {
                            clickCallback.onActionClick(actions[1]);
                        }

                        @Override
                        public void onClick(View v) {
                            try {
                                DataCollector.getInstance().onViewClick(v);
                            } catch (Throwable th) {

                            }
                            onItemClick(v);
                        }
                    });

                    if (actions[1].isEnabled()) {
                        actionTwo.setEnabled(true);
                        actionTwo.setTextColor(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT_TEXT));
                    } else {
                        actionTwo.setEnabled(false);
                        actionTwo.setTextColor(SkinManager.getInstance().getColor(SkinColors.DISABLED_TEXT));
                    }

                    // The first action uses the secondary text color when enabled, while the
                    // second uses the highlight color.
                    actionOne.setText(actions[0].getText());
                    actionOne.setOnClickListener(new View.OnClickListener() {
                        public void onItemClick(View v) {
                            clickCallback.onActionClick(actions[0]);
                        }

                        @Override
                        public void onClick(View v) {
                            try {
                                DataCollector.getInstance().onViewClick(v);
                            } catch (Throwable th) {

                            }
                            onItemClick(v);
                        }
                    });
                    // Each button's enabled state and color follow its own action's isEnabled,
                    // independently of the other button.
                    if (actions[0].isEnabled()) {
                        actionOne.setEnabled(true);
                        actionOne.setTextColor(SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT));
                    } else {
                        actionOne.setEnabled(false);
                        actionOne.setTextColor(SkinManager.getInstance().getColor(SkinColors.DISABLED_TEXT));
                    }
                }
            }
        }
    }


}
