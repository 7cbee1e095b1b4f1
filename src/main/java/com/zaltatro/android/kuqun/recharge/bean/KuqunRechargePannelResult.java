/*
 * Holds the recharge pannel answer as read-only values: the outer object carries status, errcode
 * and error, and getData leads to the DataBean with balance, pannel list and activity. There are
 * no setters, so the private fields keep their defaults (zero or null) unless something fills them
 * from the answer; a caller should check getData and getPannels for null before reading them.
 */
package com.zaltatro.android.kuqun.recharge.bean;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * Answer of the recharge pannel request: status, errcode, error and the pannels with balance and
 * activity.
 */
public class KuqunRechargePannelResult implements PtcBaseEntity {

    private int status;
    private int errcode;
    private String error;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements PtcBaseEntity {
        private long balance;
        private List<RechargePannelBean> pannels;
        private RechargeActivityBean activity;

        public long getBalance() {
            return balance;
        }

        public List<RechargePannelBean> getPannels() {
            return pannels;
        }

        public RechargeActivityBean getActivity() {
            return activity;
        }
    }
}
