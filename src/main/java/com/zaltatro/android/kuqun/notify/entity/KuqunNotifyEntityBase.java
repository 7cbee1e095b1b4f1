// Own type of the module: a group notice of the message center's "gfmsys" tag, written from what its
// callers use (the notice entities, the two notice adapters, the notice page, the main screens).
package com.zaltatro.android.kuqun.notify.entity;

import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

import com.zaltatro.android.kuqun.notify.NotifyContext;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

public class KuqunNotifyEntityBase {

    /**
     * What a notice row offers to do (a button). Entities give it under one name; the page asks
     * check() first when needCheck() and hands the answer to perform().
     */
    public static abstract class Action {
        private final String text;
        private final boolean enabled;

        public Action(String text, boolean enabled) {
            this.text = text;
            this.enabled = enabled;
        }

        public String getText() {
            return text;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isHighlighted() {
            return false;
        }

        public int getType() {
            return 0;
        }

        public boolean needCheck() {
            return false;
        }

        public int check() {
            return 0;
        }

        public abstract int perform(AbsFrameworkFragment fragment, int ret, NotifyContext context);
    }

    /** The adapters hand a tapped action to this. */
    public interface ClickCallback {
        void onActionClick(Action action);
    }

    public MsgEntity msgEntity;
    public int msgtype;
    public long addtime;
    public long msgid;

    public KuqunNotifyEntityBase() {
    }

    public KuqunNotifyEntityBase(MsgEntity entity) {
        msgEntity = entity;
        if (entity != null) {
            msgtype = entity.msgtype;
            addtime = entity.addtime;
            msgid = entity.msgid;
            parseJson(entity.message);
        }
    }

    /** Reads the notice's JSON body; the plain notice keeps none of it. */
    protected void parseJson(String json) {
    }

    public String getAvatarUrl() {
        return null;
    }

    public View.OnClickListener getAvatarClickListener(AbsFrameworkFragment fragment) {
        return null;
    }

    public String[] getContentParts() {
        return null;
    }

    /** The same lines under the other adapter's name. */
    public String[] getTexts() {
        return getContentParts();
    }

    public List<int[]> getBlueSpanRanges() {
        return null;
    }

    public List<int[]> getHighlights() {
        return getBlueSpanRanges();
    }

    public List<int[]> getColorRanges() {
        return getHighlights();
    }

    public List<int[]> getBoldHighlights() {
        return null;
    }

    public List<int[]> getBoldRanges() {
        return getBoldHighlights();
    }

    public List<int[]> getLinkHighlights() {
        return null;
    }

    public List<int[]> getUnderlineRanges() {
        return getLinkHighlights();
    }

    public List<Pair<int[], ClickableSpan>> getClickableSpanRanges() {
        return null;
    }

    public Action[] getActions() {
        return new Action[0];
    }

    public boolean isTitleHidden() {
        return false;
    }

    public long getTime() {
        return addtime;
    }

    public boolean isDismissible() {
        return true;
    }

    public boolean isClickable() {
        return true;
    }
}
