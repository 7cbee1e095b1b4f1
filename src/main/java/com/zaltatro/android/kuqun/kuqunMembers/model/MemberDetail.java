/*
 * Holds one member's profile as public fields, which MemberDetailApi fills from a JSON reply, plus
 * a rich message template with rank diff strings that buildRichMessage turns into styled text.
 */
package com.zaltatro.android.kuqun.kuqunMembers.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

public class MemberDetail extends MemberBase {
    public long coinsGain;
    public int gender;
    public long userId;
    public String nickName;
    public String avatarUrl;
    public int richLevel = 0;
    public String birthday;
    public int constellation = 0;
    public String richMessage;
    public boolean followed = false;
    public int roomId = 0;
    /**
     * Null unless the reply had a non-empty diff array; while null, buildRichMessage returns the
     * message unstyled.
     */
    public String[] richRankDiffs = null;
    public ArrayList<TopMember> topMembers = null;
    public int membersCount = 0;
    public int vipType = 0;
    public int packageType = 0;
    public int win = 0;
    public int loseOrDraw = 0;
    public int pkLevel = 0;
    public String headwear;
    public int pkStep = 0;
    public int pkStar = 0;
    public int richMedal = 0;
    public int richNeeds = 0;
    public int richRatio = 0;
    public int richFull = 0;
    public boolean hosting = false;
    public int chargeUser = -1;

    public static class TopMember {
        public String avatarUrl;
        public long userId;
    }

    // Replaces each "%d" in the rich message with the matching rank diff and highlights it
    public SpannableStringBuilder buildRichMessage() {
        // The formatted text replaces richMessage, so later reads see it.
        this.richMessage = KuqunUtils2.formatText(this.richMessage);
        String[] diffs = this.richRankDiffs;
        // Without diffs or text, returns the text plain, or null when the text is empty.
        if (diffs == null || diffs.length <= 0 || TextUtils.isEmpty(this.richMessage)) {
            if (!TextUtils.isEmpty(this.richMessage)) {
                return new SpannableStringBuilder(this.richMessage);
            }
            return null;
        }
        // spanStarts[i] is where diff i starts in the output, or -1 if no placeholder was left for
        // it; offset is how far output positions have shifted, growing by each diff's length minus
        // 2.
        int[] spanStarts = new int[diffs.length];
        Arrays.fill(spanStarts, -1);
        int length = "%d".length();
        String result = "";
        int offset = 0;
        int searchFrom = 0;
        // Example: "A %d B %d C" with diffs "12" and "345" finds placeholders at 2 and 7; offset
        // is 0 for both, then becomes 1, so the output is "A 12 B 345 C" with spans 2 to 4 and 7
        // to 10.
        for (int i3 = 0; i3 < this.richRankDiffs.length; i3++) {
            int indexOf = this.richMessage.indexOf("%d", searchFrom);
            if (indexOf >= 0 && indexOf < this.richMessage.length()) {
                result = result + this.richMessage.substring(searchFrom, indexOf);
                result = result + this.richRankDiffs[i3];
                spanStarts[i3] = indexOf + offset;
                offset += this.richRankDiffs[i3].length() - length;
                searchFrom = indexOf + length;
            }
        }
        String message = this.richMessage;
        // Adds the text that follows the last replaced placeholder.
        String newStr = result + message.substring(searchFrom, this.richMessage.length());
        if (DebugLog.isEnabled()) {
            DebugLog.log("torahlog", "getRichMessage --- newStr:" + newStr);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(newStr);
        // Only placed diffs get a colour span, covering exactly the inserted text.
        for (int i4 = 0; i4 < this.richRankDiffs.length; i4++) {
            int start = spanStarts[i4];
            if (start != -1) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-681450), spanStarts[i4], spanStarts[i4] + this.richRankDiffs[i4].length(), 17);
            }
        }
        return spannableStringBuilder;
    }
}
