/*
 * Loads emotion pictures from the library's assets as BitmapDrawables and keeps up to 20 of them
 * in a process-wide cache. Screens register with setAlive(true, tag) and leave with
 * setAlive(false, tag). Frames are cached only while some tag is registered, and when the last tag
 * leaves, every cached bitmap is recycled. Each Frames entry counts its reads, and delOne uses
 * that count to pick the entry to drop when the cache is full.
 */
package com.jalrelor.data.trans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.SparseArray;

import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChatEmotionBitmapManager {
	private static final String TAG = ChatEmotionBitmapManager.class.getSimpleName();
	
	private static ChatEmotionBitmapManager mInstance = new ChatEmotionBitmapManager();
	private SparseArray<Frames> mCacheFrames;
	private int mMaxCacheCount = 20;
	private volatile boolean mIsAlive;
	private List<String> mTags;
	private ChatEmotionBitmapManager(){
		mCacheFrames = new SparseArray<Frames>();
		mTags = new ArrayList<String>();
	}
	
	public static ChatEmotionBitmapManager getInstance(){
		return mInstance;
	}
	
	/**
	 * Each call adds or removes one occurrence of tag, so a tag added twice needs two removals
	 * before the cache clears.
	 */
	public synchronized void setAlive(boolean alive, String tag){
		if(alive){
			mTags.add(tag);
		}else{
			mTags.remove(tag);
		}
		if(mTags.size() == 0){
			mIsAlive = false;
			clear();
		}else{
			mIsAlive = true;
		}		
	}
	
	private synchronized void clear(){
		Log.d(TAG, " clear all cache! ");
		int len = mCacheFrames.size();
		for(int i = 0; i < len; i ++){
			int key = mCacheFrames.keyAt(i);
			Frames f = mCacheFrames.get(key);
			if(f != null){
				f.recycle(true);
			}
		}
		mCacheFrames.clear();
	}
	
	/**
	 * The frames of emotion id, from the library's picture assets/selfserivcesdk_emotion/NAME.png,
	 * NAME being ChatEmotion's mThumbIds entry at index id; null when it has none. They are kept
	 * in the cache while a screen is alive.
	 */
	public synchronized List<BitmapDrawable> getFrames(int id){
		Frames f = mCacheFrames.get(id);
		List<BitmapDrawable> res = f == null ? null : f.getFrames();
		if(res != null){
			return res;
		}
		String name = null;
		int index = id;
		// Subtracts each table's length in turn to find the table holding id. For 60: it is past
		// the 28 of mThumbIds1, then as 32 past mThumbIds2, which leaves index 4 in mThumbIds3,
		// the name "060". Ids below 0 or above 100 find no name.
		for(String[] ids : new String[][]{ChatEmotion.mThumbIds1, ChatEmotion.mThumbIds2, ChatEmotion.mThumbIds3, ChatEmotion.mThumbIds4}){
			if(index >= 0 && index < ids.length){
				name = ids[index];
				break;
			}
			index -= ids.length;
		}
		if(name == null){
			return null;
		}
		f = new Frames();
		try{
			InputStream in = LibSelfSrvSDKUtils.appContext.getAssets().open("selfserivcesdk_emotion/" + name + ".png");
			// If decodeStream returns null, the frame has no bitmap, and f.getFrames() then
			// returns null.
			f.addFrame(BitmapFactory.decodeStream(in));
			in.close();
		}catch(IOException e){
			Log.w(TAG, "no picture for emotion " + id);
			return null;
		}
		if(mIsAlive){
			// Room is made before the put, so the cache never holds more than mMaxCacheCount
			// entries.
			if(mCacheFrames.size() >= mMaxCacheCount){
				delOne();
			}
			mCacheFrames.put(id, f);
		}
		return f.getFrames();
	}
	
	private synchronized void delOne(){
		if(mCacheFrames.size() == 0){
			return;
		}
		Frames leaseUsed = null;
		Frames cur = null;
		int leaseUsedKey = 0;
		int len = mCacheFrames.size();
		// Picks the entry with the highest access count, the first one on a tie; a null entry is
		// taken at once.
		for(int i = 0; i < len; i ++){
			int key = mCacheFrames.keyAt(i);
			cur = mCacheFrames.get(key);
			if(cur == null){
				leaseUsedKey = key;
				break;
			}
			if(leaseUsed == null){
				leaseUsed = cur;
				leaseUsedKey = key;
			}else if(leaseUsed.getAccessCount() < cur.getAccessCount()){
				leaseUsed = cur;
				leaseUsedKey = key;
			}
		}
		mCacheFrames.remove(leaseUsedKey);
		if(cur != null)
		cur.recycle(false);
	}
	
	
	private class Frames{
		private List<BitmapDrawable> mDrawables;
		private int mAccessCount = 0;
		
		public int getAccessCount(){
			return mAccessCount;
		}
		
		/**
		 * Returns a copy of the list and counts the read. It returns null when any bitmap is
		 * missing or recycled, which makes the manager load the picture again.
		 */
		public List<BitmapDrawable> getFrames(){
			if(mDrawables != null){
				List<BitmapDrawable> res = new ArrayList<BitmapDrawable>();
				for(BitmapDrawable bd : mDrawables){
					if(bd == null || bd.getBitmap() == null || bd.getBitmap().isRecycled()){
						return null;
					}
					res.add(bd);					
				}
				mAccessCount ++;
				return res;
			}
			return null;
		}
		
		public void addFrame(Bitmap bt){
			if(mDrawables == null){
				mDrawables = new ArrayList<BitmapDrawable>();
			}
			BitmapDrawable bd = new BitmapDrawable(bt);
			bd.setBounds(0, 0, ChatEmotion.W_EMOTION, ChatEmotion.W_EMOTION);
			mDrawables.add(bd);
		}
		
		/**
		 * With true the bitmaps are recycled and must not be drawn afterward; with false only the
		 * references are dropped.
		 */
		public void recycle(boolean froce){
			if(mDrawables != null && mDrawables.size() != 0){
				if(froce){
					for(BitmapDrawable bd : mDrawables){
						if(bd != null && bd.getBitmap() != null){
							if(!bd.getBitmap().isRecycled())
							bd.getBitmap().recycle();
						}
					}
					mDrawables.clear();
					mDrawables = null;
				}else{
					mDrawables.clear();
					mDrawables = null;
				}
			}
		}
	}
}
