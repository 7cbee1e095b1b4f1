// Stand-in backend for the module's servers (not the host, not the module): a small HTTP server on loopback
// (127.0.0.1, a port chosen when it starts) that answers the module's requests from an in-memory Store.
// Started by the host network stand-in at the module's start, and by tests: Backend.start() (it also starts
// the message socket relay, SocketRelay).
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    /** Each part's endpoint file: standin.backend.parts.<Name>Endpoints with a static register(Routes). */
    private static final String[] PARTS = {"Core", "Chat", "Messages", "Gifts", "Games", "Live", "Main",
            "MyKuqun", "Mine", "Members", "Create", "Start"};

    private static Backend running;

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Routes routes;
    private final java.util.List<String> misses = new java.util.concurrent.CopyOnWriteArrayList<>();

    private Backend(Store store) throws IOException {
        this.store = store;
        this.routes = new Routes();
        // Core first: a part that registers a path again replaces the core one.
        java.util.Set<String> names = new java.util.LinkedHashSet<>();
        for (String part : PARTS) {
            names.add(part + "Endpoints");
        }
        names.addAll(partFiles());
        for (String name : names) {
            try {
                Class.forName("standin.backend.parts." + name)
                        .getMethod("register", Routes.class).invoke(null, routes);
            } catch (ClassNotFoundException e) {
                // that part has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("endpoints of " + name, e);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the backend once (a fresh store seeded from seed.json) and returns it; later calls return the same. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend(Store.seeded());
                SocketRelay.startRelay();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
        }
        return running;
    }

    /** Stops the running backend; the next start() seeds a fresh store on a new port. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.pool.shutdownNow();
            running = null;
            SocketRelay.stopRelay();
        }
    }

    /** The running backend, or null. */
    public static synchronized Backend running() {
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:<port> */
    /** A resource package as the module's download unzips it: config.txt, then each file under its path (parts build them at start). */
    public static byte[] zip(String config, java.util.Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.txt"));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
            for (java.util.Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(file.getKey()));
                zip.write(file.getValue());
            }
        }
        return out.toByteArray();
    }

    /** A plain 32x32 PNG frame: a square of one colour, inset from the edge. */
    public static byte[] square(java.awt.Color color, int inset) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(inset, inset, 32 - 2 * inset, 32 - 2 * inset);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** The message socket relay started with the backend. */
    public SocketRelay socket() {
        return SocketRelay.startRelay();
    }

    /** The requests that found no endpoint ("GET /app/KEY"), for finding what a job still needs. */
    public java.util.List<String> misses() {
        return misses;
    }

    public Routes routes() {
        return routes;
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String answer;
        byte[] file = null;
        try {
            Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    readAll(ex.getRequestBody()));
            Endpoint endpoint = routes.find(call.path);
            if (endpoint == null) {
                misses.add(call.method + " " + call.path);
                System.err.println("[stand-in backend] no endpoint for " + call.method + " " + call.path
                        + " (add one in stubs/standin/backend/parts/<Part>Endpoints.java)");
                code = 404;
                answer = "{\"status\":0,\"errcode\":404,\"error\":\"no stand-in endpoint for " + call.path + "\"}";
            } else {
                Object out;
                synchronized (store) {
                    out = endpoint.answer(call, store);
                }
                answer = String.valueOf(out);
                // An endpoint that answers bytes serves a file (e.g. the games' resource packages).
                file = out instanceof byte[] ? (byte[]) out : null;
            }
        } catch (Exception e) {
            code = 500;
            answer = "{\"status\":0,\"errcode\":500,\"error\":\"" + String.valueOf(e).replace("\"", "'") + "\"}";
        }
        byte[] bytes = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        // An answer that is a web page (e.g. a group's level page) is served as one.
        ex.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream"
                : answer.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The *Endpoints classes in standin/backend/parts on the class path (directories and jars). */
    private static java.util.List<String> partFiles() {
        java.util.List<String> out = new java.util.ArrayList<>();
        try {
            java.util.Enumeration<java.net.URL> dirs = Backend.class.getClassLoader().getResources("standin/backend/parts");
            while (dirs.hasMoreElements()) {
                java.net.URL u = dirs.nextElement();
                if ("file".equals(u.getProtocol())) {
                    String[] files = new java.io.File(u.toURI()).list();
                    for (String f : files == null ? new String[0] : files) {
                        if (f.endsWith("Endpoints.class")) {
                            out.add(f.substring(0, f.length() - ".class".length()));
                        }
                    }
                } else if ("jar".equals(u.getProtocol())) {
                    java.net.JarURLConnection c = (java.net.JarURLConnection) u.openConnection();
                    for (java.util.Enumeration<java.util.jar.JarEntry> e = c.getJarFile().entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith("standin/backend/parts/") && n.endsWith("Endpoints.class")
                                && n.indexOf('/', "standin/backend/parts/".length()) < 0) {
                            out.add(n.substring("standin/backend/parts/".length(), n.length() - ".class".length()));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            // the fixed list of part names still applies
        }
        java.util.Collections.sort(out);
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
