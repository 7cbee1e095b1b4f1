package com.zaltatro.android.kuqun.ktvgift.model;

/**
 * A player's coin balance as the balance request returns it.
 */
public class CoinBalance {
    private long balance;

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }
}
