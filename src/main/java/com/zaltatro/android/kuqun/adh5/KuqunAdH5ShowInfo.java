/*
 * Keeps a record of how often, and when, each H5 ad URL has been shown to each user id, and
 * answers whether an ad item may be shown again. The top level holds a list of KuqunAdUrlInfo, one
 * per URL (matched by URL only), and each of those holds a list of KuqunAdUidInfo, one per user
 * id. addAdShowInfo records a show down this tree, checkAdH5CanShow walks the same tree to decide,
 * and refreshShowInfo or removeShowInfo prune URLs the ad list no longer contains.
 */
package com.zaltatro.android.kuqun.adh5;

import android.text.TextUtils;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class KuqunAdH5ShowInfo implements PtcBaseEntity {

    /**
     * Null until the first addAdShowInfo call creates it; holds at most one entry per URL because
     * lookups go through url-only equality.
     */
    private List<KuqunAdUrlInfo> urlinfos;

    public List<KuqunAdUrlInfo> getUidInfos() {
        return urlinfos;
    }

    public void setUidInfos(List<KuqunAdUrlInfo> uidInfos) {
        this.urlinfos = uidInfos;
    }

    /**
     * Records one show: a URL not seen before gets a new entry holding this uid with a count of 1,
     * while a known URL passes the uid on to updateUidInfos, which adds the uid or increments its
     * count. The uid entry's setShowCount stamps the show time and, on a count of 1, copies the
     * item's interval end time.
     */
    public void addAdShowInfo(long uid, KuqunAdH5Result.KuqunAdH5Item item, boolean keepCount) {
        if (urlinfos == null) {
            urlinfos = new ArrayList();
        }

        KuqunAdUrlInfo kuqunAdUrlInfo = new KuqunAdUrlInfo(item.getUrl(), item.getType());
        // contains and the loop both rely on KuqunAdUrlInfo.equals comparing URLs only, so the
        // temporary key finds the stored instance whose uid list is then updated.
        if (urlinfos.contains(kuqunAdUrlInfo)) {
            for (KuqunAdUrlInfo info : urlinfos) {
                if (kuqunAdUrlInfo.equals(info)) {
                    info.updateUidInfos(uid, item, keepCount);
                    break;
                }
            }
        } else {
            KuqunAdUidInfo kuqunAdUidInfo = new KuqunAdUidInfo(uid);
            kuqunAdUidInfo.setShowCount(1, item, keepCount);
            kuqunAdUrlInfo.addUidInfo(kuqunAdUidInfo);
            urlinfos.add(kuqunAdUrlInfo);
        }
    }

    /**
     * Drops every recorded URL missing from urllist and returns true only if something was
     * removed. A null or empty urllist clears the whole record, and an empty record returns false
     * at once. For example, records for A and B with urllist [A, C] remove B and return true.
     */
    public boolean refreshShowInfo(List<String> urllist) {
        if (!CollectionUtils.isNotEmpty(urlinfos)) {
            return false;
        }

        if (CollectionUtils.isNotEmpty(urllist)) {
            List<KuqunAdUrlInfo> removeData = new ArrayList<>();
            for (KuqunAdUrlInfo urlInfo : urlinfos) {
                if (!urllist.contains(urlInfo.getUrl())) {
                    removeData.add(urlInfo);
                }
            }
            if (removeData.size() > 0) {
                urlinfos.removeAll(removeData);
                return true;
            }
        } else {
            urlinfos.clear();
            return true;
        }
        return false;
    }

    /**
     * The key is built from the URL alone, which is enough for List.remove because equality
     * ignores type and the uid list.
     */
    public void removeShowInfo(String url) {
        if (CollectionUtils.isNotEmpty(urlinfos) && !TextUtils.isEmpty(url)) {
            KuqunAdUrlInfo kuqunAdUrlInfo = new KuqunAdUrlInfo(url);
            urlinfos.remove(kuqunAdUrlInfo);
        }
    }

    /**
     * 检查是否能展示
     */
    public boolean checkAdH5CanShow(KuqunAdH5Result.KuqunAdH5Item itemInfo, long uid) {
        // An item without a URL is never allowed; with no records at all, any item with a URL is
        // allowed.
        if (itemInfo == null || TextUtils.isEmpty(itemInfo.getUrl())) {
            return false;
        }
        if (!CollectionUtils.isNotEmpty(urlinfos)) {
            return true;
        }

        // Only the first record whose URL equals the item's URL decides the result; with no
        // matching record the ad has never been shown and is allowed.
        for (int i = 0; i < urlinfos.size(); i++) {
            KuqunAdUrlInfo info = urlinfos.get(i);
            if (info != null && !TextUtils.isEmpty(info.getUrl()) && info.getUrl().equals(itemInfo.getUrl())) {
                return info.checkAdH5CanShow(itemInfo, uid);
            }
        }

        return true;
    }

    public static class KuqunAdUrlInfo implements PtcBaseEntity {
        private String url;
        private int type;
        /**
         * Per-user show records for this URL, created lazily by updateUidInfos or addUidInfo.
         */
        private List<KuqunAdUidInfo> uidinfos;

        public KuqunAdUrlInfo(String url) {
            this.url = url;
        }

        public KuqunAdUrlInfo(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<KuqunAdUidInfo> getUidInfos() {
            return uidinfos;
        }

        public void setUidInfos(List<KuqunAdUidInfo> uidInfos) {
            this.uidinfos = uidInfos;
        }

        /**
         * Increments the stored count for an existing uid (matched by uid only) through
         * setShowCount, or adds a new uid entry starting at 1.
         */
        public void updateUidInfos(long uid, KuqunAdH5Result.KuqunAdH5Item itemInfo, boolean keepCount) {
            if (uidinfos == null) {
                uidinfos = new ArrayList<>();
            }

            KuqunAdUidInfo kuqunAdUidInfo = new KuqunAdUidInfo(uid);
            if (uidinfos.contains(kuqunAdUidInfo)) {
                for (KuqunAdUidInfo uidInfo : uidinfos) {
                    if (kuqunAdUidInfo.equals(uidInfo)) {
                        uidInfo.setShowCount(uidInfo.getShowCount() + 1, itemInfo, keepCount);
                        break;
                    }
                }
            } else {
                kuqunAdUidInfo.setShowCount(1, itemInfo, keepCount);
                uidinfos.add(kuqunAdUidInfo);
            }
        }

        public void addUidInfo(KuqunAdUidInfo uidinfo) {
            if (uidinfos == null) {
                uidinfos = new ArrayList<>();
            }

            uidinfos.add(uidinfo);
        }

        /**
         * 检查能否展示
         */
        public boolean checkAdH5CanShow(KuqunAdH5Result.KuqunAdH5Item itemInfo, long uid) {
            // With no per-user records the ad is allowed.
            if (!CollectionUtils.isNotEmpty(uidinfos)) {
                return true;
            }

            for (int i = 0; i < uidinfos.size(); i++) {
                KuqunAdUidInfo info = uidinfos.get(i);

                //找到当前展示的内容
                if (info != null && info.getUid() == uid) {
                    // Server time is used here and in setShowCount, so both the stored show time
                    // and the limit comparison share one clock.
                    long now = ServerTimeManager.getInstance().getCurrentTime();
                    // Type 1 limits both the gap between shows and the number of shows inside one
                    // interval; other types limit only the gap. The gap is limitTime * 3600 in
                    // server-time units, so limitTime 2 with showTime 1000 and now 8300 gives 7300
                    // >= 7200, which passes.
                    if (itemInfo.getType() == 1) {
                        if (info.getIntervalEndTime() >= now) {//还在一次周期内
                            return now - info.getShowTime() >= itemInfo.getLimitTime() * 3600 && info.getShowCount() < itemInfo.getCount();
                        } else {
                            // Once the interval has ended the count is reset to 0; because the
                            // count is not positive, setShowCount leaves the show time and
                            // interval end untouched, and the next recorded show (count 1) picks
                            // up a new interval end.
                            info.setShowCount(0, itemInfo, true);
                            return true;
                        }
                    } else {
                        return now - info.getShowTime() >= itemInfo.getLimitTime() * 3600;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            KuqunAdUrlInfo urlInfo = (KuqunAdUrlInfo) o;

            // Equality and hashCode use the URL only, so type and uid list do not affect lookups
            // or removal.
            if (!url.equals(urlInfo.url)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return url.hashCode();
        }

    }

    public static class KuqunAdUidInfo implements PtcBaseEntity {
        private long uid;
        private long showtime;
        private int showcount;
        private long intervalEndTime;

        public KuqunAdUidInfo(long uid) {
            this.uid = uid;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public long getShowTime() {
            return showtime;
        }

        public void setShowTime(long showtime) {
            this.showtime = showtime;
        }

        public int getShowCount() {
            return showcount;
        }

        /**
         * A positive count stamps the current server time as the show time, and a count of exactly
         * 1 starts a new interval by copying the item's interval end time. When keepCount is false
         * the count is then replaced by the item's count, so a type 1 check sees showCount < count
         * fail until the interval ends. A count of 0 changes only the count.
         */
        public void setShowCount(int showcount, KuqunAdH5Result.KuqunAdH5Item itemInfo, boolean keepCount) {
            this.showcount = showcount;
            if (this.showcount > 0) {
                this.showtime = ServerTimeManager.getInstance().getCurrentTime();
                if (this.showcount == 1) {
                    intervalEndTime = itemInfo.getIntervalEndTime();
                }
                if (!keepCount) {
                    this.showcount = itemInfo.getCount();
                }
            }
        }

        public long getIntervalEndTime() {
            return intervalEndTime;
        }

        public void setIntervalEndTime(long intervalEndTime) {
            this.intervalEndTime = intervalEndTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            KuqunAdUidInfo info = (KuqunAdUidInfo) o;

            if (uid != info.uid) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the high and low 32 bits of the uid together, consistent with equals comparing
            // uid only.
            return (int) (uid ^ (uid >>> 32));
        }
    }

}
