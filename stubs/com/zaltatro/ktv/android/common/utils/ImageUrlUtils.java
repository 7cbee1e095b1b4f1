// Stand-in for the host app's ImageUrlUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.utils;

public class ImageUrlUtils {
    public ImageUrlUtils() {
    }
    public static java.lang.String formatUrl(java.lang.String a0) {
        return a0;
    }
    /** The host fills a size into image URLs; here the URL is used as given. */
    /** A gift image name or path as a url (a full url stays as it is). */
    public static java.lang.String toUrl(java.lang.String a0) {
        return getImageUrl(a0);
    }
    public static java.lang.String getImageUrl(java.lang.String a0) {
        return a0;
    }
    public static java.lang.String getGiftImageUrl(java.lang.String a0) {
        return a0;
    }
    public static java.lang.String getLabelImageUrl(java.lang.String a0) {
        return a0;
    }
    /** The picture's full address: a path without a host on the stand-in backend, its "{size}" (if any) the host's size. */
    public static java.lang.String getFullImageUrl(java.lang.String path) {
        java.lang.String url = path == null || path.isEmpty() || path.contains("://") ? path : standin.backend.Backend.start().baseUrl() + (path.startsWith("/") ? "" : "/") + path;
        return url == null ? null : url.replace("{size}", "150");
    }
    /** The picture format of an image URL as its suffix (".png", ".gif"...); ".jpg" when it names none. */
    public static java.lang.String getPicFormat(java.lang.String url) {
        if (url != null) {
            java.lang.String path = url.toLowerCase(java.util.Locale.ROOT);
            int q = path.indexOf('?');
            if (q >= 0) {
                path = path.substring(0, q);
            }
            for (java.lang.String f : new java.lang.String[]{".png", ".gif", ".webp", ".jpeg", ".jpg"}) {
                if (path.endsWith(f)) {
                    return f;
                }
            }
        }
        return ".jpg";
    }
    /** The first of the two URLs that is not empty (null when both are). */
    public static java.lang.String selectUrl(java.lang.String url, java.lang.String fallbackUrl) {
        return url != null && !url.isEmpty() ? url : (fallbackUrl != null && !fallbackUrl.isEmpty() ? fallbackUrl : null);
    }
    /** The host completes a gift image URL; a full URL stays as it is. */
    public static java.lang.String format(java.lang.String a0) {
        return a0;
    }
}
