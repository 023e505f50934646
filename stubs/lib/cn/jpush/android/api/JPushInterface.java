/*
 * Plain stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves:
 * the members this app calls. There is no push service here, so init does nothing and tag/alias
 * requests succeed at once; the alias a device asks for is logged under the tag "JPushInterface"
 * ("alias=" + alias), where the push service would keep it. The action and extra names are the
 * broadcast contract that PickUpMessageReceive listens for; a test or host delivers a pick-up
 * notice by sending ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            Log.i("JPushInterface", "alias=" + alias);
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
    }
}
