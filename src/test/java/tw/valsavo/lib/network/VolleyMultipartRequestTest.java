/*
 * Builds a VolleyMultipartRequest whose text fields and file parts come from overridden getParams
 * and getByteData. It then checks the encoded body against the boundary taken from the request's
 * Content-Type.
 */
package tw.valsavo.lib.network;

import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VolleyMultipartRequestTest {
    @Test
    public void bodyHoldsFieldsAndFileUnderContentTypeBoundary() throws Exception {
        Map<String, VolleyMultipartRequest.DataPart> files = ApiTool.buildTextFileParams("log text", "a.log");
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "http://localhost/", null, null) {
            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                return files;
            }

            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("token", "t1");
            }
        };
        // The boundary is whatever follows "boundary=" in the content type, so the test does not
        // depend on how the boundary is generated.
        String boundary = request.getBodyContentType().split("boundary=")[1];
        String body = new String(request.getBody(), StandardCharsets.UTF_8);
        // The text field comes first; the file part from ApiTool.buildTextFileParams follows under
        // the name "log" as application/octet-stream, and the body ends with the boundary followed
        // by "--" and CRLF.
        assertTrue(body.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\nt1\r\n"));
        assertTrue(body.contains("name=\"log\"; filename=\"a.log\"\r\nContent-Type: application/octet-stream\r\n\r\nlog text\r\n"));
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
    }
}
