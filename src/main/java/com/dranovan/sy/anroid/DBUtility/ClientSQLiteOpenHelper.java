/*
 * Creates a SQLite database with four tables on first open and wraps insert, query, delete, count
 * and update calls around one cached SQLiteDatabase handle. Each data method opens a writable
 * handle only when the field is null and reuses it afterwards, and onCreate stores the handle it
 * receives. delInfo closes the handle and clears the field, so the next call reopens it. Because
 * onUpgrade is empty, a version change leaves an existing schema as it is.
 */
package com.dranovan.sy.anroid.DBUtility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ClientSQLiteOpenHelper Class
 * 创建数据表
 */
public class ClientSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * File name of the database, which the helper creates or opens in the app's private database
	 * directory.
	 */
	private static final String DB_NAME = "yxtclientapp35.db";
	/**
	 * Handle shared by all data methods; null until onCreate runs or a data method first opens it.
	 */
	private SQLiteDatabase db = null;
	public ClientSQLiteOpenHelper(Context c) {
		// Version 2 with a null factory; when a stored database has a lower version, onUpgrade
		// runs.
		super(c, DB_NAME, null, 2);
	}

	/**
	 * Runs only when the database file does not exist yet; the handle is kept so later calls reuse
	 * it, and none of the four tables declares a primary key.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		//应用程序表
		db.execSQL(" create table  YXTAPPTABLE(appId integer ," +
				"compPkg text," +
				"appIcon text," +
				"downloadUrl text," +
				"icon varbinary," +
				" compCls text," +
				"icontype text," +
				"appName text," +
				"createtime text" +
				",orderid integer,selshow text" +
				",apptype text" +
				",apptype1 text" +
				") ");
		//教师课程信息
		db.execSQL(" create table  YXTTEACHERKC(ID integer ," +
				"kc1 text," +
				"bj1 text ," +
				"kc2 text," +
				"bj2 text ," +
				"kc3 text," +
				"bj3 text ," +
				"kc4 text," +
				"bj4 text ," +
				"kc5 text," +
				"bj5 text ," +
				"kc6 text," +
				"bj6 text," +
				"createtime text) ");
		//家长信息提醒表
		db.execSQL(" create table  YXTPARENTXX(ID integer ," +
				"iconurl text," +
				"icondata varbinary ," +
				"name text," +
				"info text," +
				"createtime text) ");
		//消息表
		db.execSQL(" create table  YXTXX(ID integer," +
				"name text," +
				"xxnum integer," +
				"info text," +
				"xxtime text," +
				"createtime text) ");
	}

	/**
	 * 插入数据
	 * @param TBL_NAME表名
	 * */
	public void insert(String TBL_NAME,ContentValues values){
		// Opens lazily; the same guard starts every data method.
		if(db==null)
			db = getWritableDatabase();
		// The returned row id (or -1 on failure) is ignored.
		db.insert(TBL_NAME, null, values);
	}

	/**
	 * 查询结果集
	 * @param TBL_NAME表名
	 * @param columns要查询的列名
	 * @param selection查询条件(例如:where id=?)
	 * @param selectionArgs查询条件对应的参数(例如查询条件：name=?,"身份" ->字段为name的值为"身份")
	 * @param groupBy分组
	 * @param having描述组的筛选条件
	 * @param orderBy排序 (例如:"id desc")
	 * @return 返回查询结果数据
	 * */
	public Cursor query(String TBL_NAME,String[] columns,String selection,String[] selectionArgs,String groupBy,String having,String orderBy){
		// The caller owns the returned cursor and must close it.
		if(db==null)
			db = getWritableDatabase();
		Cursor c = db.query(TBL_NAME, columns,selection, selectionArgs, groupBy, having,orderBy);
		return c;
	}

	/**
	 * 删除
	 * @param TBL_NAME表名
	 * @param id查询条件
	 * */
	public void del(String TBL_NAME,int id){
		if(db==null)
			db = getWritableDatabase();
		// Matches rows whose ID column equals id, passed as a bound string argument.
		db.delete(TBL_NAME, "ID=?", new String[] {String.valueOf(id)});
	}

	/**
	 * 查询记录数
	 * @param TBL_NAME表名
	 * */
	public int getCount(String TBL_NAME,String where){
		int count=0;
		if(db==null)
			db = getWritableDatabase();
		String strwhere="";
		// An empty where gives no clause; "ID=3" on YXTXX gives "SELECT COUNT(*) FROM YXTXX where
		// ID=3"; a null where throws NullPointerException here.
		if(where.length()>0){
			strwhere=" where "+where;
		}
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+TBL_NAME+strwhere, null);
		// COUNT(*) yields exactly one row, so one move reaches it.
		cursor.moveToNext();
		count = cursor.getInt(0);
		return count;
	}

	/**
	 * 删除数据
	 * @param TBL_NAME表名
	 * @param where查询条件(例如:where id=?)
	 * @param strinfo查询条件对应的参数(例如查询条件：name=?,"身份" ->字段为name的值为"身份")
	 * */
	public void delInfo(String TBL_NAME,String where,String[] strinfo){
		if(db==null)
			db = getWritableDatabase();
		db.delete(TBL_NAME, where, strinfo);
		// Closing and clearing the field makes the next call open a fresh handle.
		db.close();
		db = null;
	}

	/**
	 * 修改
	 * @param TBL_NAME表名
	 * @param values要修改的字段值
	 * @param whereClause修改条件
	 * */
	public void update(String TBL_NAME,ContentValues values,String whereClause){
		if(db==null)
			db = getWritableDatabase();
		// No arguments are bound, so whereClause must hold literal values; a null clause updates
		// every row.
		db.update(TBL_NAME, values, whereClause, null);
	}

	/**
	 * Closes the cached handle if one was opened.
	 */
	public void close() {
		if(db != null)
			db.close();
	}

	/**
	 * Empty, so raising the version changes no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
