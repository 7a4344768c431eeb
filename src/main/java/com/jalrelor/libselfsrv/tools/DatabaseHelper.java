/*
 * Opens the selfsrv_history chat-message database. onCreate builds the table and a unique index on
 * consId. onUpgrade from version 1 to 2 migrates the rows in place, and any other version change
 * drops and rebuilds the table. The migration deletes some message subtypes. It rewrites text
 * bodies into T="0"/T="2" tag strings through formatTextMsg and image bodies into a T="1" tag
 * through formatImg. Any exception during the migration falls back to dropping the old rows.
 */
package com.jalrelor.libselfsrv.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.jalrelor.libselfsrv.utils.CommonUtils;

class DatabaseHelper extends SQLiteOpenHelper {
    
    private static final int VERSION = 1;
    
    private String sql_history = " create table if not exists selfsrv_history "
	    + " ("
	    + "  consId BIGINT, "
	    //会话人userid
	    + "  selfUin TEXT, "
	    //selfUin关联对应userid
        + "  uin TEXT, "
        //消息类型，01图片and文字混合 02文字 03图片 04系统消息
        + "  msgType INTEGER, "
        //sender的userid
        + "  senderUin TEXT, "
        //sender的nickname
        + "  senderName TEXT, "
        //receiver的userid
        + "  receiverUin TEXT, "
        //receiver的nickname
        + "  receiverName TEXT, "
        //时间
        + "  time TEXT, "
        //是我发出的消息吗  0:接收 1:发送 2:系统消息 
        + "  issend INTEGER, "
        //可能为图片or文字: img\text
        + "  msgBodyType TEXT, "
        //msg内容
        + "  msgBody TEXT, "
        //判断谁是发送方 谁是接收方 添加此字段 默认值为-1：系统消息，0：收到私聊消息，1：自己发出的私聊消息
        + "  random INTEGER,"
        //添加此字段 0：文字，1：图文混排，2：图片，-128：语音，3：地理位置，4：多图
        + "  msgSubType INTEGER) ";
    
    /**
     * Makes consId unique, so an insert that repeats an existing consId fails.
     */
    private String UNIQUE = "CREATE UNIQUE INDEX unique_index_url ON selfsrv_history (consId);";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context, String name) {
        this(context, name, VERSION);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql_history);
        // The index is made inside a transaction that is committed only if
        // setTransactionSuccessful is reached.
        db.beginTransaction();
        try {
            db.execSQL(UNIQUE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact 1-to-2 step migrates data; any other pair, such as 1 to 3, drops all
        // history.
        if(newVersion == 2 && oldVersion == 1) {
            updateHistory(db);
        }else {
            db.execSQL("drop table selfsrv_history ");
            db.execSQL(sql_history);
        }
    }
    
    private void updateHistory(SQLiteDatabase db){
        Cursor cursor = null;
        try{
            // 删除浮加(去除1图文混排,3:地理位置,4:多图)
            db.execSQL("delete from selfsrv_history "
                    + " where msgSubType='1' "
                    + " or msgSubType='3' "
                    + " or msgSubType='4' "
                    + " or msgSubType='-128' ");
            
            // Rows are read fully into this map, keyed by rowid, before any update or delete, so
            // the table is never changed while the cursor walks it.
            SparseArray<String> res = new SparseArray<String>();
            // 解析文本
            String sql = "select rowid, "
                + " msgBody " 
                + " from selfsrv_history where msgSubType='0' ";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                res.append(cursor.getInt(0), cursor.getString(1));
            }
            String msg = null;
            for(int i = 0; i < res.size(); i++) {
                int k = res.keyAt(i);
                String v = res.get(k);
                if(v != null && !"".equals(v)) {
                    msg = formatTextMsg(v);
                    db.execSQL(" update selfsrv_history set msgBody= ? where rowid = ? ", new Object[]{msg , k});
                }else {
                    // Rows whose body is null or empty are deleted rather than converted.
                    db.execSQL("delete from selfsrv_history where rowid ='" + k + "'");
                }
            }
            res.clear();
            // 解析图片
            sql = "select rowid, "
                + " msgBody " 
                + " from selfsrv_history where msgSubType='2' ";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                res.append(cursor.getInt(0), cursor.getString(1));
            }
            for(int i = 0; i < res.size(); i++) {
                int k = res.keyAt(i);
                String v = res.get(k);
                if(v != null && !"".equals(v)) {
                    // Example: a body holding id='42' yields <T="1" ST="" FP="42"/>.
                    msg = "<T=\"1\" ST=\"\" FP=\"" + formatImg(v) + "\"/>";
                    db.execSQL(" update selfsrv_history set msgBody= ? where rowid = ? ", new Object[]{msg , k});
                }else {
                    db.execSQL("delete from selfsrv_history where rowid ='" + k + "'");
                }
            }
            
        }catch (Exception e) {
            e.printStackTrace();
            // 防止手机中之前的字段与新的发生冲突，若发生冲突之前的数据即不要了。
            db.execSQL("drop table selfsrv_history ");
            db.execSQL(sql_history);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Takes the text from after the first id=' up to the last single quote. For example "<p
     * id='42'/>" gives "42". A body without id=' is returned unchanged.
     */
    private String formatImg(String v) {
        int start = v.indexOf("id='");
        if(-1 != start) {
            int end = v.lastIndexOf("'");
            v = v.substring(start + "id='".length(), end);
        }
        return v;
    }
    
    /**
     * Splits text around each "<img src='N'>" tag. Example "hi<img src='5'>yo": the match is at 2,
     * so "hi" is emitted as T="0". end becomes 14, the '>', and the digits between index 12 and 13
     * give IDX 5. start and end then move to 15. No further match is found, and "yo" is emitted.
     * The result is <T="0" CD="hi"/><T="2" IDX="5"/><T="0" CD="yo"/>.
     */
    private String formatTextMsg(String v) {
        int start = 0;
        int end = 0;
        StringBuffer sb = new StringBuffer();
        boolean hasMatch = false;
        while(true) {
            start = v.indexOf("<img src=", start);
            if(start == -1) {
                break;
            }
            hasMatch = true;
            if(end < start) {
                if(start != 0) {
                    // 解析前面文字段
                    sb.append("<T=\"0\" CD=\"" + CommonUtils.replaceXml(v.substring(end, start)) + "\"/>");
                }
            }
            // format图片
            end = v.indexOf(">", start);
            // The offset uses the length of "<img src='", one more than the search string, to skip
            // the opening quote. end-1 drops the closing quote. Text that is not an integer throws
            // NumberFormatException.
            int id = Integer.parseInt(v.substring(start + "<img src='".length(), end - 1));
            sb.append("<T=\"2\" IDX=\"" + id + "\"/>");
            start  = end + 1;
            end += 1;
        }
        if(hasMatch) {
            // Emits trailing text only if characters remain after the last '>'.
            if(end <= (v.length() - 1)) {
                // 解析后面文字段
                sb.append("<T=\"0\" CD=\"" + CommonUtils.replaceXml(v.substring(end,v.length())) + "\"/>");
            }
        }else {
            // 未匹配到
            sb.append("<T=\"0\" CD=\"" + CommonUtils.replaceXml(v) + "\"/>");
        }
        return sb.toString();
    }

}
