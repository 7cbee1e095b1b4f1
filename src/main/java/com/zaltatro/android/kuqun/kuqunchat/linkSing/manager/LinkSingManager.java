package com.zaltatro.android.kuqun.kuqunchat.linkSing.manager;

import com.zaltatro.android.kuqun.bean.KuqunLyricSegment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.LinkSingSong;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.LinkSingerInfo;
import com.zaltatro.framework.lyric.LyricData;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the room's link-sing round as its views read it (own type written from its
 * callers): status (0 none, 1 and 2 getting ready, then singing and scoring), the song, its lyric
 * and turns, the singers on the seats and the scores. No class of the module parses the round's
 * socket messages yet, so the state stays at "no round" and only the take-mic flag changes.
 */
public class LinkSingManager {
    public static final int STATUS_SINGING = 3;

    private static final LinkSingManager INSTANCE = new LinkSingManager();

    private int status;
    private LinkSingSong song;
    private LyricData lyricData;
    private long lyricOffset;
    private final List<KuqunLyricSegment> lyricSegments = new ArrayList<>();
    private final List<Integer> segmentSingers = new ArrayList<>();
    private final List<LinkSingerInfo> singers = new ArrayList<>();
    private int currentSegment = -1;
    private String scoreTitle = "";
    private int totalScore;
    private boolean takeMic;

    public static LinkSingManager getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSinging() {
        return status == STATUS_SINGING;
    }

    public LinkSingSong getSong() {
        return song;
    }

    public String getScoreTitle() {
        return scoreTitle;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public List<KuqunLyricSegment> getLyricSegments() {
        return lyricSegments;
    }

    public KuqunLyricSegment getLyricSegment(int index) {
        return index >= 0 && index < lyricSegments.size() ? lyricSegments.get(index) : null;
    }

    public LyricData getLyricData() {
        return lyricData;
    }

    public long getLyricOffset() {
        return lyricOffset;
    }

    public void setTakeMic(boolean takeMic) {
        this.takeMic = takeMic;
    }

    /** The turn the take-mic button was pressed for: the one after the current turn (1-based). */
    public int getTakeMicSegment() {
        return takeMic ? currentSegment + 2 : 0;
    }

    public int getCurrentSegment() {
        return currentSegment;
    }

    /** Who sings the turn at index (0: nobody). */
    public int getSingerId(int index) {
        return index >= 0 && index < segmentSingers.size() ? segmentSingers.get(index) : 0;
    }

    public int getCurrentSingerId() {
        return getSingerId(currentSegment);
    }

    public int getNextSingerId() {
        return getSingerId(currentSegment + 1);
    }

    public LinkSingerInfo getSingerInfo(int seatIndex) {
        return seatIndex >= 0 && seatIndex < singers.size() ? singers.get(seatIndex) : null;
    }

    /** Whether the member sits on a singer seat of the round. */
    public boolean isSinger(long userId) {
        return resolveSeatNo(true, -1, userId) > 0;
    }

    /**
     * The 1-based singer seat for a member: the seat the member already holds, else (unless
     * onlyOwn) the first free one, or the given one when it is free; 0 when there is none.
     */
    public int resolveSeatNo(boolean onlyOwn, int seatNo, long userId) {
        int free = 0;
        for (int i = 0; i < singers.size(); i++) {
            KuQunMember member = singers.get(i) == null ? null : singers.get(i).getMember();
            if (member != null && member.getMemberId() == userId) {
                return i + 1;
            }
            if (member == null && free == 0 && (seatNo <= 0 || seatNo == i + 1)) {
                free = i + 1;
            }
        }
        return onlyOwn ? 0 : free;
    }
}
