/*
 * Builds the message socket's connection URL by rotating through a list of configured servers and
 * appending a signed query string, and decides what to do after a failed connect. setServers
 * replaces the list and clears the cached URL, so the next getUrl call builds a new URL from
 * nextServer; refreshUrl moves on to the following server. onConnectFail sorts failures into three
 * kinds: token failures dispatch a CloseEvent, failCode 40002 dispatches a CloseEvent with code 5,
 * and every other failure dispatches a RetryEvent and, if that is accepted, schedules a reconnect
 * spaced about five seconds from the last one. setAccount must be called before a URL is built,
 * because buildSignedQuery reads the account's fields.
 */
package com.zaltatro.android.kuqun.msgsocket.connect;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.msgsocket.MsgSocket;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.sign.SignUtil;
import com.zaltatro.common.push.PushErrorCode;
import com.zaltatro.common.push.connection.error.TokenError;
import com.zaltatro.common.push.socket.CloseEvent;
import com.zaltatro.common.push.socket.RetryEvent;
import com.zaltatro.common.push.socket.account.AccountInfo;
import com.zaltatro.common.settings.UserConfig;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.UrlEncodeUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class ConnectMode
{
    /**
     * Read by buildSignedQuery; if it is still null when a URL is built, reading its fields throws
     * NullPointerException.
     */
    private AccountInfo account;
    private boolean debugMode;
    /**
     * Time at which the most recently scheduled reconnect fires; onConnectFail measures from it to
     * keep reconnects about five seconds apart.
     */
    private long lastRetryTime;
    /**
     * Each single list call is synchronized, but the size check and get in nextServer are separate
     * calls.
     */
    private List<PkConfigItem> servers = Collections.synchronizedList(new ArrayList<PkConfigItem>());
    /**
     * Index of the next server to hand out; it may run past the end, and nextServer wraps it back
     * to 0.
     */
    private int serverIndex = 0;
    private String url;
    private String channel;

    /**
     * [功能]: 设置当前用户信息<br>
     * [使用]: 用于连接时使用<br>
     */
    public void setAccount(AccountInfo account)
    {
        this.account = account;
    }

    /**
     * The URL is cached, including the timestamp and signature in its query, until refreshUrl or
     * setServers replaces it; with no servers this returns null.
     */
    public String getUrl()
    {
        if(TextUtils.isEmpty(url)) {
            refreshUrl();
        }
        return this.url;
    }

    private void refreshUrl()
    {
        PkConfigItem server = nextServer();
        if (server == null) {
            this.url = null;
        } else {
            String oriUrl = "";
            oriUrl += server.address + "/mobile";
            // In debug mode, port 1029 in the server address is swapped for 9001; other ports are
            // left as they are.
            if (this.debugMode) /// 服务器调试模式
            {
                oriUrl = oriUrl.replace(":1029", ":9001");
            }
            this.url = (oriUrl + buildSignedQuery());
        }
    }

    /**
     * Round robin over servers: with two servers, calls return index 0, then 1, then the index (2)
     * is at least the size, so it resets and returns 0 again. Returns null when the list is empty.
     */
    private PkConfigItem nextServer()
    {
        PkConfigItem server = null;
        if (!CollectionUtils.isNotEmpty(this.servers)) {
            return server;
        }
        if (this.servers.size() <= this.serverIndex) {
            this.serverIndex = 0;
        }
        server = this.servers.get(this.serverIndex);
        this.serverIndex += 1;
        return server;
    }

    /**
     * Collects the connection parameters, signs them with the configured sign key, and only then
     * adds the signature, so "sign" itself is not among the signed values.
     */
    protected String buildSignedQuery()
    {
        Hashtable paramTable = new Hashtable();
        paramTable.put("", this.channel);

        // Debug mode uses a fixed app id in place of the configured one.
        Object appid = this.debugMode ? Integer.valueOf(111110) : ConfigManager.getInstance().getConfig(ConfigKeys.KUQUN_APP_ID);
        paramTable.put("appid", appid);
        paramTable.put("mid", DisplayUtils.getMid(KGCommonApplication.getContext()));
        paramTable.put("uuid", UserConfig.getInstance().getUuid());
        AccountInfo tempAccount = new AccountInfo(this.account.userId, this.account.token, this.account.extra);
        paramTable.put("uid", Long.valueOf(tempAccount.userId));
        // The token is sent only when there is a nonzero user id and a non-empty token; a user id
        // of 0 connects with no token.
        if ((tempAccount.userId != 0L) && (!TextUtils.isEmpty(tempAccount.token))) {
            paramTable.put("token", tempAccount.token); //用于认证
        }

        if (this.debugMode) {
            paramTable.put("debug", Integer.valueOf(1));
        }
        paramTable.put("", DisplayUtils.getAppVersion(KGCommonApplication.getContext()));
        paramTable.put("", String.valueOf(System.currentTimeMillis() / 1000L));
        String sign = SignUtil.getSign(ConfigManager.getInstance().getConfig(ConfigKeys.KUQUN_SIGN_KEY), paramTable, null);
        paramTable.put("sign", sign);
        return toQueryString(paramTable);
    }

    /**
     * Produces "?key=value&key=value", URL-encoding only the values, in Hashtable iteration order
     * rather than insertion order. The last character is removed to drop the trailing '&'; for an
     * empty table that character is the '?', so the result is an empty string.
     */
    protected String toQueryString(Hashtable<String, Object> hashtable)
    {
        if ((hashtable == null) || (hashtable.size() < 0)) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        result.append("?");
        Set<String> keys = hashtable.keySet();
        for (String key : keys) {
            result.append(key).append("=").append(UrlEncodeUtil.encode(String.valueOf(hashtable.get(key)))).append("&");
        }
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    /*
     * 连接失败时处理，包括鉴权失败
     */
    public void onConnectFail(MsgSocket msgSocket, int failCode, String reason, boolean fromSession, Exception ex)
    {
        // Only statuses 3 and 4 are handled; a failure reported in any other socket status is
        // ignored.
        int status = msgSocket.getStatus2();
        if ((status != 3) && (status != 4)) {
            return;
        }
        // A token failure is recognised in four forms: code 40001, a TokenError, an
        // IllegalArgumentException with message "token error", or reason "token error". Any one of
        // them closes the socket with a code derived by PushErrorCode.
        if ((failCode == 40001) || (((Object) ex instanceof TokenError)) ||
                (((ex instanceof IllegalArgumentException)) && ("token error".equals(ex.getMessage()))) || ("token error".equals(reason))) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.error("MsgSocketLog", " ConnectMode.onTempClose -- fail:1 code: reason:" + reason + "" + ex);
            }
            msgSocket.dispatchEvent(new CloseEvent(PushErrorCode.getCode(failCode, reason, fromSession, ex), false));
        } else {
            if (failCode == 40002) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.error("MsgSocketLog", " ConnectMode.onTempClose -- fail:2 code:CODE_NETWORK_INVALID");
                }
                msgSocket.dispatchEvent(new CloseEvent(5, true));
            } else {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.warn("MsgSocketLog", " ConnectMode.onTempClose --失败后准备重试 code:" + failCode + " reason:" + reason + "" + ex);
                }
                // The reconnect is set up only when dispatchEvent returns true for the RetryEvent.
                if (msgSocket.dispatchEvent(new RetryEvent(0, true))) {
                    // A failCode of 1000 retries the same URL; any other code moves to the next
                    // server.
                    if (failCode != 1000) {
                        refreshUrl();
                    }
                    // 每隔5秒重新链接
                    long currentTimeMillis = System.currentTimeMillis();
                    long deltaT = currentTimeMillis - this.lastRetryTime;
                    // Example: if the last retry was 2000 ms ago, delay is 3000 and lastRetryTime
                    // becomes the old value plus 5000, i.e. now plus 3000. If it was 8000 ms ago,
                    // delay is 100 and lastRetryTime becomes now plus 100. Either way it records
                    // when the scheduled connect runs.
                    long delay = deltaT > 5000L ? 100L : 5000L - deltaT;
                    msgSocket.connectDelayed(delay);
                    this.lastRetryTime = (deltaT > 5000L ? currentTimeMillis + 100L : this.lastRetryTime + 5000L);
                }
            }
        }
    }

    /**
     * The index and cached URL are reset, so the next getUrl starts from the first server of the
     * new list. The elements are copied into this object's own list, so later changes to the
     * caller's list do not reach it.
     */
    public void setServers(ArrayList<PkConfigItem> servers, String channel)
    {
        this.servers.clear();
        this.url = null;
        this.serverIndex = 0;
        this.servers.addAll(servers);
        this.channel = channel;
    }

    public boolean hasServers()
    {
        return this.servers.size() > 0;
    }

    public int getTimeout()
    {
        return 4000;
    }

    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }
}
