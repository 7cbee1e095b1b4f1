// Stand-in backend (not the host): the endpoints by path. Each part registers its own in
// standin.backend.parts.<Part>Endpoints.register(Routes); a config key's path comes from the module's
// settings file (src/main/assets/kuqun_servers.properties), the same file the network stand-in reads.
package standin.backend;

import com.zaltatro.common.network.ServerRoutes;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Routes {
    private final Map<String, Endpoint> byPath = new ConcurrentHashMap<>();

    /** Answers requests to this path, e.g. "/api/v2/member/follow". */
    public Routes path(String path, Endpoint endpoint) {
        byPath.put(path, endpoint);
        return this;
    }

    /** Answers requests to the URL that this config key maps to (its name, e.g. "KUQUN_DETAIL_INFO"). */
    public Routes key(String configKey, Endpoint endpoint) {
        return path(pathOf(configKey), endpoint);
    }

    /** Answers requests to a URL written in the code (its host must be listed in the settings file). */
    public Routes url(String url, Endpoint endpoint) {
        return path(URI.create(url).getPath(), endpoint);
    }

    private final Map<String, Endpoint> byPrefix = new ConcurrentHashMap<>();

    /** Answers requests to every path under this one that no path of its own answers, e.g. "/img/". */
    public Routes prefix(String prefix, Endpoint endpoint) {
        byPrefix.put(prefix, endpoint);
        return this;
    }

    public Endpoint find(String path) {
        Endpoint e = byPath.get(path);
        String best = null;
        for (String p : byPrefix.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return e != null || best == null ? e : byPrefix.get(best);
    }

    /** The path a config key's URL has on the stand-in. */
    public static String pathOf(String configKey) {
        return URI.create(ServerRoutes.urlTemplate(configKey)).getPath();
    }
}
