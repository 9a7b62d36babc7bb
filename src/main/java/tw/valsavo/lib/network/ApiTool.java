/*
 * Wraps one Volley request queue to send JSON POST, JSON GET and multipart POST requests, and
 * offers static helpers that read typed fields from JSON responses and pack a bitmap or text into
 * multipart file parts. Each request method builds a Volley request, gives it the same retry
 * policy and adds it to the queue owned by this object. Results arrive later through a
 * PostApiCallback, always in the same shape: an error flag, the parsed JSONObject on success, or a
 * message plus the VolleyError on failure. getInstance caches one object in a static field so
 * callers can share one queue.
 */
package tw.valsavo.lib.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.valsavo.lib.log.OrangeLogger;

public class ApiTool {
    /**
     * Initial timeout for every DefaultRetryPolicy below. With one retry and a backoff multiplier
     * of 1.0, Volley adds the current timeout times the multiplier before retrying, so the first
     * attempt waits up to 30000 ms and the retry up to 60000 ms.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 30000;
    Context context;
    /**
     * Created once in the constructor and shared by every request method of this instance.
     */
    RequestQueue queue;
    /**
     * Set by the first getInstance call that finds it empty, then returned by every later call.
     */
    private static ApiTool apiTool;

    /**
     * A null context is only logged, not rejected; construction goes on and the queue is still
     * built from it.
     */
    public ApiTool(Context ctx) {
        if (ctx == null) OrangeLogger.errorModule("ApiTool init error: context null.");
        this.context = ctx;
        // Instantiate the RequestQueue.
        queue = Volley.newRequestQueue(context);
        OrangeLogger.debugModule("ApiTool initialized");
    }
    /**
     * ctx is used only when no instance is cached yet; later calls ignore it and return the
     * existing object with its original context.
     */
    public static ApiTool getInstance(Context ctx) {
        if (apiTool != null) return apiTool;
        else apiTool = new ApiTool(ctx);
        return apiTool;
    }
    /**
     * Unlike the String, array and object getters, a missing field throws instead of returning
     * null, because an int has no null value; getInt can also throw if the value cannot be read as
     * an int.
     */
    public static int getResponseInt(JSONObject response, String field)
            throws JSONException {
        if (!response.has(field)) throw new JSONException("Field '" + field + "' not found.");
        return response.getInt(field);
    }
    /**
     * Same contract as getResponseInt: a missing field throws a JSONException that names it.
     */
    public static boolean getResponseBoolean(JSONObject response, String field)
            throws JSONException {
        if (!response.has(field)) throw new JSONException("Field '" + field + "' not found.");
        return response.getBoolean(field);
    }
    /**
     * Returns null when the field is absent, so callers must check for null before using the
     * result.
     */
    public static String getResponseString(JSONObject response, String field)
            throws JSONException {
        if (response.has(field)) return response.getString(field);
        else return null;
    }
    /**
     * An absent field gives null; a field that is present but not an array makes getJSONArray
     * throw.
     */
    public static JSONArray getResponseJSONArray(JSONObject response, String field)
            throws JSONException {
        if (response.has(field)) return response.getJSONArray(field);
        else return null;
    }
    public static JSONObject getResponseJSONObject(JSONObject response, String field)
            throws JSONException {
        if (response.has(field)) return response.getJSONObject(field);
        else return null;
    }

