/*
 * Fetches a teacher's timetable from a remote endpoint and stores it as a single row with ID 1 in
 * the YXTTEACHERKC table, split into six numbered kc/bj slot pairs. addToSqlData calls getApplist
 * for the network fetch and parse, then updates that row or inserts it. GetDataShow reads the same
 * row back into a TeacherKcInfo. Each method opens and closes its own ClientSQLiteOpenHelper, so
 * no database handle is shared between calls.
 */
package com.dranovan.sy.anroid.DBUtility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dranovan.android.base.http.HttpUpload;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherKcBLL {
	private Context context; 
	private String TBL_NAME="YXTTEACHERKC";
	
	public TeacherKcBLL(Context _context)
	{
		this.context=_context; 
	}
	
	/**
	 * Writes nothing when getApplist returns null, that is when the server answered "no" or sent
	 * an empty body. stradddate is stored unchanged in createtime on both the update and the
	 * insert path.
	 */
	public void addToSqlData(String access_token,String stradddate)
	{
		TeacherKcInfo techinfo=getApplist("http://server.example:7009/yxt_mobile/client/clientGetData_doGetClassCourseForTech.action?access_token="+access_token);
		if(techinfo!=null)
		{
			ClientSQLiteOpenHelper sql=new ClientSQLiteOpenHelper(context.getApplicationContext());
			Cursor curSor=null;
			// Set when any row with the fetched ID exists; the loop only checks presence, so how
			// many rows match makes no difference.
			boolean ishava=false;
			try{
				curSor = sql.query(TBL_NAME, new String[] {"ID"}, "ID=?",
						new String[] {String.valueOf(techinfo.getId())}, null, null , " id asc");   
				if ( curSor != null )
				{ 
					while ( curSor.moveToNext() )
					{  
						ishava=true;
					}
				}
			} catch ( Exception e )
			{
				e.printStackTrace();
			} finally
			{
				if ( curSor != null ) curSor.close(); 
			} 
			// The update keeps the existing ID and rewrites every slot, so a slot the server no
			// longer reports is overwritten with an empty string rather than kept.
			if(ishava)
			{
				ContentValues values = new ContentValues();
				values.put("kc1", techinfo.getKc1() );
				values.put("bj1", techinfo.getBj1() );
				values.put("kc2", techinfo.getKc2() );
				values.put("bj2", techinfo.getBj2() );
				values.put("kc3", techinfo.getKc3() );
				values.put("bj3", techinfo.getBj3() );	
				values.put("kc4", techinfo.getKc4() );
				values.put("bj4", techinfo.getBj4() );
				values.put("kc5", techinfo.getKc5() );
				values.put("bj5", techinfo.getBj5() );
				values.put("kc6", techinfo.getKc6() );
				values.put("bj6", techinfo.getBj6() );
				values.put("createtime", stradddate );			
				sql.update(TBL_NAME, values, "ID="+techinfo.getId());
			}else
			{
				ContentValues values = new ContentValues();
				values.put("ID", techinfo.getId() );
				values.put("kc1", techinfo.getKc1() );
				values.put("bj1", techinfo.getBj1() );
				values.put("kc2", techinfo.getKc2() );
				values.put("bj2", techinfo.getBj2() );
				values.put("kc3", techinfo.getKc3() );
				values.put("bj3", techinfo.getBj3() );	
				values.put("kc4", techinfo.getKc4() );
				values.put("bj4", techinfo.getBj4() );
				values.put("kc5", techinfo.getKc5() );
				values.put("bj5", techinfo.getBj5() );
				values.put("kc6", techinfo.getKc6() );
				values.put("bj6", techinfo.getBj6() );
				values.put("createtime", stradddate );
				sql.insert(TBL_NAME, values);				
			} 
			sql.close();
		}
	}
	
	/**
	 * Returns null for a "no" or empty response. Otherwise it parses a JSON array of objects and
	 * keeps, for each courseTime from 1 to 6, the last courseName and className seen.
	 */
	private TeacherKcInfo getApplist(String url) {
		TeacherKcInfo techinfo=null;
		try {
			Map<String, String> params = new HashMap<String, String>();				
			String result = HttpUpload.upload(url, params);		
			if ("no".equals(result)) {				
				return techinfo;
			} 
			if(TextUtils.isEmpty(result))
			{
				return techinfo;
			}
			JSONObject object;
			techinfo=new TeacherKcInfo();
			String kc1="";
			String bj1="";
			String kc2="";
			String bj2="";
			String kc3="";
			String bj3="";
			String kc4="";
			String bj4="";
			String kc5="";
			String bj5="";
			String kc6="";
			String bj6="";
			JSONArray jarray = new JSONArray(result); 
			for (int i = 0; i < jarray.length(); i++) {
				object = new JSONObject(jarray.getString(i));
				String myClassname="";
				String myTeacherName="";
				// A missing or JSON-null courseName or className leaves an empty string in that
				// slot.
				if(!object.isNull("courseName"))
					myClassname=object.getString("courseName"); 
				if(!object.isNull("className"))
					myTeacherName =object.getString("className");
				if(!object.isNull("courseTime"))
				{
					int inttype=0;
					try
					{
						// A non-numeric courseTime leaves inttype at 0, which falls through to
						// default and drops the entry.
						inttype=Integer.parseInt(object.getString("courseTime"));
					}catch(Exception ex)
					{
					//转化错误
					}
					// Example: {courseTime:"3", courseName:"A", className:"B"} sets kc3="A" and
					// bj3="B". A later entry with courseTime 3 overwrites both, and values outside
					// 1..6 are ignored.
					switch(inttype)
					{
					case 1:
					{
						kc1=myClassname;
						bj1=myTeacherName;
						break;
					}
					case 2:
					{
						kc2=myClassname;
						bj2=myTeacherName;
						break;
					}
					case 3:
					{
						kc3=myClassname;
						bj3=myTeacherName;
						break;
					}	
					case 4:
					{
						kc4=myClassname;
						bj4=myTeacherName;
						break;
					}	
					case 5:
					{
						kc5=myClassname;
						bj5=myTeacherName;
						break;
					}	
					case 6:
					{
						kc6=myClassname;
						bj6=myTeacherName;
						break;
					}
					default:break;
					}					
				}			
			} 
			// The ID is fixed at 1, which is also the only key GetDataShow looks up, so the table
			// holds one timetable row.
			techinfo.setId(1);
			techinfo.setBj1(bj1);
			techinfo.setBj2(bj2);
			techinfo.setBj3(bj3);
			techinfo.setBj4(bj4);
			techinfo.setBj5(bj5);
			techinfo.setBj6(bj6);
			techinfo.setKc1(kc1);
			techinfo.setKc2(kc2);
			techinfo.setKc3(kc3);
			techinfo.setKc4(kc4);
			techinfo.setKc5(kc5);
			techinfo.setKc6(kc6);
		} catch (Exception e) {
			
		}	
		return techinfo;
	}
	
	/**
	 * Returns null when no row with ID 1 exists, for example before addToSqlData has stored
	 * anything. Otherwise it fills a fresh object from the columns.
	 */
	public TeacherKcInfo GetDataShow()
	{
		ClientSQLiteOpenHelper sql=new ClientSQLiteOpenHelper(context.getApplicationContext());
		
		
		TeacherKcInfo techinfo =null;
		Cursor curSor=null;

		try {
			
			curSor = sql.query(TBL_NAME, new String[] { "ID","kc1",
					"bj1","kc2","bj2","kc3","bj3","kc4","bj4","kc5","bj5","kc6","bj6"}, "ID=?",
					new String[] {"1" }, null, null, "ID asc");
			
			
			Integer curCount = curSor.getCount();
			
			// techinfo is created only when the count is positive, which is what lets the loop
			// body dereference it.
			if (curCount > 0) {
				techinfo = new TeacherKcInfo();
			}
			while (curSor.moveToNext()) {
				
				String Id = curSor.getString(curSor.getColumnIndex("ID"));
				techinfo.setId(Integer.parseInt(Id));
				techinfo.setKc1(curSor.getString(curSor.getColumnIndex("kc1")));
				techinfo.setKc2(curSor.getString(curSor.getColumnIndex("kc2")));
				techinfo.setKc3(curSor.getString(curSor.getColumnIndex("kc3")));
				techinfo.setKc4(curSor.getString(curSor.getColumnIndex("kc4")));
				techinfo.setKc5(curSor.getString(curSor.getColumnIndex("kc5")));
				techinfo.setKc6(curSor.getString(curSor.getColumnIndex("kc6")));
				techinfo.setBj1(curSor.getString(curSor.getColumnIndex("bj1")));
				techinfo.setBj2(curSor.getString(curSor.getColumnIndex("bj2")));
				techinfo.setBj3(curSor.getString(curSor.getColumnIndex("bj3")));
				techinfo.setBj4(curSor.getString(curSor.getColumnIndex("bj4")));
				techinfo.setBj5(curSor.getString(curSor.getColumnIndex("bj5")));
				techinfo.setBj6(curSor.getString(curSor.getColumnIndex("bj6")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curSor != null)
				curSor.close();			
			sql.close();
		}
		return techinfo;
	}
	
}
