/*
 * Stands in for the cloud service's web servers (api3.service.example, app.service.example,
 * shop.service.example): one HTTP server on 127.0.0.1 that takes the requests the app sends
 * (url-encoded form POST, multipart form with files, JSON body, GET with a query), hands them to
 * CloudService and answers in JSON. It also serves the uploaded photos (/files/<name>) and the
 * recipe print pages (/recipe/print/<id>) at the URLs it hands out.
 *
 * The app is pointed here by the system property "samantha.host" (read in HttpDef.getUrl()).
 * Tests: CloudServer s = CloudServer.start(0, null).pointAppHere(); ... s.stop();
 * Command line: CloudServer [port] [data file]
 */
package com.landario.samantha.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudServer {

    /** The system property HttpDef reads; its value takes the place of the service hosts. */
    public static final String HOST_PROPERTY = "samantha.host";

    private final HttpServer m_http;
    private final ExecutorService m_pool;
    private final CloudService m_service;

    private CloudServer(HttpServer http, CloudService service) {
        m_http = http;
        m_service = service;
        m_pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "CloudServer");
            t.setDaemon(true);
            return t;
        });
        m_http.createContext("/", this::handle);
        m_http.setExecutor(m_pool);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); state is kept in dataFile when one is given. */
    public static CloudServer start(int port, File dataFile) throws Exception {
        CloudServer s = new CloudServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0),
                new CloudService(dataFile));
        s.m_service.setBase(s.baseUrl());
        s.m_http.start();
        return s;
    }

    public void stop() {
        m_http.stop(0);
        m_pool.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + m_http.getAddress().getPort();
    }

    /** Sets the app's host setting to this server. */
    public CloudServer pointAppHere() {
        System.setProperty(HOST_PROPERTY, baseUrl());
        return this;
    }

    /** For seeding and checks: CloudService.call(path, key, value, ...) runs an API call directly. */
    public CloudService service() {
        return m_service;
    }

    public static void main(String[] args) throws Exception {
        CloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? new File(args[1]) : null);
        System.out.println("CloudServer listening on " + s.baseUrl() + " (run the app with -D" + HOST_PROPERTY + "=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    // ============================================================================================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] b = m_service.file(path.substring("/files/".length()));
                reply(ex, b == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b == null ? new byte[0] : b);
                return;
            }
            if (path.startsWith("/recipe/print/")) {
                String page = m_service.printPage(path.substring("/recipe/print/".length()));
                reply(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "Recipe not found" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, CloudService.Upload> files = new HashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            parseBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()), params, files);
            JSONObject out = m_service.call(path, params, files);
            reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Form fields from a url-encoded, multipart or JSON body; anything else is read as url-encoded. */
    static void parseBody(String type, byte[] body, Map<String, String> params, Map<String, CloudService.Upload> files)
            throws Exception {
        String t = type == null ? "" : type.toLowerCase();
        if (t.startsWith("multipart/")) {
            parseMultipart(body, boundary(type), params, files);
        } else if (t.contains("json") || (body.length > 0 && body[0] == '{')) {
            JSONObject o = (JSONObject) new JSONTokener(new String(body, StandardCharsets.UTF_8)).nextValue();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                params.put(k, o.isNull(k) ? "" : String.valueOf(o.get(k)));
            }
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    static void parseUrlEncoded(String s, Map<String, String> params) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) return part.substring(9).replace("\"", "");
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    /** Parts are split at "--boundary"; a part with a filename is a file, any other a field. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, CloudService.Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) files.put(name, new CloudService.Upload(fileName, content));
                else params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
