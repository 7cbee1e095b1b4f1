/*
 * Strips size information from image URLs. For kugouicon paths it drops the size directory. For
 * fxuserlogo URLs with a "_WxH." suffix it cuts the URL at that suffix, which also removes the
 * file extension. Empty input and every other URL come back unchanged.
 */
package com.zaltatro.android.kuqun.main.prein.data;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlHelper {

    private static Pattern FX_LOGO_PATTERN = Pattern.compile("/fxuserlogo/");
    private static Pattern SIZE_SUFFIX_PATTERN = Pattern.compile("_\\d+x\\d+\\.");
    /**
     * Kept as a string because replaceFirst takes the regex text; only these five sizes are
     * matched, so a directory such as /kugouicon/200/ is left as is.
     */
    private static String ICON_PATH_REGEX = "/kugouicon/(400|165|100|60|32)/";
    private static Pattern ICON_PATTERN = Pattern.compile(ICON_PATH_REGEX);

    /**
     * @param url 源始url
     * @return 去掉尺寸信息后的url
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Matcher iconMatcher = ICON_PATTERN.matcher(url);
        if (iconMatcher.find()) {
            // "/kugouicon/400/20200606/20200606062048983121.jpg" =>
            // "/kugouicon/20200606/20200606062048983121.jpg"
            return url.replaceFirst(ICON_PATH_REGEX, "/kugouicon/");
        }

        Matcher matcher = FX_LOGO_PATTERN.matcher(url);
        Matcher sizeMatcher = SIZE_SUFFIX_PATTERN.matcher(url);
        // Both matchers must find a match; sizeMatcher.start() is the underscore, so everything
        // from it to the end is dropped.
        if (matcher.find() && sizeMatcher.find()) {
            // "/fxuserlogo/202012/20201222/20201222134925497_216x216.jpg" =>
            // "/fxuserlogo/202012/20201222/20201222134925497"
            return url.substring(0, sizeMatcher.start());
        }

        return url;
    }
}
