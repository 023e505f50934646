package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.db.SQLiteHelper;

import java.util.List;

/**
 * Base of the DAOs: reads, writes and deletes rows of the entity class that getType() names,
 * through the shared SQLiteHelper (its query helper for reads, its upsert helper for writes).
 * Selections take their values as "?" arguments.
 */
public abstract class BaseDbDao {

	/**
	 * The entity class (table) this DAO works on.
	 */
	public abstract Class getType();

	/**
	 * Inserts the objects, replacing rows with the same primary key, in one transaction. Returns
	 * the row id of the last row written (-1 if it failed, 0 for an empty list).
	 */
	@SuppressWarnings("unchecked")
	public <T> long upsert(Context context, List<T> objs) {
		return SQLiteHelper.getInstanceUpsert(context).upsert(objs, getType());
	}

	/**
	 * Rows matching selection, in orderBy order (null for none).
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> querry(Context context, String selection, String[] selectionArgs, String orderBy) {
		return SQLiteHelper.getInstanceQuerry(context).query(getType(), selection, selectionArgs, orderBy);
	}

	/**
	 * One page of the rows matching selection: page is zero-based, so page 2 with pageSize 20
	 * skips 40 rows and returns up to 20.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> querry(Context context, String selection, String[] selectionArgs, String orderBy,
			int page, int pageSize) {
		return SQLiteHelper.getInstanceQuerry(context).query(getType(), selection, selectionArgs, orderBy,
				page, pageSize);
	}

	/**
	 * Deletes the rows matching selection (all rows for a null selection) from the table of
	 * table, or of getType() when table is null. Returns the number of rows deleted.
	 */
	public int delete(Context context, String selection, String[] selectionArgs, Class<?> table) {
		return SQLiteHelper.getInstanceUpsert(context).delete(table != null ? table : getType(),
				selection, selectionArgs);
	}
}
