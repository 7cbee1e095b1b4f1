/*
 * Holds the static helpers the voice card screens share, with no state of their own. One group
 * turns a draft or a modify bean into the models the list and adapter use. Another checks input
 * before an upload or an edit and shows a toast for the first failed check. The width helpers all
 * start from one display width, halved in some split-screen cases, and adjustListHeight uses them
 * to size a RecyclerView. The rest build file URLs, give fixed colors, read the feature flag, and
 * set up pulse and looping-sequence animations that toggleAnimation starts and stops.
 */
package com.zaltatro.android.kuqun.voicecard.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardPresenter2;
import com.zaltatro.android.kuqun.voicecard.adapter.VoiceCardAdapter;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPassageEntity;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardMineBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardModifyBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardStatusBean;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.upload.UploadConstants;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.UploadChecker;

import java.util.ArrayList;
import java.util.List;

public class VoiceCardHelper {

    /**
     * A null draft gives null; otherwise the bean holds exactly one card with status 0, filled
     * from the draft's text, duration, id, voice path and image path.
     */
    public static VoiceCardMineBean buildMineBean(KuqunVoiceCardPresenter2.VoiceCardDraft draft) {
        if (draft == null) {
            return null;
        }
        VoiceCardMineBean bean = new VoiceCardMineBean();
        List<VoiceCardStatusBean> cards = new ArrayList<VoiceCardStatusBean>();
        VoiceCardStatusBean card = new VoiceCardStatusBean();
        card.setStatus(0);
        card.setPassage(draft.remark);
        card.setDuration(draft.duration);
        card.setCardId(draft.cardId);
        card.setAudio(draft.voicePath);
        card.setImage(draft.imagePath);
        cards.add(card);
        bean.setCards(cards);
        return bean;
    }

