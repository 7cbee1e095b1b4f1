package com.zaltatro.android.kuqun;

/**
 * URLs of member photos.
 */
public class KuqunUrlUtils {

    private KuqunUrlUtils() {
    }

    /**
     * The full-size picture of a photo URL: its size suffix dropped, so "a.jpg_200x200.jpg" gives
     * "a.jpg". A URL without a size suffix is already the full picture.
     */
    public static String getLargeUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.replaceFirst("_\\d+x\\d+\\.(jpg|jpeg|png|webp)$", "");
    }
}
