/*
 * Base for render cores, holding the callback that subclasses give to their renderers.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.render;

public abstract class BaseGiftRenderCore implements GiftRenderCore {
    GiftRenderCallback callback;

    BaseGiftRenderCore() {
    }
}
