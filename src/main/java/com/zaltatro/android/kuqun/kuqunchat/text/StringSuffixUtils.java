/*
 * Returns the text after the last dot, or "" when there is no dot or it is the last character;
 * "a.tar.gz" gives "gz".
 */
package com.zaltatro.android.kuqun.kuqunchat.text;

public class StringSuffixUtils {
    public static String getSuffix(String path) {
        String result = "";
        int lastFilenameIndex = path.lastIndexOf('.');
        if ((lastFilenameIndex > -1) && (lastFilenameIndex < (path.length() - 1))) {
            result = path.substring(lastFilenameIndex + 1);
        }
        return result;
    }
}
