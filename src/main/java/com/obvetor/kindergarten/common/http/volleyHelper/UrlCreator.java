/*
 * Joins a host and a path into a request URL and logs the result.
 */
package com.obvetor.kindergarten.common.http.volleyHelper;

import com.obvetor.kindergarten.common.util.helper.android.util.LogHelper;

public class UrlCreator {
    private static final String TAG = UrlCreator.class.getSimpleName();

    public static String createRequestUrl(String host, String path) {
        // Plain concatenation with no slash added, so "api" and "/list" give "api/list", while
        // "api" and "list" give "apilist".
        String RequestUrl=host+path;
        LogHelper.logD(TAG,RequestUrl);
        return RequestUrl;
    }
}
