/*
 * A dialog whose style, layout and message view are looked up by name through MResource. It starts
 * with a fixed waiting text, and setMsg later replaces that text with an upload counter.
 */
package com.jalrelor.libselfsrv.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jalrelor.libselfsrv.activity.MResource;

 public class MyProgressDialog extends Dialog {
     private TextView msg;
     private Context mContext;
     public MyProgressDialog(Context context) {
         super(context, MResource.getIdByName(context,"style", "selfserivcesdk_waittingDialog"));
         mContext = context;
         // mContext has to be assigned before this call because initView resolves its resource ids
         // with it.
         initView();
     }
 
     private void initView() {
         setContentView(MResource.getIdByName(mContext,"layout", "selfserivcesdk_process_bar_detail"));
         msg = (TextView) findViewById(MResource.getIdByName(mContext, "id", "id_tv_loadingmsg"));
         msg.setText("正在处理,请稍等…");
     }
 
     /**
      * Appends count, then total, so count 2 and total 5 ends the message with "2/5"; the two
      * values are not compared.
      */
     public void setMsg(int total,int count) {
         String strMsg = "正在上传图片:" + count +"/" + total;
         msg.setText(strMsg);
     }
 }
