/*
 * Serves the gift panel through one SpecialGiftRenderCore built from the callback, and every
 * supported gift shares it. Gift progress codes 1, 19 and 18 correspond to view types 2, 3 and 4.
 * attachView registers a renderer per view type, and isTypeSupported checks that one is
 * registered. dispatchGift shows any of those three codes at once, while the queue and combo paths
 * accept only code 1 gifts that carry content.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.controller;

import com.zaltatro.android.kuqun.kuqunchat.gift.agent.GiftCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.GiftRenderCore;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.SpecialGiftRenderCore;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftRenderer;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

/**
 * 礼物显示面板控制逻辑类
 *
 */
public class GiftPanelController implements GiftPanelControl {
    private GiftRenderCore presenter;

    public GiftPanelController(GiftCallback giftCallback){
        presenter = new SpecialGiftRenderCore(giftCallback);
    }

    /**
     * Expects a view type from getViewType, not a gift code; type 1 and unknown values are never
     * supported.
     */
    @Override
    public boolean isTypeSupported(int progress) {
        switch (progress) {
            case 2:
            case 3:
            case 4:
                return presenter.getRenderView(progress) != null;
            default:
                return false;
        }
    }

    /**
     * 获取view的type
     *
     * @param gift 礼物数据
     * @return view的type
     */
    @Override
    public int getViewType(GiftItem gift) {
        // 1 is the fallback for null gifts and unknown codes; for example, code 19 gives 3 but
        // code 7 gives 1.
        int viewType = 1;
        if (gift != null) {
            int progress = gift.getProgress();
            if (progress == 1) {
                viewType = 2;
            } else if (progress == 19) {
                viewType = 3;
            } else if (progress == 18) {
                viewType = 4;
            }
        }
        return viewType;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (presenter != null) {
            presenter.setPaused(enabled);
        }
    }

    @Override
    public void attachView(GiftRenderer giftView, int type) {
        presenter.putRenderView(giftView, type);
    }

    /**
     * 根据礼物类型获取对应的渲染核心
     * @param progress - 礼物类型
     * @return 不支持的类型返回null
     */
    public GiftRenderCore getPresenter(int progress) {
        // Codes other than 1, 19 and 18 get null, so dispatchGift drops those gifts without
        // showing anything.
        GiftRenderCore renderCore = null;
        switch (progress) {
            case 1:
                renderCore = presenter;
                break;
            case 19:
                renderCore = presenter;
                break;
            case 18:
                renderCore = presenter;
                break;
            default:
                break;
        }
        return renderCore;
    }

    @Override
    public void dispatchGift(GiftItem gift) {
        if (gift == null) {
            return;
        }

        // This local shadows the field; all three supported codes resolve to the same core anyway.
        GiftRenderCore presenter = getPresenter(gift.getProgress());
        if (presenter != null) {
            presenter.showGift(gift);
        }
    }

    @Override
    public void start() {
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void queueGift(GiftItem gift) {
        // A code 19 or 18 gift is ignored here, even though dispatchGift would show it.
        if (presenter != null && gift != null && gift.hasGift()) {
            int progress = gift.getProgress();
            if (progress != 1) {
                return;
            }
            presenter.enqueueGift(gift);
        }
    }

    @Override
    public void cancelGift(GiftItem gift) {
        if (presenter != null && gift != null && gift.hasGift()) {
            int progress = gift.getProgress();
            if (progress != 1) {
                return;
            }
            // Uses the same filters as queueGift, then passes the gift to the core's combo update.
            presenter.updateCombo(gift);
        }
    }

    @Override
    public boolean isPlaying() {
        return presenter != null && presenter.isBusy();
    }

    @Override
    public GiftItem getCurrentGift() {
        if (presenter != null) {
            return presenter.getCurrentGift();
        }
        return null;
    }

    @Override
    public void stop() {
        if (presenter != null) {
            presenter.release();
        }
    }
}
