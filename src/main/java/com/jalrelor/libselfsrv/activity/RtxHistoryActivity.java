/*
 * Shows the messages of one past consultation in a list and lets the user open images from it.
 * onCreate sets up the title bar and adapter, then reads infoId, startId and endId from the intent
 * into a ConsultationInfoObj. query() asks ConsultationQueryListLogic.partQuery for that message
 * range. Its callback turns each returned item into a markup string and a MessageInfo, sorts them
 * and inserts them into the adapter. Tapping an image entry opens it in an external viewer. A
 * single MediaPlayer is created on demand and released in onPause, and the cmd and info values
 * recorded by processMessage are passed on when finish runs.
 */
package com.jalrelor.libselfsrv.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrelor.data.infos.ConsultationInfoObj;
import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.data.infos.Page;
import com.jalrelor.data.trans.ChatEmotionBitmapManager;
import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.http.entity.HConsultationQueryListInfo;
import com.jalrelor.libselfsrv.adapter.ChatBaseAdapter;
import com.jalrelor.libselfsrv.adapter.ChatPersonAdapter;
import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.ConsultationQueryListLogic;
import com.jalrelor.libselfsrv.tools.DatabaseManager;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.tools.SharedFileProvider;
import com.jalrelor.libselfsrv.tools.ThreadPoolUtils;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.jalrelor.libselfsrv.widget.DialogTwoButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天
 */
public class RtxHistoryActivity extends RtxBaseActivity implements View.OnClickListener {

    private RelativeLayout ivTitleBtnRightText; // 标题右边按键
    private TextView titleName;     // 标题名称
    private RelativeLayout back_btn; // 返回按钮
    private TextView tv_back;       // 返回文本
    private Handler mHandler;

    private ChatBaseAdapter adapter;
    MessageInfo info;
    /**
     * Formats the item timestamps (epoch milliseconds) as text such as 2000-01-02 03:04:05 for the
     * MessageInfo time field.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private ConsultationQueryListLogic consultationQueryListLogic;
    private ListView chat_history_list;
    private String id;
    private String selfId;

    private int cmd;
    private MediaPlayer mp;
    private DialogTwoButton mDelHistoryDialog;
    private View mScrollView;
    private int mTitlePx;
    private int mStep;
    /**
     * Adapter callbacks: only a message click does anything; resend and long click are left empty.
     */
    private ChatBaseAdapter.OnClickCallBack mOnClickCallback = new ChatBaseAdapter.OnClickCallBack() {
        @Override
        public void onResendClick(MessageInfo msg) {
        }

        @Override
        public void onMsgClick(MessageInfo m, MsgCoreInfo msg) {
            // Only entries whose first object is 1 are opened; the third object is taken as the
            // file name, and the sender flag decides whether a local copy is checked first.
            if ((Integer) msg.mObjs.get(0) == 1) {
                String ps = (String) msg.mObjs.get(2);
                openImg(ps, m.isSelfInfo());
            }
        }

        @Override
        public void onMsgLongClick(MessageInfo m, MsgCoreInfo msg) {
        }
    };
    private int type;
    private ConsultationInfoObj infoObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource ids are looked up by name at run time, so these layout and id names must exist
        // in the host app's resources.
        setContentView(MResource.getIdByName(this, "layout", "selfservicesdk_chat_history"));
        chat_history_list = (ListView) findViewById(MResource.getIdByName(this, "id", "chat_history_list"));
        CommonUtils.makeTransparent(chat_history_list);