    /**
     * Copies every key and value of hashParams into a JSON object sent as the POST body. Success
     * calls postApiCallback with the flag false and the response; any Volley failure calls it with
     * the flag true, a null response, a message and the error. A JSONException while building the
     * body is reported through the same callback instead of being thrown.
     */
    public void postApi(String url, Hashtable<String, String> hashParams, final PostApiCallback postApiCallback) {
        try {
            JSONObject obj = new JSONObject();
            for (String key : hashParams.keySet()) {
                String value = hashParams.get(key);
                obj.put(key, value);
            }
            OrangeLogger.debugApi( "url(" + url + ") params= " + obj.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            OrangeLogger.debugApi("postApi", "url(" + url + ") Response= " + response.toString());
                            postApiCallback.getResponse(false, response, null, null);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            OrangeLogger.errorApi("VolleyError= " + error.toString());
                            // Authentication failures may carry no message, so a fixed text
                            // replaces a null message there; other errors pass getMessage
                            // unchanged, which can be null.
                            if (error instanceof AuthFailureError) {
                                if (error.getMessage() == null) {
                                    postApiCallback.getResponse(true, null, "Authentication error.", error);
                                } else {
                                    postApiCallback.getResponse(true, null, error.getMessage(), error);
                                }
                            } else {
                                postApiCallback.getResponse(true, null, error.getMessage(), error);
                            }
                        }
                    }) {
                //禁用keep-alive
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Connection", "Close");
                    return params;
                }
            };
            // Add the request to the RequestQueue.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
            // add returns at once and the listeners run later, so the only result delivered during
            // this call is the one from the catch block.
            queue.add(jsObjRequest);
        } catch (JSONException jsonError) {
            // No VolleyError exists on this path, so the callback gets null as its last argument.
            postApiCallback.getResponse(true, null, jsonError.getMessage(), null);
            OrangeLogger.errorApi("jsonError= " + jsonError.toString());
        }
    }

    /**
     * Returns a one-entry map under the part name image. The file name is the current time in
     * milliseconds plus .png, so two calls within the same millisecond produce the same file name.
     */
    public static Map<String, VolleyMultipartRequest.DataPart> buildImageParams(Bitmap bitmap) {
        Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
        // 以時間戳記作為檔名
        long imagename = System.currentTimeMillis();
        byte[] fileData = getFileDataFromDrawable(bitmap);
        OrangeLogger.debugApi("postApi", "file size = " + fileData.length);
        params.put("image", new VolleyMultipartRequest.DataPart(imagename + ".png", fileData));
        return params;
    }
    public static Map<String, VolleyMultipartRequest.DataPart> buildTextFileParams(String textContent, String fileName) {
        Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
        // getBytes without a charset encodes with the platform default charset; the bytes go under
        // the part name log with the caller's file name.
        byte[] fileData = textContent.getBytes();
        OrangeLogger.debugApi("postApi", "file size = " + fileData.length);
        params.put("log", new VolleyMultipartRequest.DataPart(fileName, fileData));
        return params;
    }
    public static byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 80 here; the byte count depends
        // only on the bitmap content.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
    /**
     * Multipart variant: the overrides below hand hashParams to VolleyMultipartRequest as text
     * fields and imageParams as file parts. The raw response body is parsed here rather than by
     * Volley, so a reply that is not JSON is reported as an error even after a successful HTTP
     * exchange.
     */
    public void postApi(String url, Hashtable<String, String> hashParams, Map<String, VolleyMultipartRequest.DataPart> imageParams, final tw.valsavo.lib.network.ApiTool.PostApiCallback postApiCallback) {
        OrangeLogger.debugApi("postApi", "multipart post url(" + url + ") params= " + hashParams.toString());
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the default charset. If it is not valid JSON, the
                    // callback receives an error with a null VolleyError.
                    JSONObject obj = new JSONObject(new String(response.data));
                    postApiCallback.getResponse(false, obj, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    postApiCallback.getResponse(true, null, e.getMessage(), null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OrangeLogger.errorApi("postApi", "upload with photo  VolleyError= " + error.toString());
                if (error instanceof AuthFailureError) {
                    if (error.getMessage() == null) {
                        postApiCallback.getResponse(true, null, "Authentication error.", error);
                    } else {
                        postApiCallback.getResponse(true, null, error.getMessage(), error);
                    }
                } else {
                    postApiCallback.getResponse(true, null, error.getMessage(), error);
                }
            }
        }) {

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                // Returns the caller's map object each time it is asked for; nothing is copied
                // here.
                return imageParams;
            }

            @Override
            protected Map<String, String> getParams() {
                return hashParams;
            }
        };
        // Add the request to the RequestQueue.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        queue.add(volleyMultipartRequest);
    }
    /**
     * Sends jsonParams as the body exactly as given. There is no conversion step, so there is no
     * JSONException path; failures reach the callback the same way as in postApi.
     */
    public void postApiWithJson(String url, JSONObject jsonParams, PostApiCallback postApiCallback) {
        OrangeLogger.debugApi("url(" + url + ") params= " + jsonParams.toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        OrangeLogger.debugApi("postApi", "url(" + url + ") Response= " + response.toString());
                        postApiCallback.getResponse(false, response, null, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        OrangeLogger.errorApi("VolleyError= " + error.toString());
                        if (error instanceof AuthFailureError) {
                            if (error.getMessage() == null) {
                                postApiCallback.getResponse(true, null, "Authentication error.", error);
                            } else {
                                postApiCallback.getResponse(true, null, error.getMessage(), error);
                            }
                        } else {
                            postApiCallback.getResponse(true, null, error.getMessage(), error);
                        }
                    }
                }) {
            //禁用keep-alive
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Connection", "Close");
                return params;
            }
        };
        // Add the request to the RequestQueue.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        queue.add(jsObjRequest);
    }
    /**
     * Builds the same JSON object from hashParams as postApi but issues a GET. The parameters go
     * into the request body object and are not appended to url.
     */
    public void getApi(String url, Hashtable<String, String> hashParams, final PostApiCallback postApiCallback) {
        try {
            JSONObject obj = new JSONObject();
            for (String key : hashParams.keySet()) {
                String value = hashParams.get(key);
                obj.put(key, value);
            }
            OrangeLogger.debugApi("url(" + url + ") params= " + obj.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url, obj, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            OrangeLogger.debugApi("postApi", "url(" + url + ") Response= " + response.toString());
                            postApiCallback.getResponse(false, response, null, null);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            OrangeLogger.errorApi("VolleyError= " + error.toString());
                            if (error instanceof AuthFailureError) {
                                if (error.getMessage() == null) {
                                    postApiCallback.getResponse(true, null, "Authentication error.", error);
                                } else {
                                    postApiCallback.getResponse(true, null, error.getMessage(), error);
                                }
                            } else {
                                postApiCallback.getResponse(true, null, error.getMessage(), error);
                            }
                        }
                    }) {
                //禁用keep-alive
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Connection", "Close");
                    return params;
                }
            };
            // Add the request to the RequestQueue.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
            queue.add(jsObjRequest);
        } catch (JSONException jsonError) {
            postApiCallback.getResponse(true, null, jsonError.getMessage(), null);
            OrangeLogger.errorApi("jsonError= " + jsonError.toString());
        }
    }

    /**
     * Shared result shape for every request method. When Error is false, response is set and
     * errorMessage and error are null. When true, response is null, errorMessage may be null, and
     * error is null for failures raised outside Volley, such as building or parsing JSON.
     */
    public interface PostApiCallback {
        void getResponse(boolean Error, JSONObject response, String errorMessage, VolleyError error);
    }
    /**
     * Reports only a success flag, with no response body or error detail.
     */
    public interface ApiResultBoolean {
        void result(boolean isSuccess);
    }
}
