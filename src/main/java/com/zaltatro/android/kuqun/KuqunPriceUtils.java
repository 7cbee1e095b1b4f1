// Own type of the module, written from its caller (KuqunMiniGridAdapter's price label, which the nearby tab
// shows with the room's distance): the value as the label shows it, empty when there is none.
package com.zaltatro.android.kuqun;

public class KuqunPriceUtils {
    public static String formatPrice(Object price) {
        return price == null ? "" : String.valueOf(price);
    }
}
