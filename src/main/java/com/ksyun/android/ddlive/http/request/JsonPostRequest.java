/*
 * Sends a POST whose body is the text of a JSON object and turns the reply into a JSONObject.
 * Volley calls parseNetworkResponse off the main thread, and it hands the raw bytes to parseJson.
 * parseJson first inflates the bytes when Content-Encoding says gzip or deflate, then decodes them
 * with the charset from the headers and parses the JSON. Read or parse failures become a
 * ParseError, so the error listener runs instead of the success listener.
 */
package com.ksyun.android.ddlive.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以JSON为body的POST请求，应答解析为JSONObject。请求头里带了Accept-Encoding: gzip,deflate，
 * 所以压缩过的应答在这里解压。
 */
public class JsonPostRequest extends JsonRequest<JSONObject> {

    public JsonPostRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null object sends no body; otherwise its toString() text becomes the body.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return parseJson(response);
    }

    /**
     * Static, so it needs no request instance and works on any NetworkResponse.
     */
    static Response<JSONObject> parseJson(NetworkResponse response) {
        try {
            byte[] data = response.data;
            // A missing header map or a missing Content-Encoding leaves encoding null, and the
            // bytes are used as they arrived.
            String encoding = response.headers == null ? null : response.headers.get("Content-Encoding");
            if ("gzip".equalsIgnoreCase(encoding)) {
                data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            } else if ("deflate".equalsIgnoreCase(encoding)) {
                data = readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
            }
            // When Content-Type names no charset, parseCharset falls back to PROTOCOL_CHARSET.
            String json = new String(data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The cache entry comes from the reply headers, so Volley caching follows what the
            // server sent.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException | JSONException e) {
            // A corrupt compressed body surfaces as IOException and malformed text as
            // JSONException; both end here.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Copies the stream in 4096-byte chunks. The finally block closes the stream even when a read
     * throws, and the exception still reaches parseJson.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
