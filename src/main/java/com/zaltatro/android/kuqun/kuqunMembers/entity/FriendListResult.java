/*
 * Carries the friend list answer: status, error code and error, plus one list of FriendItem that
 * both getFriendList and getList return, so items added through either accessor land in the same
 * list. Each FriendItem holds a friend's id, name, avatar, group membership and selection flags,
 * and an index letter that defaults to "#". compareTo orders items by that letter with "#" placed
 * after all others, so a sorted list groups friends by initial and puts those without a letter
 * last.
 */
package com.zaltatro.android.kuqun.kuqunMembers.entity;

import java.util.ArrayList;

/**
 * The user's friends as the friend list request answers them (status 1 is success), for inviting
 * into a group.
 */
public class FriendListResult {
    private int status;
    private int errorCode;
    private String error;
    /**
     * Final and created empty, so the list is never null; callers fill it in place instead of
     * replacing it, as KuqunMemberPresenter does through getList.
     */
    private final ArrayList<FriendItem> friendList = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ArrayList<FriendItem> getFriendList() {
        return friendList;
    }

    public ArrayList<FriendItem> getList() {
        return friendList;
    }

    /**
     * One friend. Sorted by index letter, "#" after the letters A to Z.
     */
    public static class FriendItem implements Comparable<FriendItem> {
        private String memberId;
        private String name;
        private String img;
        private String subtitle;
        private boolean inGroup;
        private boolean selected;
        private int position;
        /**
         * Defaults to "#", so an item whose letter is never set sorts into the trailing "#" group.
         */
        private String letter = "#";
        /**
         * KuqunMemberPresenter copies this from the source entry's visibility flag.
         */
        private boolean firstOfLetter;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAvatarUrl() {
            return img;
        }

        /**
         * False for a null subtitle as well as an empty one.
         */
        public boolean hasSubtitle() {
            return subtitle != null && subtitle.length() > 0;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public boolean isInGroup() {
            return inGroup;
        }

        public void setInGroup(boolean inGroup) {
            this.inGroup = inGroup;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Reads the same flag as isSelected.
         */
        public boolean isChecked() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public boolean isFirstOfLetter() {
            return firstOfLetter;
        }

        public void setFirstOfLetter(boolean firstOfLetter) {
            this.firstOfLetter = firstOfLetter;
        }

        @Override
        public int compareTo(FriendItem other) {
            boolean hash = "#".equals(letter);
            boolean otherHash = "#".equals(other.letter);
            // Exactly one side is "#": that side goes last, e.g. "#" against "B" returns 1 and "B"
            // against "#" returns -1.
            if (hash != otherHash) {
                return hash ? 1 : -1;
            }
            // Both sides are "#" (giving 0) or both are letters: plain string order, so "A" comes
            // before "B"; lowercase letters would sort after all uppercase ones by char value.
            return letter.compareTo(other.letter);
        }
    }
}
