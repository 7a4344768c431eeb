/*
 * Shows the customer advisory page inside the sliding menu, with a title bar and three rows, each
 * of which opens its own activity. The constructor wires the back button and the rows to this
 * page's onClick, which tells them apart by looking up each view ID by name. Back toggles the
 * sliding menu instead of closing anything. The platform action callbacks pack a result code (1
 * success, 2 error, 3 cancel) and the action into a Message and hand it to UIHandler with this
 * page as callback, which leads to handleMessage showing a toast. The static menu field is shared
 * by every instance and holds the menu from the most recent constructor call.
 */
package com.jalrelor.libselfsrv.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.TitleLayout;

import com.jalrelor.libselfsrv.widget.SlidingMenu;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class SelfServiceCustomerAdvisoryPage extends SelfServiceSlidingMenuPage
		implements View.OnClickListener, PlatformActionListener{
    private LinearLayout llBack;
    private RelativeLayout rlTitle;
    private TitleLayout llTitle;
    /**
     * Static, so each new page overwrites it; onClick in any instance starts activities through
     * whichever menu was passed last.
     */
    private static SlidingMenu menu;
    @Override
    protected View initPage() {
        // 设置内容
        return LayoutInflater.from(getContext()).inflate(
                MResource.getIdByName(getContext(), "layout", "selfservicesdk_page_customeradvisory"), null);
    }

    /**
     * super(menu) must run before getPage(), because the view lookups below search the page
     * returned by it.
     */
    public SelfServiceCustomerAdvisoryPage ( SlidingMenu menu) {
        super(menu);
        SelfServiceCustomerAdvisoryPage.menu=menu;
        View page = getPage();
        // The "name" and "back" IDs are searched inside the title bar, so they resolve to the
        // header's own views and not to any same-named view elsewhere on the page.
        rlTitle = (RelativeLayout)page.findViewById(MResource.getIdByName(getContext(), "id", "top_bar")); 
        TextView nameView = (TextView)rlTitle.findViewById(MResource.getIdByName(getContext(), "id", "name"));
        nameView.setText("客服咨询");
        llBack = (LinearLayout)rlTitle.findViewById(MResource.getIdByName(getContext(), "id", "back"));
        llBack.setOnClickListener(this);
        // Each row registers this page as its listener, and onClick tells them apart only by
        // comparing view IDs.
        RelativeLayout onlineadvisory =  (RelativeLayout) page.findViewById(MResource.getIdByName(getContext(), "id", "onlineadvisory"));
          onlineadvisory.setOnClickListener(this);
          TextView text_1=(TextView) onlineadvisory.findViewById(MResource.getIdByName(getContext(), "id", "text_1"));

          
          RelativeLayout commonproblem =  (RelativeLayout) page.findViewById(MResource.getIdByName(getContext(), "id", "commonproblem"));
          commonproblem.setOnClickListener(this);
        
          RelativeLayout contactcustomerservice =  (RelativeLayout) page.findViewById(MResource.getIdByName(getContext(), "id", "contactcustomerservice"));
          contactcustomerservice.setOnClickListener(this);
    }

    private void afterPlatformsGot(Platform[] platforms) {
    }

    public void back(View backView) {
		// Toggles the menu: if it is shown it is hidden, otherwise it is shown.
		if (isMenuShown()) {
			hideMenu();
		} else {
			showMenu();
		}
    }

	@Override
	public void onClick(View v) {
		// IDs are resolved by name on every click; a view whose ID matches none of the four is
		// ignored.
		int vId=v.getId();
		int backId=MResource.getIdByName(getContext(), "id", "back");
		int onlineadvisoryId=MResource.getIdByName(getContext(), "id", "onlineadvisory");
		int commonproblem=MResource.getIdByName(getContext(), "id", "commonproblem");
		int contactcustomerservice=MResource.getIdByName(getContext(), "id", "contactcustomerservice");
		if (vId==backId) {
			TextView current = (TextView)findViewById(MResource.getIdByName(getContext(), "id", "name"));
			back(v);
		}else if(vId==onlineadvisoryId){
			TextView current = (TextView)findViewById(MResource.getIdByName(getContext(), "id", "name"));
			Intent intent = new Intent();
			// The activity is named by a string, so it must match a declared activity class
			// exactly; otherwise startActivity throws ActivityNotFoundException at run time.
			intent.setClassName(getContext(), "com.jalrelor.libselfsrv.activity.RtxChatActivity");
			menu.getContext().startActivity(intent);
		}else if(vId==commonproblem){
			TextView current = (TextView)findViewById(MResource.getIdByName(getContext(), "id", "name"));
			Intent intent = new Intent();
			intent.setClassName(getContext(), "com.jalrelor.libselfsrv.activity.SelfServiceCommonProblemActivity");
			menu.getContext().startActivity(intent);
		}else if(vId==contactcustomerservice){
			TextView current = (TextView)findViewById(MResource.getIdByName(getContext(), "id", "name"));
			Intent intent = new Intent();
			intent.setClassName(getContext(), "com.jalrelor.libselfsrv.activity.SelfServiceContactCustomerServiceActivity");
			menu.getContext().startActivity(intent);
		}	
	}

	@Override
	public void onComplete(Platform plat, int action,
						   HashMap<String, Object> res) {
		// Result code 1 marks success; arg2 carries the platform action so handleMessage can
		// describe it.
		Message msg = new Message();
		  msg.arg1 = 1;
		  msg.arg2 = action;
		  msg.obj = plat;
		  UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform palt, int action) {
		// Result code 3 marks cancellation.
		Message msg = new Message();
		  msg.arg1 = 3;
		  msg.arg2 = action;
		  msg.obj = palt;
		  UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform palt, int action, Throwable t) {
		// The stack trace is only printed; the UI sees just code 2 in the toast.
		t.printStackTrace();

		Message msg = new Message();
		  msg.arg1 = 2;
		  msg.arg2 = action;
		  msg.obj = palt;
		  UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
	      Platform plat = (Platform) msg.obj;
	      // The action code is turned into text first, and arg1 then picks the verb. For example,
	      // arg1 2 with a platform named P gives "P caught error at " followed by that text. Any
	      // other arg1 leaves only the action text.
	      String text = SelfServiceMainMenuActivity.actionToString(msg.arg2);
	      switch (msg.arg1) {
	         case 1: {
	            // 成功
	            text = plat.getName() + " completed at " + text;
	         } break;
	         case 2: {
	            // 失败
	            text = plat.getName() + " caught error at " + text;
	         } break;
	         case 3: {
	            // 取消
	            text = plat.getName() + " canceled at " + text;
	         } break;
	      }

	      Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();

	      // Returning false tells the handler that this callback did not fully consume the
	      // message.
	      return false;
	}
}
