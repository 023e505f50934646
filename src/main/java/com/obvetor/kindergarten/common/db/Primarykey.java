/*
 * Runtime marker for fields that SQLiteHelper puts into a table's primary key.
 */
package com.obvetor.kindergarten.common.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Primarykey {
}
