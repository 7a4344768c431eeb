/*
 * Renders one chat message into its bubble views. Each MsgCoreInfo part carries its kind as an
 * Integer at mObjs index 0: 0 is text, 1 is an image and 2 is an inline emotion path. The shorter
 * prase overload sends a message that is a single part of kind 3, 4 or 100 to the file, voice or
 * server-card handler. Text before the first image goes into the base TextView. Later text and
 * images go into new child TextViews and ImageViews inside a vertical LinearLayout added to the
 * base view's parent. Those children are stored as an array in a tag on the base view, so the next
 * bind can hand them to clearChildren, which detaches them and returns layouts and TextViews to
 * pools capped at MAX_CACHE_SIZE.
 */
package com.jalrelor.libselfsrv.logic;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.data.trans.ChatEmotion;
import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.adapter.ChatBaseAdapter;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.jalrelor.libselfsrv.widget.MyImageView;
import com.jalrelor.libselfsrv.widget.graphic.CircleRectDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.ArrayList;

/**
 * discription: text parse logic
 *
 */
public class PraseMsgViewLogic {
	private ChatBaseAdapter mAdapter;
	public final boolean FLAG_CACHE_OPEN = true;
	
	/**
	 * Pools of detached views for reuse on later binds; each is created on first add and read from
	 * index 0 by the get methods.
	 */
	private ArrayList<LinearLayout> mLinearLayoutCache;
	private ArrayList<MyImageView> mImgViewCache;
	private ArrayList<TextView> mTextViewCache;
	/**cache 5**/
	public static final int MAX_CACHE_SIZE = 5;
	/**
	 * Corner radius of 12dp converted to pixels once, when the class loads, so
	 * LibSelfSrvSDKUtils.appContext must already be set by then.
	 */
	public static final int IMG_RADIUS = CommonUtils.dip2px(LibSelfSrvSDKUtils.appContext, 12.0F);
	private DisplayImageOptions mImageOption;
	/**
	 * Side length of the square image cell, 120dp in pixels.
	 */
	public static final int WIDTH_IMG = CommonUtils.dip2px(LibSelfSrvSDKUtils.appContext, 120.0F);
	/**
	 * Path prefix of the voice now playing; parseVoice animates the icon of any voice whose path
	 * starts with it.
	 */
	private String mPlayingVoice;
	public String getmPlayingVoice() {
		return mPlayingVoice;
	}
	public void setmPlayingVoice(String s) {
		this.mPlayingVoice = s;
	}
	public PraseMsgViewLogic(ChatBaseAdapter adapter){
		mAdapter = adapter;
		// Wraps each loaded bitmap in a CircleRectDrawable with IMG_RADIUS to round its corners;
		// any target that is not an ImageView is rejected.
		BitmapDisplayer displayer = new BitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
				if (!(imageAware instanceof ImageViewAware)) {
					throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
				}
				CircleRectDrawable draw = new CircleRectDrawable(bitmap);
				draw.setRadius(IMG_RADIUS);
				imageAware.setImageDrawable(draw);
			}
		};
		// Images are cached in memory and on disk and rotated by EXIF data; loading and failure
		// placeholders are looked up by resource name.
		mImageOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(displayer)
				.showImageOnLoading(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "drawable", "selfserivcesdk_btn_pic_s_sel"))
				.showImageOnFail(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "drawable", "selfserivcesdk_sys2")).build();
	}
	/**
	 * Overload for bubbles that have separate file widgets; it hides them up front. A single part
	 * of kind 3, 4 or 100 returns after the reset and draws nothing here.
	 */
	public void prase(TextView baseTv, ImageView basefileIcoImgV,TextView basefileLenImgV,TextView basefileDownLoadTagImgV, final MessageInfo m,
			TextView voiceTv,final OnClickCallBack lis, int textColor, boolean isShowGif){
		baseTv.setVisibility(View.VISIBLE);
		basefileIcoImgV.setVisibility(View.GONE);
		basefileLenImgV.setVisibility(View.GONE);
		basefileDownLoadTagImgV.setVisibility(View.GONE);
		baseTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(lis != null){
					lis.onMsgLongClick(m, null);
				}
				return true;
			}
		});
		// Tears down the previous bind: stop any running GIF, recycle the old children read from
		// the tag, then clear the tag. The tag has to be read before it is cleared.
		ChatEmotion.cancelGifIfExist(baseTv);
		clearChildren((View[]) baseTv.getTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens")));
		baseTv.setTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens"), null);
		baseTv.setOnClickListener(null);
		voiceTv.setVisibility(View.GONE);
		// With a null message the views stay reset and empty.
		if(m == null || baseTv == null){
			return ;
		}
		ArrayList<MsgCoreInfo> parseList = m.getCoreInfo();
		if(parseList == null || parseList.size() == 0)return ;
		MsgCoreInfo[] mMsgInfos = parseList.toArray(new MsgCoreInfo[]{});
		// Becomes true once the base TextView holds text or an image has been placed; any text
		// after that needs a fresh child TextView.
		boolean isChileUsed = false;
		int length = mMsgInfos.length;
		if(length == 1){
			// The cast throws if index 0 is not an Integer.
			switch ((Integer)mMsgInfos[0].mObjs.get(0)) {
			case 3: {
				Log.d("filelog", "prase new -- case 3 ????");
				return ;
			}
			case 4: {
				return ;
			}
			case 100: {
				return ;
			}
			default:
				break;
			}
		}
		// Keeps the original view, because baseTv is reassigned to child TextViews while the
		// children tag must go on the root.
		final TextView rootTv = baseTv;
		String lastTxt = "";
		LinearLayout childGroup = null;
		ArrayList<View> childLayout = new ArrayList<View>();
		// Example: parts [text "a", image, text "b"]. "a" is buffered. At the image, "a" is
		// flushed into the base view and the flag is set, a LinearLayout is added to the parent
		// and an ImageView appended to it. After the loop "b" goes into a new child TextView, so
		// the children are [image, text].
		for(int i = 0; i < length ; i++){
			MsgCoreInfo temp = mMsgInfos[i];
			int step = (Integer)temp.mObjs.get(0);
			if(step == 0){
				String s = (String) temp.mObjs.get(1);
				// Text sits at index 1 and is passed through filterXml before it is buffered.
				s = CommonUtils.filterXml(s);
				lastTxt += s;
			}else if(step == 1){
				// Pending text is flushed before the image so the displayed order matches the part
				// order.
				if(!lastTxt.equals("")){
					if(isChileUsed){
						if(childGroup == null){
							childGroup = getViewGroup(baseTv);
						}
						baseTv = getTextView(childGroup, textColor);
						childLayout.add(baseTv);
					}
					parseText(lastTxt, baseTv,isShowGif);
					lastTxt = "";
					isChileUsed = true;					
				}
				if(childGroup == null){
					childGroup = getViewGroup(baseTv);
				}
				ImageView imgV = getImageView(childGroup);
				if(imgV != null){
					childLayout.add(imgV);
					parseImg(m, temp, imgV, lis);// get image
					// When the image is the first part, the base TextView is hidden and emptied,
					// so the bubble shows only the child views.
					if(!isChileUsed){
						baseTv.setVisibility(View.GONE);
						baseTv.setText("");
					}
					isChileUsed = true;
				}
			}else if(step == 2){
				// The path at index 3 is inlined as an img tag, which ChatEmotion draws inside the
				// surrounding text.
				String path = (String) temp.mObjs.get(3);
				lastTxt += "<img src='"+ path +"'>";
			}
		}
		// Flushes text that follows the last image, or all the text when there was no image.
		if(!lastTxt.equals("")){
			if(isChileUsed){
				if(childGroup == null){
					childGroup = getViewGroup(baseTv);
				}
				baseTv = getTextView(childGroup, textColor);
				childLayout.add(baseTv);
			}
			parseText(lastTxt, baseTv, isShowGif);
		}
		// Stores the children, or null, so the next bind knows what to remove.
		if(childLayout.size() > 0){
			rootTv.setTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens"), childLayout.toArray(new View[]{}));
		}else{  
			rootTv.setTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens"), null);
		}
	}
	
	/**
	 * Overload without file widgets; here a single file, voice or server part is drawn by its
	 * handler before the general loop.
	 */
	public void prase(TextView tv, final MessageInfo m,TextView voicTv, final OnClickCallBack lis, int textColor, boolean isShowGif){
		final TextView baseTv = tv;
		baseTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(lis != null){
					lis.onMsgLongClick(m, null);
				}
				return true;
			}
		});
		
		ChatEmotion.cancelGifIfExist(baseTv);
		clearChildren((View[]) baseTv.getTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens")));
		baseTv.setOnClickListener(null);
		voicTv.setVisibility(View.GONE);
		
		if(m == null || tv == null){
			return ;
		}
		ArrayList<MsgCoreInfo> parseList = m.getCoreInfo();
		if(parseList == null || parseList.size() == 0)return ;
		MsgCoreInfo[] mMsgInfos = parseList.toArray(new MsgCoreInfo[]{});
		boolean isChileUsed = false;
		int length = mMsgInfos.length;
		if(length == 1){
			switch ((Integer)mMsgInfos[0].mObjs.get(0)) {
			case 3: {
				MsgCoreInfo info = mMsgInfos[0];
				parseFile(baseTv, info);
				Log.d("filelog", "prase -- case 3 ????");
				// No child views exist for these single-part kinds, so the tag is cleared before
				// returning.
				baseTv.setTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens"), null);
				return ;
			}
			case 4: {
				MsgCoreInfo info = mMsgInfos[0];
				parseVoice(baseTv, info, voicTv,m,lis);
				baseTv.setTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens"), null);
				return ;
			}
			case 100: {
				MsgCoreInfo info = mMsgInfos[0];
				parseStandardServer(baseTv, info, m, lis);
				baseTv.setTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens"), null);
				return ;
			}
			default:
				break;
			}
		}
		
		String lastTxt = "";
		LinearLayout childGroup = null;
		ArrayList<View> childLayout = new ArrayList<View>();
		for(int i = 0; i < length ; i++){
			MsgCoreInfo temp = mMsgInfos[i];
			int step = (Integer)temp.mObjs.get(0);
			if(step == 0){
				String s = (String) temp.mObjs.get(1);
				s = CommonUtils.filterXml(s);
				lastTxt += s;
			}else if(step == 1){
				if(!lastTxt.equals("")){
					if(isChileUsed){
						if(childGroup == null){
							childGroup = getViewGroup(tv);
						}
						tv = getTextView(childGroup, textColor);
						childLayout.add(tv);
					}
					parseText(lastTxt, tv, isShowGif);
					lastTxt = "";
					isChileUsed = true;
					
				}
				if(childGroup == null){
					childGroup = getViewGroup(tv);
				}
				ImageView imgV = getImageView(childGroup);
				childLayout.add(imgV);
				parseImg(m, temp, imgV, lis);
				// Hides the original base view, since tv may already point at a child.
				if(!isChileUsed){
					baseTv.setVisibility(View.GONE);
					baseTv.setText("");
				}
				isChileUsed = true;
			}else if(step == 2){
				String path = (String) temp.mObjs.get(3);
				lastTxt += "<img src='"+ path +"'>";
			}
		}
		if(!lastTxt.equals("")){
			if(isChileUsed){
				if(childGroup == null){
					childGroup = getViewGroup(tv);
				}
				tv = getTextView(childGroup, textColor);
				childLayout.add(tv);
			}
			parseText(lastTxt, tv, isShowGif);
		}
		if(childLayout.size() > 0){
			baseTv.setTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens"), childLayout.toArray(new View[]{}));
		}else{  
			baseTv.setTag(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_childrens"), null);
		}
	}

	/**
	 * Takes a pooled layout, or builds a vertical wrap-content one, and appends it to tv's parent;
	 * tv must therefore sit inside a ViewGroup.
	 */
	private LinearLayout getViewGroup(TextView tv){
		LinearLayout childLayout = null;
		if(mLinearLayoutCache != null && mLinearLayoutCache.size() > 0){
			childLayout = mLinearLayoutCache.remove(0);
			ViewGroup vp = (ViewGroup) tv.getParent();
			vp.addView(childLayout);
		}else{
			childLayout = new LinearLayout(tv.getContext());
			childLayout.setOrientation(LinearLayout.VERTICAL);
			childLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			ViewGroup vp = (ViewGroup) tv.getParent();
			vp.addView(childLayout);
		}
		return childLayout;
	}
	
	/**
	 * A pooled view is reused as is; a new one is a 120dp square MyImageView centred horizontally,
	 * scaled to fit inside.
	 */
	private ImageView getImageView(LinearLayout template){
		ImageView img = null;
		if(mImgViewCache != null && mImgViewCache.size() > 0){
			img = mImgViewCache.remove(0);
			template.addView(img);
		}else{      
			img = new MyImageView(template.getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WIDTH_IMG,WIDTH_IMG);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			img.setLayoutParams(lp);
			template.addView(img);
		}
		return img;
	}
	
	/**
	 * Only a newly built TextView gets textColor; a pooled one keeps the colour it was created
	 * with.
	 */
	private TextView getTextView(LinearLayout template, int textColor){
		TextView text = null;
		if(mTextViewCache != null && mTextViewCache.size() > 0){
			text = mTextViewCache.remove(0);
			template.addView(text);
		}else{      
			text = new TextView(template.getContext());
			text.setTextColor(textColor);
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			template.addView(text);
		}
		return text;
	}
	
	/**
	 * isShowGif picks animated or static emotion rendering; any exception is printed and
	 * swallowed, leaving tv visible.
	 */
	public void parseText(String txt, TextView tv, boolean isShowGif){
		tv.setVisibility(View.VISIBLE);
		try {
			if(isShowGif){
				ChatEmotion.TextAsGif(tv, txt);
			}else{
				ChatEmotion.TextAsStaticGif(tv, txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The click handlers pass c, so the callback knows which image part was touched.
	 */
	public void parseImg(final MessageInfo m,final MsgCoreInfo c, ImageView tv, final OnClickCallBack lis){
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lis != null){
					lis.onMsgClick(m, c);
				}
			}
		});
		tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(lis != null){
					lis.onMsgLongClick(m, c);
				}
				return true;
			}
		});
		
		// Index 2 holds the image path or file name.
		String fp = (String) c.mObjs.get(2);
		boolean isSelfMsg = m.isSelfInfo();
		Log.d("ParseMsgViewLogic", "--- FP = "+fp+" ---");
		// Paths under "/.selfsrv/" load straight from disk. For one's own message, the per-user
		// chat folder is tried first; everything else loads over the network.
		if(fp.contains("/.selfsrv/"))
			ImageLoader.getInstance().displayImage("file://"+fp, tv, mImageOption);
		else if(isSelfMsg){
			// Example: fp "a.jpg" gives SDCardRoot + CHAT_SAVE_PATH + "/" + userID + "/a.jpg".
			String path = FileUtils.SDCardRoot + FileUtils.CHAT_SAVE_PATH + File.separator + LibSelfSrvSDKUtils.userID +File.separator+fp;
			File picFile = new File(path);
			if(picFile.exists()){
				String localPath = "file://"+path;
				Log.d("load pic","--- local image: "+localPath+" ---\r\n");
				ImageLoader.getInstance().displayImage("file://"+path, tv, mImageOption);
			}else{
				String url = "http://203.0.113.18:80/SelfService/download/getOnLineShow?url="+fp;
				String local="http://192.168.1.140:8080/ppt/"+fp;
				Log.d("load pic 2","--- local image: "+url+" ---\r\n");
				ImageLoader.getInstance().displayImage(local, tv, mImageOption);
				ImageLoader.getInstance().displayImage(url, tv, mImageOption);
			}
		}else{
			String url = "http://203.0.113.18:80/SelfService/download/getOnLineShow?url="+fp;
			String local="http://192.168.1.140:8080/ppt/"+fp;
			Log.d("load pic3","--- local image: "+url+" ---\r\n");
			ImageLoader.getInstance().displayImage(local, tv, mImageOption);
			ImageLoader.getInstance().displayImage(url, tv, mImageOption);
		}
	}

	/**
	 * Index 5 holds the voice path and index 13 the length string, shown with a trailing quote
	 * mark, for example "12" becomes 12". A view type of 0 marks one's own message.
	 */
	public void parseVoice(TextView tv, MsgCoreInfo msg, TextView vTv,final MessageInfo m,final OnClickCallBack lis){
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(lis != null){
					lis.onMsgClick(m, msg);
				}
			}
		});
		String path = (String) msg.mObjs.get(5);
		String len = (String) msg.mObjs.get(13);
		vTv.setVisibility(View.VISIBLE);
		vTv.setText(len + "\"");

		int viewType = m.getViewType();
		try {
			boolean isSelf = false;
			if(viewType == 0)isSelf=true;
			// Text is cleared first, so a received voice that is not downloaded shows no icon.
			tv.setText("");
			// Two icon tags are chosen by side; the icon is animated only for the voice matching
			// mPlayingVoice.
			if(isSelf || isVoiceDownloaded(m, msg)){
				if(mPlayingVoice != null && path != null && path.startsWith(mPlayingVoice)){
					ChatEmotion.TextAsGif(tv, isSelf?"<img src='102'>":"<img src='101'>");
				}else{
					ChatEmotion.TextAsStaticGif(tv, isSelf?"<img src='102'>":"<img src='101'>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the view and forwards clicks with the part; the title is read from index 5 and the
	 * greeting from index 2.
	 */
	public void parseStandardServer(TextView tv, final MsgCoreInfo info, MessageInfo m,final OnClickCallBack lis){
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lis != null){
					lis.onMsgClick(m, info);
				}
			}
		});
		String systitle = (String) info.mObjs.get(5);
		String sysgreeting = (String) info.mObjs.get(2);
		if(systitle != null && systitle.startsWith("\u7ea2\u5305")){
		}
	}
	
	/**
	 * c is null when the whole bubble is long-pressed and is the part itself when a child image or
	 * file is touched.
	 */
	public interface OnClickCallBack{
		public void onMsgClick(MessageInfo m, MsgCoreInfo c);
		public void onMsgLongClick(MessageInfo m, MsgCoreInfo c);
	}
	
	/**
	 * Shows the view and logs the path at index 5; no text is set.
	 */
	public void parseFile(TextView tv, MsgCoreInfo msg){
		tv.setVisibility(View.VISIBLE);
		String fp = (String) msg.mObjs.get(5);
		Log.d("filelog", "parseFile old -- "+fp);
	}
	
	/**
	 * Shows all four file widgets, and each forwards a click as the same (m, msg) pair; the text
	 * shows the path at index 5.
	 */
	public void parseFile(TextView tv, ImageView fileIcoImgV,TextView fileLenImgV,TextView fileDownLoadTag,final MsgCoreInfo msg,final MessageInfo m, final OnClickCallBack lis){
		fileIcoImgV.setVisibility(View.VISIBLE);
		tv.setVisibility(View.VISIBLE);
		fileLenImgV.setVisibility(View.VISIBLE);
		fileDownLoadTag.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(lis != null){
					Log.d("filelog", "parseFile new -- onClick"+m.getMsgType());
					Integer type = (Integer)msg.mObjs.get(0);
					Log.i("filelog: ",type+")");
					lis.onMsgClick(m, msg);
				}
			}
		});
		fileIcoImgV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(lis != null){
					Log.d("filelog", "parseFile new -- onClick"+m.getMsgType());
					Integer type = (Integer)msg.mObjs.get(0);
					Log.i("filelog: ",type+")");
					lis.onMsgClick(m, msg);
				}
			}
		});
		fileLenImgV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(lis != null){
					Log.d("filelog", "parseFile new -- onClick"+m.getMsgType());
					Integer type = (Integer)msg.mObjs.get(0);
					Log.i("filelog: ",type+")");
					lis.onMsgClick(m, msg);
				}
			}
		});
		fileDownLoadTag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(lis != null){
					Log.d("filelog", "parseFile new -- onClick"+m.getMsgType());
					Integer type = (Integer)msg.mObjs.get(0);
					Log.i("filelog: ",type+")");
					lis.onMsgClick(m, msg);
				}
			}
		});
		String fp = (String) msg.mObjs.get(5);
		tv.setText(fp);
		if(m.getViewType() == 0){
		}
		Log.d("filelog", "parseFile new -- "+fp);
	}

	/**
	 * Stops GIFs and pools the TextViews. It then takes the parent of the first child, the
	 * LinearLayout built by getViewGroup, empties it, pools it and removes it from its own parent.
	 * ImageViews are detached but not pooled.
	 */
	public void clearChildren(View[] vs){
		if(vs == null || vs.length == 0)return ;
		ViewGroup temp = null;
		for(View v : vs){
			if(v instanceof TextView){
				ChatEmotion.cancelGifIfExist((TextView)v);
				addTextInCache((TextView)v);
			}
			if(temp == null){
				temp = (ViewGroup) v.getParent();
			}
		}
		if(temp != null){
			temp.removeAllViews();
			addLayoutInCache((LinearLayout) temp);
			ViewGroup vp = (ViewGroup)temp.getParent();
			if(vp != null)
				vp.removeView(temp);
		}
	}
	
	/**
	 * Adds the view only while the pool holds fewer than MAX_CACHE_SIZE and does not already
	 * contain it; otherwise it is dropped.
	 */
	private void addImgInCache(MyImageView myImg){
		if(mImgViewCache == null){
			mImgViewCache = new ArrayList<MyImageView>();
		}
		if(mImgViewCache.size() < MAX_CACHE_SIZE && !mImgViewCache.contains(myImg)){
			mImgViewCache.add(myImg);
		}
	}
	
	private void addTextInCache(TextView tv){
		if(mTextViewCache == null){
			mTextViewCache = new ArrayList<TextView>();
		}
		if(mTextViewCache.size() < MAX_CACHE_SIZE && !mTextViewCache.contains(tv)){
			mTextViewCache.add(tv);
		}
	}
	
	private void addLayoutInCache(LinearLayout ll){
		if(mLinearLayoutCache == null){
			mLinearLayoutCache = new ArrayList<LinearLayout>();
		}
		if(mLinearLayoutCache.size() < MAX_CACHE_SIZE && !mLinearLayoutCache.contains(ll)){
			mLinearLayoutCache.add(ll);
		}
	}
	
	/**
	 * Example: "abc-d-1.amr" splits into [abc, d, 1.amr], so it counts as downloaded; "abc.amr"
	 * has no second piece and does not. A null core gives false.
	 */
	protected boolean isVoiceDownloaded(MessageInfo m, MsgCoreInfo core){
		boolean isDesed = false;
		if(core != null){
			// file name of the form "<name>-d..." marks a downloaded voice
			String[] strs = ((String)core.mObjs.get(5)).split("-");
			if(strs.length >= 2){
				isDesed = strs[1].equals("d");				
			}
		}
		return isDesed;
	}
}
