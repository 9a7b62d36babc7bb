/*
 * Runs each HTTP helper against a local JDK HttpServer that is started fresh for every test. The
 * server's /echo handler returns the request method, the Content-Type header and the raw body as
 * JSON, so a test can assert on exactly what the helper sent; /text answers with plain text. Each
 * helper's future gives a Pair of the response text and the parsed JSONObject; the JSONObject is
 * null when the text is not JSON or the request failed.
 */
package com.library.android_common.component.http;

import static org.junit.Assert.*;

import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.http.comp.Raw;
import com.library.android_common.component.http.comp.URL;
import com.library.android_common.component.http.method.HttpPoster;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpTest {
    private HttpServer server;
    private String url;

    /** /echo answers {"method","type","body"}; /text answers plain text. */
    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back after start to build
        // url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) { is.transferTo(in); }
            // Every path except /text, the bare root included, gets the echo JSON; String.valueOf
            // turns a missing Content-Type into the text "null".
            String out = ex.getRequestURI().getPath().equals("/text") ? "hello"
                    : "{\"method\":" + JSONObject.quote(ex.getRequestMethod())
                    + ",\"type\":" + JSONObject.quote(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")))
                    + ",\"body\":" + JSONObject.quote(in.toString("UTF-8")) + "}";
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() { server.stop(0); }

    @Test
    public void getGivesBodyAndJsonOrNull() throws Exception {
        Pair<String, JSONObject> rlt = new HttpGets().execute(Pair.of("URL", url + "/echo")).get();
        assertEquals("GET", rlt.v().getString("method"));
        // The first element is the raw response text, and here it equals the parsed object's
        // toString.
        assertEquals(rlt.k(), rlt.v().toString());
        rlt = new HttpGets().execute(Pair.of("URL", url + "/text")).get();
        assertEquals("hello", rlt.k());
        assertNull(rlt.v());
    }

    @Test
    public void postSendsUrlEncodedFields() throws Exception {
        JSONObject js = new HttpPoster().execute(Pair.of(Arrays.asList(Pair.of("a", "1"), Pair.of("b", "x y")), url)).get().v();
        assertEquals("POST", js.getString("method"));
        // Fields are form-urlencoded in list order, and the space in "x y" is sent as '+'.
        assertEquals("a=1&b=x+y", js.getString("body"));
    }

    @Test
    public void formDataAndFilesAreMultipart() throws Exception {
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        // HttpFormData and HttpFiles each send a field and a file; the third upload sends a field
        // and no file, and it must still be multipart.
        JSONObject form = new HttpFormData().execute(Pair.of(url, Pair.of(Lst.of(Pair.of("token", "t1")),
                Lst.of(Pair.of("avatar", f))))).get().v();
        JSONObject files = new HttpFiles().execute(Pair.of(url, Pair.of(Arrays.asList(Pair.of("id", "7")),
                Pair.of("photo", f)))).get().v();
        JSONObject fieldsOnly = new HttpFormData().execute(Pair.of(url, Pair.of(Lst.of(Pair.of("token", "t1")),
                Lst.<Pair<String, File>>of()))).get().v();
        for (JSONObject js : new JSONObject[]{form, files, fieldsOnly}) {
            assertTrue(js.getString("type").startsWith("multipart/form-data; boundary="));
        }
        // (?s) lets .* cross CRLF lines. Each field part must show its name header, a blank line,
        // then its value followed by CRLF; the file part must carry the temp file's name and its
        // contents.
        assertTrue(form.getString("body").matches("(?s).*name=\"token\"\r\n\r\nt1\r\n.*name=\"avatar\"; filename=\"" + f.getName() + "\".*JPEGDATA.*"));
        assertTrue(files.getString("body").matches("(?s).*name=\"id\"\r\n\r\n7\r\n.*name=\"photo\"; filename=.*JPEGDATA.*"));
        assertTrue(fieldsOnly.getString("body").contains("t1"));
    }

    @Test
    public void rawPostsJsonBody() throws Exception {
        Raw raw = Raw.create().addObject("k", "v").addArray("arr", Pair.of("a", "1"), Pair.of("b", "2"));
        JSONObject js = new HttpRaw().execute(Pair.of(raw, url)).get().v();
        assertTrue(js.getString("type").startsWith("application/json"));
        // addArray turns each pair into its own one-key object, and the keys keep insertion order
        // in the posted text.
        assertEquals("{\"k\":\"v\",\"arr\":[{\"a\":\"1\"},{\"b\":\"2\"}]}", js.getString("body"));
    }

    @Test
    public void failedRequestGivesEmptyTextAndNoJson() throws Exception {
        // Stopping the server makes the connection fail; get then returns empty text and null JSON
        // instead of throwing.
        stop();
        Pair<String, JSONObject> rlt = new HttpGets().execute(Pair.of("URL", url)).get();
        assertEquals("", rlt.k());
        assertNull(rlt.v());
    }

    @Test
    public void urlParamsArePathSegments() {
        // The path is split into segments, and the query string stays out of the last one, which
        // is "42".
        Lst<String> ps = new URL().set("https://shop.example/recipe/qrcode/42?x=1").getLstParams();
        assertTrue(ps.containsAll("recipe", "qrcode"));
        assertEquals("42", ps.last());
    }
}
