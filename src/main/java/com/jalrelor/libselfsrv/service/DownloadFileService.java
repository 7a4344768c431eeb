/*
 * Downloads files from a file server into a preview folder on external storage and reports
 * progress through broadcasts. Each start command records a FileInfo keyed by the file's md5 in
 * the shared synchronized map and launches a DownloadFileThread on a new thread. That thread
 * builds the URL, has HttpDownloader write a .tmp file, checks its length against the expected
 * size and renames it on success. listenDowning adds byte counts to the matching FileInfo and
 * broadcasts percent and size text. The thread broadcasts final success or failure under the same
 * action, with the md5 attached.
 */
package com.jalrelor.libselfsrv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import com.jalrelor.data.infos.FileInfo;
import com.jalrelor.data.trans.ProtocolConst;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.tools.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadFileService extends Service{

	private static final String TAG = "CONNECTION";
	private Context mContext;
	private long downingSize =0;
	/**
	 * These fields are overwritten by each start command; a DownloadFileThread copies ct, fp and
	 * size when it is constructed, so it keeps the values of the command that created it.
	 */
	private String mfileNameString ;
	private String mfileMd5 ;
	private String mfileCt ;
	private String mfileFp ;
	private String mfileSz ;
	/**
	 * Keyed by md5, so a second start for the same md5 replaces the earlier entry and resets its
	 * downloaded count to zero.
	 */
	private final Map<String, FileInfo> fileInfos = Collections.synchronizedMap(new HashMap<String, FileInfo>());
    static public int threadNum = 0;
	
	public DownloadFileService(){
		mContext = this;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "Bind Success!");
		// Returning null means clients cannot bind; the service is driven only by start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 获取传进来的文件信息
		try{
			// A missing extra leaves its field null; a null or non-numeric size makes parseLong
			// throw, so nothing is recorded and no thread starts.
			mfileNameString = intent.getStringExtra("filename");
			mfileMd5 = intent.getStringExtra("md5");
			mfileCt = intent.getStringExtra("ct");
			mfileFp = intent.getStringExtra("fp");
			mfileSz = intent.getStringExtra("size");
			FileInfo fileInfo = new FileInfo();
			fileInfo.setName(mfileNameString);
		    fileInfo.setSize(Long.parseLong(mfileSz));
		    fileInfo.setDownloadSize(0);
			fileInfos.put(mfileMd5, fileInfo);
			// Each command starts its own thread, so several downloads can run at once.
			new Thread(new DownloadFileThread(mfileNameString, mfileMd5, this)).start();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	public double totalSize = 0;// 总内存大小
	public double availSize = 0;// 可用内存大小
	/**
	 * Converts to megabytes: integer division by 1024, then division by 1024.0. For example,
	 * 4096-byte blocks times 262144 blocks gives 1073741824, /1024 gives 1048576, /1024.0 gives
	 * 1024.0. When storage is not mounted, both fields keep their old values.
	 */
	void readSDCard() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();

			totalSize = blockSize * blockCount / 1024 / 1024.0;
			availSize = availCount * blockSize / 1024 / 1024.0;
		}
	}
	public int getTotalSize(){
	    int total = 0;
	    try{
	        // Reads the size of the most recently started file; a null value, or one beyond int
	        // range such as 3000000000, returns 0.
	        total = Integer.parseInt(mfileSz);
	    }catch (Exception e) {
	        e.printStackTrace();
        }
	    return total;
	}
	@Override
	public void onCreate() {
		Log.i("Fun:", "--- onCreate ---");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 监听下载进度：更新下载进度，send广播
	 */
	public void listenDowning(String strFilename,String fileMd5, long buffer) {
		Log.i("Fun:", "--- listenDowning ---");
		// Calls for an md5 with no recorded entry are ignored.
		FileInfo fileInfo = fileInfos.get(fileMd5);
		if (fileInfo !=null) {
			long lastDownloadSize = fileInfo.getDownloadSize();
			lastDownloadSize += buffer;//当前文件下载量
		    fileInfo.setDownloadSize(lastDownloadSize);

			long lTotalSize = fileInfo.getSize();
			// A zero or negative total sends nothing and avoids division by zero.
			if (lTotalSize > 0) {//大小大于零的情况下
				// Long integer division truncates: 512000 of 1048576 bytes gives 51200000 /
				// 1048576 = 48.
				int progress = (int) (lastDownloadSize * 100 / lTotalSize);//获取下载进度
		         
				// Below 100 a size string is added; at 100 or more only SUCC, rate and md5 are
				// sent.
				if (progress < 100) {
					Intent intent = new Intent();
					intent.setAction("com.ailk.youxin.downloadfile.action");
					intent.putExtra("SUCC",true);
					intent.putExtra("rate", progress+"");

					String strTotalSize = lTotalSize+"";
					String strDowningSize = lastDownloadSize + "";
					String strDowningSizeString;

					// Totals under 1024 show raw bytes; a total of exactly 1024 fails both of the
					// first two tests and is shown in M.
					if (lTotalSize < 1024) {
						strDowningSizeString = lastDownloadSize + "B" + "/" + lTotalSize + "B";
					}else if (lTotalSize > 1024 && lTotalSize < 1024*1024 ) {
					    Float fTotalLen = Float.parseFloat(strTotalSize) / 1024;
						// The downloaded figure comes from the truncated percent, not the byte
						// count: a 204800-byte total at 48 percent shows 96.00K/200.00K.
						Float fDownLen = fTotalLen * progress / 100;

						DecimalFormat decimalFormat = new DecimalFormat("##0.00");
						strDowningSizeString = decimalFormat.format(fDownLen) + "K" + "/" + decimalFormat.format(fTotalLen) +"K";
					}else {
						Float fTotalLen= Float.parseFloat(strTotalSize) / (1024*1024);
						Float fDownLen = fTotalLen * progress / 100;

						DecimalFormat decimalFormat = new DecimalFormat("##0.00");
						String strDownLen = decimalFormat.format(fDownLen);

						strDowningSizeString = decimalFormat.format(fDownLen) + "M" + "/" + decimalFormat.format(fTotalLen) +"M";
					}
					intent.putExtra("size", strDowningSizeString);
					intent.putExtra("md5", fileMd5);
					sendBroadcast(intent);
				}else{
					Intent intent = new Intent();
					intent.setAction("com.ailk.youxin.downloadfile.action");
					intent.putExtra("SUCC",true);
					intent.putExtra("rate", progress+"");
					intent.putExtra("md5", fileMd5);
					sendBroadcast(intent);
				}
			}
		}
	}
	

	// 下载文件
	public class DownloadFileThread implements Runnable {
		private String mFileName;
		private String mFileMd5;
		/**
		 * This path is relative; run prefixes it with the external storage root.
		 */
		private String mSave_path = ProtocolConst.FILEPREVIEW_PATH;
		/**
		 * Field initializers run during construction, so these capture the service's values at
		 * that moment, not later ones.
		 */
		private String mFileCt = mfileCt;
		private String mFileFp = mfileFp;
		private String mFileSz = mfileSz;
		
		DownloadFileService service;

		public DownloadFileThread(String fileName,String fileMd5,
				DownloadFileService service2) {
			mFileName = fileName;
			service = service2;
			mFileMd5 = fileMd5;
			
		}
		/** 
		 * 清空指定缓存目录下七天之前文档文件 
		 */  
		private void clearFiles(String workspaceRootPath){  
		    File file = new File(workspaceRootPath);  
		    if(file.exists()){  
		        deleteFile(file);  
		    }  
		}
		/** 
		 * 按照时间长度规则删除文件（夹） <p/> 
		 * 现按照七天清空缓存规则 
		 * 
		 */  
		private void deleteFile(File file){  
		    // Only children older than seven days (604800000 ms) are visited; an old directory is
		    // recursed into, but directories themselves are never deleted, only non-directory
		    // files.
		    if(file.isDirectory()){  
		        File tempList[] = file.listFiles();  
		        for(int i = 0;i < tempList.length ; i++){  
		            long tModified = tempList[i].lastModified();  
		            long tDuration = System.currentTimeMillis() - tModified;  
		            if(tDuration > 7 * 24 * 60 * 60 * 1000L){// 与当前时间比较  
		                deleteFile(tempList[i]);  
		            }  
		        }  
		    }  
		    // This removes an old file reached through the loop; the root passed from clearFiles
		    // survives when it is a directory.
		    if(!file.isDirectory()){  
		        file.delete();  
		    }  
		}  
		
		/**
		 * 判断文件是否位于指定目录之下
		 */
		private boolean isInsideDir(File baseDir, File file) throws IOException {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling such as /sd/p2 from matching base /sd/p, and
			// the base itself does not count as inside.
			return filePath.startsWith(basePath + File.separator);
		}
		
		
		public void run() {
		
			try {
				
				String SDPATH = Environment.getExternalStorageDirectory()
						.getPath();
				HttpDownloader down = new HttpDownloader();
				// ct must be a numeric millisecond value; otherwise parseLong throws and the task
				// ends without a broadcast.
				long inTimeInMillis = Long.parseLong(mFileCt);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
				sdf.format(new Date(inTimeInMillis));
				// fp is split at its first underscore: h1_a-b-c gives host h1 and directory a/b/c.
				// Without an underscore, both stay empty.
				int es = mFileFp.indexOf("_");
				String hostip = "";
				String dir = "";
				if (es != -1) {
					hostip = mFileFp.substring(0, es);
					dir = mFileFp.substring(es + 1,mFileFp.length());
					dir = dir.replaceAll("-", "/");
				}
				String urlStr = new StringBuffer("http://203.0.113.20:7000").append("/fileserver/file/").append(dir)
						.append("/").append(mFileMd5).append("?address=").append(hostip).toString();
				Log.i("youxin downloadFile : ", urlStr);	
				
				// The local name is the md5 plus the original extension, so entries with the same
				// md5 and extension share one file.
				String strFileExtra = FileUtils.getExtensionName(mFileName);
				String strFileName1  = mFileMd5+"."+strFileExtra;
				File saveDir = new File(SDPATH + "/" + mSave_path);
				// If either path falls outside the folder, the task ends with only a log entry and
				// no broadcast.
				if (!isInsideDir(saveDir, new File(saveDir, strFileName1))
						|| !isInsideDir(saveDir, new File(saveDir, strFileName1 + ".tmp"))) {
					Log.e("download file:","FAIL");
					return;
				}
				// An existing finished file ends the task with no download and no broadcast.
				if (FileUtils.isFileExist(strFileName1,mSave_path) == true) {
					return;
				}
				// The download goes to the .tmp name so a partial file never appears under the
				// final name; a result of 0 takes the success path.
				int flag = down.downFile(urlStr, mSave_path, strFileName1+".tmp",mFileMd5,service);		
				Boolean flag2 = false;
				if (flag == 0) {
					String filePathString= SDPATH + "/" + mSave_path + "/" + strFileName1+".tmp";
					File f = new File(filePathString);
					if(f.exists()){
						long s1 = f.length();
						String s2 = mFileSz;
						String s3 = s1+"";
						Log.e("s1",s1+"");
						Log.e("s2",s2);
						// The comparison is on decimal text, so the size extra must be written
						// exactly as the byte count.
						if(s2.equals(s3)){
							flag2 = true;
						}
					}
					if (flag2 == true) {
						Log.e("download file:","SUCC");
						// A file reaches the final name here only after its length has matched.
						FileUtils.renameFile(mSave_path,
								strFileName1 + ".tmp", strFileName1);

						int progress = 100;
						Intent intent = new Intent();
						intent.setAction("com.ailk.youxin.downloadfile.action");
						intent.putExtra("SUCC", true);
						intent.putExtra("rate", progress + "");
						intent.putExtra("md5", mFileMd5);
						sendBroadcast(intent);
						
						//清空指定缓存目录下七天之前文档文件
						String strDirPathString = SDPATH + "/" + mSave_path;
						// The sweep runs after the rename; the new file was just modified, so it
						// is too recent to be deleted.
						clearFiles(strDirPathString);
					} else {
						Log.e("download file:","FAIL");
						// This updates totalSize and availSize; nothing in this method reads them.
						readSDCard();

						FileUtils.removeFile(strFileName1 + ".tmp",
								mSave_path);
						
						Intent intent = new Intent();
						intent.setAction("com.ailk.youxin.downloadfile.action");
						intent.putExtra("SUCC", false);
						intent.putExtra("md5", mFileMd5);
						sendBroadcast(intent);
					}
				} else {
					// A nonzero downloader result also discards the .tmp file and broadcasts
					// failure.
					FileUtils.removeFile(strFileName1 + ".tmp", mSave_path);
					
					Intent intent = new Intent();
					intent.setAction("com.ailk.youxin.downloadfile.action");
					intent.putExtra("SUCC", false);
					intent.putExtra("md5", mFileMd5);
					sendBroadcast(intent);
				}
			} catch (Exception e) {
				// Exceptions end the task without any broadcast, so listeners get no final status.
				e.printStackTrace();
			}
		}
	}
}
