/*
 * Wraps a PopupWindow whose content view is also kept in gView and shown at the bottom centre of a
 * parent view. showWin toggles, so a call while the popup is showing dismisses it. setGridView
 * casts the content view to GridView and throws ClassCastException for other content. Both grid
 * setters make the grid dismiss the popup when the menu key goes down.
 */
package com.jalrelor.libselfsrv.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

public class ModHeadWin extends PopupWindow {
	
	protected Context context;
	
	protected View gView;

	public ModHeadWin(View contentView, int width, int height, Context context) {
		super(contentView, width, height);
		
		this.context = context;
		
		gView = contentView;		
	}
	public ModHeadWin(View contentView, Context context){
		this(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, context);
	}
	
	public void setBackground(int rid){
		setBackgroundDrawable(context.getResources().getDrawable(rid));
		// Focusable lets the popup take key events, which the menu-key listeners below depend on.
		setFocusable(true);
	}
	
	public void setGridView(BaseAdapter adapter){
		GridView gridView = (GridView)gView;
		gridView.setAdapter(adapter);
		gridView.setFocusableInTouchMode(true);
		gridView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if((event.getAction()==KeyEvent.ACTION_DOWN)&&(keyCode==KeyEvent.KEYCODE_MENU)&&(isShowing())){
					dismiss();
				}
				// Returning false lets the key event continue to other handlers after the dismiss.
				return false;
			}
		});
	}
	
	public void setEmotionView(GridView view){
		// Only gView changes; the popup's content view stays the one given to the constructor.
		gView = view;
		gView.setFocusableInTouchMode(true);
		gView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if((event.getAction()==KeyEvent.ACTION_DOWN)&&(keyCode==KeyEvent.KEYCODE_MENU)&&(isShowing())){
					dismiss();
				}
				return false;
			}
		});
	}
	
	public void showWin(View view){
		if (!isShowing()){
			showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 20);
		}else{		
			dismiss();
		}
	}
	
	public void showWin(View view, int xoff, int yoff){
		if (!isShowing()){
			showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, xoff, yoff);
		}else{		
			dismiss();
		}
	}
}
