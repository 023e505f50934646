/*
 * Plain stand-in for the YiXia VCamera SDK (com.yixia.camera), which no registry serves: recording
 * is done by the app's own screens, so setting it up needs nothing here.
 */
package com.yixia.camera;

import android.content.Context;

public class VCamera {

    public static void setVideoCachePath(String path) {
    }

    public static void initialize(Context context) {
    }
}
