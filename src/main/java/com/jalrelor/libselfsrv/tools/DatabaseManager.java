/*
 * Stores and reads chat history rows in the selfsrv_history table through one process-wide
 * instance that wraps a DatabaseHelper. initializeInstance must run before getInstance, and each
 * database method pairs openDatabase with closeDatabase in a finally block. The shared counter
 * keeps one SQLiteDatabase open while any call is in progress and closes it when the last call
 * finishes, so nested calls such as the paged query that also counts rows reuse the same handle.
 * The list queries map fourteen selected columns into MessageInfo objects, marking a message as
 * the user's own when its sender equals selfUin. Most exceptions are printed and swallowed, so
 * callers get empty lists, -1 or a partly filled page on failure.
 */
package com.jalrelor.libselfsrv.tools;

import android.app.Application;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrelor.data.infos.Bean;
import com.jalrelor.data.infos.Page;
import com.jalrelor.data.infos.UserInfo;
import com.jalrelor.data.trans.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName: DatabaseManager   
 * @Description: 管理数据库，包括打开/关闭、数据的读取和插入等操作  
 */
public class DatabaseManager {
	private static final String TAG = DatabaseManager.class.getSimpleName();
	/**
	 * Number of callers currently holding the database: the database is opened when this goes from
	 * 0 to 1 and closed when it returns to 0.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger(0);
	private static DatabaseManager instance; 
	/**
	 * Static and set only by the first initializeInstance call, so a later call with a different
	 * userName keeps the first helper.
	 */
	private static DatabaseHelper mDatabaseHelper; 
	private SQLiteDatabase mDatabase; 
	 
	/**
	 * Runs once: after the instance exists, further calls change nothing.
	 */
	public static synchronized void initializeInstance(Application application,String userName) { 
		if (instance == null) { 
			instance = new DatabaseManager(); 
			mDatabaseHelper = new DatabaseHelper(application,userName); 
			Log.d(TAG, "--- initializeInstance mDatabaseHelper:" + mDatabaseHelper + " ---"); 
		} 
	} 
	 
	/**
	 * Throws until initializeInstance has run; every database method goes through here.
	 */
	public static synchronized DatabaseManager getInstance() { 
		if (instance == null) { 
			throw new IllegalStateException(TAG + " is not initialized, call initializeInstance(..) method first.");
		} 
	 
		return instance; 
	} 
	 
	private SQLiteDatabase openDatabase() {
		synchronized (this) {
			// Only the first opener calls getWritableDatabase; later callers get the same
			// mDatabase. Example: the paged selecthis opens (count 1), then getRowCount opens (2)
			// and closes (1), so the outer cursor's database stays open.
			if(mOpenCounter.incrementAndGet() == 1) { 
				// Opening new database 
				mDatabase = mDatabaseHelper.getWritableDatabase(); 
			} 
			return mDatabase; 
		}
	} 
	 
	private void closeDatabase() {
		synchronized (this) {
			// Guards against an extra close pushing the counter below zero.
			if(mOpenCounter.get() == 0) return;
			// Closes only when the last holder releases, which is why each method must call
			// closeDatabase exactly once per openDatabase.
			if(mOpenCounter.decrementAndGet() == 0) { 
				// Closing database 
				if (mDatabase != null && mDatabase.isOpen()) 
					mDatabase.close(); 
				 
			}
		}
	} 
	 
	
	/**
	 * Only msgType 1 and 4 build a bean; any other type gives null.
	 */
	public Bean getBean(MessageInfo mess) {
		Bean bean = null;
		if(mess.getMsgType()==1){
			bean = new UserInfo();
			bean.setId(mess.getSendId());
			bean.setName(mess.getSendName());
		}else if(mess.getMsgType()== 4){
			bean = new UserInfo();
			bean.setId(mess.getSendId());
			bean.setName(mess.getSendName());
		}
		if (bean == null) {
			return null;
		}
		// Both branches build the same UserInfo from sender id and name; the shared steps here
		// copy the type, time and message text.
		bean.setType(mess.getMsgType());
		bean.receiveMsgNoPP();	
		bean.setTime(mess.getTime());
		bean.setLast_msg(mess.getMsg());
		return bean;
	}
	
