/*
 * Plain stand-in for the Pgyer update SDK (com.pgyersdk), which no registry serves: the callbacks
 * of an update check and the helper that reads its answer.
 */
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads the update answer: {"data":{"releaseNote":..,"downloadURL":..}}. */
    public static AppBean getAppBeanFromString(String result) {
        AppBean bean = new AppBean();
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            bean.setReleaseNote(data.optString("releaseNote"));
            bean.setDownloadURL(data.optString("downloadURL"));
        } catch (JSONException e) {
            // an answer without data leaves the bean empty
        }
        return bean;
    }
}
