package com.zaltatro.android.kuqun.adh5;

/**
 * The server's clock in seconds, as the ad limits count it: the device's clock corrected by the
 * offset the last server reply gave. Active while the module's main page is open.
 */
public class ServerTimeManager {
    private static ServerTimeManager instance;
    private long offsetSeconds;
    private boolean active;

    private ServerTimeManager() {
    }

    public static synchronized ServerTimeManager getInstance() {
        if (instance == null) {
            instance = new ServerTimeManager();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /** Seconds on the server's clock now. */
    public long getCurrentTime() {
        return System.currentTimeMillis() / 1000 + offsetSeconds;
    }

    /** A server reply said it was serverSeconds. */
    public void sync(long serverSeconds) {
        if (serverSeconds > 0) {
            offsetSeconds = serverSeconds - System.currentTimeMillis() / 1000;
        }
    }

    public void setActive(boolean active, int reason) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Called before the page reads the time: nothing to fetch, the offset is kept from replies. */
    public void prepare() {
    }
}
