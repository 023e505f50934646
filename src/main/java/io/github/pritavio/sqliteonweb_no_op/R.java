package io.github.pritavio.sqliteonweb_no_op;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f07003f;
    }
}
