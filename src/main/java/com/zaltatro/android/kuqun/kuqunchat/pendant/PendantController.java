/*
 * Drives the chat page's web pendant: bindView wires a delegate into the WebViewPendant that fits
 * its reported size into fixed bounds, answers numbered commands from the page, opens full-screen
 * web dialogs and reports statistics. The host fragment's visibility, layout and teardown calls
 * act on the same view. EventBus events, delivered on the main thread, either feed data to the
 * pendant or, for member changes, navigate away. The constructor binds the view and then registers
 * with EventBus, and destroy reverses both and dismisses any open dialog.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunPageNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberChangeEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PendantChangeEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PendantDataEvent;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.i.GuessTraceIds;
import com.zaltatro.android.netmusic.musicstore.NetworkChecker;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ServerClock;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 挂件相关显示控制
 */
public class PendantController {
    /**
     * Host fragment that supplies the context, the UI thread, the group id for statistics and the
     * navigation targets.
     */
    private KuQunChatFragment chatFragment;

    /**
     * Binds the view before registering, so events delivered on the main thread find webView
     * already set.
     */
    public PendantController(KuQunChatFragment hostFragment, View outBody) {
        chatFragment = hostFragment;
        bindView(outBody);
        EventBus.getDefault().register(this);
    }

    private void bindView(View outBody) {
        webView = (WebViewPendant) outBody.findViewById(R.id.kuqun_chat_pendant);
        webView.setCallbacks(new WebViewModel.WebViewDelegate() {
            @Override
            public void onSizeChanged(int changeWidth, int changeHeight) {
                if (webView == null) {
                    return;
                }
                initSizes(chatFragment.getContext());

                // Keeps the reported aspect ratio while bounding the size by minSize and maxSize;
                // integer division rounds down. With minSize 95 and maxSize 325 in pixels, 190x100
                // takes the width-over-minimum branch and becomes 95x50, and 60x650 stays narrow
                // but is too tall, so it becomes 30x325.
                if (changeWidth <= minSize) {
                    if (changeHeight > maxSize) {
                        changeWidth = maxSize * changeWidth / changeHeight;
                        changeHeight = maxSize;
                    }
                } else {
                    if (changeHeight <= maxSize) {
                        changeHeight = minSize * changeHeight / changeWidth;
                        changeWidth = minSize;
                    } else {
                        // Both sides are too large. Cross-multiplying compares the aspect ratios
                        // without division: if fitting the width to minSize leaves the height
                        // within maxSize, fit by width, otherwise fit by height.
                        if (minSize * changeHeight <= maxSize * changeWidth) {
                            changeHeight = minSize * changeHeight / changeWidth;
                            changeWidth = minSize;
                        } else {
                            changeWidth = maxSize * changeWidth / changeHeight;
                            changeHeight = maxSize;
                        }
                    }
                }

                targetHeight = changeHeight;
                final int finalWidth = changeWidth;
                final int finalHeight = changeHeight;

                // The layout change is posted to the UI thread because view properties must be
                // changed there; webView is checked again since it may be gone by the time the
                // runnable runs.
                chatFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            RelativeLayout.LayoutParams params =
                                    (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            params.width = finalWidth;
                            params.height = finalHeight;
                            webView.setLayoutParams(params);
                        }
                    }
                });

                if (DebugLog.isDebug()) {
                    DebugLog.log("WebViewModel", "changeWidth = " + changeWidth + ", changeHeight = " + changeHeight);
                }
            }

            @Override
            public void onLoadError(final int errorCode, final String failingUrl) {
                if (webView != null) {
                    webView.clearPendant();
                }
            }

            @Override
            public void onPageLoaded(String url) {

            }

            //统计接口
            @Override
            public void onStatistic(com.zaltatro.framework.statistics.easytrace.TraceKey key, String value) {
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                com.zaltatro.common.statistics.reporter.StatisticsReporter.report(
                        new TraceTask(key).setSvar1(value).setIvar1(String.valueOf(chatFragment.getGroupId())));
            }

            // Commands 158 and 165 only clear the pendant and answer with an empty string; every
            // other command is answered by the pendant's own supplement lookup.
            @Override
            public String getValueFor(int cmd) {
                if (webView == null) {
                    return "";
                }
                String result = "";
                switch (cmd) {
                    case 158:
                    case 165:
                        webView.clearPendant();
                        break;
                    default:
                        result = webView.querySupplement(cmd);
                        break;
                }
                return result;
            }

