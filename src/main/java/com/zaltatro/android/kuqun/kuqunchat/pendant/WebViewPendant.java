/*
 * Shows a web-page pendant picked from the queue that KuqunGroupStatusManager holds, and keeps the
 * view's visibility in step with what the page reports. refreshPendant chooses a queue item and
 * showPendant loads its URL. The page then answers through handleJsonAction with a JSON show state
 * and an animation size. State 1 makes the view visible. State 2 goes through queryWebInfo, which
 * writes the state back into the queue and selects again. queryWebInfoWithJson pushes data into
 * the loaded page through a javascript: URL. These methods share currentPendant and showState.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.LinkInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.web.security.WebViewSecurityUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 管理 得到挂件的状态
 */
public class WebViewPendant extends WebViewModel {
    /**
     * The queue item whose URL is loaded. Refresh can replace it with the queue's instance that
     * has the same URL, and clearPendant sets it to null.
     */
    private LinkInfo currentPendant;
    private boolean enabled = true;
    private int showState;//0 不展示 1展示 2清空

    public WebViewPendant(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewPendant(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A pendant counts only if it is non-null and isAvailable() is true. refreshPendant and
     * queryWebInfoWithJson both check this.
     */
    private boolean isActive(LinkInfo pendant) {
        return pendant != null && pendant.isAvailable();
    }

    /**
     * Resets to the cleared state 2 on the UI thread and hides the view. The manager's queue is
     * not changed here.
     */
    public void clearPendant() {
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState = 2;
                currentPendant = null;
                setVisibility(GONE);
            }
        });
    }

    /**
     * Ignores both arguments and always reports state 2, so the current item is marked cleared and
     * another pendant is picked.
     */
    public void dispatchJsCall(int number, String msgInfo) {
        queryWebInfo(2);
    }

    /**
     * Returns the empty string at once. The page's JSON is parsed later on a background thread,
     * and malformed JSON is only logged.
     */
    public String handleJsonAction(String json) {
        if (TextUtils.isEmpty(json))
            return "";

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jObject = new JSONObject(json);
                    // A missing show key gives 0, which lands in the hide branch below.
                    final int state = jObject.optInt("show");//0不展示 1展示 2清空
                    int width = jObject.optInt("width");//动画区域宽度
                    int height = jObject.optInt("height");//动画区域高度

                    // Size is forwarded only when both values are non-zero. Each is halved with
                    // integer division before dp conversion, e.g. width 301 becomes 150 dp.
                    if (width != 0 && height != 0) {
                        int vWidth = DensityUtils.dip2px(getContext(), width / 2);
                        int vHeight = DensityUtils.dip2px(getContext(), height / 2);
                        if (callback != null)
                            callback.onSizeChanged(vWidth, vHeight);
                    }

                    fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showState = state;
                            if (showState == 1) {//显示
                                setVisibility(VISIBLE);
                                if (callback != null) {
                                    // getWebUrl supplies the current pendant's URL, or an empty
                                    // string when there is none.
                                    callback.onStatistic(KuqunStatKeys.PENDANT_SHOW, getWebUrl());
                                    callback.onShow();
                                }
                            } else if (showState == 2) {//清空
                                // State 2 goes through queryWebInfo, which stores it on the
                                // current item before selecting again.
                                queryWebInfo(showState);
                            } else {
                                setVisibility(GONE);
                            }
                        }
                    });

                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        });
        return "";
    }

    /**
     * Writes showStatus into the current item and pushes it back to the manager. It then clears
     * and refreshes, so the updated item is in the queue before refreshPendant reads it.
     */
    private void queryWebInfo(int showStatus) {
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentPendant != null) {
                    currentPendant.setState(showStatus);
                    KuqunGroupStatusManager.getInstance().updateQueueItem(currentPendant);
                }
                clearPendant();
                refreshPendant();
            }
        });
    }

    /**
     * With an active current pendant, only queue items of the same link type are examined, in
     * order. A different URL is loaded. The same URL keeps the queue's instance and is shown
     * again, kept, or hidden, depending on isOpen and showState. An inactive match clears. Without
     * an active current pendant, the first active item is shown.
     */
    public synchronized void refreshPendant() {
        List<LinkInfo> medals = KuqunGroupStatusManager.getInstance().getQueueItems();
        // Nothing is queued, so clear and stop.
        if (!CollectionUtils.isNotEmpty(medals)) {
            clearPendant();
            return;
        }

        boolean found = false;
        for (LinkInfo pendant : medals) {
            if (isActive(currentPendant)) {
                if (currentPendant.getLinkType() == (pendant.getLinkType())) {
                    if (isActive(pendant)) {
                        if (!currentPendant.getUrl().equals(pendant.getUrl())) {
                            showPendant(pendant);
                            found = true;
                            break;
                        } else {
                            currentPendant = pendant;
                            if (currentPendant.isOpen()) {
                                // Reloads only when not already shown. When showState is 1, the
                                // loaded page is left alone.
                                if (showState != 1) {
                                    showPendant(pendant);
                                    found = true;
                                    break;
                                } else {
                                    found = true;
                                    break;
                                }
                            } else {
                                // A closed pendant with the same URL is hidden but stays current.
                                showState = 0;
                                setVisibility(GONE);
                                found = true;
                                break;
                            }
                        }
                    } else {
                        // The same-type item is no longer active. found stays false, so the
                        // fallback below still runs.
                        clearPendant();
                        break;
                    }
                }
            } else if (isActive(pendant)) {
                showPendant(pendant);
                found = true;
                break;
            }
        }
        if (found) return;
        // No choice was made: reset, then show the first active item on the UI thread, if there is
        // one.
        clearPendant();

        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LinkInfo pendant : medals) {
                    if (isActive(pendant)) {
                        showPendant(pendant);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Only loads the URL. The view becomes visible later, when the page reports show 1 through
     * handleJsonAction. A closed pendant is recorded as current but hidden with state 0.
     */
    public void showPendant(LinkInfo pendant) {
        currentPendant = pendant;
        if (currentPendant.isOpen()) {
            initWebSettings();
            loadUrl(currentPendant.getUrl());
        } else {
            showState = 0;
            setVisibility(GONE);
        }
    }

    /**
     * Forwards msgInfo to the page only when the current pendant is active and its link type
     * equals the given id.
     */
    public void queryWebInfoWithJson(int memberKugouId, String msgInfo) {
        if (!isActive(currentPendant))
            return;

        if (memberKugouId != currentPendant.getLinkType())
            return;

        if (DebugLog.isDebug())
            DebugLog.logDebug(logTag, "sendDataToHtml number = " + memberKugouId + ", msgInfo = " + msgInfo);
        String jsArgument;
        try {
            // A parse failure, such as an empty msgInfo, is logged and nothing is sent.
            jsArgument = toJsonLiteral(msgInfo);
        } catch (JSONException e) {
            DebugLog.logException(e);
            return;
        }
        WebViewSecurityUtil.removeJavascriptInterface(this);
        // The argument is spliced into a javascript: URL, so it must already be a valid JavaScript
        // literal.
        loadUrl("javascript:KgWebMobileCall.kuGroupDataCallback(" + jsArgument + ")");
    }

    /**
     * Parses msgInfo as one JSON value. A string result is quoted again; anything else uses its
     * JSON text. For example, {"a":1} stays {"a":1}, "hi" stays "hi", and null becomes null.
     */
    private static String toJsonLiteral(String msgInfo) throws JSONException {
        Object value = new JSONTokener(msgInfo).nextValue();
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }

    @Override
    public String getWebUrl() {
        if (currentPendant != null)
            return currentPendant.getUrl();
        return "";
    }


    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        // Only state 1 counts. States 0 and 2 both report not showing.
        return showState == 1;
    }

}
