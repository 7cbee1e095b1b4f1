/*
 * Static helpers that feed two APM records. Record "40151" covers one connection attempt:
 * reportSocketLink starts it, and reportLinkState or reportLinkError ends it. Record "40152"
 * covers a whole session: startQualityApm creates a LinkTimer, onSocketConnect and onSocketClose
 * add up the connected time, and endQualityApm reports the total and discards the timer. Apart
 * from startQualityApm, access to the timer is synchronized on lock.
 */
package com.zaltatro.android.kuqun.msgsocket.report;

import android.text.TextUtils;

import com.zaltatro.common.apm.report.ApmTracker;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.fanxing.core.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSocketApm
{
    private static LinkTimer timer;
    /**
     * Zero-length array used only as the monitor guarding timer.
     */
    private static final byte[] lock = new byte[0];

    public static void reportSocketLink(int linkState, String linkUrl)
    {
        ApmTracker.getInstance().startRecord("40151");
        if (!TextUtils.isEmpty(linkUrl)) {
            // Everything from the first '?' on is cut off, so the signed query parameters are not
            // reported. If the part before '?' is empty, or there is no '?', the URL is kept
            // whole.
            String[] split = linkUrl.split("\\?");
            if ((split.length > 1) && (!StringUtils.isEmpty(split[0]))) {
                linkUrl = split[0];
            }
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("orinlog KuqunGameLinkApm", "startSocketLink - linkUrl:" + linkUrl);
            }
        }
        ApmTracker.getInstance().addParam("40151", "hash", linkUrl);
        ApmTracker.getInstance().addParam("40151", "state_1", String.valueOf(linkState));
    }

    public static void reportLinkState(boolean isConnect, String linkResult, String linkReason)
    {
        // Extra failure fields are added only for a failed attempt; a success records just state
        // "1".
        if (!isConnect) {
            ApmTracker.getInstance().addParam("40151", "", "");
            ApmTracker.getInstance().addParam("40151", "position", linkResult);
            ApmTracker.getInstance().addParam("40151", "", linkReason);
        }
        ApmTracker.getInstance().addParam("40151", "state", isConnect ? "1" : "0");
        ApmTracker.getInstance().endRecord("40151");
    }

    public static void reportLinkError(boolean isConnect, int code, String errMsg)
    {
        String linkResult = "";
        String linkReason = null;
        // A negative code is shifted by 1000, so -1 is reported as "999".
        if (code < 0) {
            linkReason = String.valueOf(code + 1000);
        } else if (code == 1002) {
            try {
                JSONObject jsonObject = new JSONObject(errMsg);
                int errcode = jsonObject.optInt("errcode");
                if (errcode > 0) {
                    linkResult = "";
                    linkReason = String.valueOf(errcode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        reportLinkState(isConnect, linkResult, TextUtils.isEmpty(linkReason) ? String.valueOf(code) : linkReason);
    }

    public static void startQualityApm(int useType)
    {
        if (DebugLog.isLogEnabled()) {
            DebugLog.debug("lumen_socket_apm", "startGameSocketQualityApm useType = " + useType);
        }
        // Replaces any earlier timer without reporting it.
        timer = new LinkTimer();
        ApmTracker.getInstance().startRecord("40152");
        ApmTracker.getInstance().addParam("40152", "para", String.valueOf(useType));
    }

    public static void endQualityApm()
    {
        synchronized (lock)
        {
            if (timer != null) {
                // Closing first counts a connection period that is still open. The nested
                // synchronized call takes the same lock again, which Java monitors allow.
                onSocketClose();
                if (DebugLog.isLogEnabled()) {
                    DebugLog.debug("lumen_socket_apm", "endGameSocketQualityApm linkingTime = " + timer.getTotalMillis());
                }
                ApmTracker.getInstance().addParam("40152", "delay", String.valueOf(timer.getTotalMillis()));
                ApmTracker.getInstance().addParam("40152", "state", "1");
                ApmTracker.getInstance().endRecord("40152");
                timer = null;
            }
        }
    }

    public static void onSocketConnect()
    {
        synchronized (lock)
        {
            if (timer != null)
            {
                if (DebugLog.isLogEnabled()) {
                    DebugLog.debug("lumen_socket_apm", "socketConnect");
                }
                timer.start();
            }
        }
    }

    public static void onSocketClose()
    {
        synchronized (lock)
        {
            if (timer != null)
            {
                if (DebugLog.isLogEnabled()) {
                    DebugLog.debug("lumen_socket_apm", "socketClose");
                }
                timer.stop();
            }
        }
    }

    private static class LinkTimer
    {
        long startMillis;
        long totalMillis = 0L;

        /**
         * Calling start twice without stop discards the first period.
         */
        void start() {
            this.startMillis = DisplayUtils.currentTime();
        }

        /**
         * Only a started period is counted, and startMillis is zeroed so a second stop adds
         * nothing. Example: start at 1000 and stop at 4000 adds 3000.
         */
        void stop() {
            if (this.startMillis > 0L) {
                this.totalMillis += DisplayUtils.currentTime() - this.startMillis;
                this.startMillis = 0L;
            }
        }

        long getTotalMillis() {
            return this.totalMillis;
        }
    }
}
