/*
 * Turns a Volley error into a toast on the application context, choosing the message by the
 * error's exact class: network-type, server, parse, or anything else. Error runs this dispatch
 * between the start and finish hooks, passing true to both.
 */
package com.obvetor.kindergarten.common.http.volleyHelper;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.util.helper.android.widget.ToastHelper;

public class RequestError {
    public static void Error(VolleyError volleyError) {

        onResponseStart(true);


        // Classes are compared with ==, not instanceof, so a subclass of a listed type, or any
        // other VolleyError such as AuthFailureError, goes to onUnknownException.
        Class<?> clazz = volleyError.getClass();
        if (clazz == NoConnectionError.class ||
                clazz == NetworkError.class ||
                clazz == TimeoutError.class) {
            //network error
            onNetworkException(volleyError);
        } else if (clazz == ServerError.class) {
            // service error
            onAccessServerException(volleyError);
        } else if (clazz == ParseError.class) {
            // Parse error
            onParseException(volleyError);
        } else {
            // Unknown Error
            onUnknownException(volleyError);
        }
        onResponseFinish(true);


    }


    public static void onResponseStart(boolean isShowProgressbar) {
    }

    public static void onResponseFinish(boolean isShowProgressbar) {
    }

    /**
     * Tells the user the network service is unstable; this covers no connection, network failure
     * and timeout.
     */
    public static void onNetworkException(VolleyError volleyError) {
        // A network problem, such as the client waiting for a response too long, the request timed out, the network occurs omitted error, such as network connection
        ToastHelper.showToast(KindergartenApplication.getContext(),"网络服务不稳定!",true);
    }

    /**
     * The message says the server returned an abnormal status code, and asks the user to check
     * that the client is the latest version and to get in touch if the error persists.
     */
    public static void onAccessServerException(VolleyError volleyError) {
        // Status code error,The server returns status code
        ToastHelper.showToast(KindergartenApplication.getContext(),"访问服务器出现异常，请确认客户端是否为最新版本后重试。\n" +
                "如果您使用最新版本重试后依然出现这个提示，请及时联系我们，谢谢！\n" +
                "原因:服务器返回异常的状态码",true);

    }

    /**
     * The message reports that the data could not be parsed and gives the same advice: update the
     * client, then get in touch if it persists.
     */
    public static void onParseException(VolleyError volleyError) {
        // 解析异常

        ToastHelper.showToast(KindergartenApplication.getContext(),"数据解析出现异常，请确认客户端是否为最新版本后重试。\n" +
                "如果您使用最新版本重试后依然出现这个提示，请及时联系我们，谢谢！",true);


    }

    /**
     * Catch-all message for every error class not matched above, with the same update-and-contact
     * advice.
     */
    public static void onUnknownException(VolleyError volleyError) {
        // Unknown Error

        ToastHelper.showToast(KindergartenApplication.getContext(),"出现未知异常，请确认客户端是否为最新版本后重试。\n" +
                "如果您使用最新版本重试后依然出现这个提示，请及时联系我们，谢谢！",true);

    }
}
