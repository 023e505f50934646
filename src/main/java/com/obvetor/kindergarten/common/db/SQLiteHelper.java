/*
 * Maps bean classes to SQLite tables by reflection: the class's simple name is the table, fields
 * marked Column with a String, int, long or float type are columns, and Primarykey fields form the
 * key. Writes pull values through public getters into ContentValues for update, replace or delete;
 * reads build one new instance per row by matching column names to field names. Two static helpers
 * on the same file serve reads and writes, and query, upDate, upsert and delete lock and use those
 * statics, so the matching getInstance method must run first.
 */
package com.obvetor.kindergarten.common.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.obvetor.kindergarten.common.bean.ChangePrintcardRecordBean;
import com.obvetor.kindergarten.common.bean.ChatBookListBean;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean;
import com.obvetor.kindergarten.common.bean.ChildLastTimeBean;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetRecordCardTimeBean;
import com.obvetor.kindergarten.common.bean.LanguageBean;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.bean.MessageInfoBean;
import com.obvetor.kindergarten.common.bean.ResourceManageBean;
import com.obvetor.kindergarten.common.bean.SavePictureBean;
import com.obvetor.kindergarten.common.bean.UploadingBean;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * An existing database with a lower stored version goes through onUpgrade; a stored version of
	 * 7 or more reaches its default case and changes nothing.
	 */
	private static final int DB_VERSION = 7;
	/**
	 * Lock object for rawQuerry; each helper has its own, so rawQuerry calls on different helpers
	 * don't block each other.
	 */
	public final String m_tag = this.getClass().getSimpleName();
	/**
	 * Classes onCreate turns into tables; the singletons pass DbConfig.DB_ENTITIES.
	 */
	private final List<Class<?>> m_clazz;
	/**
	 * getTypeName matches these names ignoring case; a field whose type is in none of the arrays,
	 * such as double or boolean, gets no column.
	 */
	private static final String[] typeOfVarchar = { "String" };
	private static final String[] typeOfInteger = { "Integer", "int" };
	private static final String[] typeOfFloat = { "Float", "float" };
	private static final String[] typeOfLong = { "Long", "long" };

	/**
	 * Reader and writer singletons, two separate connections to one file; if the matching
	 * getInstance method has not run, the synchronized blocks in query and the write methods get
	 * null.
	 */
	private static SQLiteHelper m_sqliteHelperquery = null;
	private static SQLiteHelper m_sqliteHelperupsert = null;

	public SQLiteHelper(Context context, String dbname, List<Class<?>> clazz) {
		super(context, dbname, null, DB_VERSION);
		m_clazz = clazz;

	}

	/** --------------------------------- Query database ---------------------------------- **/
	public synchronized static SQLiteHelper getInstanceQuerry(Context context) {
		// Created lazily under the class lock, so concurrent first calls share one instance; the
		// Context of the first call is the one kept.
		if (m_sqliteHelperquery == null) {
			m_sqliteHelperquery = new SQLiteHelper(context, DbConfig.DB_NAME,
					DbConfig.DB_ENTITIES);
		}
		return m_sqliteHelperquery;
	}

	/** --------------------------------- Write database ---------------------------------- **/
	public synchronized static SQLiteHelper getInstanceUpsert(Context context) {
		// Kept in its own field, so write methods and query lock different objects.
		if (m_sqliteHelperupsert == null) {
			m_sqliteHelperupsert = new SQLiteHelper(context, DbConfig.DB_NAME,
					DbConfig.DB_ENTITIES);
		}
		return m_sqliteHelperupsert;
	}

	/**
	 * 检查这个属性是不是有这个注解
	 * 
	 * @param field
	 * @param annotation
	 * @return
	 */
	private boolean isAnnotationPresentsInField(Field field, String annotation) {
		// Compares annotationType's simple name, not the class, so any annotation named Column or
		// Primarykey counts, whatever its package.
		boolean found = false;
		Annotation[] annotations;
		annotations = field.getAnnotations();
		for (Annotation annotationItem : annotations) {
			if (annotation.equals(annotationItem.annotationType()
					.getSimpleName())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * E.g. "int" gives "integer", "String" gives "varchar" and "Double" gives null; callers skip
	 * the field on null.
	 */
	private String getTypeName(String clazz) {
		String strClass = null;
		if (classNameIsIn(clazz, typeOfVarchar))
			strClass = "varchar";
		else if (classNameIsIn(clazz, typeOfInteger))
			strClass = "integer";
		else if (classNameIsIn(clazz, typeOfFloat))
			strClass = "float";
		else if (classNameIsIn(clazz, typeOfLong))
			strClass = "long";
		return strClass;
	}

	private boolean classNameIsIn(String className, String[] type) {
		boolean found = false;
		for (String s : type) {
			if (s.equalsIgnoreCase(className)) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file has no schema yet; later changes go through onUpgrade.
		CreateTable(db, m_clazz);
	}

	/**--------------------------- create table-----*/
	private void CreateTable(SQLiteDatabase db, List<Class<?>> classesClazz) {
		// Uses declared fields only, not inherited ones; a field is a column only if getTypeName
		// maps its type and it carries Column.
		for (Class<?> clazz : classesClazz) {
			String tblName = clazz.getSimpleName();
			Field[] fields = clazz.getDeclaredFields();
			// A class with no declared fields is skipped.
			if (fields.length == 0) {
				continue;
			}
			List<String> pk = new ArrayList<String>();

			String createTblSql = "create table if not exists " + tblName + "(";
			for (Field f : fields) {
				String colName = f.getName();
				String colType = getTypeName(f.getType().getSimpleName());
				if (colType == null) {
					continue;
				}
				if (!isAnnotationPresentsInField(f, "Column"))
					continue;
				// Primarykey only counts on a field that already passed the type and Column
				// checks.
				if (isAnnotationPresentsInField(f, "Primarykey")) {
					pk.add(colName);
				}
				createTblSql += colName + " " + colType + ",";
			}

			// Runs only when there is a key: each column ends with a comma and the constraint
			// clause closes the list. E.g. id (int, key) and name (String) give "create table if
			// not exists Foo(id integer,name varchar,constraint pk_Foo primary key (id))". Without
			// a key nothing runs and the class gets no table.
			if (pk.size() > 0) {
				String keys = "";
				for (String k : pk)
					keys += k + ",";
				// Drops the trailing comma, e.g. "a,b," becomes "a,b".
				keys = keys.substring(0, keys.length() - 1);
				createTblSql += "constraint pk_" + tblName
						+ " primary key (" + keys + ")";
				createTblSql += ")";
				db.execSQL(createTblSql);
			}
		}
	}

	/**
	 * Scratch list for onUpgrade, rebuilt on each call.
	 */
	private ArrayList<Class<?>> arrayList;

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		arrayList = new ArrayList<Class<?>>();
		// Dispatches on the stored version; create table if not exists makes listing an already
		// present table a no-op.
		switch (oldVersion) {
		case 1:
			arrayList.add(ConfigCacheBean.class);
			arrayList.add(ChangePrintcardRecordBean.RESULTDATA.class);
			arrayList.add(ChildLastTimeBean.class);
			arrayList.add(ResourceManageBean.class);
			arrayList.add(LanguageBean.class);
			arrayList.add(MainTabBean.class);
			arrayList.add(SavePictureBean.class);
			arrayList.add(ChatBookListBean.ChatBookList.class);
			arrayList.add(ChatDialogListBean.ChatDialogList.class);
			arrayList.add(MessageInfoBean.class);
			arrayList.add(UploadingBean.class);
			CreateTable(db, arrayList);
			ArrayList<Class<?>> uparrayList = new ArrayList<Class<?>>();
			uparrayList.add(GetRecordCardTimeBean.RecordCardTime.class);
			// From version 1 or 2, RecordCardTime's table is also rebuilt from its current fields.
			Upgrade(db, uparrayList);
			break;

		case 2:
			arrayList.add(ChangePrintcardRecordBean.RESULTDATA.class);
			arrayList.add(ChildLastTimeBean.class);
			arrayList.add(ResourceManageBean.class);
			arrayList.add(LanguageBean.class);
			arrayList.add(MainTabBean.class);
			arrayList.add(SavePictureBean.class);
			arrayList.add(ChatBookListBean.ChatBookList.class);
			arrayList.add(ChatDialogListBean.ChatDialogList.class);
			arrayList.add(MessageInfoBean.class);
			arrayList.add(UploadingBean.class);
			CreateTable(db, arrayList);
			ArrayList<Class<?>> uarrayList = new ArrayList<Class<?>>();
			uarrayList.add(GetRecordCardTimeBean.RecordCardTime.class);
			Upgrade(db, uarrayList);
			break;

		case 3:
			arrayList.add(ResourceManageBean.class);
			arrayList.add(LanguageBean.class);
			arrayList.add(MainTabBean.class);
			arrayList.add(SavePictureBean.class);
			arrayList.add(ChatBookListBean.ChatBookList.class);
			arrayList.add(ChatDialogListBean.ChatDialogList.class);
			arrayList.add(MessageInfoBean.class);
			arrayList.add(UploadingBean.class);
			// No break: control falls into case 4, which appends to the same list, so CreateTable
			// runs again with entries such as LanguageBean listed twice; if not exists makes the
			// repeats no-ops.
			CreateTable(db, arrayList);
		case 4:
			arrayList.add(LanguageBean.class);
			arrayList.add(MainTabBean.class);
			arrayList.add(SavePictureBean.class);
			arrayList.add(ChatBookListBean.ChatBookList.class);
			arrayList.add(ChatDialogListBean.ChatDialogList.class);
			arrayList.add(MessageInfoBean.class);
			arrayList.add(UploadingBean.class);
			CreateTable(db, arrayList);
			ArrayList<Class<?>> upcarrayList = new ArrayList<Class<?>>();
			upcarrayList.add(ChangePrintcardRecordBean.RESULTDATA.class);
			// Versions 3 and 4 both end by rebuilding RESULTDATA's table.
			Upgrade(db, upcarrayList);
			break;
		// Versions 5 and 6 only add tables; nothing is rebuilt.
		case 5:
			arrayList.add(ChatBookListBean.ChatBookList.class);
			arrayList.add(ChatDialogListBean.ChatDialogList.class);
			arrayList.add(MessageInfoBean.class);
			arrayList.add(UploadingBean.class);
			CreateTable(db, arrayList);
			break;

		case 6:
			arrayList.add(UploadingBean.class);
			CreateTable(db, arrayList);
			break;
		// Versions below 1 and 7 or above change nothing.
		default:
			break;
		}

	}

	/**
	 * Rebuilds each listed table from the class's current Column fields: rename the old one to a
	 * "__" name, create the new one, drop the renamed one. No rows are copied, so the rebuilt
	 * table starts empty.
	 */
	private void Upgrade(SQLiteDatabase db, ArrayList<Class<?>> uparrayList) {
		for (Class<?> upTabclazz : uparrayList) {
			// The rename must come first; otherwise create table if not exists would find the old
			// table and do nothing.
			db.execSQL(" ALTER TABLE " + upTabclazz.getSimpleName()
					+ " RENAME TO __" + upTabclazz.getSimpleName());
			List<String> pk = new ArrayList<String>();

			String tblName = upTabclazz.getSimpleName();
			Field[] fields = upTabclazz.getDeclaredFields();
			String createTblSql = "create table if not exists " + tblName + "(";
			for (Field f : fields) {
				String colName = f.getName();
				String colType = getTypeName(f.getType().getSimpleName());
				if (colType == null) {
					continue;
				}
				if (!isAnnotationPresentsInField(f, "Column"))
					continue;
				if (isAnnotationPresentsInField(f, "Primarykey")) {
					pk.add(colName);
				}
				createTblSql += colName + " " + colType + ",";
			}
			// 判断是否有主键 如果有则创建表。没有则break；
			if (pk.size() > 0) {
				String keys = "";
				for (String k : pk) {
					keys += k + ",";
				}
				keys = keys.substring(0, keys.length() - 1);
				createTblSql += "constraint pk_" + tblName
						+ " primary key (" + keys + ")";
				createTblSql += ")";
				db.execSQL(createTblSql);
				// Dropped only after the new table exists.
				db.execSQL("DROP TABLE __" + upTabclazz.getSimpleName());
			} else {
				break;
			}

		}

	}

	/**
	 * Passes null page and size, so every matching row is returned.
	 */
	public <T> List<T> query(Class<T> clazz, String selection,
			String[] selectionArgs, String orderby) {
		return query(clazz, selection, selectionArgs, orderby, null, null);
	}

	@SuppressLint("DefaultLocale")
	public <T> List<T> query(Class<T> clazz, String selection,
			String[] selectionArgs, String orderby, Integer page, Integer pageSize) {
		// Locks and reads through the reader singleton, not this.
		synchronized (m_sqliteHelperquery) {
			List<T> retList = new ArrayList<T>();
			SQLiteDatabase db = m_sqliteHelperquery.getReadableDatabase();
			Cursor cursor;
			// Paging needs both values and page is zero-based: page 2, pageSize 20 gives "40,20",
			// which SQLite reads as offset 40, count 20, i.e. rows 41 to 60.
			if (page != null && pageSize != null) {
				int offset = page * pageSize;
				int limit = pageSize;
				cursor = db.query(clazz.getSimpleName(), null, selection,
						selectionArgs, null, null, orderby, offset + ","
								+ limit);
			} else {
				cursor = db.query(clazz.getSimpleName(), null, selection,
						selectionArgs, null, null, orderby);
			}
			// cursor2VOList returns null if mapping fails, so a failed read gives an empty list
			// here, not an exception.
			List<T> cursor2VOList = cursor2VOList(cursor, clazz, db);
			if (cursor2VOList != null && cursor2VOList.size() > 0) {
				retList.addAll(cursor2VOList);
			}
			cursor.close();
			return retList;
		}
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	public <T> long upDate(List<T> objs, Class<T> clazz, String selection,
			String[] selectionArgs) {
		// Each object is written with the same selection and args inside one transaction; the
		// returned count is that of the last update, and an empty list returns 0.
		synchronized (m_sqliteHelperupsert) {
			long result = 0;
			SQLiteDatabase db = m_sqliteHelperupsert.getWritableDatabase();
			db.beginTransaction();
			try {
			for (T obj : objs) {
				ContentValues values = new ContentValues();
				Field[] fields = clazz.getDeclaredFields();
				Map<String, Object> pkmap = new HashMap<String, Object>();
				for (Field f : fields) {
					try {
						if (!isAnnotationPresentsInField(f, "Column")) {
							continue;
						}
						String getterName = f.getName();
						Method getter;
						String type;
						try {
							// E.g. field childName uses getChildName; getMethod finds only public
							// getters, and a missing one prints a stack trace and skips the field.
							getterName = "get"
									+ getterName.substring(0, 1)
											.toUpperCase()
									+ getterName.substring(1,
											getterName.length());
							getter = clazz.getMethod(getterName);
							if (getter != null) {
								if (isAnnotationPresentsInField(f,
										"Primarykey")) {
									String pkName = f.getName();
									Object pkValue = getter.invoke(obj);
									pkmap.put(pkName, pkValue);
								}

								type = getter.getReturnType().getSimpleName();
								// Null strings are left out, so update keeps the column's old
								// value.
								if (type.equals("String")) {
									Object invoke1 = getter.invoke(obj);
									if (invoke1 != null) {
										String value = invoke1 + "";
										values.put(f.getName(), value);
									}
								} else if (type.equals("int")
										|| type.equals("Integer")) {
									Object invoke = getter.invoke(obj);
									// Zero counts as unset and is not written; a null Integer
									// becomes the text "null", whose NumberFormatException is an
									// IllegalArgumentException and is swallowed below, so the
									// field is skipped.
									Integer valueInt = Integer
											.parseInt("" + invoke);
									if(valueInt != 0){
										values.put(f.getName(), valueInt);
									}
								}else if (type.equals("float")
										|| type.equals("Float")) {
									Object invoke = getter.invoke(obj);
									Float valueFloat = Float
											.parseFloat("" + invoke);
									// Floats follow the same rule: 0 is not written.
									if (valueFloat != 0) {
										values.put(f.getName(), valueFloat);
									}
								} else if (type.equals("long")
										|| type.equals("Long")) {
									Object invoke = getter.invoke(obj);
									// Long: null and 0 are both left out.
									if (invoke != null) {
										Long valueLong = Long
												.parseLong("" + invoke);
										if (valueLong != 0) {
											values.put(f.getName(), valueLong);
										}
									}
								}
							}
						} catch (IllegalArgumentException e) {
						} catch (IllegalAccessException e) {
						}
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
					result = db.update(clazz.getSimpleName(), values, selection,
							selectionArgs);
			}
				// Marked successful only after the loop; an exception leaving the loop makes the
				// finally end the transaction without commit, so no object is kept.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return result;
		}
	}

	@SuppressLint("DefaultLocale")
	public <T> long upsert(List<T> objs, Class<T> clazz) {
		// Each object goes through db.replace, i.e. INSERT OR REPLACE, so a row with a matching
		// primary key is replaced whole; returns the row id of the last replace, -1 if that one
		// failed, 0 for an empty list.
		synchronized (m_sqliteHelperupsert) {
			long result = 0;
			SQLiteDatabase db = m_sqliteHelperupsert.getWritableDatabase();
			// Write-ahead logging, from API 11, lets the reader connection read while this one
			// writes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				db.enableWriteAheadLogging();
			}
			db.beginTransaction();
			for (T obj : objs) {
				ContentValues values = new ContentValues();
				Field[] fields = clazz.getDeclaredFields();
				Map<String, Object> pkmap = new HashMap<String, Object>();
				for (Field f : fields) {
					try {
						if (!isAnnotationPresentsInField(f, "Column")) {
							continue;
						}
						String getterName = f.getName();
						Method getter;
						String type;
						try {
							getterName = "get"
									+ getterName.substring(0, 1)
											.toUpperCase()
									+ getterName.substring(1,
											getterName.length());
							getter = clazz.getMethod(getterName);
							if (getter != null) {
								if (isAnnotationPresentsInField(f,
										"Primarykey")) {
									String pkName = f.getName();
									Object pkValue = getter.invoke(obj);
									pkmap.put(pkName, pkValue);
								}

								// Unlike upDate: long and float are written even when 0, and int
								// is written when 0 or more but left out when negative, e.g. -1. A
								// null Long, Integer or Float fails parsing and is skipped. Since
								// replace rewrites the whole row, a left-out column becomes NULL.
								type = getter.getReturnType().getSimpleName();
								if (type.equals("String")) {
									Object invoke = getter.invoke(obj);
									if (invoke != null) {
										String value = "" + invoke;
										values.put(f.getName(), value);
									}
								} else if(type.equals("long")||type.equals("Long")){
									Long value = Long.parseLong(""+getter.invoke(obj));
									values.put(f.getName(), value);
								}else if (type.equals("int")
										|| type.equals("Integer")) {
									Integer value = Integer.parseInt(""
											+ getter.invoke(obj));
									if (value >= 0) {
										values.put(f.getName(), value);
									}
								} else if (type.equals("float")
										|| type.equals("Float")) {
									Float value = Float.parseFloat(""
											+ getter.invoke(obj));
									values.put(f.getName(), value);
								}

							}
						} catch (IllegalArgumentException e) {
						} catch (IllegalAccessException e) {
						}
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
				result = db.replace(clazz.getSimpleName(), null, values);
			}
			// One commit covers the whole batch.
			db.setTransactionSuccessful();
			db.endTransaction();
			return result;
		}
	}

	/** ----------------------- Raw querry -------------------------------------- **/
	public <T> List<T> rawQuerry(Class<T> clazz, String rawSql,
			String[] selectionArgs) {
		// Uses this helper's own database and m_tag instead of a singleton, so it works on any
		// instance but doesn't block query or the write methods.
		synchronized (m_tag) {
			List<T> retList = new ArrayList<T>();
			SQLiteDatabase db = getReadableDatabase();
			// Columns are matched to clazz fields by name ignoring case, so select aliases decide
			// which fields are filled.
			Cursor cursor = db.rawQuery(rawSql, selectionArgs);
			cursor.getCount();
			List<T> cursor2VOList = cursor2VOList(cursor, clazz, db);
			if (cursor2VOList != null && cursor2VOList.size() > 0) {
				retList.addAll(cursor2VOList);
			}
			cursor.close();
			return retList;
		}
	}

	/**delete */
	@SuppressLint("DefaultLocale")
	public <T> int delete(Class<T> clazz, String selection, String... selectionArgs) {
		// Runs in its own transaction; Android deletes every row when selection is null, and the
		// return is the number of rows removed.
		synchronized (m_sqliteHelperupsert) {
			int delete=0;
			SQLiteDatabase db = m_sqliteHelperupsert.getWritableDatabase();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				db.enableWriteAheadLogging();
			}
			db.beginTransaction();
			try {
				delete = db.delete(clazz.getSimpleName(), selection, selectionArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return delete;
		}
	}

	/**--------------------- SQL SELECT to value object-----------------------------**/
	public static List sql2VOList(SQLiteDatabase db, String sql, Class clazz) {

		// Runs on the caller's database with no lock; cursor2VOList closes the cursor, and the
		// result is null if mapping fails.
		Cursor c = db.rawQuery(sql, null);

		return cursor2VOList(c, clazz, db);
	}

	public static List sql2VOList(SQLiteDatabase db, String sql,
			String[] selectionArgs, Class clazz) {

		Cursor c = db.rawQuery(sql, selectionArgs);

		return cursor2VOList(c, clazz, db);
	}

	/**
	 * Maps only the row after the cursor's position (the first row on a fresh cursor), then closes
	 * it; returns null when c is null or mapping throws, including on an empty cursor.
	 */
	private static Object cursor2VO(Cursor c, Class clazz) {
		if (c != null)
			try {

				c.moveToNext();
				Object obj = setValues2Fields(c, clazz);

				return obj;
			} catch (Exception e) {
				System.out.println(e);
				System.out.println("ERROR @：cursor2VO");
			} finally {
				c.close();
			}

		return null;
	}

	/**
	 * An empty cursor gives an empty list; an exception on any row drops the rows read so far and
	 * returns null. The cursor is closed in every case.
	 */
	private static <T> List<T> cursor2VOList(Cursor c, Class<T> clazz,
			SQLiteDatabase db) {
		if (c == null)
			return null;

		List<T> list = new LinkedList<T>();
		try {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				T obj = (T) setValues2Fields(c, clazz);
				list.add(obj);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ERROR @：cursor2VOList");
			return null;
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Builds an instance of clazz from the current cursor row, matching
	 * columns to fields by name; nested non-list objects are filled recursively.
	 * 
	 * @param c
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	private static <T> Object setValues2Fields(Cursor c, Class<T> clazz)
			throws Exception {
		String[] columnNames = c.getColumnNames();
		// newInstance needs an accessible no-argument constructor.
		T obj = clazz.newInstance();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {

			// For each field, the column loop handles a nested type on its first pass or stops at
			// the first column whose name equals the field name ignoring case; a field with no
			// such column keeps its default.
			Class typeClass = field.getType();

			for (String columnName : columnNames) {
				typeClass = getBasicClass(typeClass);

				boolean isBasicType = isBasicType(typeClass);
				// Nested object
				if (isBasicType == false) {
					// List and ArrayList fields are left unset; any other non-basic type is built
					// from the same row, so its fields read this row's columns too.
					if (!typeClass.getName().equals("java.util.ArrayList")
							&& !typeClass.getName().equals("java.util.List")) {
						Object attribute = setValues2Fields(c, typeClass);
						field.set(obj, attribute);
					}
					break;
				}
				// Basic
				/*
				 * Get basic type, for example,
				 * [ Integer{0} 、 String{"john"} ]
				 */
				if (columnName.equalsIgnoreCase(field.getName())) {

					// Read as text and rebuilt with the wrapper's String constructor, e.g. "42"
					// becomes new Integer("42") for an int field; a NULL column leaves the field
					// at its default.
					String value = c
							.getString(c.getColumnIndex(columnName));
					if (null != value) {
						value = value == null ? "" : value;
						Constructor<?> cons = typeClass
								.getConstructor(String.class);
						Object attribute = cons.newInstance(value);
						// 为了访问私有字段
						field.setAccessible(true);
						field.set(obj, attribute);
					}
					break;
				}
			}

		}
		return obj;
	}

	/**
	 * To judge whether the type of parameter isBaisc or not
	 * 
	 * @param typeClass
	 * @return
	 */
	private static boolean isBasicType(Class typeClass) {
		// Each of these types has a public String constructor, which setValues2Fields calls.
		return typeClass.equals(Integer.class)
				|| typeClass.equals(Long.class)
				|| typeClass.equals(Float.class)
				|| typeClass.equals(Double.class)
				|| typeClass.equals(Boolean.class)
				|| typeClass.equals(Byte.class)
				|| typeClass.equals(Short.class)
				|| typeClass.equals(String.class);
	}

	@SuppressWarnings("rawtypes")
	private static Map<Class, Class> basicMap = new HashMap<Class, Class>();
	static {
		basicMap.put(int.class, Integer.class);
		basicMap.put(long.class, Long.class);
		basicMap.put(float.class, Float.class);
		basicMap.put(double.class, Double.class);
		basicMap.put(boolean.class, Boolean.class);
		basicMap.put(byte.class, Byte.class);
		basicMap.put(short.class, Short.class);
	}

	/**
	 * Maps a primitive type to its wrapper class; other types are returned unchanged.
	 * 
	 * @param typeClass
	 * @return
	 */
	public static Class<? extends Object> getBasicClass(Class typeClass) {
		Class basicClass = basicMap.get(typeClass);
		if (null == basicClass) {
			basicClass = typeClass;
		}
		return basicClass;
	}
}
