/*
 * Checks whether a keyword occurs in a name at a position that passes extra position rules, using
 * String.indexOf to find the first raw occurrence. Both methods return false for a null name and
 * need a non-null keyword, because indexOf throws on null. Letters a-z and A-Z and characters in
 * the CJK ideograph range count as name characters, digits count as one position, and all other
 * characters are skipped.
 */
package com.zaltatro.android.kuqun.kuqunMembers.utils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.PinyinUtil;

public class NameMatcher {
    public NameMatcher() {
    }

    /**
     * Moves pos forward by the length of each name character's pinyin from PinyinUtil and compares
     * it with the raw index from indexOf. For name "1a" and keyword "1", subIndex is 0 and the
     * first character is a digit at pos 0, so the result is false.
     */
    public static boolean containsAtPosition(String name, String keyword) {
        if (name == null) {
            return false;
        } else {
            if (DebugLog.DEBUG) {
                DebugLog.log("PanBC", name);
            }

            int subIndex = name.indexOf(keyword);
            if (subIndex < 0) {
                return false;
            }
            int keywordEnd = subIndex + keyword.length() - 1;
            int pos = 0;
            int index = 0;
            int startPosition;

            // Walks the name in pinyin positions; fails when the match starts on a digit
            // or inside the pinyin of a single character.
            while (true) {
                startPosition = -1;
                if (index < name.length()) {
                    char c = name.charAt(index);
                    if ((c < 97 || c > 122) && (c < 65 || c > 90) &&
                            (c < 19968 || c > 40891)) {
                        if (c >= 48 && c <= 57) {
                            if (pos == subIndex) {
                                break;
                            }

                            ++pos;
                        }
                        ++index;
                        continue;
                    }

                    String convertStr = PinyinUtil.getPinyin(String.valueOf(c));
                    // The match would begin partway through this character's pinyin.
                    if (pos < subIndex && pos + convertStr.length() > subIndex) {
                        break;
                    }

                    pos += convertStr.length();
                    if (pos <= keywordEnd) {
                        ++index;
                        continue;
                    }
                }

                // Reached once pos passes keywordEnd or the name runs out, and either case counts
                // as a match.
                startPosition = 0;
                break;
            }

            return startPosition >= 0;
        }
    }

    /**
     * Counts one position per name character or digit. For "a1" with keyword "1", 'a' moves pos to
     * 1 and the digit then sits at pos 1, which equals subIndex, so the result is false. For "1a"
     * with keyword "a" the loop ends after 'a' with pos 2 and the result is true. An empty keyword
     * gives keywordEnd -1 and false.
     */
    public static boolean containsName(String name, String keyword) {
        if (name == null) {
            return false;
        } else {
            if (DebugLog.DEBUG) {
                DebugLog.log("PanBC", "musicName:" + name);
            }

            int subIndex = name.indexOf(keyword);
            if (subIndex < 0) {
                return false;
            }
            int keywordEnd = subIndex + keyword.length() - 1;
            int pos = 0;

            // Fails when the match starts on a digit.
            for (int i = 0; i < name.length() && pos <= keywordEnd; ++i) {
                char c = name.charAt(i);
                if ((c >= 97 && c <= 122) || (c >= 65 && c <= 90) || (c
                        >= 19968 && c <= 40891)) {
                    ++pos;
                    continue;
                }

                if (c >= 48 && c <= 57) {
                    if (pos == subIndex) {
                        // Setting keywordEnd to -1 is what makes the return give false.
                        keywordEnd = -1;
                        break;
                    }

                    ++pos;
                }
            }

            return keywordEnd >= 0;
        }
    }
}
