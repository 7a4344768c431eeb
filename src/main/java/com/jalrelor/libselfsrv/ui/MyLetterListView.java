/*
 * Draws a vertical index bar of '#' and A to Z in equal slots and maps finger position to a label.
 * Label positions are computed into mTextXy when layout changes, or at first draw. A press
 * highlights the bar and turns the text white. Each change of label is reported with a finger
 * action code. Lifting restores the look and reports index -1 with a null label.
 */
package com.jalrelor.libselfsrv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

public class MyLetterListView extends View {
    /**
     * All negative, so they never equal a label index, which runs from 0 to 26.
     */
    public static final byte FINGER_ACTION_UP = -1;
    public static final byte FINGER_ACTION_MOVE = -2;
    public static final byte FINGER_ACTION_DOWN = -3;
	
    OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    String[] keyword = { "#", "A", "B", "C", "D", "E", "F", "G",
          "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
          "T", "U", "V", "W", "X", "Y", "Z" };
    /**
     * Index last reported, or -1 when no finger is down; only changes are reported.
     */
    int choose = -1;
    Paint paint = new Paint();
    private int mColor;
    private static short PADDING_TOP_BOTTOM = 3;
    private int mTextSize;

    /**
     * Per label x centre and baseline y in pixels, stored as short so fractions are truncated.
     */
    private short[][] mTextXy = null;

    public MyLetterListView(Context context) {
          super(context);
          init();
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
          super(context, attrs);
          init();
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
          init();
    }
    
    private void init() {
    	mColor = Color.parseColor("#777777");
    	paint.setColor(mColor);
        paint.setTypeface(Typeface.DEFAULT);
        // Paint.setTextSize takes pixels, so 13 is not scaled by density.
        mTextSize = 13;
        paint.setTextSize(mTextSize);
        paint.setAntiAlias(true);
    }
    
    private void fillTextXy() {
    	final float padding = CommonUtils.dip2px(getContext(), PADDING_TOP_BOTTOM);
    	
    	final float mW = getWidth();
    	final float mH = getHeight();
    	
    	// If the inset comes to 6 px in a 540 px view, each of the 27 slots is (540 - 12) / 27 ≈
    	// 19.6 px.
    	final float mSingleH = (mH - padding * 2) / keyword.length;
    	mTextXy = new short[keyword.length][2];
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();        
        for (int i = 0; i < keyword.length; i++) {
        	// 计算每个字符的位置坐标、并居中显示
        	mTextXy[i][0] = (short)(mW / 2);
        	// Centres the text box in its slot; fm.top is negative, so subtracting it reaches the
        	// baseline. With fm.top -14 and fm.bottom 4, label 0 lands at 6 + (19.6 - 18) / 2 + 14
        	// ≈ 20.8, stored as 20.
        	mTextXy[i][1] = (short)(padding + i * mSingleH + (mSingleH - Math.ceil(fm.bottom - fm.top)) / 2 - fm.top);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
          super.onLayout(changed, left, top, right, bottom);
          
          if (changed) {
              fillTextXy();
          }
    }

    @Override
    protected void onDraw(Canvas canvas) {
          super.onDraw(canvas);

          // Covers a draw that comes before any changed layout.
          if (mTextXy == null) {
              fillTextXy();
          }

          final int l = keyword.length;
          for (int i = 0; i < l; i++) {
              canvas.drawText(keyword[i], mTextXy[i][0], mTextXy[i][1], paint);
    	  }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
          final int action = event.getAction();
          final float y = event.getY();
          final int oldChoose = choose;
          final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
          if (listener != null) {
              // Maps y over the full height: in a 540 px view, y = 100 gives (int)(100 / 540 * 27)
              // = 5, label E. Indexes outside 0..26 are not reported.
              final int c = (int) (y / getHeight() * keyword.length);

              switch (action) {
	              case MotionEvent.ACTION_DOWN:
	            	  // Keeps a scrolling parent from taking over the drag along the bar.
	            	  getParent().requestDisallowInterceptTouchEvent(true);
	            	  paint.setColor(Color.WHITE);
	            	  setBackgroundResource(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "drawable", "selfserivcesdk_sharp_letter_bg"));
	            	  if (oldChoose != c) {
	            		  if (listener != null) {
	            			  if (c >= 0 && c < keyword.length) {
		            			  listener.onTouchingLetterChanged(c, keyword[c], FINGER_ACTION_DOWN);
		            			  choose = c;
	            			  }
	            		  }
	            	  }
	            	  invalidate();
            	  break;
	              case MotionEvent.ACTION_MOVE:
	            	  if (oldChoose != c) {
	            		  if (listener != null) {
	            			  if (c > 0 && c < keyword.length) {
		            			  listener.onTouchingLetterChanged(c, keyword[c], FINGER_ACTION_MOVE);
		            			  choose = c;
	            			  }
	            		  }
	            	  }
            	  break;
	              case MotionEvent.ACTION_UP:
	            	  getParent().requestDisallowInterceptTouchEvent(false);
	            	  this.setBackgroundColor(Color.parseColor("#00454545"));
	            	  paint.setColor(mColor);
	            	  choose = -1;
	            	  listener.onTouchingLetterChanged(-1, null, FINGER_ACTION_UP);
	            	  invalidate();
            	  break;
    	      }
          }    
          // Always true, so every touch is consumed even with no listener.
          return true;
    }
    
    /**
     * 向外公开的方法
     * 
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
              OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
          this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
          public void onTouchingLetterChanged(int index, String s, int fingerAct);
    }

}