	/**
	 * 统计某个聊天对象的历史记录条数
	 * @param selfUin 自己的id
	 * @param uin 聊天目标的ID
	 * @param type 聊天类型
	 * @return 记录条数
	 */
	public int getRowCount(String selfUin,String uin,int type){
		 	// Counts by reading every matching row and taking the cursor's size rather than using
		 	// COUNT(*); unlike the readers, it does not filter on issend.
		 	String sql = "select * from selfsrv_history where selfUin = ? and uin = ? and msgType = ?";
			int count = 0;
			Cursor mCursor = null;
			try {
				mCursor = getInstance().openDatabase().rawQuery(sql, new String[]{selfUin, uin, String.valueOf(type)});
				count = mCursor.getCount();
			}catch(Exception ex) { 
				ex.printStackTrace();
			} finally{
				if(mCursor!=null){
					mCursor.close();
				}
				// On any failure the count stays 0.
				getInstance().closeDatabase();
			}
			return count;
	}
	
	/**
	 * 查询人与人 群与群的历史数据
	 * @param uin 如果聊天类型是Bean.CHAT_TYPE_PERSON 则uin为人，如果聊天类型是Bean.CHAT_TYPE_GROUP 则uin 是群ID
	 * @param page 分页传入纪录
	 * @param type 人与人 群与群的标志
	 * @return 返回页面对象page 传入[selfUin,uin,type] 返回[totalCount,result]
	 */
	public Page<MessageInfo> selecthis(Page<MessageInfo> page,String selfUin,String uin,int type) {
		Cursor mCursor = null;
		int pageSize = page.getPageSize();
		int pageNo = page.getPageNo();
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		try {
			SQLiteDatabase db = getInstance().openDatabase();
			// pageNo is used zero-based: pageNo 2 with pageSize 20 gives LIMIT 20 OFFSET 40, the
			// 41st to 60th rows by descending consId.
			String sql = "select "
					+ "consId, "
					+ "selfUin, "
					+ "uin, "
					+ "msgType, "
					+ "senderUin, "
					+ "senderName, "
					+ "receiverUin, "
					+ "receiverName, "
					+ "time, "
					+ "msgBodyType, "
					+ "msgBody, "
					+ "random,"
					+ "msgSubType,"
					+ "issend"
					+ " from selfsrv_history"+
					"  where selfUin=? and uin=? and msgType=? and issend = 1 order by consId" 
					+" desc " + " Limit " +  String.valueOf(pageSize)+" Offset "+String.valueOf(pageNo*pageSize);
			mCursor = db.rawQuery(sql, new String[]{selfUin, uin, String.valueOf(type)});
			while (mCursor.moveToNext()){
				// Cursor indexes follow the select list: 0 consId, 4 senderUin, 5 senderName, 6
				// receiverUin, 7 receiverName, 10 msgBody, 8 time; issend is true for any nonzero
				// value and msgSubType is cut to a byte.
				MessageInfo messinfo = new MessageInfo(mCursor.getLong(0),
																					mCursor.getString(4),
																					mCursor.getString(5),
																					mCursor.getString(6),
																					mCursor.getString(7),
																					mCursor.getString(10),
																					mCursor.getString(8),
																					selfUin,
																					mCursor.getInt(13)==0?false:true,
																					(byte)mCursor.getInt(12));
				messinfo.setMsgType(mCursor.getInt(3));
			     // A row whose sender is selfUin is flagged as the user's own message.
			     if(selfUin.equals(mCursor.getString(4))){
			    	 messinfo.setSelfInfo(true);
			     } else{
			    	 messinfo.setSelfInfo(false);
			     }
			     messinfo.setUin(uin);
			     messinfo.setMsgBodyType(mCursor.getString(9));
			     messinfo.setRandomNum(mCursor.getInt(11));
				 list.add(messinfo);
			}
			// The total comes from a nested open and close through getRowCount, which counts rows
			// of every issend value for this pair and type.
			page.setTotalCount(getRowCount(selfUin,uin,type));
			page.setResult(list);
		}catch(Exception ex) { 
			ex.printStackTrace();
		} finally{
			if(mCursor!=null){
				mCursor.close();
			}
			getInstance().closeDatabase();
		}
		// If an exception occurs, the page is returned with whatever fields were set before it.
		return page;
	}
	
