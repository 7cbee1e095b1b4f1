// Own type of the module, written from its caller (KuqunMiniGridAdapter's price label): a room's
// price as the label shows it, empty when there is none.
package com.zaltatro.android.kuqun;

public class KuqunPriceUtils {
    public static String formatPrice(Object price) {
        return price == null ? "" : String.valueOf(price);
    }
}
