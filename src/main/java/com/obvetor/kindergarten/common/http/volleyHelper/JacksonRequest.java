/*
 * Volley request that fetches JSON by GET or form POST, logs it, and parses it into the class
 * given at construction using the shared Jackson mapper. When built with the cache flag set, the
 * raw JSON is also saved to the config cache table on a background thread, keyed by the request
 * URL and tagged with the logged-in user's session and teacher IDs. Responses parsed into
 * GetStatusListBean are also written to a file in the app cache directory. Volley calls getParams
 * and getHeaders while sending, then parseNetworkResponse on a worker thread, then deliverResponse
 * with the parsed object.
 */
package com.obvetor.kindergarten.common.http.volleyHelper;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.util.helper.android.util.LogHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JacksonRequest<T> extends Request<T> {
    public static final String TAG = JacksonRequest.class.getSimpleName();

    /**
     * Target type for Jackson; its fully qualified name also selects the status-list file branch.
     */
    private final Class<T> clazz;
    /**
     * Returned as-is by getHeaders; null means Volley's default headers are used.
     */
    private final Map<String, String> headers;
    /**
     * Form fields for POST bodies; null in both GET constructors.
     */
    private final Map<String, String> postParams;
    private final Response.Listener<T> listener;
    private boolean mIsCache; //whether the response is stored in the config cache
private String uRl;//full request URL used as cache key
/**
 * Read only on the cache path, where it is passed to getLoginBean and to the DAO upsert.
 */
private Context context;


    /**
     * Plain GET without caching; mIsCache keeps its default false, so parseNetworkResponse skips
     * the cache write.
     */
    public JacksonRequest(String url, Class<T> clazz,//GET
                          Map<String, String> headers,
                          Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.context = context;
        this.clazz = clazz;
        this.postParams = null;
        this.headers = headers;
        this.listener = listener;

    }
    /**
     * uRl is the raw url here, so the cache row key equals the request address; the context comes
     * from the application.
     */
    public JacksonRequest(String url, Class<T> clazz,//GET Cache
                          Map<String, String> headers,
                          Response.Listener<T> listener,
                          Response.ErrorListener errorListener,boolean isCache) {
        super(Method.GET, url, errorListener);
        uRl=url;
        this.context = KindergartenApplication.getContext();
        this.clazz = clazz;
        this.postParams = null;
          this.mIsCache = isCache;
        this.headers = headers;
        this.listener = listener;

    }

    /**
     * POST that wraps the whole JSON string in a single form field named str1; no cache key or
     * context is set and caching stays off.
     */
    public JacksonRequest(String url, Class<T> clazz,
                          Map<String, String> headers,
                          String jsonParams,
                          Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        LogHelper.logD("Request", url);
        Map<String, String> _postParms = new HashMap<>();
        try {
            _postParms.put("str1", jsonParams);
            LogHelper.logD(TAG, _postParms.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.clazz = clazz;
        this.postParams = _postParms;
        this.headers = headers;
        this.listener = listener;
    }


    /**
     * POST with form params; the cache key is built from url and params by HttpAPI.getURl.
     */
    public JacksonRequest(Context context, String url, Class<T> clazz,//post
                          Map<String, String> headers,
                          Map<String, String> params,
                          Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        LogHelper.logD("Request", url);
        LogHelper.logD("Request", params+"");
        uRl=HttpAPI.getURl(url,params);
        this.context = context;
        this.clazz = clazz;
        this.postParams = params;
        this.headers = headers;
        this.listener = listener;

    }
    /**
     * mIsCache is only read in parseNetworkResponse, so it is enough to set it after delegating to
     * the other constructor.
     */
    public JacksonRequest(Context context, String url, Class<T> clazz,//post
                          Map<String, String> headers,
                          Map<String, String> params,
                          Response.Listener<T> listener,
                          Response.ErrorListener errorListener,boolean isCache) {
        this(context, url,  clazz,//post
                headers, params, listener, errorListener);
        this. mIsCache=isCache;
    }

    /**
     * Post params
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map into the POST body; with null or an empty map no body is
        // sent.
        return postParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * callBackToResult
     */
    @Override
    protected void deliverResponse(T response) {
        // Called by Volley only after a successful parse; listener must be non-null or this
        // throws.
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resultResponse;
        try {
            // The charset comes from the Content-Type header; Volley's parser falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogHelper.logD(TAG, json);
            String name=clazz.getName();
            if(mIsCache){
                // Reads the current login to tag the cache row; any exception here lands in the
                // catch below and turns the whole response into a ParseError.
                LoginBean userLoginBean=   KindergartenApplication.getLoginBean(context);
                LoginBean.LoginResultData data=  userLoginBean.getData();
                String sessionId= data.getSESSION_ID();
                String teacherId=data.getTEACHER_ID();

           final ConfigCacheBean bean=new ConfigCacheBean();
                bean.setJson(json);
                bean.setUrl(uRl);
                bean.setTEACHER_CLASS(sessionId);
                bean.setTEACHER_ID(teacherId);
                // Stored in whole seconds, so 5,999 ms becomes 5.
                bean.setTime(System.currentTimeMillis()/1000);
                // The DAO write runs on its own thread, so the parse does not wait for the
                // database, and the listener may receive the result before the row exists. bean is
                // final so the thread can capture it.
                new Thread(){
                    @Override
                    public void run() {
                        ConfigCacheDao configCacheDao=new ConfigCacheDao();
                        List<ConfigCacheBean> configCacheList=new ArrayList<>();
                        configCacheList.add(bean);
                        configCacheDao.upsert(context,configCacheList);
                    }
                }.start();

            }
          // Exact match on the fully qualified class name; only GetStatusListBean responses are
          // copied to cacheDir/status/status_list.
          if(name.equals("com.obvetor.kindergarten.common.bean.GetStatusListBean")){
              Context mcontext = KindergartenApplication.getContext();
              String path=mcontext.getCacheDir().getPath()+"/status/";
              String filename="status_list";
              JsonUtils.writeJson(mcontext, path, json, filename);
          }

            // Parsing comes after both cache writes, so JSON that Jackson rejects is still stored.
            // Volley's cache entry is built from the response headers.
            resultResponse = Response.success(JacksonObjectMapper.getInstance().readValue(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            // Any failure is logged and returned as a ParseError, which Volley passes to the error
            // listener instead of deliverResponse.
            e.printStackTrace();
            resultResponse = Response.error(new ParseError(e));
        }

        return resultResponse;
    }
}