	/**
	 * 查询人与人 群与群的历史数据
	 * @param uin 如果聊天类型是Bean.CHAT_TYPE_PERSON 则uin为人，如果聊天类型是Bean.CHAT_TYPE_GROUP 则uin 是群ID
	 * @param con 查询的关键字
	 * @param type 人与人 群与群的标志
	 * @return 返回的数据集合
	 */
	
	public List<MessageInfo> selecthis(String selfUin,String uin,String con ,int type) {
		Cursor mCursor = null;
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		try {
			SQLiteDatabase db = getInstance().openDatabase();
			String sql = "select "
					+ "consId, "
					+ "selfUin, "
					+ "uin, "
					+ "msgType, "
					+ "senderUin, "
					+ "senderName, "
					+ "receiverUin, "
					+ "receiverName, "
					+ "time, "
					+ "msgBodyType, "
					+ "msgBody,"
					+ "random,"
					+ "msgSubType,"
					+ "issend"
					+ " from selfsrv_history"+
					"  where selfUin=? and uin=? and msgType=? and issend = 1 and (msgBody  like  ?" +
					" or senderName like ? ) order by time desc ";
			// The keyword is wrapped in % so it matches anywhere in the body or sender name; % or
			// _ inside con also act as wildcards, and a null con becomes the text "%null%".
			// Results are ordered by time, newest first, with no limit.
			String pattern = "%" + con + "%";
			mCursor = db.rawQuery(sql, new String[]{selfUin, uin, String.valueOf(type), pattern, pattern});
			while (mCursor.moveToNext()){

				MessageInfo messinfo = new MessageInfo(mCursor.getLong(0),
																					mCursor.getString(4),
																					mCursor.getString(5),
																					mCursor.getString(6),
																					mCursor.getString(7),
																					mCursor.getString(10),
																					mCursor.getString(8),
																					selfUin,
																					mCursor.getInt(13)==0?false:true,
																					(byte)mCursor.getInt(12));
				messinfo.setMsgType(mCursor.getInt(3));
			     if(selfUin.equals(mCursor.getString(4))){
			    	 messinfo.setSelfInfo(true);
			     } else{
			    	 messinfo.setSelfInfo(false);
			     }
			     messinfo.setUin(uin);
			     messinfo.setMsgBodyType(mCursor.getString(9));
			     messinfo.setRandomNum(mCursor.getInt(11));
				 list.add(messinfo);
			}
		}catch(Exception ex) { 
			ex.printStackTrace();
		} finally{
			if(mCursor!=null){
				mCursor.close();
			}
			getInstance().closeDatabase();
		}
		return list;
	}
	
	/**
	 * 查询人与人 群与群的历史数据
	 * @param uin 如果聊天类型是Bean.CHAT_TYPE_PERSON 则uin是查询人，如果聊天类型是Bean.CHAT_TYPE_GROUP 则uin 是群ID
	 * @param type 人与人 群与群的标志
	 * @return 返回的数据集合
	 */
	public List<MessageInfo> select(String selfUin,String uin,int jumpNum,int count, int type) {
		Cursor mCursor = null;
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		try {
			SQLiteDatabase db = getInstance().openDatabase();
			// Skips jumpNum newest rows by consId and takes count rows: jumpNum 10 with count 5
			// returns the 11th to 15th newest.
			String sql = "select "
					+ "consId, "
					+ "selfUin, "
					+ "uin, "
					+ "msgType, "
					+ "senderUin, "
					+ "senderName, "
					+ "receiverUin, "
					+ "receiverName, "
					+ "time, "
					+ "msgBodyType, "
					+ "msgBody,"
					+ "random,"
					+ "msgSubType,"
					+ "issend"
					+ " from selfsrv_history"+
					"  where selfUin=? and uin=? and msgType=? and issend = 1 order by consId desc "+
					" limit " + count + " offset " + jumpNum;
			mCursor = db.rawQuery(sql, new String[]{selfUin, uin, String.valueOf(type)});
			while (mCursor.moveToNext()){
				
				 String body = mCursor.getString(10);

				MessageInfo messinfo = new MessageInfo(mCursor.getLong(0),
						mCursor.getString(4),
						mCursor.getString(5),
						mCursor.getString(6),
						mCursor.getString(7),
						body,
						mCursor.getString(8),
						selfUin,
						mCursor.getInt(13)==0?false:true,
						(byte)mCursor.getInt(12));
				
				messinfo.setMsgType(mCursor.getInt(3));
			     if(selfUin.equals(mCursor.getString(4))){
			    	 messinfo.setSelfInfo(true);
			     } else{
			    	 messinfo.setSelfInfo(false);
			     }
			     messinfo.setUin(uin);
			     messinfo.setMsgBodyType(mCursor.getString(9));
			     messinfo.setRandomNum(mCursor.getInt(11));
				 list.add(messinfo);
			}
		}catch(Exception ex) { 
			ex.printStackTrace();
		} finally{
			if(mCursor!=null){
				mCursor.close();
			}
			getInstance().closeDatabase();
		}
		// The rows are then reordered by MessageInfo's own compareTo, so the returned order is not
		// the descending consId order of the query.
		if(list.size() > 0) {
			Collections.sort(list);
		}
		return list;
	}
	
