package com.zaltatro.android.kuqun.kuqunchat.guess.model;

import java.util.List;

/**
 * The red packets of one guess game as GuessResultProtocol reads them: status, errcode and error
 * of the call, and one item per player with the amount won.
 */
public class GuessResult {

    public int status;
    public int errcode;
    public String error;
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item {
        private long userId;
        private String name;
        private String img;
        private int amount;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
