/*
 * Binds notice entities to list rows: getView reuses or inflates a row, keeps an ItemViewHolder in
 * the view's tag, and fills the avatar, text, action buttons and time from a
 * KuqunNotifyEntityBase. Each content part is paired by index with the entity's highlight, bold
 * and link ranges, and becomes a SpannableString when any range applies. The holder picks a
 * single-text or multi-text layout by the number of parts, and one or two buttons by the number of
 * actions. Button clicks go to the ClickCallback given at construction, and the fragment supplies
 * the Context, the resources and the Glide scope.
 */
package com.zaltatro.android.kuqun.notify.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.notify.entity.KuqunNotifyEntityBase;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.utils.MsgTimeUtil;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.List;

public class KuqunNotifyAdapter
        extends AbstractKGAdapter<KuqunNotifyEntityBase> {

    private Context context;
    private LayoutInflater inflater;
    private AbsFrameworkFragment fragment;
    private KuqunNotifyEntityBase.ClickCallback listener;

    public KuqunNotifyAdapter(AbsFrameworkFragment fragment, KuqunNotifyEntityBase.ClickCallback listener) {
        this.fragment = fragment;
        // The fragment must already be attached: getActivity supplies the Context for the inflater
        // on the next line and for the resource colors in getView.
        context = fragment.getActivity();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder viewHolder = null;
        if (view != null) {
            // A recycled view is reused only if its tag holds an ItemViewHolder; any other tag, or
            // none, leads to a fresh inflation below.
            Object object = view.getTag(R.id.j);
            if (object instanceof ItemViewHolder) {
                viewHolder = (ItemViewHolder) object;
            }
        }
        if (viewHolder == null) {
            // The row is inflated with no parent, and the holder's constructor stores itself in
            // this view's tag, so the next recycle of this view finds it.
            view = inflater.inflate(R.layout.d6, null);
            viewHolder = new ItemViewHolder(view);
        }

        final KuqunNotifyEntityBase entity = getItem(position);
        if (entity == null) {
            view = null;
        } else {
            // 设置头像
            viewHolder.setAvatar(entity.getAvatarUrl());
            // The listener is set even when the entity returns null, which replaces any listener
            // left on a recycled row.
            viewHolder.setAvatarClickListener(entity.getAvatarClickListener(fragment));
            // 设置文字
            String[] contents = entity.getContentParts();
            // When there are no parts, setTexts is skipped and the text views keep what they were
            // last set to.
            if (contents != null && contents.length > 0) {
                CharSequence[] spannedTexts = new CharSequence[contents.length];
                // Each list is read by the part's index, so a null or shorter list gives no range
                // to the remaining parts. A range is a [start, end) pair of char offsets into that
                // part. For a new-fan notice, part 1 is the fixed phrase plus the group name, with
                // the range [7, 7 + name length].
                List<int[]> highlights = entity.getHighlights();
                List<int[]> boldHighlights = entity.getBoldHighlights();
                List<int[]> linkHighlights = entity.getLinkHighlights();
                for (int i = 0; i < spannedTexts.length; i++) {
                    int[] highlight = null;
                    if (highlights != null && highlights.size() > i) {
                        highlight = highlights.get(i);
                    }
                    int[] boldHighlight = null;
                    if (boldHighlights != null && boldHighlights.size() > i) {
                        boldHighlight = boldHighlights.get(i);
                    }
                    int[] linkHighlight = null;
                    if (linkHighlights != null && linkHighlights.size() > i) {
                        linkHighlight = linkHighlights.get(i);
                    }
                    // A part with no range stays a plain String and is not wrapped in a
                    // SpannableString.
                    if (highlight == null && boldHighlight == null && linkHighlight == null) {
                        spannedTexts[i] = contents[i];
                    } else {
                        SpannableString spannedString = new SpannableString(contents[i]);
                        if (highlight != null) {
                            int mainColor = SkinColorManager.getInstance().getColor(SkinColorKey.HIGHLIGHT);
                            int textColor = mainColor;
                            // The first pair is colored with the skin highlight color. A
                            // four-element array adds a second range, [2] to [3], in the same
                            // color.
                            spannedString.setSpan(new ForegroundColorSpan(mainColor), highlight[0], highlight[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (highlight.length >= 4) {
                                spannedString.setSpan(new ForegroundColorSpan(textColor), highlight[2], highlight[3],  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        if (boldHighlight != null) {
                            // Bold and link ranges only get a foreground color from resources
                            // here; no style or click span is added.
                            int color = context.getResources().getColor(2131558674);
                            spannedString.setSpan(new ForegroundColorSpan(color), boldHighlight[0], boldHighlight[1],  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (linkHighlight != null) {
                            int color = context.getResources().getColor(2131558675);
                            spannedString.setSpan(new ForegroundColorSpan(color), linkHighlight[0], linkHighlight[1],  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        spannedTexts[i] = spannedString;
                    }
                }
                viewHolder.setTexts(spannedTexts);
            }
            // 设置操作
            viewHolder.setActions(entity.getActions());
            // 设置时间
            viewHolder.titleView.setText(MsgTimeUtil.formatTime(entity.addtime, true, true));
        }

        return view;
    }

    /**
     * An inner class, so it reaches the adapter's fragment for Glide and listener for button
     * clicks. One holder is created per inflated row and reused across every position that row
     * later shows.
     */
    private class ItemViewHolder {
        public TextView titleView;
        public LinearLayout actionLayout;
        public ImageView avatarView;
        public LinearLayout singleTextLayout;
        public TextView singleText;
        public LinearLayout multiTextLayout;
        public TextView firstText;
        public TextView secondText;
        public TextView thirdText;
        public TextView fourthText;
        public LinearLayout buttonsLayout;
        public LinearLayout twoButtonsLayout;
        public TextView leftButton;
        public TextView rightButton;

        /**
         * Looks up every child view once per inflation, so getView does no further findViewById
         * calls on recycled rows.
         */
        public ItemViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.s7);
            actionLayout = (LinearLayout) view.findViewById(R.id.s8);
            avatarView = (ImageView) view.findViewById(R.id.s9);
            singleTextLayout = (LinearLayout) view.findViewById(R.id.s_);
            singleText = (TextView) view.findViewById(R.id.jq);
            multiTextLayout = (LinearLayout) view.findViewById(R.id.sa);
            firstText = (TextView) view.findViewById(R.id.sb);
            secondText = (TextView) view.findViewById(R.id.sc);
            thirdText = (TextView) view.findViewById(R.id.sd);
            fourthText = (TextView) view.findViewById(R.id.se);
            buttonsLayout = (LinearLayout) view.findViewById(R.id.sf);
            twoButtonsLayout = (LinearLayout) view.findViewById(R.id.sg);
            leftButton = (TextView) view.findViewById(R.id.sh);
            rightButton = (TextView) view.findViewById(R.id.si);
            view.setTag(R.id.j, this);
        }

        private void setAvatarVisible(boolean visible) {
            avatarView.setVisibility(visible? View.VISIBLE : View.GONE);
        }

        /**
         * A null url hides the avatar. Otherwise Glide loads into the view with a placeholder,
         * tied to the fragment's lifecycle.
         */
        public void setAvatar(String url) {
            if (url == null) {
                setAvatarVisible(false);
            } else {
                setAvatarVisible(true);
                Glide.with(fragment).load(url).placeholder(R.drawable.au).into(avatarView);
            }
        }

        public void setAvatarClickListener(View.OnClickListener listener) {
            if (avatarView != null) {
                avatarView.setOnClickListener(listener);
            }
        }

        /**
         * Exactly one of the two text layouts is visible: true shows the single layout, false
         * shows the multi layout.
         */
        private void setTextMode(boolean mode) {
            singleTextLayout.setVisibility(mode? View.VISIBLE : View.GONE);
            multiTextLayout.setVisibility(mode? View.GONE : View.VISIBLE);
        }

        /**
         * One part goes to singleText. Three or more fill firstText and secondText, set thirdText
         * only when its part is non-null, and show fourthText only when a non-null fourth part
         * exists. For example, a new-fan notice gives [nickname, line, ""], so thirdText is set to
         * "" and fourthText is hidden.
         */
        public void setTexts(CharSequence[] texts) {
            setTextMode(texts.length == 1);
            if (texts.length == 1) {
                singleText.setText(texts[0]);
            } else if (texts.length >= 3) {
                firstText.setText(texts[0]);
                secondText.setText(texts[1]);
                if (texts[2] != null) {
                    thirdText.setText(texts[2]);
                }
                if (texts.length >= 4 && texts[3] != null) {
                    fourthText.setText(texts[3]);
                    fourthText.setVisibility(View.VISIBLE);
                } else {
                    fourthText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * With one action, both the right button and the whole actionLayout fire it and follow its
         * enabled state. With two, actions[0] goes on the left button and actions[1] on the right,
         * and actionLayout is disabled. Only indices 0 and 1 are ever read.
         */
        public void setActions(final KuqunNotifyEntityBase.Action[] actions) {
            // With no actions the button area is hidden and actionLayout is disabled, so a listener
            // left by a recycled row cannot fire.
            buttonsLayout.setVisibility((actions == null || actions.length == 0)? View.GONE : View.VISIBLE);
            if (actions == null || actions.length == 0) {
                actionLayout.setEnabled(false);
                return;
            }
            // The two-button layout is hidden for a single action and shown for two or more.
            twoButtonsLayout.setVisibility((actions.length == 1)? View.GONE : View.VISIBLE);
            if (actions.length == 1) {
                actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onActionClick(actions[0]);
                    }
                });
                rightButton.setText(actions[0].getText());
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onActionClick(actions[0]);
                    }
                });
                // The enabled state sets both clickability and color: the highlight color when
                // enabled, the disabled-text color otherwise.
                if (actions[0].isEnabled()) {
                    actionLayout.setEnabled(true);
                    rightButton.setEnabled(true);
                    rightButton.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.HIGHLIGHT));
                } else {
                    actionLayout.setEnabled(false);
                    rightButton.setEnabled(false);
                    rightButton.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.DISABLED_TEXT));
                }
            } else {
                // With two actions only the buttons take clicks, so the row-wide actionLayout is
                // turned off.
                actionLayout.setEnabled(false);
                rightButton.setText(actions[1].getText());
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onActionClick(actions[1]);
                    }
                });
                if (actions[1].isEnabled()) {
                    rightButton.setEnabled(true);
                    rightButton.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.HIGHLIGHT));
                } else {
                    rightButton.setEnabled(false);
                    rightButton.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.DISABLED_TEXT));
                }
                leftButton.setText(actions[0].getText());
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onActionClick(actions[0]);
                    }
                });
                // When enabled, the left button uses the secondary text color, which sets it apart
                // from the highlighted right button.
                if (actions[0].isEnabled()) {
                    leftButton.setEnabled(true);
                    leftButton.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT));
                } else {
                    leftButton.setEnabled(false);
                    leftButton.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.DISABLED_TEXT));
                }
            }
        }
    }
}