	/**
	 * 查询当前联天中最大的ConsId
	 * @param selfUin 自己的id
	 * @param uin 聊天目标的ID
	 * @return 返回最大的ConsId
	 */
	public long getHistoryMaxConsId(String selfUin, String uin) {
		// -1 when the pair has no sent rows; this looks across all message types.
		long result = -1;
		Cursor mCursor = null;
		try {  
			SQLiteDatabase db = getInstance().openDatabase();
			String sql = "select "
						+ "consId"
						+ " from selfsrv_history  where selfUin=? and uin=? and issend = 1 order by consId desc "+ " limit " + 1;
			mCursor = db.rawQuery(sql, new String[]{selfUin, uin});
			while (mCursor.moveToNext()) {
				result=mCursor.getLong(0);
			}
		}catch(Exception ex) {  
			ex.printStackTrace();
		}finally{
			if(mCursor!=null){
				mCursor.close();
			}
			getInstance().closeDatabase();
		} 
		return result;
	}
	
	/**
	 * 查询当前联天中最小的ConsId
	 * @param selfUin 自己的id
	 * @param uin 聊天目标的ID
	 * @return 返回最小的ConsId
	 */
	public long getHistoryMinConsId(String selfUin, String uin) {
		// -1 when nothing matches; like the maximum, it ignores message type and only counts
		// issend = 1 rows.
		long result = -1;
		Cursor mCursor = null;
		try {  
			SQLiteDatabase db = getInstance().openDatabase();
			String sql = "select "
						+ "consId"
						+ " from selfsrv_history  where selfUin=? and uin=? and issend = 1 order by consId asc "+ " limit " + 1;
			mCursor = db.rawQuery(sql, new String[]{selfUin, uin});
			while (mCursor.moveToNext()) {
				result=mCursor.getLong(0);
			}
		}catch(Exception ex) {  
			ex.printStackTrace();
		}finally{
			if(mCursor!=null){
				mCursor.close();
			}
			getInstance().closeDatabase();
		} 
		return result;
	}
	
	/**
	 * 清空某个用户的聊天记录
	 * @param selfUin 自己的id
	 * @param uin 聊天目标的ID
	 */
	public void clearHistory(String selfUin,String uin) {
		Cursor mCursor = null;
		try {  
			SQLiteDatabase db = getInstance().openDatabase();
			// Removes every row for the pair, whatever its type or issend value.
			db.delete("selfsrv_history", "selfUin=?and uin=?",new String[]{selfUin,uin});
		}catch(Exception ex) {  
			ex.printStackTrace();
		}finally{
			if(mCursor!=null){
				mCursor.close();
			}
			getInstance().closeDatabase();
		} 
	}
	
	
	
