/*
 * Plain stand-in for the no-op variant of SQLiteOnWeb (io.github.pritavio.sqliteonweb), which no
 * registry serves: the debug database browser does nothing, as in the app's release builds.
 */
package io.github.pritavio.sqliteonweb;

import android.content.Context;

public class SQLiteOnWeb {

    public static SQLiteOnWeb init(Context context, int port) {
        return new SQLiteOnWeb();
    }

    public void start() {
    }
}