    /**
     * bean must be non-null. The local audio and image paths are left empty and only the URLs are
     * filled, and the passage text is copied to originalPassage, passageText and a new PassageBean
     * whose song and singer are empty.
     */
    public static VoiceCardAdapter.EditItem toCardInfo(VoiceCardModifyBean bean) {
        VoiceCardAdapter.EditItem info = new VoiceCardAdapter.EditItem();
        info.duration = bean.duration;
        info.audioPath = "";
        info.imagePath = "";
        info.audioUrl = bean.audioUrl;
        info.imageUrl = bean.imageUrl;
        info.originalPassage = bean.passage;
        info.passageText = bean.passage;
        info.passage = new KuqunVoiceCardPassageEntity.PassageBean();
        info.passage.setPassage(bean.passage);
        info.passage.setSong("");
        info.passage.setSinger("");
        return info;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows its own toast and
     * returns false: empty image, audio and text are tested before file existence, a duration of
     * zero or less counts as a bad audio file, and a userId of 0 counts as a bad login. Only the
     * UploadChecker check shows no toast here.
     */
    public static boolean validateUpload(Context context, String imagePath, String audioPath, String text, long duration, int userId) {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast(context, "请上传图片");
            return false;
        }
        if (TextUtils.isEmpty(audioPath)) {
            ToastUtils.showToast(context, "请上传录音");
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, "文字说明不能为空");
            return false;
        }
        if (!FileUtils.exists(imagePath)) {
            ToastUtils.showToast(context, "图片文件有误，请重新上传");
            return false;
        }
        if (!FileUtils.exists(audioPath) || duration <= 0) {
            ToastUtils.showToast(context, "录音文件有误，请重新录音");
            return false;
        }
        if (!EnvironmentHelper.isLoggedIn() || userId == 0) {
            ToastUtils.showToast(context, "登录状态有误，请稍后再试");
            return false;
        }
        if (!UploadChecker.canUpload(context)) {
            return false;
        }
        return true;
    }

    /**
     * Each of image and audio passes if either its local path or its URL is non-empty. Unlike
     * validateUpload it does not check files, duration, login or upload permission.
     */
    public static boolean validateInput(Context context, String imagePath, String imageUrl, String audioPath, String audioUrl, String text) {
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showToast(context, "请上传图片");
            return false;
        }
        if (TextUtils.isEmpty(audioPath) && TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showToast(context, "请上传录音");
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, "文字说明不能为空");
            return false;
        }
        return true;
    }

    /**
     * All width helpers subtract a dp margin from getDisplayWidth: content, card and frame widths
     * subtract 40 dp, narrow and compact subtract 60 dp, the sidebar subtracts 20 dp, and
     * getScreenWidth subtracts nothing.
     */
    public static int getContentWidth(Context context) {
        return getDisplayWidth(context) - DisplayUtils.dipToPx(40f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayWidth(context);
    }

    public static int getSidebarWidth(Context context) {
        return getDisplayWidth(context) - DisplayUtils.dipToPx(20f);
    }

    public static int getCardWidth(Context context) {
        return getDisplayWidth(context) - DisplayUtils.dipToPx(40f);
    }

    public static int getNarrowWidth(Context context) {
        return getDisplayWidth(context) - DisplayUtils.dipToPx(60f);
    }

    public static int getFrameWidth(Context context) {
        return getDisplayWidth(context) - DisplayUtils.dipToPx(40f);
    }

    public static int getCompactWidth(Context context) {
        return getDisplayWidth(context) - DisplayUtils.dipToPx(60f);
    }

    // 分屏时若宽度超过高度的一半，则只取一半宽度
    private static int getDisplayWidth(Context context) {
        // Example: in split screen at 1080 x 1920, 1920 / 2 = 960 is less than 1080, so the width
        // becomes 540; at 1080 x 2400, 1200 is not less than 1080, so 1080 is kept. Outside split
        // screen the full width is always returned.
        int width = DisplayUtils.getScreenWidth(context);
        int height = DisplayUtils.getScreenHeight(context);
        if (DisplayUtils.isSplitScreen() && (height / 2.0f) < width) {
            width = (int) (width / 2.0f);
        }
        return width;
    }

    /**
     * Only radius indices 2 to 5 get 10 dp and the other four stay 0; the background is black at
     * 30% alpha and the text is white.
     */
    public static void styleTag(TextView view) {
        float[] radii = new float[8];
        radii[0] = radii[1] = radii[2] = radii[3] = radii[4] = radii[5] = radii[6] = radii[7] = 0f;
        float r = DisplayUtils.dipToPx(10f);
        radii[2] = r;
        radii[3] = r;
        radii[4] = r;
        radii[5] = r;
        int color = Color.parseColor("#000000");
        view.setBackgroundDrawable(KuqunViewUtils.createCornerRadiiDrawable(SkinColorUtils.withAlpha(color, 0.3f), radii));
        view.setTextColor(Color.parseColor("#ffffff"));
    }

    public static String buildUrl(String filePath, boolean isHttp) {
        String bucket = isHttp ? UploadConstants.Bucket.NORMAL : UploadConstants.Bucket.BIG;
        String host = ConfigManager.getInstance().getString(isHttp ? com.zaltatro.common.config.CommonConfigKeys.fileHost
                : com.zaltatro.common.config.CommonConfigKeys.bigFileHost);
        if (TextUtils.isEmpty(host)) {
            host = isHttp ? "files.example" : "bigfiles.example";
        }
        return "http://" + bucket + "." + host + "/" + filePath;
    }

    /**
     * A null list or null layout params makes this a no-op. With content the height is fixed to
     * the content width. Without content, the wide layout switches to wrap_content with a minimum
     * of the screen or sidebar width, while the narrow layout keeps its current height and only
     * gets a minimum of the card or narrow width. Params are edited in place.
     */
    public static void adjustListHeight(RecyclerView list, boolean fullscreen, boolean hasContent, boolean narrow) {
        if (list == null || list.getLayoutParams() == null) {
            return;
        }
        if (hasContent) {
            list.getLayoutParams().height = getContentWidth(list.getContext());
        } else if (!narrow) {
            list.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (fullscreen) {
                list.setMinimumHeight(getScreenWidth(list.getContext()));
            } else {
                list.setMinimumHeight(getSidebarWidth(list.getContext()));
            }
        } else if (fullscreen) {
            list.setMinimumHeight(getCardWidth(list.getContext()));
        } else {
            list.setMinimumHeight(getNarrowWidth(list.getContext()));
        }
    }

    public static int getTextColorDark() {
        return Color.parseColor("#333333");
    }

    public static int getTextColorGray() {
        return Color.parseColor("#888888");
    }

    public static int getBlueColor() {
        return Color.parseColor("#2299ED");
    }

    public static int getDeepBlueColor() {
        return Color.parseColor("#1E88D4");
    }

    /**
     * A missing config key reads as 1, so the entry counts as enabled unless the config stores
     * another value.
     */
    public static boolean isVoiceCardEnabled() {
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.voiceCardEntry, 1) == 1;
    }

    /**
     * Only adds the animators to the given set and does not start it; the caller starts it, for
     * example through toggleAnimation. Both axes run 0.88 to 1 twice in 2000 ms and repeat without
     * end, since -1 is ValueAnimator.INFINITE.
     */
    public static void startPulseAnimation(AnimatorSet set, View view) {
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "scaleX", 0.88f, 1f, 0.88f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "scaleY", 0.88f, 1f, 0.88f, 1f);
        sx.setDuration(2000L);
        sy.setDuration(2000L);
        sx.setRepeatCount(-1);
        sy.setRepeatCount(-1);
        set.playTogether(sx, sy);
    }

    /**
     * Adds three animators built with the same arguments and a -60 dp distance, played one after
     * another, and does not start the set. When the whole set ends it restarts itself while root
     * is still VISIBLE, so the sequence loops until root is hidden.
     */
    public static void startSequenceAnimation(final AnimatorSet set, final View root, View first, View second, View third) {
        float distance = -DisplayUtils.dipToPx(60f);
        ObjectAnimator p1 = GiftAnimations.fadeAndSlideAnimator(first, 1f, 0f, 0f, distance, 1500, 0);
        ObjectAnimator p2 = GiftAnimations.fadeAndSlideAnimator(second, 1f, 0f, 0f, distance, 1500, 0);
        ObjectAnimator p3 = GiftAnimations.fadeAndSlideAnimator(third, 1f, 0f, 0f, distance, 1500, 0);
        bindVisibilityListener(p1, first);
        bindVisibilityListener(p2, second);
        bindVisibilityListener(p3, third);
        set.playSequentially(p1, p2, p3);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (root.getVisibility() == View.VISIBLE) {
                    set.start();
                }
            }
        });
    }

    public static void toggleAnimation(boolean show, AnimatorSet pulse, View pulseView, AnimatorSet sequence, View contentView) {
        if (show) {
            // start is skipped only when the set is both started and running; in every other case
            // it is started again.
            if (!pulse.isRunning() || !pulse.isStarted()) {
                pulse.start();
                pulseView.setVisibility(View.VISIBLE);
            }
            if (!sequence.isRunning() || !sequence.isStarted()) {
                contentView.setVisibility(View.VISIBLE);
                sequence.start();
            }
        } else {
            // contentView is hidden before the sequence is ended, so if contentView is the root
            // given to startSequenceAnimation, the set's end listener finds it not VISIBLE and
            // does not restart the loop.
            pulse.cancel();
            pulseView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            sequence.end();
            sequence.cancel();
        }
    }

    /**
     * Keeps each target visible only while its own animator runs: it is shown on start and hidden
     * again on end or cancel, so in the sequence one view at a time is visible.
     */
    private static void bindVisibilityListener(ObjectAnimator animator, final View target) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                target.setVisibility(View.GONE);
            }
        });
    }
}