	/**
	 * 分页加载历史信息
	 * @param selfUin 自己的id
	 * @param uin 聊天目标的ID
	 * @param msgId 只加载_ID小于该值的记录
	 * @param count 加载的数量
	 * @param type 聊天类型
	 * @return 历史聊天信息的集合
	 */
	public List<MessageInfo> getHistoryMessage(String selfUin,String uin,int msgId,int count,int type) {
		Cursor mCursor = null;
		List<MessageInfo> histories = new ArrayList<MessageInfo>();
		try {
			SQLiteDatabase db = getInstance().openDatabase();
			// Filters on the row's _ID but orders by consId, newest first, returning at most count
			// rows.
			String sql = "select "
					+ "consId, "
					+ "selfUin, "
					+ "uin, "
					+ "msgType, "
					+ "senderUin, "
					+ "senderName, "
					+ "receiverUin, "
					+ "receiverName, "
					+ "time, "
					+ "msgBodyType, "
					+ "msgBody,"
					+ "random,"
					+ "msgSubType,"
					+ "issend"
					+ " from selfsrv_history"+
					"  where selfUin=? and uin=? and msgType=? and issend = 1 and _ID < "+msgId+" order by consid desc "+ " limit " +  count;
			mCursor = db.rawQuery(sql, new String[]{selfUin, uin, String.valueOf(type)});
			while (mCursor.moveToNext()){
				 String body = mCursor.getString(10);
				
					MessageInfo messinfo = new MessageInfo(mCursor.getLong(0),
							mCursor.getString(4),
							mCursor.getString(5),
							mCursor.getString(6),
							mCursor.getString(7),
							body,
							mCursor.getString(8),
							selfUin,
							mCursor.getInt(13)==1?true:false,
							(byte)mCursor.getInt(12));
					messinfo.setMsgType(mCursor.getInt(3));
				     if(selfUin.equals(mCursor.getString(4))){
				    	 messinfo.setSelfInfo(true);
				     } else{
				    	 messinfo.setSelfInfo(false);
				     }
				     messinfo.setUin(uin);
				     messinfo.setMsgBodyType(mCursor.getString(9));
					 histories.add(messinfo);
				}
		}catch(Exception ex) { 
			ex.printStackTrace();
		} finally{
			if(mCursor!=null){
				mCursor.close();
			}
			getInstance().closeDatabase();
		}
		return histories;
	}
	
	
	/**
	 * 更新历史聊天记录的状态
	 * @param consId 服务器返回的ConsID值
	 * @param selfId 自己的ID
	 * @param uId 聊天对象的id
	 * @param type 消息类型
	 * @param time 消息的时间
	 */
	public void updateHistoryByConsId(String consId,String selfId,String uId,int type,String time){
		SQLiteDatabase db = null;
		try {
			db = getInstance().openDatabase();
			db.beginTransaction();
			// Matches the outgoing row from selfId to uId with this exact type and time string,
			// stamps the server consId and sets issend to 1, which makes it visible to the readers
			// that filter on issend = 1.
			db.execSQL(
					" update selfsrv_history" + 
					" set consId = ? ,"+
					"issend = 1 " +
					"where selfUin = ?  and "+
					"uin = ?  and "+
					"msgType = ?  and "+
					"senderUin = ?  and "+
					"receiverUin = ?  and "+
					"time = ? ", 
					new Object[] { consId, selfId,uId,type,selfId,uId,time});
			db.setTransactionSuccessful();
		}catch(Exception ex) { 
			ex.printStackTrace();
		}finally {
			// endTransaction without setTransactionSuccessful rolls the update back, so a failed
			// update leaves the row unchanged.
			if (db != null) db.endTransaction();
			getInstance().closeDatabase();
		}
	}
	
	
	
