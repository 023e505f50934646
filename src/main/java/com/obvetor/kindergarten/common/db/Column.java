/*
 * Runtime marker choosing which fields SQLiteHelper stores as table columns.
 */
package com.obvetor.kindergarten.common.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

}
