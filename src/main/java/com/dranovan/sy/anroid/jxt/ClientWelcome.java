/*
 * Launch screen that either shows a paged guide or a plain splash, then opens ClientNineMain. The
 * guide appears when SharedPreferences "app_config" lack an opened flag or hold a version name
 * different from the current one. canOpen gates navigation: updateFinish calls goToLogin, which
 * does nothing while the guide is showing. On the guide, the gallery reports page changes through
 * changePointView, which moves the highlighted dot and shows the Start button on the last page.
 * Start stores the flag and version, sets canOpen and navigates.
 */
package com.dranovan.sy.anroid.jxt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranovan.android.base.util.AndroidUtil;
import com.dranovan.android.base.view.BaseUpdateActiviy;
import com.dranovan.sy.anroid.DBUtility.AppInfoBLL;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class ClientWelcome    extends BaseUpdateActiviy{
	    private int positon = 0;
	    public WelcomeGuideGallery images_ga;
	    public boolean timeFlag = true;
	    private ImageButton btnStart;
	    Intent intent;
	    Uri uri;
	    public List<String> urls;
	    int gallerypisition = 0;
	    boolean canOpen = false;
	    
	    public void onCreate(Bundle savedInstanceState) {
	        // super.onCreate may already call updateFinish (offline), so this must be known first
	        canOpen = !this.isFirstOpen();
	        super.onCreate(savedInstanceState);
	        //如果之前没使用过就显示帮助
	        if (this.isFirstOpen()) {
	        	// Reasserts the value computed before super.onCreate, so a guide launch keeps
	        	// navigation blocked.
	        	canOpen = false;
	            this.setContentView(R.layout.welcome_connection_image);
	            this.initWelcome();
	        } else {
	        	canOpen = true;
	            this.setContentView(R.layout.wellcom);
	        }	        
	        //记录本应用启动主界面
	        AppInfoBLL appbll = new AppInfoBLL(this);
	        // Runs on every launch, first or not.
	        appbll.AddAppMoRen();
	    }   
	    
	    public void updateFinish() {
			//启动主框架
	    	try {
	    		// Interruption of this 10 ms pause is ignored and navigation still proceeds.
	    		Thread.sleep(10);
	    	} catch (InterruptedException e) {
	    	}
	    	goToLogin();
		}
	    
		private void goToLogin(){
			// False while the guide is shown, so then only the Start button leads on.
			if(canOpen){
				Handler postCall = new Handler();
				postCall.postDelayed(new Runnable(){
					public void run() {
						Intent intent = new Intent(ClientWelcome.this, ClientNineMain.class);
						Bundle BundelForMain = new Bundle();
						// The main screen receives "Login_AutoLoginFlag" set to "1".
						BundelForMain.putString("Login_AutoLoginFlag", "1");
						intent.putExtras(BundelForMain);
						ClientWelcome.this.startActivity(intent);
						ClientWelcome.this.overridePendingTransition(R.anim.fade, R.anim.hold);
						// Finishing removes the splash from the back stack.
						ClientWelcome.this.finish();
					}			
				}, 1000);
			}
		}

	   /**
	    * 是否第一次打开
	    *
	    * @return
	    */
	   private boolean isFirstOpen() {
	       //第一次打开的话，可以在这里加上一些初始化的操作
			boolean result=true;
	       String opend = readConfig("config.opend");
	       String version = readConfig("config.version");
	       String currversion = AndroidUtil.getVerName(ClientWelcome.this);       
	       // Both values must be present, the flag must be "1" and the stored version must equal
	       // the current one; any change of version name shows the guide again.
	       if(opend != null && version != null && opend.equals("1") && currversion.equals(version))
	    	   result=false;
			return result;
	   }

		private String readConfig(String configname) {
			// Mode 0 keeps the preferences private to the app; a missing key yields null.
			SharedPreferences sharedata = getSharedPreferences("app_config",0);
			String data=sharedata.getString(configname, null);
			return data;
		}

	   private void writeConfig(String name,String value) {
	       SharedPreferences.Editor sharedata = getSharedPreferences("app_config", 0).edit();
	       sharedata.putString(name, value);
	       // commit writes synchronously, so the flag is stored before navigation starts.
	       sharedata.commit();
	   }
      
	   public  String readSquaresConfig() {
	        Properties pp=new Properties();
	        try{
	            // A missing or unreadable file leaves the Properties empty, and the method then
	            // returns null.
	            InputStream is=this.openFileInput("jxt.squaresconfig");
	            pp.load(is);
	        }catch (IOException e){
	        }
	        return pp.getProperty("config.squares");
	    }
	   
	   private void initWelcome() {
	       images_ga = (WelcomeGuideGallery) findViewById(R.id.image_wall_gallery);
	       images_ga.setImageActivity(this);
	       WelcomeImageAdapter welcomeImageAdapter = new WelcomeImageAdapter(this);
	       images_ga.setAdapter(welcomeImageAdapter);

	       //显示点的变化
	       LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
	       // Eight dots with the first highlighted; changePointView treats index 7 as the last
	       // page, so the count must match the gallery's pages.
	       for (int i = 0; i < 8;i++) {
	           ImageView pointView = new ImageView(this);
	           if (i == 0) {
	               pointView.setBackgroundResource(R.drawable.feature_point_cur);
	           } else {
	               pointView.setBackgroundResource(R.drawable.feature_point);
	           }
	           pointLinear.addView(pointView);
	       }
	    
	       images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	           public void onItemClick(AdapterView<?> parent,
	               View view, int position, long id) {
	    	       
	               System.out.println(position + "arg2");
	           }
	       });
	       //页面上的Start按钮,点击后就进入主界面
	       btnStart = (ImageButton) findViewById(R.id.btnStart);
	       btnStart.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	               String currversion = AndroidUtil.getVerName(ClientWelcome.this);
	               // Writing both keys makes the next isFirstOpen return false until the version
	               // name changes.
	               writeConfig("config.opend", "1");
	               writeConfig("config.version", currversion);
	               canOpen = true;
	               goToLogin();
	           }
	       });
	   }

	   public void changePointView(int cur) {
	       LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
	       // positon holds the previously highlighted index; an out-of-range index returns null,
	       // and the method then exits without moving the highlight.
	       View view = pointLinear.getChildAt(positon);
	       View curView = pointLinear.getChildAt(cur);
	       System.out.println("changePointView " + " cur:" + cur +
	           " positon:" + positon);
	       if ((view == null) || (curView == null))
	           return;
	       ImageView pointView = (ImageView) view;
	       ImageView curPointView = (ImageView) curView;
	       pointView.setBackgroundResource(R.drawable.feature_point);
	       curPointView.setBackgroundResource(R.drawable.feature_point_cur);
	       this.positon = cur;
	       // Start is visible only on the eighth page, index 7, and hidden when paging back.
	       if (cur == 7) {
	           btnStart.setVisibility(View.VISIBLE);
	       } else {
	           btnStart.setVisibility(View.GONE);
	       }
	   }
	   

	   protected void onResume() {
	       super.onResume();
	   }

	   protected void onPause() {
	       super.onPause();
	   }
}
