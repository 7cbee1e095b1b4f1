package com.zaltatro.android.kuqun;

/**
 * Answer of an order status query: the status (1 paid, 2 not settled yet), or an error text.
 */
public interface PayCallback {
    void onPayStatus(int status);

    void onPayError(String err);
}
