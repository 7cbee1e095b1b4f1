// Stand-in for the host app's server address book: the host is not part of this module. Reads the module's
// settings file (src/main/assets/kuqun_servers.properties): the URL each config key names, the host names the
// code writes into URLs, and plain config values. Every such URL is pointed at the stand-in backend on
// 127.0.0.1 (started here on first use); a URL on any other host is refused, so nothing leaves the machine.
package com.zaltatro.common.network;

import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public final class ServerRoutes {
    public static final String SETTINGS = "kuqun_servers.properties";
    private static Properties settings;
    private static Set<String> hosts;

    private ServerRoutes() {
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            Properties p = new Properties();
            InputStream in = null;
            try {
                android.content.Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
                if (c != null) {
                    try {
                        in = c.getAssets().open(SETTINGS);
                    } catch (java.io.IOException e) {
                        in = null;
                    }
                }
                if (in == null) {
                    in = ServerRoutes.class.getClassLoader().getResourceAsStream(SETTINGS);
                }
                if (in == null) {
                    throw new IllegalStateException(SETTINGS + " not found in assets");
                }
                p.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
                in.close();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(SETTINGS, e);
            }
            settings = p;
            hosts = new HashSet<>(Arrays.asList(p.getProperty("hosts", "backend").trim().split("\\s+")));
        }
        return settings;
    }

    /** The URL a config key names as the settings file writes it (host not yet rewritten). */
    public static String urlTemplate(String key) {
        String u = settings().getProperty("key." + key);
        return u != null ? u.trim() : "http://backend/cfg/" + key;
    }

    /** Whether the settings file names a URL for this key. */
    public static boolean hasUrl(String key) {
        return key != null && settings().getProperty("key." + key) != null;
    }

    /** The URL on the running stand-in backend for a config key. */
    public static String url(com.zaltatro.common.config.ConfigKey key) {
        return key == null ? null : url(key.getKey());
    }

    public static String url(String key) {
        return rewrite(urlTemplate(key));
    }

    /** The stand-in URL for a key the settings file names, else the given URL pointed at the stand-in. */
    public static String urlOr(com.zaltatro.common.config.ConfigKey key, String url) {
        if (key != null && hasUrl(key.getKey())) {
            return url(key);
        }
        return rewrite(url);
    }

    /** A plain config value (cfg.<key>), or null. */
    public static String value(String key) {
        String v = settings().getProperty("cfg." + key);
        return v == null ? null : v.trim();
    }

    /** Points a URL whose host the settings file lists at the stand-in backend; other URLs come back as they are. */
    public static String rewrite(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        try {
            URI u = URI.create(url.trim());
            settings();
            if (u.getHost() == null || !hosts.contains(u.getHost())) {
                return url;
            }
            String rest = u.getRawPath() == null ? "" : u.getRawPath();
            if (u.getRawQuery() != null) {
                rest += "?" + u.getRawQuery();
            }
            return standin.backend.Backend.start().baseUrl() + rest;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    /** True for a URL on this machine's loopback. */
    public static boolean isLoopback(String url) {
        try {
            String h = URI.create(url).getHost();
            return "127.0.0.1".equals(h) || "localhost".equals(h);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
