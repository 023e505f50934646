/*
 * Plain stand-in for the Pgyer update SDK (com.pgyersdk), which no registry serves. There is no
 * update service here: every check answers that no update is available.
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
