/*
 * Plain stand-in for the JPush Android client (cn.jpush.android.api): the result callback of
 * JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
