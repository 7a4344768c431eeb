/*
 * Stores app error records in a local SQLite table, one row per user account, app id and time
 * string, and reads them back. The one instance comes from getDBProxy. Each public call takes the
 * shared _writeLock, opens the database through open(), does its work, and closes the helper in
 * its finally block, so no connection stays open between calls. Write methods return 0 on success
 * and -1 after logging an SQLException. Read methods swallow any exception and return what they
 * built so far, an empty list or null.
 */
package com.jalrelor.data.trans;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalrelor.data.infos.AppErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppErrorInfoDao implements BaseDao { 
	private Context context = null;
	/**
	 * open() builds a new helper each time, and close() shuts it, which also closes sqlitedb, so
	 * the next open() sees it as not open.
	 */
	private AppErrorInfoDBHelper helper = null;
	private SQLiteDatabase sqlitedb = null;
	private static final String TAG = "Database";

	private AppErrorInfoDao(Context ctx) {
		context = ctx;
	}

	private void close(){
		helper.close();
	}
	
	/**
	 * This only drops the static reference and does not close the database; the next getDBProxy
	 * call builds a fresh instance with the context passed then.
	 */
	public void destroy() {
		instance = null;
	}
	
	/**
	 * Creates the instance on the first call; later calls return it and ignore ctx.
	 */
	public static AppErrorInfoDao getDBProxy(Context ctx) {
		if (instance == null){
			instance = new AppErrorInfoDao(ctx);
		}
		
		return instance;
	}
	
	private static AppErrorInfoDao instance = null;
	
	/**
	 * Reopens when no database is held or the held one was closed, which after close() is the
	 * usual case.
	 */
	private void open(){
		if(sqlitedb == null||!sqlitedb.isOpen()){
			helper = new AppErrorInfoDBHelper(context);
			sqlitedb = helper.getWritableDatabase();
		}
	}
	
	/**
	 * The schema has no unique constraint on the three key columns, so this upsert is done by hand
	 * in one transaction: look for a row with the same account, app id and time, insert if there
	 * is none, otherwise rewrite the matches. Saving twice with account "a", app "x" and time "t"
	 * leaves one row with the second call's device number, message and error number.
	 */
	public long save(AppErrorInfo appErrorInfo, String usracct){
		synchronized (_writeLock) {
		   open();
		   SQLiteDatabase sdb = sqlitedb;
		   Cursor cursor = null;
		   long lflag = 0;
		   try {
		   sdb.beginTransaction();
		  //先查询，如果查询不到就做插入操作，否则更新原有数据
		   String sql = " select * from selfsrv_apperr where useracct = ? and appid = ? and time = ? ";
		   cursor = sdb.rawQuery(sql, new String[] {usracct, appErrorInfo.getAppId(), appErrorInfo.getTime()});
		   boolean exist = cursor.moveToFirst();
		   if(!exist){
			   sql = " insert into selfsrv_apperr(useracct, appid, devicenum,  errmsg, errno, time) " +
				    " values (?, ?, ?, ?, ?, ?)";		
			   sdb.execSQL(sql, new Object[]{usracct, appErrorInfo.getAppId(), appErrorInfo.getDeviceNum(),
					   appErrorInfo.getErrMsg(),appErrorInfo.getErrNo(), appErrorInfo.getTime()});
		   }else{
			   // The key columns are set to the values they are matched on, so only devicenum,
			   // errmsg and errno really change, in every matching row.
			   sql = " update selfsrv_apperr set useracct = ?, appid = ?, devicenum = ?, errmsg = ?,  errno = ?, time = ? " +
			   		" where useracct = ? and appid = ? and time = ? ";		
			   sdb.execSQL(sql, new Object[]{usracct, appErrorInfo.getAppId(), appErrorInfo.getDeviceNum(),
					   appErrorInfo.getErrMsg(),appErrorInfo.getErrNo(), appErrorInfo.getTime(),
					   usracct, appErrorInfo.getAppId(), appErrorInfo.getTime()});
		   }
		   // When an exception skips this call, endTransaction rolls the insert or update back.
		   sdb.setTransactionSuccessful();
		   } catch (SQLException e) {
		      lflag = -1;		   
		      Log.e(TAG, "Error inserting " + usracct, e);
		   } finally {
	       sdb.endTransaction();
		   cursor.close();
		   close();
		   }
		   return lflag;
		}
	}
	
	/**
	 * Never inserts. When no row matches, nothing is written and 0 is still returned, so callers
	 * can't tell an update from a miss.
	 */
	public long update(AppErrorInfo appErrorInfo, String usracct){
		synchronized (_writeLock) {
		   open();
		   SQLiteDatabase sdb = sqlitedb;
		   long lflag = 0;
		   sdb.beginTransaction();
		   Cursor cursor = null;
		   try {
		  //先查询，存在时才更新原有数据
		   String sql = " select * from selfsrv_apperr where useracct = ? and appid = ? and time = ? ";
		   cursor = sdb.rawQuery(sql, new String[] {usracct, appErrorInfo.getAppId(), appErrorInfo.getTime()});
		   boolean exist = cursor.moveToFirst();
		   if(exist){
			   sql = " update selfsrv_apperr set useracct = ?, appid = ?, devicenum = ?, errmsg = ?,  errno = ?, time = ? " +
			   		" where useracct = ? and appid = ? and time = ? ";		
			   sdb.execSQL(sql, new Object[]{usracct, appErrorInfo.getAppId(), appErrorInfo.getDeviceNum(),
					   appErrorInfo.getErrMsg(),appErrorInfo.getErrNo(), appErrorInfo.getTime(),
					   usracct, appErrorInfo.getAppId(), appErrorInfo.getTime()});
		   }
		   sdb.setTransactionSuccessful();
		   } catch (SQLException e) {
		      lflag = -1;		   
		      Log.e(TAG, "Error inserting " + usracct, e);
		   } finally {
	       sdb.endTransaction();
		   cursor.close();
		   close();
		   }
		   return lflag;
		}
	}
	
	/**
	 * Matching no row is not an error and returns 0.
	 */
	public long deleteAppError(String usracct, String appid, String time) {
		synchronized (_writeLock) {
		   open();
		   long lflag = 0;
		   SQLiteDatabase sdb = sqlitedb;	   
		   sdb.beginTransaction();
		   try {
		   String sql = " delete from selfsrv_apperr where " +
		   		" useracct = ? and appid = ? and time = ? ";
	       Object args[] = new String[] {usracct, appid, time};
		   sdb.execSQL(sql, args);	   
		   sdb.setTransactionSuccessful();
		   } catch (SQLException e) {
		      lflag = -1;
		      Log.e(TAG, "Error inserting " + usracct, e);	      
		   } finally {
	       sdb.endTransaction();
		   close();
		   }
		 return lflag;
		}
	}
	
	/**
	 * Matches on app id and time only, so it removes that pair's rows for every account.
	 */
	public long delete(String appid, String time) {
		synchronized (_writeLock) {
		   open();
		   long lflag = 0;
		   SQLiteDatabase sdb = sqlitedb;	   
		   sdb.beginTransaction();
		   try {
		   String sql = " delete from selfsrv_apperr where " +
		   		" appid = ? and time = ? ";
	       Object args[] = new String[] {appid, time};
		   sdb.execSQL(sql, args);	   
		   sdb.setTransactionSuccessful();
		   } catch (SQLException e) {
		      lflag = -1;
		      Log.e(TAG, "Error inserting " + appid +  time, e);	      
		   } finally {
	       sdb.endTransaction();
		   close();
		   }
		 return lflag;
		}
	}
	
	/**
	 * Returns null when no row matches or any exception occurs. The key fields of the result come
	 * from the arguments; only device number, message and error number are read from the first
	 * matching row.
	 */
	public AppErrorInfo findAppError(String usracct, String appid, String time){
		synchronized (_writeLock) {
		   open();
		   Cursor cs = null;
		   SQLiteDatabase sdb = sqlitedb;	
		   AppErrorInfo appErrorInfo = null;
		   try{   
			  Object args[] = null;
			  String sql = null;	  
		  	  sql = " select * from selfsrv_apperr where useracct = ? and appid = ? and time = ? ";
			  args = new String[]{usracct, appid, time};
			  cs = sdb.rawQuery(sql, (String[])args);	
			  if (!cs.moveToFirst())
					return appErrorInfo;	
				String devicenum = cs.getString(cs.getColumnIndex("devicenum"));
				String errmsg = cs.getString(cs.getColumnIndex("errmsg"));
				String errno = cs.getString(cs.getColumnIndex("errno"));
			    appErrorInfo = new AppErrorInfo();
				appErrorInfo.setUserAcct(usracct);
				appErrorInfo.setAppId(appid);
				appErrorInfo.setDeviceNum(devicenum);
				appErrorInfo.setErrMsg(errmsg);
				appErrorInfo.setErrNo(errno);
				appErrorInfo.setTime(time);
		   }catch(Exception ex){
			   ex.printStackTrace();
		   }finally{
		   if(cs != null) cs.close();
		   close();
		   }
		   return appErrorInfo;
		}
	}
	
	/**
	 * The list is empty when nothing matches; if reading fails midway, it keeps the rows added
	 * before the failure.
	 */
	public List<AppErrorInfo> findAppError(String usracct, String appid){
		synchronized (_writeLock) {
		   List<AppErrorInfo> appErrList = new ArrayList<AppErrorInfo>();
		   open();
		   Cursor cs = null;
		   SQLiteDatabase sdb = sqlitedb;	 
		   try{   
			  Object args[] = null;
			  String sql = " select * from selfsrv_apperr where useracct = ? and appid = ? ";
			  args = new String[]{usracct, appid};
			  cs = sdb.rawQuery(sql, (String[])args);		
			   
			  while(cs.moveToNext()){
			    String devicenum = cs.getString(cs.getColumnIndex("devicenum"));
			    String errmsg = cs.getString(cs.getColumnIndex("errmsg"));
			    String errno = cs.getString(cs.getColumnIndex("errno"));
			    String time = cs.getString(cs.getColumnIndex("time"));		    
			    AppErrorInfo appErrorInfo = new AppErrorInfo();
				appErrorInfo.setUserAcct(usracct);
				appErrorInfo.setAppId(appid);
				appErrorInfo.setDeviceNum(devicenum);
				appErrorInfo.setErrMsg(errmsg);
				appErrorInfo.setErrNo(errno);
				appErrorInfo.setTime(time);
				appErrList.add(appErrorInfo);
			  }
		   }catch(Exception ex){
			   ex.printStackTrace();
		   }finally{
		   if(cs != null) cs.close();
		   close();
		   }
		   return appErrList;
		}
	}
	
	/**
	 * Returns null when no row matches or on any exception. The time column is varchar, so rows
	 * sort as text, and "10" comes before "9".
	 */
	public HashMap<String, AppErrorInfo> findAppErrorBySortKeyASC(String usracct, String appid){
		synchronized (_writeLock) {
		   open();
		   Cursor cs = null;
		   SQLiteDatabase sdb = sqlitedb;	 
		   try{   
			  Object args[] = null;
			  String sql = null;
		  	  sql = " select * from selfsrv_apperr where useracct = ? and appid = ? order by time " + "ASC ";
			  args = new String[]{usracct, appid};
			  cs = sdb.rawQuery(sql, (String[])args);	
			  if (!cs.moveToFirst())
					return null;
				HashMap<String, AppErrorInfo> map = new HashMap<String, AppErrorInfo>();
				do
				{
				    String devicenum = cs.getString(cs.getColumnIndex("devicenum"));
				    String errmsg = cs.getString(cs.getColumnIndex("errmsg"));
				    String errno = cs.getString(cs.getColumnIndex("errno"));
				    String time = cs.getString(cs.getColumnIndex("time"));		    
				    AppErrorInfo appErrorInfo = new AppErrorInfo();
					appErrorInfo.setUserAcct(usracct);
					appErrorInfo.setAppId(appid);
					appErrorInfo.setDeviceNum(devicenum);
					appErrorInfo.setErrMsg(errmsg);
					appErrorInfo.setErrNo(errno);
					appErrorInfo.setTime(time);
					// Every row goes under the same key, usracct, so each put replaces the last.
					// The map ends with one entry: the row whose time sorts last, which for times
					// "10" and "9" is the "9" row.
					map.put(appErrorInfo.getUserAcct(), appErrorInfo);
				} while (cs.moveToNext());
			  return map;
		   }catch(Exception ex){
			   ex.printStackTrace();
		   }finally{
		   if(cs != null) cs.close();
		   close();
		   }
		  return null;
		}
	}
	
	/**
	 * Opens apperror.db at schema version 4. Android calls onCreate for a new file and onUpgrade
	 * when the stored version is lower.
	 */
	class AppErrorInfoDBHelper extends SQLiteOpenHelper{
		private static final String DBNAME = "apperror.db";
		private static final int VERSION = 4;

		public AppErrorInfoDBHelper(Context context) { 
			super(context, DBNAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = " create table if not exists selfsrv_apperr (" +
					" _id integer primary key, useracct varchar, appid varchar, devicenum varchar," +
					" errmsg varchar, errno varchar, " +
					"  time varchar) ";
			db.execSQL(sql);
		}

		/**
		 * Drops and recreates the table, so every stored record is lost on upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = " drop table selfsrv_apperr ";
			db.execSQL(sql);
			sql =  " create table if not exists selfsrv_apperr (" +
			" _id integer primary key, useracct varchar, appid varchar, devicenum varchar," +
			" errmsg varchar, errno varchar, " +
			"  time varchar) ";
			db.execSQL(sql);
			
		}	
    }
}
