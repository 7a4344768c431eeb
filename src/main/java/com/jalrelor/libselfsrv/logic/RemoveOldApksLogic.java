/*
 * Deletes, on a background AsyncTask, the apk files in the .selfsrv folder under the SD root whose
 * file-name version is below getCurVersion. mIsRemoving blocks overlapping runs and is reset in
 * onPostExecute on the main thread.
 */
package com.jalrelor.libselfsrv.logic;

import android.os.AsyncTask;

import com.jalrelor.libselfsrv.tools.FileUtils;

import java.io.File;
import java.io.FileFilter;

public class RemoveOldApksLogic {
	private boolean mIsRemoving=false;
	public void removeOld(){
		if(!mIsRemoving){
			mIsRemoving = true; 
			// Read on the calling thread before the task starts.
			final String curVersion = getCurVersion();
			new AsyncTask<Integer, Integer, Integer>(){
				@Override
				protected Integer doInBackground(Integer... params) {
					final File apkPath = new File(FileUtils.SDCardRoot+".selfsrv");
					File[] toDelFormatVersions = apkPath.listFiles(new FileFilter() {

						@Override
						public boolean accept(File pathname) {
							boolean isPoper = false;
							try {
								String fileName = pathname.getName();
								if(!fileName.endsWith(".apk"))return false;
								// version number sits between a 7-char prefix and ".apk"
								fileName = fileName.substring(7, fileName.length() - 4);
								// A name that is too short or not numeric throws, which is caught,
								// so that file is kept.
								float uVersion = Float.parseFloat(fileName);
								float lVersion = Float.parseFloat(curVersion);
								if(uVersion < lVersion){
									isPoper = true;
								}
							} catch (Exception e) {
							}
							return isPoper;
						}
					});
					// listFiles gives null when the folder is missing or unreadable.
					if(toDelFormatVersions != null){
						for(File file : toDelFormatVersions){
							// The files are removed immediately.
							if(file != null && file.exists())file.delete();  
						}
					}
					return 0;
				}
				@Override
				protected void onPostExecute(Integer result) {
					mIsRemoving = false;
				}
				
			}.execute(0);
		}
	}
	
	public String getCurVersion(){
		return "";
	}
	
	public boolean isRemoving(){
		return mIsRemoving;
	}
}