	/**
	 * 插入聊天历史消息
	 * @param mess 消息信息实体类
	 * @return 返回插入状态
	 * @throws Exception 
	 */
	public long insertHistory(MessageInfo mess) throws Exception {
		long result = -1;
		SQLiteDatabase db = getInstance().openDatabase();
		try {
			long consId = mess.getConsId(); 
			String selfUin = mess.getSelfUin();
			String uin = mess.getUin();
			int msgType = mess.getMsgType();
			String senderUin = mess.getSendId();
			String senderName = mess.getSendName();
			String receiverUin = mess.getReceiveID();
			String receiverName = mess.getReceiveName();
			String time = mess.getTime();
			String msgBodyType = mess.getMsgBodyType();
			String msgBody = mess.getMsg();
			// SQLite REPLACE deletes any existing row that conflicts on a unique or primary key
			// and inserts this one; with no conflict it is a plain insert. msgSubType is not
			// written.
			db.execSQL(
					" REPLACE INTO "
							+ "selfsrv_history"
							+ "("
							+ "consId,"
							+ "selfUin, "
							+ "uin, "
							+ "msgType, "
							+ "senderUin, "
							+ " senderName, "
							+ "receiverUin, "
							+ "receiverName, "
							+ " time, "
							+ "msgBodyType, "
							+ "msgBody, "
							+ " issend, "
							+ " random "
							+ ") values (?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { consId,selfUin, uin, msgType, senderUin, senderName,receiverUin,
							receiverName, time, msgBodyType, msgBody, mess.isIssend(),mess.getRandomNum()});
			// Returns 1 on success and -1 on SQLException; other exceptions propagate to the
			// caller after the database is released.
			result = 1;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			 getInstance().closeDatabase();
		}
		return result;
	}
	
	
	/**
	 * 删除聊天历史记录
	 * @param selfUin 自己的ID
	 * @param uin 好友的id
	 * @param type 聊天类型
	 * @throws Exception 
	 */
	public void deleteHistory(String selfUin,String uin,int type) throws Exception {
		try {
			SQLiteDatabase db = getInstance().openDatabase();
			// Deletes every row of this pair and type regardless of issend; errors are printed
			// rather than thrown.
			db.execSQL("delete from selfsrv_history where selfUin=? and "+
							"uin=? and "
					+"msgType="+type, new Object[]{selfUin, uin});
		}catch(Exception ex) { 
			ex.printStackTrace();
		}finally {
			getInstance().closeDatabase();
		}
	}

	/**
	 * 删除会话
	 * @param mess 按其时间、接收者ID和消息类型删除对应记录
	 */
	public void deleteHistory(MessageInfo mess) {
		SQLiteDatabase db = null;
		try {
			db = getInstance().openDatabase();
			db.beginTransaction();
			// Matches only time, receiverUin and type, not selfUin, so any row sharing those three
			// values is removed.
			String deldatas = "delete from selfsrv_history where "
					+"time=? and receiverUin=? and "
					+ "msgType="+mess.getMsgType();
			db.execSQL(deldatas, new Object[]{mess.getTime(), mess.getReceiveID()});
			db.setTransactionSuccessful();
		}catch(Exception ex) {  
			ex.printStackTrace();
		}finally {
			if (db != null) db.endTransaction();
			getInstance().closeDatabase();
		}
	}
	
	
	/**
	 * 删除一部分聊天记录,选择初始的consId和结束的consId
	 * @param selfUin  自己的ID
	 * @param uin 好友的ID
	 * @param type 聊天类型
	 * @param startConsId 聊天的初始ConsID 大于等于
	 * @param endConsId 聊天的结束ConsId 小于等于
	 */
	public void deletePartHistory(String selfUin,String uin,int type,long startConsId,long endConsId) {
		try {
			SQLiteDatabase db = getInstance().openDatabase();
			// Both bounds are inclusive: start 100 and end 105 remove consId 100 through 105; a
			// start above the end removes nothing.
			db.execSQL("delete from selfsrv_history where selfUin=? and "+
							"uin=? and "
					+"msgType="+type+" and "+
							"consId >="+startConsId+" and consId <="+endConsId, new Object[]{selfUin, uin});
		}catch(Exception ex) { 
			ex.printStackTrace();
		}finally {
			getInstance().closeDatabase();
		}
	}

	/**删除群组数据
	 */
	public void delGroupHistory(String receiverUin){
		try {
			SQLiteDatabase db = getInstance().openDatabase();
			// Removes type 2 rows sent to this receiver for every selfUin.
			db.execSQL("delete from selfsrv_history where receiverUin=? and "
					+"msgType=2", new Object[]{receiverUin});
		}catch(Exception ex) {
			ex.printStackTrace();
		}finally {
			getInstance().closeDatabase();
		}
	}
}
