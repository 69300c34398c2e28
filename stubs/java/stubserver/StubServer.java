// Stand-in for the app's server: one in-process HTTP server (JDK httpserver + Gson) answering every host the app calls.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A working stand-in for the news app's backend, bound to 127.0.0.1. With {@link #useAsHttpProxy()} every
 * {@code http://} URL the app opens through HttpURLConnection reaches it as a proxy request, and it answers by host:
 * <ul>
 * <li>{@code api.newsapp.example/api/...} (HOME_URL) and {@code subscribe.newsapp.example//subscribe/...}
 * (HOME_SUBSCRIPT): the JSON API, see {@link Users} and {@link Content};</li>
 * <li>{@code m.newsapp.example}: article, ad, share, about and contact pages, videos ({@link Pages}); article pages
 * also under /api on the API host, where an article with no domain is looked up;</li>
 * <li>{@code apk-new.storage.example} / {@code apk.storage.example}: the version and channel files;</li>
 * <li>{@code api.weatherdt.com/common/}: weather ({@link Weather});</li>
 * <li>{@code download.cdn.example}: APKs; any image path on any host: an uploaded avatar or a placeholder PNG.</li>
 * </ul>
 * Its data comes from the class-path resource {@code /stubserver/seed.json}: channels (article, video, account
 * categories), articles of every type and list style, specials, local news under province ids 100001-100034, videos,
 * ads (list, detail, splash), headline accounts and their articles, comments, subscriptions, report options, three users
 * (13800000001, the comment-banned 13800000002 and 13800000003 without a nickname, password abc123), keywords, the version and channel files, and the
 * weather of one city per province (a listed city without its own gets its province capital's). Everything users do while it runs (tokens, registrations, comments, likes,
 * collections, follows, history, reports, subscriptions, uploads) is kept in memory. SMS codes are printed on the
 * console and readable through {@link #lastSmsCode(String)}.
 */
public final class StubServer {
    static final String API_HOST = "api.newsapp.example";
    static final String SUBSCRIBE_HOST = "subscribe.newsapp.example";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Users users;
    private final Content content;
    private final Weather weather;
    private final Pages pages;
    /** Uploaded files by path, e.g. avatars under /upload/avatar/. */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private volatile long clockOffset;

    private StubServer(int port) throws IOException {
        JsonObject seed;
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("seed /stubserver/seed.json not on the class path");
        }
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        users = new Users(this, seed);
        content = new Content(this, users, seed);
        weather = new Weather(this, seed);
        pages = new Pages(this, content, weather, seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts a server on the given port of 127.0.0.1 (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server and, if the JVM's HTTP proxy points at it, removes that setting. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))
                && "127.0.0.1".equals(System.getProperty("http.proxyHost"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Routes every http:// URL opened by HttpURLConnection in this JVM through this server. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** The last SMS code sent to the phone (what the user would read on it), or null. */
    public synchronized String lastSmsCode(String phone) {
        return users.lastCode(phone);
    }

    /** Moves the server's clock forward, e.g. past the 5-minute life of SMS codes or the 24-hour life of tokens. */
    public void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** Makes the version file announce another version code (the seed serves the app's own), forced or not. */
    public synchronized void serveVersion(int code, boolean force) {
        pages.setVersion(code, force);
    }

    /** Makes the channel file say whether the given version code runs on the normal line (isBoss&lt;code&gt;). */
    public synchronized void serveBossLine(int versionCode, boolean boss) {
        pages.setBoss(versionCode, boss);
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                reply = dispatch(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } finally {
            ex.close();
        }
    }

    /** The one dispatcher: by host, then by path. */
    private Reply dispatch(Req r) {
        if (Pages.isImage(r.path) && !API_HOST.equals(r.host) && !SUBSCRIBE_HOST.equals(r.host)) {
            return pages.image(r.path);
        }
        if (API_HOST.equals(r.host) && r.path.matches("/api/article/\\d+\\.html")) {
            return pages.page(r);
        }
        switch (r.host) {
            case API_HOST:
            case SUBSCRIBE_HOST: {
                JsonObject o = api(r);
                return o == null ? Reply.notFound(r.host + r.path) : Reply.json(o);
            }
            case "m.newsapp.example":
                return pages.page(r);
            case "apk-new.storage.example":
                return pages.storage(r, true);
            case "apk.storage.example":
                return pages.storage(r, false);
            case "api.weatherdt.com":
                return weather.reply(r);
            case "download.cdn.example":
                return pages.download(r);
            default:
                return Reply.notFound(r.host + r.path);
        }
    }

    /**
     * HOME_URL paths lose their leading /api (so /api/api/x is looked up as /api/x); HOME_SUBSCRIPT paths keep theirs.
     * A request carrying a token must carry a valid one, except /token/add itself.
     */
    private JsonObject api(Req r) {
        String path = r.path;
        if (API_HOST.equals(r.host)) {
            if (!path.startsWith("/api/")) {
                return null;
            }
            path = path.substring(4);
        } else if (!path.startsWith("/subscribe/")) {
            return null;
        }
        Users.Session session = null;
        String token = r.get("token");
        if (token != null && !"/token/add".equals(path)) {
            JsonObject refused = users.check(token);
            if (refused != null) {
                return refused;
            }
            session = users.session(token);
        }
        JsonObject o = users.handle(path, r, session);
        return o != null ? o : content.handle(path, r, session == null ? null : session.userId, token);
    }

    /** Starts a server on the port given as the first argument (or a free one) and prints the port. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on 127.0.0.1:" + server.port());
    }
}
