package com.norribex.meterbox.ildm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/** SKELETON */
public class RootDao {
	public RootDao(Context context) { }
	public void open(String dbName, String[] creates, String create) { }
	public void close() { }
	public SQLiteDatabase getDb() { return null; }
	public long insert(String table, Object entity, String idColumn) { return -1; }
	public long deleteOneData(String table, String column, long value) { return 0; }
	public long deleteAllData(String table) { return 0; }
	public long deleteAllData(String table, Integer measureSign) { return 0; }
	public long updateOneData(String table, String idColumn, int id, Object entity) { return 0; }
	public List<Object> queryAllData(String table, Class<?> cls) { return null; }
	public List<Object> queryAllData(String table, Integer measureSign) { return null; }
	public List<Object> queryPartData(String table, Class<?> cls, String condition) { return null; }
	public void beginTransaction() { }
	public void setTransactionSuccessful() { }
	public void endTransaction() { }
}