            @Override
            public String getValueWithJson(final int cmd, final String json) {
                if (webView == null) {
                    return "";
                }
                String result = "";
                switch (cmd) {
                    case 158:
                        webView.clearPendant();
                        return "";
                    // A click is reported with the current page URL before the command is passed
                    // on to the pendant.
                    case 123:
                        onStatistic(GuessTraceIds.PENDANT_CLICK, webView.getWebUrl());
                        result = webView.querySupplementWithJson(cmd, json);
                        break;
                    // The work is posted to the UI thread, so this case returns an empty result at
                    // once, before the dialog exists.
                    case 245://全屏弹窗展示链接
                        chatFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing happens when there is no JSON or no network.
                                if (TextUtils.isEmpty(json) || !NetworkChecker.check(chatFragment.getContext())) {
                                    return;
                                }

                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    String url = jsonObj.optString("url");
                                    if (!TextUtils.isEmpty(url)) {

                                        chatFragment.prepareForDialog();
                                        // Only one dialog is kept: a previous one is dismissed
                                        // before the field is replaced.
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }

                                        dialog = new KuqunWebDialog(chatFragment);
                                        dialog.showAndCollect(url);

                                        if (DebugLog.isDebug()) {
                                            DebugLog.log("WebViewModel", "全屏弹窗 url =" + url);
                                        }
                                    }
                                } catch (Exception e) {
                                    DebugLog.printException(e);
                                }
                                // The click is reported whenever the JSON and network checks pass,
                                // even if parsing failed or the URL was empty.
                                onStatistic(GuessTraceIds.PENDANT_CLICK, webView.getWebUrl());

                            }
                        });
                        break;
                    case 246:
                        return webView.handleJsonAction(json);
                    default:
                        result = webView.querySupplementWithJson(cmd, json);
                        break;
                }
                return result;
            }

            @Override
            public void onTaskResult(int type, int result) {
            }

            @Override
            public void onTraceEvent(com.zaltatro.framework.statistics.easytrace.TraceEvent event, String tag) {
            }

            @Override
            public void onStatusChanged(int status, int bitType) {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onShow() {
                // The page may finish showing while the fragment wants the pendant hidden, so it
                // is hidden again on the UI thread.
                if (chatFragment.shouldHidePendant()) {
                    chatFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.setVisibility(View.GONE);
                        }
                    });
                }

            }
        }, chatFragment);
        webView.setWebType(1);
    }

    private WebViewPendant webView;
    /**
     * The full-screen dialog opened by command 245, kept so it can be dismissed on replacement and
     * in destroy.
     */
    private KuqunWebDialog dialog;

    /**
     * Zero means the bounds have not been computed yet; initSizes fills minSize and maxSize once
     * from dp values.
     */
    private int minSize;
    private int maxSize;

    private int targetHeight;

    private void initSizes(Context context) {
        if (minSize != 0) {
            return;
        }
        minSize = ServerClock.dip2px(chatFragment.getContext(), 95.0F);
        maxSize = ServerClock.dip2px(chatFragment.getContext(), 325.0F);
    }

    /**
     * Unregisters first so no event reaches the web view while it is being removed from its parent
     * and destroyed.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroyWebView();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setVisible(boolean show) {
        if (webView != null) {
            webView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setVisibleOnShow(boolean visible) {
        if (webView != null) {
            webView.setVisibleOnShow(visible);
        }
    }

    /**
     * Type 1 opens the main group page, type 2 enters the group whose id the event carries, and
     * other types are ignored.
     */
    public void handleEvent(MemberChangeEvent event) {
        if (event.getType() == 1) {
            chatFragment.startFragmentFromRecent(CoolGroupMainFragment.class, null);
        } else if (event.getType() == 2) {
            KuqunPageNavigator.enterGroupSimple(chatFragment, (int) event.getId(), 0, "/\u7fa4\u804a\u9875\u6302\u4ef6");
        }
    }

    /**
     * An event with data passes its number and message to the page as a JSON query; an event
     * without data only refreshes the pendant.
     */
    public void onEventMainThread(PendantDataEvent commandEvent) {
        if (commandEvent != null && webView != null) {
            if (commandEvent.hasData) {
                webView.queryWebInfoWithJson(commandEvent.getNumber(), commandEvent.getMessage());
            } else {
                webView.refreshPendant();
            }
        }
    }

    /**
     * Change events are accepted but have no effect here.
     */
    public void onEventMainThread(PendantChangeEvent changeEvent) {}

    public void onEventMainThread(MemberChangeEvent mcEvent) {
        if (mcEvent != null) {
            handleEvent(mcEvent);
        }
    }

    public boolean isShowing() {
        return webView != null && webView.isShowing();
    }

    /**
     * addRule adds to the rules already set on the params, so repeated calls accumulate rules
     * rather than replace them.
     */
    public void setLayoutRule(int rule, int anchor, int topMargin) {
        if (webView != null) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.addRule(rule, anchor);
            params.topMargin = topMargin;
            webView.setLayoutParams(params);
        }
    }

}
