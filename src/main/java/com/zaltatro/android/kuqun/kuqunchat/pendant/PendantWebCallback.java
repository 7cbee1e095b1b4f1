/*
 * Gives each WebLogicCallback method declared here an empty body, with string results returned as
 * empty strings, so a subclass overrides only the calls it handles; the class stays abstract.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import com.zaltatro.common.web.WebLogicCallback;

/** WebLogic回调的默认空实现 */
public abstract class PendantWebCallback implements WebLogicCallback {

    public String getPageTitle() {
        return "";
    }

    public String getPageDescription() {
        return "";
    }

    public void onTitleChanged(String str) {

    }

    public void onStatusChanged(int item) {

    }

    public String getShareInfo() {
        return "";
    }

    public void onPageStarted() {

    }

    public void onPageLoaded() {

    }

    public void onPageClosed() {

    }

    public void onLoadProgress(int item) {

    }

    public void onResultCode(int item) {

    }

    /**
     * Commands are answered with an empty string unless a subclass overrides this.
     */
    public String handleCommandWithData(int item, String json) {
        return "";
    }

    public String handleCommand(int item) {
        return "";
    }
}
