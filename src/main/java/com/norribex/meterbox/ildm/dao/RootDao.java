package com.norribex.meterbox.ildm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norribex.meterbox.ildm.vo.MeasureData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the vo objects in SQLite: each instance field (int or String) is the column of the same
 * name, as the CREATE statements in Content declare them.
 */
public class RootDao {

	private Context context;
	private SQLiteDatabase db;

	public RootDao(Context context) {
		this.context = context;
	}

	/**
	 * Opens or creates the database and runs every CREATE (all "if not exists"); create is one of
	 * them.
	 */
	public void open(String dbName, String[] creates, String create) {
		// Each call reassigns db. Every other method needs open to have run first, or db is null.
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		// Run in array order, so a table's CREATE must come before any statement that relies on
		// it.
		for (String sql : creates) {
			db.execSQL(sql);
		}
	}

	public void close() {
		db.close();
		db = null;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	/** Returns the new row id, or -1 on failure; the id column is left to autoincrement. */
	public long insert(String table, Object entity, String idColumn) {
		// Example: for fields id, name and count with idColumn "id", the row gets only name and
		// count.
		return db.insert(table, null, toValues(entity, idColumn));
	}

	/** Deletes every row whose column equals value and returns how many went. */
	public long deleteOneData(String table, String column, long value) {
		return db.delete(table, column + " = ?", new String[] { String.valueOf(value) });
	}

	public long deleteAllData(String table) {
		// A where clause of "1" deletes every row and still returns the number deleted.
		return db.delete(table, "1", null);
	}

	public long deleteAllData(String table, Integer measureSign) {
		return db.delete(table, "measureDataType = ?", new String[] { String.valueOf(measureSign) });
	}

	public long updateOneData(String table, String idColumn, int id, Object entity) {
		return db.update(table, toValues(entity, idColumn), idColumn + " = ?", new String[] { String.valueOf(id) });
	}

	public List<Object> queryAllData(String table, Class<?> cls) {
		return toList(cls, db.query(table, null, null, null, null, null, null));
	}

	/** Rows of one measureDataType, as MeasureData. */
	public List<Object> queryAllData(String table, Integer measureSign) {
		return toList(MeasureData.class, db.query(table, null, "measureDataType = ?", new String[] { String.valueOf(measureSign) }, null, null, null));
	}

	/** condition is a WHERE body without the keyword, as the DAOs build it. */
	public List<Object> queryPartData(String table, Class<?> cls, String condition) {
		return toList(cls, db.query(table, null, condition, null, null, null, null));
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	private ContentValues toValues(Object entity, String idColumn) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : entity.getClass().getDeclaredFields()) {
				// Static fields and the id column are skipped, so the id is only ever assigned by
				// the database.
				if (Modifier.isStatic(field.getModifiers()) || field.getName().equals(idColumn)) {
					continue;
				}
				field.setAccessible(true);
				// Only int is stored as an integer. Any other field type is cast to String, so a
				// long or Date field throws ClassCastException.
				if (field.getType() == int.class) {
					values.put(field.getName(), field.getInt(entity));
				} else {
					values.put(field.getName(), (String) field.get(entity));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private List<Object> toList(Class<?> cls, Cursor cursor) {
		List<Object> list = new ArrayList<Object>();
		try {
			while (cursor.moveToNext()) {
				// Every vo needs a no-argument constructor, and every instance field a column of
				// the same name, or getColumnIndexOrThrow throws.
				Object entity = cls.getDeclaredConstructor().newInstance();
				for (Field field : cls.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					int index = cursor.getColumnIndexOrThrow(field.getName());
					if (field.getType() == int.class) {
						field.setInt(entity, cursor.getInt(index));
					} else {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// Closed in finally, so a row that fails to map still releases the cursor.
			cursor.close();
		}
		return list;
	}
}