        titleName = (TextView) findViewById(MResource.getIdByName(this, "id", "ivTitleName"));
        titleName.setText("消息记录");
        back_btn = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "ivTitleBtnLeft"));
        back_btn.setOnClickListener(this);
        ivTitleBtnRightText = (RelativeLayout) findViewById(MResource
                .getIdByName(this, "id", "ivTitleBtnRightText"));
        // INVISIBLE rather than GONE keeps the right button's space, so the title stays where it
        // is.
        ivTitleBtnRightText.setVisibility(View.INVISIBLE);


        Intent intent = getIntent();
        adapter = new ChatPersonAdapter(this);
        adapter.setResendCallBack(mOnClickCallback);
        id =(String) intent.getSerializableExtra("TARGET_ID");

        // Both ids come from the SDK's static session values; selfId and id are the pair later
        // passed to the database queries.
        id = LibSelfSrvSDKUtils.customerId;
        selfId = LibSelfSrvSDKUtils.userID;
        chat_history_list.setAdapter(adapter);
        mHandler = new MyHandler(this);
        tv_back = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_back"));
        tv_back.setText("返回");

        mScrollView = findViewById(MResource.getIdByName(this, "id", "sc"));
        // mStep is a fifth of the 50dp title height in pixels, using integer division; for example
        // 103 px gives a step of 20.
        mTitlePx = CommonUtils.dip2px(this, 50.0F);
        mStep = mTitlePx / 5;

        intent = getIntent();
        // Each extra defaults to -1 when missing; only the start and end ids are used by query().
        long infoId = intent.getLongExtra("infoId",-1L);
        long startId = intent.getLongExtra("startId",-1L);
        long endId = intent.getLongExtra("endId",-1L);

        infoObj  = new ConsultationInfoObj();
        infoObj.setId(infoId);
        infoObj.setStartConsId(startId);
        infoObj.setEndConsId(endId);

        // Runs once per creation; the list starts empty and is filled only when the network
        // callback arrives.
        query();
    }

    private void queryByCondition(final String con){
        // The database read runs on a pool thread and hands its result to the UI thread through
        // mHandler.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MessageInfo> l = DatabaseManager.getInstance().selecthis(selfId,id, con,type);
                    // A null or empty result posts nothing, and any exception is only printed, so
                    // the list is left as it was.
                    if (l != null && l.size() > 0 ) {
                        sortList(l);
                        Message msg = Message.obtain();
                        msg.obj = l;
                        // The sorted list travels as msg.obj under code 431.
                        msg.what = 431;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sortList(List<MessageInfo> list){
        if(list != null ) {
            // Sorts in place by consId, largest first.
            Collections.sort(list, new Comparator<MessageInfo>() {
                @Override
                public int compare(MessageInfo arg0, MessageInfo arg1) {
                    // Returns 1 when arg0 has the smaller consId, so consIds 10, 30, 20 sort to
                    // 30, 20, 10.
                    return arg0.getConsId() == arg1.getConsId() ? 0 : (arg0.getConsId() < arg1.getConsId() ? 1 : -1);
                }
            });
        }
    }

    private void query(){
        if(consultationQueryListLogic == null) {
            consultationQueryListLogic = new ConsultationQueryListLogic();
        }

        // The logic object is created lazily and reused; the request covers the range from start
        // id to end id held in infoObj.
        consultationQueryListLogic.partQuery(LibSelfSrvSDKUtils.userID, LibSelfSrvSDKUtils.applicationID, LibSelfSrvSDKUtils.deviceID,infoObj.getStartConsId(), infoObj.getEndConsId(), new AbsCallback() {
            @Override
            protected void onResult(int id, Object data) {
                // Only result id 1 is handled; this parameter hides the id field, and any other
                // result id leaves the list unchanged.
                if(id == 1) {
                    final HConsultationQueryListInfo hList = (HConsultationQueryListInfo) data;
                    // The sender name and receiver id are both the current user id, so an item
                    // counts as the user's own when its name equals the user id.
                    final String receiveName = LibSelfSrvSDKUtils.userID;
                    final String receiveID = LibSelfSrvSDKUtils.userID;

                    if(hList != null){
                        final List<MessageInfo> list = new ArrayList<>();
                        ArrayList<HConsultationQueryListInfo.HReModelItemInfo> reModelsList = (ArrayList)hList.getReModelList();
                        for(int i = 0 ; i < reModelsList.size() ; i ++) {
                            HConsultationQueryListInfo.HReModelItemInfo h =  reModelsList.get(i);
                            String msg = h.content;
                            byte subtype = 0;
                            // Items of type 2 become a single T="1" tag whose FP is the item url;
                            // their text content is ignored.
                            if(2 == h.type){
                                subtype = 0;
                                msg = "<T=\"1\" ST=\"\" FP=\"" + h.url + "\"/>";
                            }else{
                                //整理数据
                                int start = 0;
                                int end = 0;
                                StringBuffer sb = new StringBuffer();
                                // Splits the content around each <img src='N'> tag into T="0" text
                                // tags (escaped by replaceXml) and T="2" index tags. For "hi<img
                                // src='5'>yo": the tag starts at 2, so "hi" is emitted; the
                                // closing '>' is at 14, index 5 is read from positions 12 to 13;
                                // start and end become 15, no more tags are found, and "yo" is
                                // emitted.
                                tag:
                                while (true){
                                    start = msg.indexOf("<img src=",start);

                                    if(start == -1){
                                        // Appends trailing text only if characters remain after
                                        // the last tag; empty content gives an empty string.
                                        if(end <= msg.length() - 1){
                                            sb.append("<T=\"0\" CD=\"" + CommonUtils.replaceXml(msg.substring(end, msg.length())) + "\"/>");
                                        }
                                        msg = sb.toString();
                                        break tag;
                                    }else {
                                        // Skips the leading text tag when the content opens with
                                        // an image or when two image tags touch.
                                        if(end < start && start != 0){
                                            sb.append("<T=\"0\" CD=\"" + CommonUtils.replaceXml(msg.substring(end, start)) + "\"/>");
                                        }

                                        //查找结束end
                                        end = msg.indexOf(">",start);
                                        // Skips the 10 characters of <img src=' and drops the
                                        // closing quote; the remainder must be a decimal integer
                                        // or parseInt throws.
                                        int index =  Integer.parseInt(msg.substring(start + "<img src='".length(),  end -  1));
                                        sb.append("<T=\"2\" IDX=\"" + index + "\"/>");
                                        // Both indexes move just past '>', so the next text slice
                                        // begins after the tag.
                                        start = end + 1;
                                        end ++;
                                    }
                                }
                            }

                            //整理时间格式
                            String msgTime = sdf.format(new Date(h.time));

                            //整理完成
                            boolean isSelf = receiveName.equals(h.getName());
                            //组建对应的消息数据格式
                            if(isSelf) {
                                // The user's own messages have the user as sender and the customer
                                // as receiver.
                                MessageInfo messageInfo = new MessageInfo(h.id, LibSelfSrvSDKUtils.userID, LibSelfSrvSDKUtils.userID, LibSelfSrvSDKUtils.customerId, LibSelfSrvSDKUtils.customerName,
                                        msg, msgTime, LibSelfSrvSDKUtils.userID, true, subtype);
                                messageInfo.setSelfInfo(true);
                                messageInfo.setUin(LibSelfSrvSDKUtils.customerId);
                                // Each entry gets a fresh random number from
                                // CommonUtils.createRandom.
                                messageInfo.setRandomNum(CommonUtils.createRandom());
                                messageInfo.setMsgType(1);
                                list.add(messageInfo);
                            } else {
                                // Other messages have the customer as sender and the user as
                                // receiver; both kinds carry the customer id as uin.
                                MessageInfo messageInfo = new MessageInfo(h.id, LibSelfSrvSDKUtils.customerId, LibSelfSrvSDKUtils.customerName, receiveID, LibSelfSrvSDKUtils.userID,
                                        msg, msgTime, LibSelfSrvSDKUtils.userID, true, subtype);
                                messageInfo.setSelfInfo(false);
                                messageInfo.setUin(LibSelfSrvSDKUtils.customerId);
                                messageInfo.setRandomNum(CommonUtils.createRandom());
                                messageInfo.setMsgType(1);
                                list.add(messageInfo);
                            }
                        }

                        // The list is sorted newest first and each item is inserted at position 0,
                        // which reverses it: 30, 20, 10 go in as [30], [20, 30], [10, 20, 30], so
                        // the adapter shows ascending consId.
                        sortList(list);
                        for(int i = 0; i < list.size(); i++) {
                            adapter.addItem(0, list.get(i));
                            // Notifies once per inserted item.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        },1, -1);
    }


    /**
     * Static nested handler that holds an explicit reference to the activity; code 902 refreshes
     * the list and other codes are ignored.
     */
    static class MyHandler extends Handler {
        private RtxHistoryActivity activity;

        public MyHandler(RtxHistoryActivity activity) {
            this.activity = activity;

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 902:
                    activity.updateUI();
                    break;


            }
        }
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 308:
                cmd = 308;
                break;
            case 309:
                cmd = 309;
                break;
            case 401:
                info = (MessageInfo) msg.obj;
                break;
        }
    }

    private void updateUI() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks this activity instance, keyed by its toString(), as alive for the emotion bitmap
        // manager; onDestroy clears the same key.
        ChatEmotionBitmapManager.getInstance().setAlive(true, toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ChatEmotionBitmapManager.getInstance().setAlive(false, toString());
    }

    @Override
    public void finish() {
        // cmd stays 0 unless processMessage has recorded 308 or 309, and 0 equals RESULT_CANCELED.
        setResult(cmd);
        if (info != null) {
            // A message stored under code 401 is sent on again under the same code before the
            // activity closes.
            Message m = Message.obtain();
            m.what = 401;
            m.obj = info;
            sendMessage(m);
        }

        super.finish();
        // Dismisses the dialog if it is showing and drops the reference once the activity is
        // finishing.
        if(mDelHistoryDialog != null && mDelHistoryDialog.isShowing()) {
            mDelHistoryDialog.dismiss();
        }
        mDelHistoryDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the player whenever the screen leaves the foreground.
        stopPlaying();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // Back goes through finish() so that the result code and the 401 relay happen as they
            // do for the title back button.
            case KeyEvent.KEYCODE_BACK:
                finish();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public Page<MessageInfo> getPage(Page<MessageInfo> page) {
        // Fills the given page in place from the database using the same id pair and type, then
        // returns that same object.
        DatabaseManager.getInstance().selecthis(page, selfId, id,type);
        return page;
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled here.
        int id = v.getId();
        if (id == back_btn.getId()) {
            this.finish();
        }
    }

    private class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clears the adapter's playing marker and resets the player so startPlaying can reuse
            // it without creating a new one.
            adapter.setPlayingVoice(null);
            mp.reset();
        }

    }

    public void openImg(String filename, boolean isSelf) {
        // For items not stored locally, the download URL for the file name is the key into the
        // image loader's disk cache.
        String key = "http://203.0.113.10:80/SelfService/download/getOnLineShow?url=" + filename;
        boolean isLocal = false;
        if(isSelf){  //自己发送的，优先判断本地是否有 ； 否则再加载网络
            // Local copies of the user's own images are looked for under the SD card chat folder,
            // in a subfolder named by the user id.
            String localPic = FileUtils.SDCardRoot + FileUtils.CHAT_SAVE_PATH + File.separator + LibSelfSrvSDKUtils.userID + File.separator + filename;
            File fLocalPic = new File(localPic);
            if(fLocalPic.exists()) {
                key = localPic;
                isLocal = true;
            }
        }
        Log.d("RtxHistoryActivity", "--- openImg: "+key+", isSelf = "+isSelf+", isLocal = "+isLocal+" ---");
        File file;
        if(isLocal){
            file = new File(key);
        }else{
            file = ImageLoader.getInstance().getDiscCache().get(key);
        }
        // Nothing opens unless the file exists, so a remote image that has not been cached by the
        // image loader cannot be opened yet.
        if(file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A content URI from SharedFileProvider plus the read-grant flag lets the external
            // viewer read the file.
            intent.setDataAndType(SharedFileProvider.uriFor(this, file), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivity(intent);
        }
    }

    public void startPlaying(String fname) {
        FileInputStream fis = null;
        try {
            // The first call creates the player and attaches the completion listener; later calls
            // reset the existing player before loading a new file.
            if(mp == null){
                mp = new MediaPlayer();
                mp.setOnCompletionListener(new CompletionListener());
            } else {
                mp.reset();
            }
            File file = new File(fname);
            fis = new FileInputStream(file);
            // The player is given the stream's file descriptor; MediaPlayer lets the caller close
            // it once setDataSource returns, which the finally block does.
            mp.setDataSource(fis.getFD());
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPlaying() {
        // Clears the adapter's playing marker even when no player exists.
        adapter.setPlayingVoice(null);
        if(mp != null) {
            if(mp.isPlaying()) {
                mp.stop();
            }
            // The player is released and set to null, so the next startPlaying builds a new one
            // with its listener.
            mp.release();
            mp = null;
        }
    }

    // 用固定的测试数据填充列表
    public void listUpdate(){

        List<MessageInfo> list1 = new ArrayList<>();
        ArrayList<HConsultationQueryListInfo.HReModelItemInfo> reModelsList = new ArrayList<>();
        reModelsList.clear();

        for(int i=0; i<10; i++){
            HConsultationQueryListInfo.HReModelItemInfo h = new HConsultationQueryListInfo.HReModelItemInfo();
            h.name = "3";
            // Each sample's time is 100 milliseconds later than the one before.
            h.time =new Date().getTime()+i*100;
            h.content = "content:"+i;
            h.id = i+10;
            h.type = 1;
            reModelsList.add(h);
        }

        for(int i = 0 ; i < reModelsList.size() ; i ++) {
            HConsultationQueryListInfo.HReModelItemInfo h =  reModelsList.get(i);
            String msg = h.content;
            byte subtype = 0;
            //整理数据
            int start = 0;
            int end = 0;
            StringBuffer sb = new StringBuffer();
            tag:
            while (true){
                start = msg.indexOf("<img src=",start);

                if(start == -1){
                    if(end <= msg.length() - 1){
                        sb.append("<T=\"0\" CD=\"" + CommonUtils.replaceXml(msg.substring(end, msg.length())) + "\"/>");
                    }
                    msg = sb.toString();
                    break tag;
                }else {
                    if(end < start && start != 0){
                        sb.append("<T=\"0\" CD=\"" + CommonUtils.replaceXml(msg.substring(end, start)) + "\"/>");
                    }

                    //查找结束end
                    end = msg.indexOf(">",start);
                    int index =  Integer.parseInt(msg.substring(start + "<img src='".length(),  end -  1));
                    sb.append("<T=\"2\" IDX=\"" + index + "\"/>");
                    start = end + 1;
                    end ++;
                }
            }

            //整理完成
            MessageInfo messageInfo = new MessageInfo(-1L, "111", "111", "222", "222",
                    msg, getTime(), "111", true, subtype);
            // Every sample is built with fixed ids and marked as not the user's own.
            messageInfo.setSelfInfo(false);
            messageInfo.setUin("222");
            messageInfo.setRandomNum(CommonUtils.createRandom());
            messageInfo.setMsgType(1);
            list1.add(messageInfo);

        }

        sortList(list1);
        // The adapter is cleared first, so repeated calls replace the list instead of appending to
        // it.
        adapter.clear();
        for(int i =0 ; i < list1.size() ; i ++){
            adapter.addItem(0,list1.get(i));
        }

        // A single notify after all inserts refreshes the list.
        updateUI();
    }
}
