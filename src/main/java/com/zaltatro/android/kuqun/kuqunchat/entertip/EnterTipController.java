/*
 * Connects the entry-tip banner (EnterTipDelegate) to gift playback (KuqunGiftDelegate) through
 * one shared callback object. bind stores both and hands the same callback to each, so either side
 * can drive the other. sendGift turns a ready tip into a gift item for the gift player. refresh
 * picks the next queued tip depending on whether a gift is already playing. showNameTip fills a
 * label from the shown or next queued tip. bind must run before the callback is used, because
 * sendGift and refresh call giftController without a null check.
 */
package com.zaltatro.android.kuqun.kuqunchat.entertip;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.KuqunGiftDelegate;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.common.utils.DisplayUtils;

public class EnterTipController {
    private DelegateFragment fragment;
    private EnterTipDelegate delegate;
    private KuqunGiftDelegate giftController;

    /**
     * A single instance is given to both the delegate and the gift player in bind, so both reach
     * the same logic and the same fields.
     */
    private EnterTipCallback callback = new EnterTipCallback() {

        @Override
        public void sendGift(TipInfo kuQunEnterEntity) {
            // Tips with a negative member id are ignored; the id is later narrowed to int for the
            // gift message.
            if (kuQunEnterEntity == null || kuQunEnterEntity.getMemberId() < 0) {
                return;
            }
            if (kuQunEnterEntity.isEffectActive()) {
                // The gift id comes from the effect's animation resource, and the group id comes
                // from the tip's priority, which the delegate sets to the fragment's group id.
                GiftMessage message = new GiftMessage();
                message.setGiftId(kuQunEnterEntity.getEffectInfo().getAnimResId());
                message.setUserId((int) kuQunEnterEntity.getMemberId());
                message.setGroupId(kuQunEnterEntity.getPriority());
                GiftItem giftItem = new GiftItem(message);
                giftItem.setState(1);
                giftItem.setProgress(19);
                giftItem.setMode(2);
                // The effect key stored as the tag is what refresh later checks to tell
                // entry-effect gifts from other gifts.
                giftItem.setTag(kuQunEnterEntity.getEffectKey());
                giftController.showGift(giftItem);
            }
        }

        @Override
        public int getEnterState(String tag) {
            // An empty tag or an unbound delegate gives 1; otherwise the delegate decides from the
            // queue and the tip being shown.
            if (TextUtils.isEmpty(tag)) {
                return 1;
            } else {
                if (delegate != null) {
                    return delegate.getEnterState(tag);
                }
                return 1;
            }
        }

        @Override
        public void refresh() {
            // While a gift plays, a new tip is taken only if the current gift has no tag, and it
            // is shown only if it has an effect. When nothing plays, the head is polled, its text
            // gift starts if it has an effect key, and it is passed to show even when null. show
            // then falls back to tryShowNext.
            if (giftController.isPlaying()) {
                GiftItem currentGift = giftController.getCurrentGift();
                if (currentGift == null || TextUtils.isEmpty(currentGift.getTag())) {
                    TipInfo nextTip = ChatMessageQueue.getInstance().pollWithEmptyText();
                    if (nextTip != null && nextTip.hasEffect()) {
                        delegate.show(nextTip);
                    }
                }
            } else {
                TipInfo nextTip = ChatMessageQueue.getInstance().poll();
                if (nextTip != null && !TextUtils.isEmpty(nextTip.getEffectKey())) {
                    giftController.playTextGift(nextTip.getEffectKey());
                }
                delegate.show(nextTip);
            }
        }

        @Override
        public boolean showNameTip(TextView nameTips, String hightLightTxt) {
            boolean showed = false;
            // Returns true only when the text is non-empty, a delegate is bound, a matching tip is
            // found, the tip has a nickname, and hasCompleteEffect holds. In every other case the
            // label is left untouched.
            if (!TextUtils.isEmpty(hightLightTxt)) {
                if (delegate != null) {
                    TipInfo tipInfo = delegate.findEntityByName(hightLightTxt);
                    if (tipInfo != null) {
                        if (!TextUtils.isEmpty(tipInfo.getNickName()) && tipInfo.hasCompleteEffect()) {
                            StringBuilder tip = new StringBuilder(tipInfo.getNickName());
                            String effectTxt = tipInfo.getEffectInfo().getText();
                            if (TextUtils.isEmpty(effectTxt)) {
                                effectTxt = fragment.getResources().getString(R.string.ap);
                            }
                            // The label reads the nickname, a newline, then the effect text. If
                            // the effect text is empty, string R.string.ap is used instead.
                            tip.append("\n").append(effectTxt);
                            nameTips.setText(tip);
                            nameTips.setTextColor(KuqunThemeUtils.parseThemeColor(tipInfo.getEffectInfo()
                                    .getAnimTextColor(), true));
                            // The background is a rounded shape with a 25dp radius, filled with
                            // the effect's label color.
                            KuqunViewUtils.setViewBackground(nameTips, KuqunViewUtils.createColorRoundDrawable
                                    (KuqunThemeUtils.parseThemeColor(tipInfo.getEffectInfo().getAnimLabelColor(), true),
                                            DisplayUtils.dpToPx(25.0F)));
                            nameTips.setVisibility(View.VISIBLE);
                            showed = true;
                        }
                    }
                }
            }
            return showed;
        }

    };

    public EnterTipController(DelegateFragment fragment) {
        this.fragment = fragment;

    }

    public void bind(EnterTipDelegate delegate, KuqunGiftDelegate animation) {
        // The fields are assigned before the callback is registered, so the callback finds them
        // whenever either side calls into it.
        this.delegate = delegate;
        this.giftController = animation;
        delegate.setCallback(callback);
        animation.dispatchChatMessage(callback);
    }


}
