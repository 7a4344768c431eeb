/*
 * Copies the picture that a chat message refers to into a folder under external storage. The
 * source is chosen from the value in slot 2 of the core info's object list. If that value is a
 * local path, it is used as is. For the user's own messages, a file of that name in the user's
 * chat save folder is used when present. Otherwise the file is taken from the ImageLoader disk
 * cache entry for a download URL built from the value. save copies only when the source exists and
 * no file of that name is already in the target folder.
 */
package com.jalrelor.libselfsrv.logic;

import android.os.Environment;
import android.util.Log;

import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 保存消息图片
 */
public class SaveImgInMsgLogic {

    public static final String TAG = "SaveImgInMsgLogic";

    private MessageInfo mMsg;
    private MsgCoreInfo mCore;

    public SaveImgInMsgLogic(MessageInfo msg, MsgCoreInfo core){
        mCore = core;
        mMsg = msg;
    }

    /**
     * path is relative to the external storage root. The result is false when msg or core is null,
     * when the source does not exist, or when the target file already exists. Otherwise it is
     * whatever FileUtils.copyFile reports.
     */
    public boolean save(String path){
        boolean ret = false;
        if(mCore == null||mMsg == null){
            return ret;
        }

        File pic = null;
        boolean isSelf = mMsg.isSelfInfo();
        String from = (String) mCore.mObjs.get(2);
        // A value containing the "/.selfsrv/" segment is treated as a full local file path, and no
        // URL is built.
        if(from.contains("/.selfsrv/")){  //如果是本地地址
            pic = new File(from);
        } else {
            String url = "http://203.0.113.10:80/SelfService/download/getOnLineShow?url="+from;
            boolean is = false;

            // For the user's own messages, a copy kept under the chat save folder, userID and the
            // value is preferred, and its path replaces the URL.
            if(isSelf){
                String path1 = FileUtils.SDCardRoot + FileUtils.CHAT_SAVE_PATH + File.separator + LibSelfSrvSDKUtils.userID + File.separator + from;
                File file = new File(path1);
                if(file.exists()){  //如果是本地发出的,从本地读取
                    is = true;
                    url =  path1;
                }
            }

            Log.d(TAG, "--- saveImg: "+url+", isSelf = "+isSelf+" ---");
            if(is) {
                pic = new File(url);
            }else {
                // The cache lookup uses the full download URL as the key, so the picture must
                // already have been loaded through that URL.
                pic = ImageLoader.getInstance().getDiscCache().get(url);
            }
        }

        if(pic.exists()){
            File target = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+path);
            // mkdir creates only the last folder level, so the parent folders of path must already
            // exist.
            if(!target.exists()){
                target.mkdir();
            }
            File tar = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+path+File.separator+pic.getName());
            // An existing file with the same name is left alone, and ret stays false.
            if(tar.exists()){
                Log.d(TAG, "--- 本地图片已存在，不需要保存 ---");
            }else {
                ret = FileUtils.copyFile(pic, tar);
            }
        }
        return ret;
    }

}
