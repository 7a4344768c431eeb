/*
 * Stand-in for the school platform and the self-service servers, which can't be had here. A small
 * HTTP server on the JDK's com.sun.net.httpserver: it listens on one port, dispatches by path,
 * reads query strings, form-encoded and multipart posts, keeps what it is sent in memory and
 * answers from it. Its users, apps and newest app version come from stubserver.json beside it.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

    /** One request as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public byte[] body = new byte[0];
        public String cookie;
    }

    /** One answer: a status and a body. */
    public static class Response {
        public final int status;
        public final byte[] body;
        public final String type;

        public Response(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Response text(String text) {
            return new Response(200, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    /** Every request that reached a route, in order. */
    public final List<Request> received = new CopyOnWriteArrayList<Request>();
    /** The data file: users, apps and the newest version. */
    public final JsonObject data;

    public StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        // It listens on the loopback address only, so only programs on this machine reach it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        SelfService.register(this);
        School.register(this);
        Consultation.register(this);
    }

    /** The requests that reached the given path. */
    public List<Request> received(String path) {
        List<Request> found = new java.util.ArrayList<Request>();
        for (Request request : received) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Waits (15 s at most) until the path has had the given number of requests; returns the last. */
    public Request await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (received(path).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        List<Request> found = received(path);
        if (found.size() < count) {
            throw new AssertionError(count + " requests expected at " + path + ", got " + found.size());
        }
        return found.get(count - 1);
    }

    /** Starts a stand-in on the port of the jxt.server setting. */
    public static StubServer startAtSetting() throws IOException {
        String setting = System.getProperty("jxt.server");
        StubServer server = new StubServer(Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1)));
        server.start();
        return server;
    }

    /** Answers requests whose path is exactly the given one, or below it where it ends in '/'. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            Handler handler = routes.get(request.path);
            for (String prefix : routes.keySet()) { // a route ending in '/' answers the paths below it
                if (handler == null && prefix.endsWith("/") && request.path.startsWith(prefix)) {
                    handler = routes.get(prefix);
                }
            }
            if (handler != null) {
                received.add(request);
            }
            response = handler == null ? new Response(404, "no".getBytes(StandardCharsets.UTF_8), "text/plain")
                    : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.cookie = exchange.getRequestHeaders().getFirst("Cookie");
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (request.body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(Request request, String boundary) {
        byte[] body = request.body;
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int headStart = pos + mark.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, mark, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] part = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (file != null) {
                request.files.put(file, part);
                request.params.put(name, file);
            } else if (name != null) {
                request.params.put(name, new String(part, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
