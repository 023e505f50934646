/*
 * Volley POST request that sends a caller-supplied JSON string as the body and parses the JSON
 * reply into a given class with the shared Jackson mapper. Volley reads the headers while sending,
 * runs parseNetworkResponse on a worker thread, and then deliverResponse passes the parsed object
 * to the listener.
 */
package com.obvetor.kindergarten.common.http.volleyHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.obvetor.kindergarten.common.util.helper.android.util.LogHelper;

import java.util.Map;

public class JacksonStringRequest<T> extends JsonRequest<T> {
    public static final String TAG = JacksonStringRequest.class.getSimpleName();

    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> postParams;
    private final Response.Listener<T> listener;

    public JacksonStringRequest(String url, Class<T> clazz,
                                Map<String, String> headers,
                                Map<String, String> postParams,
                                String saveInfo,
                                Response.Listener<T> listener,
                                Response.ErrorListener errorListener) {
        // JsonRequest keeps saveInfo as the request body and sets the content type to JSON. The
        // listener is passed to the superclass and also kept locally for deliverResponse.
        super(Method.POST, url, saveInfo, listener, errorListener);
        LogHelper.logD("Request", url);
        LogHelper.logD("Request", saveInfo);
        this.clazz = clazz;
        this.postParams = postParams;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * Post params
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return postParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers map falls back to Volley's default, which is empty.
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * callBackToResult
     */
    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resultResponse;
        try {
            // The body is decoded with the charset from the Content-Type header; Volley's parser
            // uses ISO-8859-1 when none is given.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogHelper.logD(TAG, json);

            // Convert String to Object
            resultResponse = Response.success(JacksonObjectMapper.getInstance().readValue(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            // Nothing is printed here; any decode or mapping exception is returned as a ParseError
            // for the error listener.
            resultResponse = Response.error(new ParseError(e));
        }

        return resultResponse;
    }
}
