/*
 * Represents one game participant as produced by GuessJsonParser.parsePlayer, with memberId as the
 * identity that GuessSongManager uses to find, update or remove entries.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.model;

public class GuessPlayer {

    private long memberId;

    private String img;
    private String name;
    private int sex;
    private int coins;
    /**
     * needs and total are set only by parsePlayer. GuessSongManager.addOrUpdateSong does not copy
     * them onto an existing player.
     */
    private int needs;
    private int total;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getNeeds() {
        return needs;
    }

    public void setNeeds(int needs) {
        this.needs = needs;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
