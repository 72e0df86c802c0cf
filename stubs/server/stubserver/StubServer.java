package stubserver;

import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UrlTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's small working replacement: a JDK HTTP server on 127.0.0.1 that the app reaches as
 * its HTTP proxy (http.proxyHost / http.proxyPort), so requests arrive with absolute URIs and are
 * routed by host + path. Requests are read in the app's envelope (see {@link Request}), answered
 * in it (see {@link Reply}), from the in-memory {@link State} seeded from stubs/server/data.json.
 *
 * Files it reads, relative to the working directory (the project root under Maven):
 * stubs/server (property stubserver.dir) for data.json and served files, and
 * src/main/res/values/strings.xml (property stubserver.res) for app_name, the envelope's key
 * (property stubserver.key overrides it).
 */
public final class StubServer {

    /** One handler per endpoint. */
    public interface Endpoint {
        Reply handle(Request request, State state) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();

    /** The endpoint table: the app's own URL for each endpoint, and its handler in {@link Endpoints}. */
    private static void routes() {
        route(UrlString.GET_ALL_ADVERTISING_IN_USE(), Endpoints::getAdvertisingMainInUse);
        route(UrlString.GET_USER_AGREEMENT(), Endpoints::getUserAgreement);
        route(UrlString.CHECK_VERSION(), Endpoints::checkVersion);
        route(UrlString.NEW_ASR, ListeningEndpoints::newAsr);
        route(UrlString.UPLOAD_MP3, ListeningEndpoints::uploadMp3);
        route(UrlString.RECOGNIZE_MP3, ListeningEndpoints::recognize);
        route(UrlString.GET_CLASS_ICLLDDWS(), ListeningEndpoints::getClassicLddws);
        route(UrlString.GET_GENERAL_ICLLDDWS(), ListeningEndpoints::getGeneralPracticeLddwOrigins);
        route(UrlString.GET_CLASS_ICLLDDW_TEST(), ListeningEndpoints::getClassicLddwTest);
        route(UrlTool.BASE_URL + UrlString.GET_USER_WORD_PART_LEVELS, ListeningEndpoints::getUserWordpartLevels);
    }

    private static HttpServer server;
    private static State state;
    private static String key;

    private StubServer() {
    }

    private static void route(String url, Endpoint endpoint) {
        ENDPOINTS.put(routeKey(URI.create(url)), endpoint);
    }

    /** host + path, without scheme, port or query: "api.service.example/Studenttool/login". */
    static String routeKey(URI uri) {
        return uri.getHost() + uri.getPath();
    }

    /** Starts the server once (later calls return the same port) and returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            if (ENDPOINTS.isEmpty()) {
                routes();
            }
            key = System.getProperty("stubserver.key", appName());
            state = State.load(dir());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::exchange);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The live state, for tests that set or read what the server holds. */
    public static synchronized State state() {
        return state;
    }

    /** Starts the server and sets this JVM's http proxy to it. Returns the port. */
    public static int startAsProxy() throws IOException {
        int port = start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    static Path dir() {
        return Paths.get(System.getProperty("stubserver.dir", "stubs/server"));
    }

    /** app_name from the app's strings.xml: the key the app encrypts its envelope with. */
    private static String appName() throws IOException {
        Path res = Paths.get(System.getProperty("stubserver.res", "src/main/res/values/strings.xml"));
        Matcher m = Pattern.compile("<string name=\"app_name\">([^<]*)</string>")
                .matcher(new String(Files.readAllBytes(res), StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new IOException("no app_name in " + res);
        }
        return m.group(1);
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            if (uri.getHost() == null) {
                // not a proxy request: take the host from the Host header
                String host = exchange.getRequestHeaders().getFirst("Host");
                uri = URI.create("http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String remote = exchange.getRemoteAddress().getAddress().getHostAddress();
            synchronized (StubServer.class) {
                Endpoint endpoint = ENDPOINTS.get(routeKey(uri));
                if (endpoint != null) {
                    Map<String, String> headers = new LinkedHashMap<>();
                    exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, String.join("; ", values)));
                    Request request = Request.parse(exchange.getRequestMethod(), uri,
                            exchange.getRequestHeaders().getFirst("Content-Type"), body, key, remote, headers);
                    reply = request.error() != null ? Reply.fail(request.error()) : endpoint.handle(request, state);
                } else {
                    reply = state.staticFile(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(String.valueOf(e.getMessage()));
        }
        byte[] out = reply == null ? "not found".getBytes(StandardCharsets.UTF_8) : reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain; charset=utf-8" : reply.contentType());
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
