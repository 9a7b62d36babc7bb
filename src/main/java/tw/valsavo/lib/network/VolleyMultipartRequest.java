/*
 * Builds a multipart/form-data body for Volley. getBody writes each getParams entry as a text part
 * and each getByteData entry as a file part, all separated by one boundary, then closes the body
 * with the final delimiter. Subclasses supply the content by overriding those two methods, and
 * getBodyContentType announces the same boundary so the receiver can split the parts. The reply is
 * not parsed: parseNetworkResponse passes the NetworkResponse through with its cache entry, and
 * deliverResponse hands it to the listener.
 */
package tw.valsavo.lib.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends getParams() as text fields and getByteData() as file parts of one multipart/form-data
 * body, and hands the raw NetworkResponse to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final String LINE_END = "\r\n";
    /**
     * The boundary is fixed once per request, so the body and the Content-Type header always name
     * the same one.
     */
    private final String boundary = "valsavo-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * File parts by form field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // When this returns null, getBody skips the file section.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // getParams is Volley's hook for form fields; its default of null means no text parts
            // are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writePart(bos, "form-data; name=\"" + entry.getKey() + "\"", null,
                            entry.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // The type is guessed from the file name's extension, e.g. photo.png gives
                    // image/png. Names the guess does not know fall back to
                    // application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(part.fileName);
                    writePart(bos, "form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"",
                            type != null ? type : "application/octet-stream", part.content);
                }
            }
            // The closing delimiter is the boundary followed by two dashes, which marks the end of
            // the body after the last part.
            bos.write(("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void writePart(ByteArrayOutputStream bos, String disposition, String contentType, byte[] content) throws IOException {
        // Each part is a delimiter line, its headers, a blank line, the bytes, and then CRLF. For
        // example, field a with value 1 becomes --B CRLF Content-Disposition: form-data; name="a"
        // CRLF CRLF 1 CRLF. Text parts omit Content-Type.
        String head = "--" + boundary + LINE_END + "Content-Disposition: " + disposition + LINE_END;
        if (contentType != null) {
            head += "Content-Type: " + contentType + LINE_END;
        }
        bos.write((head + LINE_END).getBytes(StandardCharsets.UTF_8));
        bos.write(content);
        bos.write(LINE_END.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCacheHeaders turns the response headers into a cache entry. Any exception
            // becomes a ParseError, which Volley delivers to the error listener instead of
            // mListener.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
