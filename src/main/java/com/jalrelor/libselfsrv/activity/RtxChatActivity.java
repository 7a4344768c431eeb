/*
 * Runs a one-to-one consultation chat screen. Typed text is turned into tagged markup for display
 * and local storage, while the raw text is uploaded to the server. Picked pictures are copied into
 * a chat folder, uploaded as files and then announced as messages. Older messages come from local
 * pages of 10 rows and then from server queries keyed by consultation ids, with upConsId and
 * downConsId tracking the oldest and newest ids loaded. Two timers, gated by runTimerState, pull
 * newer messages every 10 s and hand unanswered sent messages to the adapter after 5 s. Worker
 * results come back as sendMessage codes handled in processMessage; code 501 opens the rating
 * popup.
 */
package com.jalrelor.libselfsrv.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrelor.custom.intent.ReceiveInfoListener;
import com.jalrelor.data.infos.ConsultaionGradeObj;
import com.jalrelor.data.infos.ConsultationInfoObj;
import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.data.infos.UserInfo;
import com.jalrelor.data.trans.ChatEmotion;
import com.jalrelor.data.trans.ChatEmotionBitmapManager;
import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.data.trans.MessageInfoReceipt;
import com.jalrelor.http.entity.HConsultationQueryListInfo;
import com.jalrelor.http.entity.HConsultationQueryListInfo.HReModelItemInfo;
import com.jalrelor.libselfsrv.adapter.ChatBaseAdapter;
import com.jalrelor.libselfsrv.adapter.ChatPersonAdapter;
import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.ConsultationGradeLogic;
import com.jalrelor.libselfsrv.logic.ConsultationQueryListLogic;
import com.jalrelor.libselfsrv.logic.ConsultationUploadLogic;
import com.jalrelor.libselfsrv.logic.MsgParseLogic;
import com.jalrelor.libselfsrv.logic.SaveImgInMsgLogic;
import com.jalrelor.libselfsrv.tools.ClipboardUtil;
import com.jalrelor.libselfsrv.tools.DatabaseManager;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.tools.GifDrawable;
import com.jalrelor.libselfsrv.tools.HttpSelfSrvUploader;
import com.jalrelor.libselfsrv.tools.ImageDispose;
import com.jalrelor.libselfsrv.tools.MD5;
import com.jalrelor.libselfsrv.tools.SharedFileProvider;
import com.jalrelor.libselfsrv.tools.ThreadPoolUtils;
import com.jalrelor.libselfsrv.ui.ResizeLayout;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.jalrelor.libselfsrv.widget.pullretofreshlistview.PullToRefreshBase;
import com.jalrelor.libselfsrv.widget.pullretofreshlistview.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button, the picker and the rating popup. As a
 * ReceiveInfoListener it also receives incoming messages and delivery receipts.
 */
public class RtxChatActivity extends RtxBaseActivity
implements View.OnClickListener,
            ReceiveInfoListener {
    
    protected MessageInfo msgInfo;

    /**
     * Built in onCreate on the main thread around the adapter. The receipt timer and a failed
     * picture upload post MessageInfo objects to it, so adapter.update runs on the main thread and
     * not on a timer or worker thread.
     */
    private Handler handler;

    /**
     * Passed to setResult in finish. It stays 0 unless onActivityResult receives result code 308
     * or 309.
     */
    private int cmd;
    private ChatPersonAdapter adapter;
    /**
     * Both timers are created and scheduled once per activity in onCreate. They stop only after
     * finish sets STATE_FINISH and each task cancels its own Timer on its next run.
     */
    private ReceiptTimerTask task;
    private Timer timer;
    private EditText chat_input;
    private TextView textCountView;
    private LinearLayout inputBar;
    /**
     * The text watcher switches these two buttons: chat_send shows when the trimmed input is
     * non-empty, and btnMore shows when it is empty.
     */
    private Button chat_send ,btnMore;
    private RelativeLayout ivTitleBtnLeft;
    private PopupWindow pp;

    /**
     * Request code for the gallery pick started by selectPicFromLocal; onActivityResult hands a
     * successful result to sendPicByUri.
     */
    public static final int REQUEST_CODE_LOCAL = 19;
    
    private TextView ivTitleName;
    private LinearLayout msmBar;
    private EditText msm_input;
    private TextView msm_input_count;
    private ImageButton msm_cancle;
    private Button msm_send;
    private RelativeLayout pop_verysatisfied,pop_satisfied,pop_dissatisfied;
    private ImageView pop_icon1,pop_icon2,pop_icon4;
	private TextView pop_tx1,pop_tx2,pop_tx4;
	/**
	 * Makes sure the history separator row is inserted only once, before the first local history
	 * page.
	 */
	private boolean bIsAddHistoryFlag = false;
    /**
     * Static so it holds only the adapter and not the activity. Every message sent to it must
     * carry a MessageInfo in obj, which goes straight to adapter.update; the what code is ignored.
     */
    private static class AdapterHandler extends Handler {
        private ChatPersonAdapter adapter;

        public AdapterHandler(ChatPersonAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            MessageInfo msgInfo = (MessageInfo) msg.obj;
            adapter.update(msgInfo);
        }
    }

    /**
     * ackTask runs ReceiveAckTimerTask on ackTimer every 10 s to trigger "down" pulls while the
     * screen runs.
     */
    private ReceiveAckTimerTask ackTask;
    private Timer ackTimer;

    
    public final static String db_id="id";

    private InputMethodManager inputMethodManager;

    /**
     * Own messages waiting for a delivery receipt. A message is added after a text send, or after
     * a picture's file upload succeeds. It is removed when ReceiptTimerTask.delete matches a
     * receipt or when the 5 s check hands it to the adapter, and the whole vector is cleared in
     * finish.
     */
    private Vector<MessageInfo> sendMsgs;
    
    private LinearLayout send_layout;

    private MD5 md5;
	private String dirPath = "";
	
	private Context mContext;
	private ConsultationUploadLogic mConsultationUploadLogic;
	private ConsultationGradeLogic mconsultationGradeLogic;
	private ConsultaionGradeObj grade;
	/**
	 * Reset to null at the start of consultationUpload and returned by it; no other shown code
	 * assigns it.
	 */
	private String retValue;
	private ConsultationQueryListLogic mConsultationQueryListLogic;

    /**
     * onResume sets STATE_RUN, onPause sets STATE_PAUSE and finish sets STATE_FINISH. The pull
     * task acts only in RUN, while the receipt task keeps working in PAUSE and stops only in
     * FINISH.
     */
    private static final int STATE_RUN   = 0;
    private static final int STATE_PAUSE = 1;
    private static final int STATE_FINISH = 2;
    
    private int runTimerState = STATE_RUN;
    
    /**
     * Row offset into the local history table. loadHistory raises it by one for every row read,
     * including rows skipped as duplicates, so the next page starts after them. After two full
     * pages it is 20.
     */
    private int historyMsgLimit = 0;
	
    /**
     * Watches the main chat input. Each change recomputes the trimmed length, which drives the
     * send/more buttons and a countdown of the 400 characters still allowed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String lastMsg;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
            String msg = chat_input.getText().toString().trim();
            int len = msg.length();

            if (len > 0) {
                send_layout.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.GONE);
                // The extras panel is closed as soon as text appears, but clearing the text does
                // not reopen it.
                more.setVisibility(View.GONE);
                chat_send.setVisibility(View.VISIBLE);
            } else {
                send_layout.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.VISIBLE);
                chat_send.setVisibility(View.GONE);
            }
            // Above 400 characters, the text captured in beforeTextChanged is passed to
            // ChatEmotion.TextAsStaticGif instead of updating the counter. With 380 characters the
            // counter shows "20".
            try {
                if (len > 400) {
                    ChatEmotion.TextAsStaticGif(chat_input, lastMsg);
                } else {
                    textCountView.setText(400 - len + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
            // Records the text before each edit so that the over-limit branch can pass the
            // previous content on.
            lastMsg = chat_input.getText().toString().trim();
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };
    
    
    /**
     * Same length rule as textWatcher, applied to the msm_input box and its msm_input_count
     * counter, without any button switching.
     */
    private TextWatcher smsWatcher = new TextWatcher() {
        private String lastMsg;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
            String msg = msm_input.getText().toString().trim();
            int len = msg.length();

            try {
                if (len > 400) {
                    ChatEmotion.TextAsStaticGif(msm_input, lastMsg);
                } else {
                    msm_input_count.setText(400 - len + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
            lastMsg = msm_input.getText().toString().trim();
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };;

    /**
     * A pull-down gesture on the chat list loads older messages through LoadHistoryMessage, which
     * picks the local database or the server.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshLis = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            LoadHistoryMessage();
        }
    };
    
    public static final String TAG = "RtxChatActivity";

    private RelativeLayout history;

    private String send_face = "";

    /**
     * Receives what=1 messages from the root layout's resize listener. arg1 is 0 when the layout
     * shrank, which the listener treats as the keyboard showing, and 1 otherwise.
     */
    @SuppressLint("HandlerLeak")
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	int arg1 = msg.arg1;
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    private InputHandler mHandler = new InputHandler();
	
    private String record_name = "";
    private String record_time = "";
    /**
     * Taken from the target's id in onCreate and left null when no target was passed.
     */
    private String receiveID;
    private UserInfo selfInfo;
    private UserInfo target;
    /**
     * Direction of the last server query. Only one query is issued at a time, so the callback can
     * read it to know whether to stop the pull spinner and where to insert the results.
     */
    private String mDirection = "down";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Layouts, views, colours and strings are found by type and name through MResource rather
        // than through generated R fields.
        setContentView(MResource.getIdByName(this, "layout", "selfservicesdk_activity_chat_ptop"));

        Intent intent = getIntent();
        // The chat partner comes from the "Bean" extra and may be null. receive and the crop
        // branch of onActivityResult use it without a check.
        target = (UserInfo) intent.getSerializableExtra("Bean");
        	chat_send = (Button) findViewById(MResource.getIdByName(this, "id", "send"));
        	btnMore = (Button) findViewById(MResource.getIdByName(this, "id", "btn_more"));
            more = findViewById(MResource.getIdByName(this, "id", "more"));
            			mContext = this;
            chatList = (PullToRefreshListView) findViewById(MResource.getIdByName(this, "id", "chat_list"));
            			
        chat_input = (EditText) findViewById(MResource.getIdByName(this, "id", "chat_input"));
        chat_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                more.setVisibility(View.GONE);
            }
        });
        chat_input.addTextChangedListener(textWatcher);
        textCountView = (TextView) findViewById(MResource.getIdByName(this, "id", "chat_text_input_count"));
        
        inputBar = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "inputBar"));
        send_layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "send_layout"));
        ResizeLayout root = (ResizeLayout) findViewById(MResource.getIdByName(this, "id", "root"));
        

        // The right title button opens RtxInfoActivity with CHAT_TYPE 1; initComponent wires it to
        // onClick.
        history = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "ivTitleBtnRightText"));
        ivTitleName = (TextView) findViewById(MResource.getIdByName(this, "id", "ivTitleName"));
		ivTitleName.setText("在线咨询");

        ivTitleBtnLeft = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "ivTitleBtnLeft"));

        adapter = new ChatPersonAdapter(this);
        // mOnClickCallback handles taps and long presses on messages, so it must be set before the
        // list shows any rows.
        adapter.setResendCallBack(mOnClickCallback);

        initComponent();

        initSpeak();

        root.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 1: keyboard hidden, 0: keyboard shown (layout shrank)
				int change = 1;
				if (h < oldh) {
					change = 0;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
         });
        
        
        

        if (inputMethodManager == null) {
            // The input method service is fetched once here; hideKeyboard skips hiding the
            // keyboard if it is null.
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        sendMsgs = new Vector<MessageInfo>();

        // Must come after the adapter is created, because the handler keeps the adapter reference
        // it is given.
        handler = new AdapterHandler(adapter);

        timer = new Timer();
        task = new ReceiptTimerTask();
        ackTimer = new Timer();
        ackTask = new ReceiveAckTimerTask();
        
        if (target != null)
            receiveID = target.getId();
        
        // Both tasks first run at once, then the receipt check repeats every 5000 ms and the pull
        // every 10000 ms.
        timer.schedule(task, 0, 5000);
        ackTimer.schedule(ackTask, 0, 10000);

        chatList.setAdapter(adapter);
        chat_send.setOnClickListener(this);
        
        // Registers the list for context menus. The menu entries are decided from the message tags
        // that onMsgLongClick stores on the list.
        chatList.setOnCreateContextMenuListener(this);
        
        chatList.setOnRefreshListener(mOnRefreshLis);
        
        chatList
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(
                            AbsListView arg0, int arg1) {
                        // State 0 is the idle scroll state; any other state tells the adapter the
                        // list is moving.
                        adapter.setScrolling(arg1 != 0);
                    }

                    @Override
                    public void onScroll(AbsListView arg0, int arg1,
                            int arg2, int arg3) {
                    }
                });
        
        CommonUtils.makeTransparent(chatList.getRefreshableView());
        
        msmBar = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "msmBar"));
        msmBar.setVisibility(View.GONE);
        msm_cancle = (ImageButton) findViewById(MResource.getIdByName(this, "id", "msm_cancle"));
        msm_input = (EditText) findViewById(MResource.getIdByName(this, "id", "msm_input"));
        msm_input_count = (TextView) findViewById(MResource.getIdByName(this, "id", "msm_input_count"));
        msm_send = (Button) findViewById(MResource.getIdByName(this, "id", "msm_send"));
        
        msm_cancle.setOnClickListener(this);
        msm_send.setOnClickListener(this);
        msm_input.addTextChangedListener(smsWatcher);
        
        // Reads the local highest and lowest consIds off the main thread; its onPostExecute then
        // loads the first page of history.
        new UpdateConsIdTask().execute();
    }

    /**
     * Creates the MD5 helper that sendPicture and the crop branch use to build file names, so it
     * must run before either can be reached.
     */
    private void initSpeak() {
        md5 = new MD5();
    }

    private void initComponent() {
	    ivTitleBtnLeft.setOnClickListener(this);
		history.setOnClickListener(this);
    }

    /**
     * Puts the timers back into RUN so the pull resumes. It also clears the GIF stop flag that
     * onStop sets and marks this instance alive in the emotion bitmap manager, keyed by
     * toString(), which onDestroy clears.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        runTimerState = STATE_RUN;
        
        GifDrawable.Stop = false;
        ChatEmotionBitmapManager.getInstance().setAlive(true,toString());
        
        //绘制背景色
        String backgroundId = "";
        // With no stored choice the id falls back to "0", the only case the switch handles, which
        // paints the list grey.
        if(backgroundId.equals("")) 
            backgroundId = "0";
        int backgroundIndex = Integer.parseInt(backgroundId,10);

        switch(backgroundIndex) {
        case 0 :
            chatList.setBackgroundColor(getResources().getColor(MResource.getIdByName(this, "color", "selfserivcesdk_bg_grey")));
        }
    }

    @Override
    protected void onPause() {
        runTimerState = STATE_PAUSE;
        super.onPause();
    }
//==============下拉刷新======================
    private PullToRefreshListView chatList;
	/**
	 * If no local history exists (maxConsId is -1), or the oldest loaded id has reached the local
	 * minimum, older messages are asked from the server with "up". Otherwise the next local page
	 * is read. With a local minimum of 120 and upConsId at 120, the server is asked.
	 */
	private void LoadHistoryMessage() {
		if(maxConsId == -1 || minConsId == upConsId){
			queryConsultations("up");
		} else {
			// 加载历史消息
			loadHistory(historyMsgLimit);
		}
	}
    /**
     * upConsId is the oldest consId loaded so far, and 0 means none. downConsId is the newest, and
     * -1 means none; "down" queries refuse to run while it is -1.
     */
    private long upConsId = 0;
	private long downConsId = -1;
	/**
	 * The local database's highest and lowest consIds. Both stay -1 until UpdateConsIdTask stores
	 * the values it reads.
	 */
	private long maxConsId = -1;
	private long minConsId = -1;
	// 正序
	public void sortList(List<MessageInfo> list) {
		if(list != null) {
			Collections.sort(list,new Comparator<MessageInfo>(){
				@Override
				public int compare(MessageInfo arg0, MessageInfo arg1) {
					if(arg0.getConsId() == -1 || arg1.getConsId() == -1){
						if(arg0.getTime().compareTo(arg1.getTime()) == 0) {
							return 0;
						}
						return arg0.getTime().compareTo(arg1.getTime());
					}
					if(arg0.getConsId() == arg1.getConsId()) {
						return 0;
					}
					return arg0.getConsId() > arg1.getConsId() ? 1 : -1;
				}
				
			});
		}
	}
	
	// 倒序
	public void sortListByAsc(List<MessageInfo> list) {
		if(list != null) {
			Collections.sort(list,new Comparator<MessageInfo>(){
				@Override
				public int compare(MessageInfo arg0, MessageInfo arg1) {
					if(arg1.getConsId() == arg0.getConsId()) {
						return 0;
					}
					return arg1.getConsId() > arg0.getConsId() ? 1 : -1;
				}
				
			});
		}
	}
	
	/**
	 * Runs on a pool thread. It reads up to 10 rows starting at historyMsgLimit, sorts them lowest
	 * consId first, then walks them from newest to oldest. Rows already in the adapter are
	 * skipped, and each new row widens upConsId and downConsId. The result goes back as 504 with
	 * the list, or 505 when nothing new was found.
	 */
	private void loadHistory(final int limit) {
					ThreadPoolUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							// 历史消息
							try {
								List<MessageInfo> messageInfos = DatabaseManager
										.getInstance().select(
												LibSelfSrvSDKUtils.userID,
												LibSelfSrvSDKUtils.customerId,
												historyMsgLimit, 10, 1);
								Log.d(TAG, "--- 历史消息正序  begin ---");
								sortList(messageInfos);
								List<MessageInfo> ms = new ArrayList<MessageInfo>(20);
								// Walking backwards fills ms newest first. For ids 101 to 110, ms
								// is 110 down to 101, and onLoadHistorySucc inserts each at index
								// 0, which leaves 101 at the top.
								for (int i = messageInfos.size() - 1; i >= 0; i--) {
									historyMsgLimit++;
									if(adapter.getList().contains(messageInfos.get(i))){
										continue;
									}
									
									ms.add(messageInfos.get(i));
									
									long consId = messageInfos.get(i).getConsId();
									if(consId > downConsId) {
										downConsId = consId;
									}
									// An upConsId of 0 means nothing is loaded yet, so the first
									// id seen becomes the oldest.
									if(consId < upConsId || upConsId == 0) {
										upConsId = consId;
									}
									Log.d(TAG, "--- time = "+messageInfos.get(i).getTime()+" ---");

									
								}
								Log.d(TAG, "--- 历史消息正序  begin ---");
								// The result travels as 504 or 505 so that the adapter is changed
								// only in processMessage and not on this pool thread.
								if(ms.size() > 0){
									// 发送消息
									Message m = Message.obtain();
									m.what = 504;
									m.obj = ms;
									sendMessage(m);
								} else {
									Message m = Message.obtain();
									m.what = 505;
									sendMessage(m);
								}
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					});
	}
	
	/**
	 * Stops the pull spinner. The separator goes in at index 0 first and the messages above it, so
	 * it ends up between this history and what was already shown. Later pages go above it and
	 * leave it in place.
	 */
	private void onLoadHistorySucc(List<MessageInfo> res) {
		chatList.onRefreshComplete();
		if(!bIsAddHistoryFlag){
			adapter.addSeparatorItem(0, "以上消息为历史消息");
			bIsAddHistoryFlag = true;
		}
		for(MessageInfo msg : res){
			adapter.addItem(0, msg);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Selects the position equal to the item count so the list moves to its last row.
	 */
	private void ScrollBottom() {
		int count = adapter.getCount();
		chatList.getRefreshableView().setSelection(count);
	}
	
	/**
	 * Position -1 in adapter.addItem is the append case used throughout this class.
	 */
	public void addMessageToUI(MessageInfo info) {
		adapter.addItem(-1, info);
		adapter.notifyDataSetChanged();
		ScrollBottom();
	}
	
	/**
	 * An empty input only clears the box, and more than 400 characters shows a toast and keeps the
	 * text. Otherwise each run of plain text becomes <T="0" CD="..."/> with XML escaping, and each
	 * emotion marker becomes <T="2" IDX="n"/>. For example, "hi<img src='3'> ok" gives the runs
	 * "hi", IDX 3 and " ok". The markup is displayed and saved locally, while the raw text is what
	 * gets uploaded.
	 */
	public void addSelfMessage(boolean isSMS) {
		// 增加自己发出的消息
		EditText et = chat_input;
        
		String msg = et.getText().toString().trim();
		if (msg == null || msg.equals("") ) {
			et.setText("");
			adapter.notifyDataSetChanged();
			ScrollBottom();
			return;
		}
		
        if (msg.length() > 400) {
            makeTextShort("您输入的字数过长，请重新输入！");
            return;
        }
        
		String content = msg;
		byte type = 0;
		
		int start = 0;
		int end = 0;
		StringBuffer sb = new StringBuffer();
		// end marks where the unconsumed text begins and start is the next marker. The loop ends
		// when no marker remains, after the trailing text is emitted.
		while (true) {
			start = msg.indexOf("<img src=", start);
			if (start == -1) {
				if (end <= msg.length()-1) {
					sb.append("<T=\"0\" CD=\""
							+ CommonUtils.replaceXml(msg.substring(end,
									msg.length())) + "\"/>");
				}
				break;
			} else {
				// No text run is emitted for a marker at position 0, and none between two adjacent
				// markers, where end equals start.
				if (end < start && start !=0) {
					sb.append("<T=\"0\" CD=\""
							+ CommonUtils.replaceXml(msg.substring(end, start))
							+ "\"/>");
				}

				end = msg.indexOf(">", start);
				
				// The emotion marker has the form <img src='N'>, as built by gridClickListener;
				// the id starts after the quote and ends one character before the closing bracket,
				// so "<img src='12'>" yields 12. Input that does not match this form is kept as
				// plain text from the marker on.
				int id;
				try {
					id = Integer.parseInt(msg.substring(start + "<img src='".length(), end - 1));
				} catch (RuntimeException e) {
					sb.append("<T=\"0\" CD=\""
							+ CommonUtils.replaceXml(msg.substring(start))
							+ "\"/>");
					break;
				}
				sb.append("<T=\"2\" IDX=\"" + id + "\"/>");
				// Both indexes move past the closing '>', so the next search and the next text run
				// begin after the marker.
				start = end + 1;
				end +=1;
			}

		}
		msg = sb.toString();
		
		MessageInfo messageInfo = new MessageInfo(0, LibSelfSrvSDKUtils.userID,
				LibSelfSrvSDKUtils.userID, LibSelfSrvSDKUtils.customerId,
				LibSelfSrvSDKUtils.customerName,
				msg,
				getTime(),
				LibSelfSrvSDKUtils.userID, false,
				type);
		messageInfo.setSelfInfo(true);
		messageInfo.setUin(LibSelfSrvSDKUtils.customerId);
		messageInfo.setMsgType(1);

		adapter.addItem(-1, messageInfo);
		// 上传消息
		String userAcct = LibSelfSrvSDKUtils.userID;
		String appId = LibSelfSrvSDKUtils.applicationID;
		String deviceNum = LibSelfSrvSDKUtils.deviceID;
		String type_ = "1";
		// The upload time is the display time with '-', ':' and spaces removed, so "yyyy-MM-dd
		// HH:mm:ss" becomes yyyyMMddHHmmss.
		String tm1 = new String(messageInfo.getTime());
		tm1 = tm1.replace("-", "");
		tm1 = tm1.replace(":", "");
		tm1 = tm1.replace(" ", "");
		String time = tm1;
		Log.d(TAG,"--- SendTextMsg: time = "+ time + ", msgTime = "+ messageInfo.getTime() + " ---");
		// Uploads as type "1" with the unconverted text. The display time is passed along so the
		// upload callback can find the stored row and the shown item.
		consultationUpload(userAcct, appId, deviceNum, content, type_, time, messageInfo.getTime());
		
		LibSelfSrvSDKUtils.saveMessage(messageInfo);
		
		// Queued only after the local save, so the receipt check and a later receipt can find it
		// in sendMsgs.
		sendMsgs.add(messageInfo);
		
		// 更新界面
		
		et.setText("");
		
		adapter.notifyDataSetChanged();
		ScrollBottom();
	}

    /**
     * Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and
     * some view has focus to supply a window token.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
    private View more;
    /**
     * Toggles the extras panel and hides the keyboard before the panel is shown.
     */
    public void more(View view) {
    	if (more.getVisibility() == View.GONE) {
            Log.d(TAG, "more gone");
            hideKeyboard();
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.GONE);
        }
    }

    /**
     * Below API 19 a GET_CONTENT chooser limited to images is used; from API 19 on, a pick from
     * external image storage. Both return with REQUEST_CODE_LOCAL.
     */
    public void selectPicFromLocal() {
    		Intent intent;
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }
    
    /**
     * Reads the DATA column of the first row for the file path. If the resolver returns no cursor,
     * the URI's own path is taken as a file path. A missing path, a path equal to "null", or a
     * file that does not exist shows a centered toast and sends nothing.
     */
    private void sendPicByUri(Uri selectedImage) {

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage,
                null, null, null, null);
        
        String st8 = "Can't find pictures";
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            
            
        
            if(picturePath == null || picturePath.equals("null")){
                Toast toast = Toast.makeText(this, st8,
                Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return ;
            }
            this.sendPicture(picturePath);

            Log.d(TAG, "picturePath=" + picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, st8,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            
            this.sendPicture(file.getAbsolutePath());
            Log.d(TAG, "picturePath=" + file.getAbsolutePath());
        }

    }
    
    /**
     * Works only when the file exists. send_face must be set before addSelfPicture and the upload
     * task run, because both read it. The second execute argument is the URL that makes
     * doInBackground return "2" for a picture.
     */
    private void sendPicture(String imaePath) {
    	File f = new File(imaePath);
        if (f.exists()) {
        	String msgTime = getTime();
        	String tm1 = new String(msgTime);
			tm1 =tm1.replace("-", "");
			tm1 =tm1.replace(":", "");
			tm1 =tm1.replace(" ", "");
			String time =tm1;
			// Upload name = compact timestamp + "_" + MD5 name of the file name + original
			// extension. A file name without a dot gets no extension.
			int dot = f.getName().lastIndexOf('.');
			String fName = time+"_"+md5.getMD5Name(f.getName())+(dot >= 0 ? f.getName().substring(dot) : "");
			send_face = fName;
			MessageInfo newMsg = addSelfPicture(msgTime);
        	// 上传文件
    		UploadFilesTask task = new UploadFilesTask(newMsg);
    		task.execute(imaePath,  "http://203.0.113.10:7000/picture/up");  
        } else {
        	// 发送失败
    		Log.d(TAG, "上传图片到服务器失败");
        }
    }

    /**
     * Views held in fields are matched by identity. The picture button and the popup items are
     * matched by resource id, because the popup views are created later in popUpWindow. A text
     * send is followed by a "down" pull so replies show up right away.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int idBtnPic = MResource.getIdByName(this, "id", "btn_picture");
        if (v == chat_send) {
            addSelfMessage(false);
            queryConsultations("down");
        } else if (id == idBtnPic) {
            selectPicFromLocal();
        } else if (v == history) {
            Intent intent = new Intent(RtxChatActivity.this,
                    RtxInfoActivity.class);
            intent.putExtra("CHAT_TYPE", 1);
            startActivity(intent);
        } else if (v == ivTitleBtnLeft) {
            finish();
        } else if (v == msm_cancle) {
            inputBar.setVisibility(View.VISIBLE);
        } else if (v == msm_send) {
        	addSelfMessage(true);
        } else {
        	int idpop_verysatisfied = MResource.getIdByName(this, "id", "verysatisfied");
        	int idpop_satisfied = MResource.getIdByName(this, "id", "satisfied");
        	int idpop_dissatisfied = MResource.getIdByName(this, "id", "dissatisfied");
        	int idpop_commit = MResource.getIdByName(this, "id", "pop_commit");
        	int idpop_abandon = MResource.getIdByName(this, "id", "pop_abandon");
        	// Each rating row highlights its own icon and text in green and sets the score: "3"
        	// for very satisfied, "2" for satisfied, "1" for dissatisfied. grade exists here
        	// because the popup opens only from case 501.
        	if (id == idpop_verysatisfied) {
        		Log.i(TAG, "-------- idpop_tx1 --------");
        		pop_icon1.setVisibility(View.VISIBLE);
        		pop_icon2.setVisibility(View.GONE);
        		pop_icon4.setVisibility(View.GONE);
                pop_tx1.setTextColor(0xFF68CA33); //非常满意
                pop_tx2.setTextColor(0xFF000000);
                pop_tx4.setTextColor(0xFF000000);
                grade.setScore("3");
            } else if (id == idpop_satisfied) {
            	Log.i(TAG, "-------- idpop_tx3 --------");
            	pop_icon1.setVisibility(View.GONE);
        		pop_icon2.setVisibility(View.VISIBLE);
        		pop_icon4.setVisibility(View.GONE);
                pop_tx1.setTextColor(0xFF000000);
                pop_tx2.setTextColor(0xFF68CA33); //满意
                pop_tx4.setTextColor(0xFF000000);
                grade.setScore("2");
            } else if (id == idpop_dissatisfied) {
            	Log.i(TAG, "-------- idpop_tx4 --------");
            	pop_icon1.setVisibility(View.GONE);
        		pop_icon2.setVisibility(View.GONE);
        		pop_icon4.setVisibility(View.VISIBLE);
                pop_tx1.setTextColor(0xFF000000);
                pop_tx2.setTextColor(0xFF000000);
                pop_tx4.setTextColor(0xFF68CA33); //不满意
                grade.setScore("1");
            } else if (id == idpop_commit) {
            	Log.i(TAG, "-------- idpop_commit --------");
            	if (mconsultationGradeLogic == null) {
        			mconsultationGradeLogic = new ConsultationGradeLogic();
        		}
        		if (mconsultationGradeLogic.isRequesting()) {
        			mconsultationGradeLogic.cancel();
        			mconsultationGradeLogic = new ConsultationGradeLogic();
        		}
        		if(grade != null) {
        			mconsultationGradeLogic.commit(grade.getInfoId(), grade.getScore(), new AbsCallback() {
        	            @Override
        	            protected void onResult(int id, Object data) {
        	            	if(1 == id) {
        	            		// 清理已评价的历史记录
        	            		DatabaseManager.getInstance().deletePartHistory(
        	            				LibSelfSrvSDKUtils.userID, LibSelfSrvSDKUtils.customerId, 1, grade.getStartId(), grade.getEndId());
        	            	}
        	            }
        	        }, 1, -1);
        		}
            	closeWin();
            } else if (id == idpop_abandon) {
            	if (mconsultationGradeLogic == null) {
        			mconsultationGradeLogic = new ConsultationGradeLogic();
        		}
        		if (mconsultationGradeLogic.isRequesting()) {
        			mconsultationGradeLogic.cancel();
        			mconsultationGradeLogic = new ConsultationGradeLogic();
        		}
        		if(grade != null) {
        			mconsultationGradeLogic.commit(grade.getInfoId(), "0", new AbsCallback() {
        	            @Override
        	            protected void onResult(int id, Object data) {
        	            	if(1 == id) {
        	            		// 清理已评价的历史记录
        	            		DatabaseManager.getInstance().deletePartHistory(
        	            				LibSelfSrvSDKUtils.userID, LibSelfSrvSDKUtils.customerId, 1, grade.getStartId(), grade.getEndId());
        	            	}
        	            }
        	        }, 1, -1);
        		}
            	closeWin();
            }
        }
    }

    /**
     * Runs the UI side of the worker codes. 401 appends an incoming message, 505 ends a pull that
     * found no local rows, 500 is the timer's pull request, 504 adds a local history page, and 501
     * opens the rating popup. The 500 case logs the id it carries, but queryConsultations reads
     * the current downConsId field.
     */
    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
        case 401: // 留言信息
        	MessageInfo info = (MessageInfo) msg.obj;
			addMessageToUI(info);
        	break;
        case 505:
        	chatList.onRefreshComplete();
        	break;
        case 500: // 拉消息
        	Long downConsId = (Long)msg.obj;
        	Log.d(TAG, "--- CMD_PULL_RECEIVE_INFO  consId "+downConsId+"---");
        	queryConsultations("down");
        	break;
        case 504:
        	List<MessageInfo> ms = (List<MessageInfo>)msg.obj;
        	onLoadHistorySucc(ms);
        	break;
        case 501:
        	Bundle b = msg.getData();
			long infoId = b.getLong("infoId");
			long startId = b.getLong("startId");
			long endId = b.getLong("endId");
        	if(grade == null) {
        		grade = new ConsultaionGradeObj();
        	}
        	grade.setInfoId(infoId);
        	// The default score "3" matches the very-satisfied highlight that showWin applies.
        	grade.setScore("3");
        	grade.setStartId(startId);
        	grade.setEndId(endId);
        	showWin();
        	break;
        default:
            break;
        }
    }

    /**
     * Accepts only messages of type 1 whose sender is the current target, and forwards them as 401
     * so the list changes in processMessage. Returns true only for messages it accepts.
     */
    @Override
    public boolean receive(MessageInfo msgInfo) {
        boolean handle = false;
        if (msgInfo.getMsgType() == 1
                && target.getId().equals(msgInfo.getSendId())) {
            Message msg = Message.obtain();
            msg.what = 401;
            msg.obj = msgInfo;
            sendMessage(msg);
            handle = true;
        }
        return handle;
    }

    /**
     * Drops the matching entry from sendMsgs so the timer does not later hand it to the adapter.
     * It always returns false.
     */
    @Override
    public boolean receiveReceipt(MessageInfoReceipt messageInfoReceipt) {
        task.delete(messageInfoReceipt);
        return false;
    }

    /**
     * While running, posts a 500 pull request as soon as any newest consId is known. In PAUSE it
     * does nothing, and in FINISH it cancels its timer.
     */
    private class ReceiveAckTimerTask extends TimerTask {
        @Override
		public void run() {
			if(runTimerState == STATE_RUN){
				synchronized (this) {
					if (downConsId != -1) {
						Message msg = Message.obtain();
						msg.what = 500;
						msg.obj = downConsId;
						sendMessage(msg);
					}
				}
			}else if(runTimerState != STATE_PAUSE){
				ackTimer.cancel();
			}
		}
    }

    /**
     * Every 5 s until FINISH, any queued message whose time lies more than 5000 ms back is posted
     * to the AdapterHandler and removed. Times have one-second resolution, so a message sent at
     * 12:00:00 goes on the run at or after 12:00:06.
     */
    private class ReceiptTimerTask extends TimerTask {

        @Override
		public void run() {
			if (runTimerState != STATE_FINISH) {
				synchronized (this) {
					for (int i = 0; i < sendMsgs.size(); i++) {
						if(CommonUtils.getTimeInMillis(getTime())
								- CommonUtils.getTimeInMillis(sendMsgs.get(i).getTime()) > 5000) {
						    Message msg = handler.obtainMessage();
				            msg.obj = sendMsgs.get(i);
				            handler.sendMessage(msg);
						    
				            sendMsgs.remove(i);
						}
					}
				}
			} else{
				timer.cancel();
			}
		}

        /**
         * A receipt matches on random number, sender id and receiver id together. Both methods
         * lock the task object, so a removal here cannot interleave with the timer's scan.
         */
        public void delete(MessageInfoReceipt messageInfoReceipt) {
        	synchronized (this) {
        		for(int i = 0; i < sendMsgs.size(); i++) {
        			MessageInfo msgInfo = sendMsgs.get(i);
        			if (msgInfo.getRandomNum() == messageInfoReceipt.getRandomNum()
        					&& msgInfo.getSendId().equals(messageInfoReceipt.getOriginId()) 
        					&& msgInfo.getReceiveID().equals(messageInfoReceipt.getTargetId())) {
        				sendMsgs.remove(i);
        			}
        		}
			}
        }
    }
    
    /**
     * Reads the local consId extremes off the main thread. An exception returns null, which skips
     * the first history load.
     */
    public class UpdateConsIdTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			// 获取当前最大consId
			try {
				String userAcct = LibSelfSrvSDKUtils.userID;
				String customerId = LibSelfSrvSDKUtils.customerId;
				maxConsId = DatabaseManager.getInstance().getHistoryMaxConsId(userAcct,customerId);
				minConsId = DatabaseManager.getInstance().getHistoryMinConsId(userAcct,customerId);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return "update";
		}

		@Override
		protected void onPostExecute(String result) {
			// on the main thread: a server query needs a Looper for its reply
			if (result != null) {
				LoadHistoryMessage();
			}
		}
	}

    /**
     * STATE_FINISH makes both timer tasks cancel their timers on their next run, and clearing
     * sendMsgs stops any further timeout posts. The result code is whatever onActivityResult
     * stored in cmd.
     */
    @Override
    public void finish() {

        setResult(cmd);
        runTimerState = STATE_FINISH;
        sendMsgs.clear();

        super.finish();
    }

    /** A tapped picture opens; a long press tags the message (and a picture) for the copy/save-as menu. */
    private ChatBaseAdapter.OnClickCallBack mOnClickCallback = new ChatBaseAdapter.OnClickCallBack() {
        @Override
        public void onResendClick(MessageInfo msg) {
        }

        @Override
        public void onMsgClick(MessageInfo m, MsgCoreInfo c) {
            // An mObjs[0] value of 1 marks picture content, and mObjs[2] is passed to openImg as
            // the file name.
            if ((Integer) c.mObjs.get(0) == 1) {
                openImg((String) c.mObjs.get(2), m.isSelfInfo());
            }
        }

        @Override
        public void onMsgLongClick(MessageInfo m, MsgCoreInfo c) {
            // The message, plus the core info only for a picture, is stored as tags on the list so
            // that the context menu callbacks can read them back.
            chatList.setTag(MResource.getIdByName(RtxChatActivity.this, "id", "selfserivcesdk_tag_on_click_msginfo"), m);
            chatList.setTag(MResource.getIdByName(RtxChatActivity.this, "id", "selfserivcesdk_tag_on_click_coreinfo"),
                    c != null && (Integer) c.mObjs.get(0) == 1 ? c : null);
            openContextMenu(chatList);
        }
    };

    /**
     * A tagged picture offers only "save as", while any other tagged message offers only "copy".
     * The string resource id serves as both the item id and its title.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MessageInfo m = (MessageInfo) chatList.getTag(MResource.getIdByName(RtxChatActivity.this, "id", "selfserivcesdk_tag_on_click_msginfo"));
        MsgCoreInfo c = (MsgCoreInfo) chatList.getTag(MResource.getIdByName(RtxChatActivity.this, "id", "selfserivcesdk_tag_on_click_coreinfo"));
        if (c != null && m != null) {
            menu.add(0, MResource.getIdByName(this, "string", "selfserivcesdk_menu_saveas"), 0, MResource.getIdByName(this, "string", "selfserivcesdk_menu_saveas"));
        } else if (m != null) {
            menu.add(0, MResource.getIdByName(this, "string", "selfserivcesdk_menu_copy"), 0, MResource.getIdByName(this, "string", "selfserivcesdk_menu_copy"));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        MessageInfo m = (MessageInfo) chatList.getTag(MResource.getIdByName(RtxChatActivity.this, "id", "selfserivcesdk_tag_on_click_msginfo"));
        MsgCoreInfo c = (MsgCoreInfo) chatList.getTag(MResource.getIdByName(RtxChatActivity.this, "id", "selfserivcesdk_tag_on_click_coreinfo"));
        int menuCopy = MResource.getIdByName(this, "string", "selfserivcesdk_menu_copy");
        int menuSaveas = MResource.getIdByName(this, "string", "selfserivcesdk_menu_saveas");
        if (item.getItemId() == menuCopy) {
            Log.d(TAG, "--- menuCopy ---");
            if (m != null) {
                // Copies the printable form of the parsed content, falling back to the raw markup
                // when no printable form is produced.
                String msg = MsgParseLogic.toPrintString(m.getCoreInfo());
                if (msg == null) {
                    msg = m.getMsg();
                }
                ClipboardUtil.copy(msg, this);
            }
        } else if (item.getItemId() == menuSaveas) {
            Log.d(TAG, "--- menuSaveas ---");
            if (c != null) {
                // 1: picture data
                if ((Integer) (c.mObjs.get(0)) == 1) {
                    Log.d(TAG, "--- SaveImgInMsgLogic ---");
                    // Pictures are saved into the chat folder of the current user, and a toast
                    // appears only when the save reports success.
                    String path = FileUtils.CHAT_SAVE_PATH+File.separator+LibSelfSrvSDKUtils.userID;
                    if (new SaveImgInMsgLogic(m, c).save(path)){
                        Toast.makeText(this, "图片已保存至sd卡/"+path, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 308 and 309 are remembered for finish, while 914 closes this screen at
        // once, whatever the request was.
        if (resultCode == 308)
            cmd = 308;
        else if (resultCode == 309)
        	cmd = 309;
        else if (resultCode == 914)
        	finish();
        
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_LOCAL:
                if (data != null) {
                    try {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            sendPicByUri(selectedImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
            // Request 0 resolves the picked image to a path and names it with the current millis
            // and the MD5 name of the target id. It then scales the image to the screen size,
            // saves it as a JPEG at quality 50 and recycles the bitmap.
            case 0:
                if (data != null) {
					try {
						Uri originalUri = data.getData();
						String file = getRealPathFromURI(originalUri);
						if(file != null) {
							send_face = "msg_p2p_"+ System.currentTimeMillis()
	                                + "_"
	                                + md5.getMD5Name(target.id)
	                                + ".jpeg";
							
							Bitmap bm = matrixImage(file);
							if (bm != null) {
								FileUtils.saveBitmapToJpg(bm,
										FileUtils.SDCardRoot + dirPath + File.separator + send_face,
										50);
								if (bm != null && !bm.isRecycled()) {
									bm.recycle();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
                break;
            default:
                break;
            }
        }
    }
	/**
	 * Runs at most one query at a time; an "up" request that arrives while one is busy only stops
	 * the spinner. "down" starts after the newest known consId and refuses to run without one,
	 * while "up" starts at upConsId. Up to 100 items are requested. The callback either merges a
	 * message list or, for a ConsultationInfoObj, posts 501 to open the rating popup.
	 */
	private void queryConsultations(String direct) {
		if (mConsultationQueryListLogic == null) {
			mConsultationQueryListLogic = new ConsultationQueryListLogic();
		}
		if ("up".equals(direct) && mConsultationQueryListLogic.isRequesting()) {
			chatList.onRefreshComplete();
		}
		if (!mConsultationQueryListLogic.isRequesting()) {
			long backId = 0L;
			mDirection = direct;
			if("down".equals(mDirection)) {
				if(downConsId != -1){
					backId = downConsId;
				} else {
					Log.d(TAG, "--- Exception: downConsId = null ---");
					return;
				}
			} else {
				backId = upConsId;
			}
			String userAcct = LibSelfSrvSDKUtils.userID;
			String appId = LibSelfSrvSDKUtils.applicationID;
			String deviceNum = LibSelfSrvSDKUtils.deviceID;
			String consId = String.valueOf(backId);
			String num = "100";
			String direction = direct;
			mConsultationQueryListLogic.query(userAcct, appId, deviceNum, consId, num, direction, new AbsCallback() {
				@Override
				protected void onResult(int id, final Object data) {
					Log.d(TAG, "--- ReModelItem onResult id = "+id+" ---");
					if("up".equals(mDirection)){
						chatList.onRefreshComplete();
					}
					if (id == 1) {
						if (data instanceof HConsultationQueryListInfo) {
							HConsultationQueryListInfo hList = (HConsultationQueryListInfo)data;
							if (hList != null) {
								List<MessageInfo> list = new ArrayList<MessageInfo>();
								ArrayList<HReModelItemInfo> reModelsList = (ArrayList<HReModelItemInfo>)hList.getReModelList();
								int position = -1;
								Log.d(TAG, "----- [begin] downConsId="+downConsId+", upConsId="+upConsId + " -----");
								for(int i=0; i<reModelsList.size(); i++){
									HReModelItemInfo h = reModelsList.get(i);
									
									long consId = h.getId();
									// Every returned id widens the range: downConsId keeps the
									// largest and upConsId the smallest. An upConsId of 0 is
									// replaced by the first non-zero id.
									if(downConsId == -1) {
										downConsId = consId;
									} else {
										if(downConsId < consId) {
											downConsId = consId;
										}
									}
									if(upConsId > consId || (upConsId == 0 && consId != 0)) {
										upConsId = consId;
									}
									String msg = h.content;
									byte type = 0;
									// 2: picture message
									if (2 != h.type) {
										int start = 0;
										int end = 0;
										StringBuffer sb = new StringBuffer();
										while (true) {
											start = msg.indexOf("<img src=", start);
											if (start == -1) {
												if (end <= msg.length()-1) {
													sb.append("<T=\"0\" CD=\""
															+ CommonUtils.replaceXml(msg.substring(end,
																	msg.length())) + "\"/>");
												}
												break;
											} else {
												if (end < start && start !=0) {
													sb.append("<T=\"0\" CD=\""
															+ CommonUtils.replaceXml(msg.substring(end, start))
															+ "\"/>");
												}

												end = msg.indexOf(">", start);
												int index = Integer.parseInt(msg.substring(start + "<img src='".length(), end - 1));
												sb.append("<T=\"2\" IDX=\"" + index + "\"/>");
												start = end + 1;
												end +=1;
											}

										}
						        		msg = sb.toString();
									} else {
										type = 0;
										String url = h.url;
										msg = "<T=\"1\" ST=\"\" FP=\"" + url + "\"/>";
									}
									String receiveID = LibSelfSrvSDKUtils.userID;
									String receiveName = LibSelfSrvSDKUtils.userID;
									boolean isSelf = false;
									// Only "up" results check the sender name against the user id.
									// In a "down" reply isSelf stays false, so every item is built
									// as coming from the customer side.
									if("up".equals(mDirection)){
										position = 0;
										if(receiveName.equals(h.getName())) {
											isSelf = true;
										}
									}
									
									// The server time is in epoch millis and is formatted into the
									// same "yyyy-MM-dd HH:mm:ss" string used for local messages,
									// so the sorts and time checks compare like with like.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
									String msgTime = sdf.format(new Date(h.time));
									
									long consId1 = h.id;
									Log.d(TAG, "--- !!! h.time = "+h.time + ", msgTime = "+msgTime+" !!!---");
									
									if (isSelf) {
				            			MessageInfo messageInfo = new MessageInfo(consId1, 
				        						LibSelfSrvSDKUtils.userID,
				        						LibSelfSrvSDKUtils.userID, 
				        						LibSelfSrvSDKUtils.customerId, 
				        						LibSelfSrvSDKUtils.customerName,
				        						msg, 
				        						msgTime, 
				        						LibSelfSrvSDKUtils.userID, 
				        						true,
				        						type);
				        				messageInfo.setSelfInfo(true);
				        				messageInfo.setUin(LibSelfSrvSDKUtils.customerId);
				        				messageInfo.setRandomNum((CommonUtils.createRandom()));
				        				messageInfo.setMsgType(1);
				        				// Items already in the adapter, by its list's contains
				        				// check, are skipped, so repeated pulls over the same
				        				// range add nothing twice.
				        				if(adapter.getList().contains(messageInfo)){
				        					Log.d(TAG, "--- adapter 已存在  ---");
				        					continue;
				        				} else {
				        					list.add(messageInfo);
				        				}
									} else {
										MessageInfo messageInfo = new MessageInfo(consId1, 
				        						LibSelfSrvSDKUtils.customerId, 
				        						LibSelfSrvSDKUtils.customerName, 
				        						receiveID,
				        						LibSelfSrvSDKUtils.userID,
				        						msg, 
				        						msgTime, 
				        						LibSelfSrvSDKUtils.userID, 
				        						true,
				        						type);
				        				messageInfo.setSelfInfo(false);
				        				messageInfo.setUin(LibSelfSrvSDKUtils.customerId);
				        				messageInfo.setRandomNum((CommonUtils.createRandom()));
				        				messageInfo.setMsgType(1);
				        				if(adapter.getList().contains(messageInfo)){
				        					Log.d(TAG, "--- adapter 已存在  ---");
				        					continue;
				        				} else {
				        					list.add(messageInfo);
				        				}
									}
								}
								Log.d(TAG, "----- [end] downConsId="+downConsId+", upConsId="+upConsId + " -----");
								// "up" sorts in descending order, so inserting each item at 0 puts
								// the oldest at the top; "down" sorts in ascending order, so
								// appending puts the newest last.
								if(position == -1) {
									Log.d(TAG, "--- down: 历史消息正序 ---");
									sortList(list);
								} else {
									Log.d(TAG, "--- up: 历史消息倒序 ---");
									sortListByAsc(list);
								}
								for(int i=0;i<list.size(); i++) {
									Log.d("!!!!!", "---- adapter update  position = "+position+",time = "+list.get(i).getTime()+" ----");
									// Each item is inserted, redrawn and saved locally in turn;
									// "down" items also scroll the list to the end after each
									// insert.
									adapter.addItem(position, list.get(i));
									adapter.notifyDataSetChanged();
									if(position == -1){
										ScrollBottom();
									}
									LibSelfSrvSDKUtils.saveMessage(list.get(i));
								}
							}
						} else if(data instanceof ConsultationInfoObj) {
							ConsultationInfoObj consInfo = (ConsultationInfoObj)data;
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putLong("infoId", consInfo.getId());
							bundle.putLong("startId", consInfo.getStartConsId());
							bundle.putLong("endId", consInfo.getEndConsId());
							msg.what = 501;
							msg.setData(bundle);
							RtxChatActivity.sendMessage(msg);
						}
					}
				}
			}, 1, -1);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sets the GIF stop flag that onResume clears again.
		GifDrawable.Stop = true;
	}
	
	/**
	 * Opens a crop activity for the image, asking for a 320 by 320 result returned inline, under
	 * request code 2.
	 */
	public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
    
        intent.putExtra("crop", "true");
    
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);

        intent.putExtra("return-data", true);

        startActivityForResult(intent, 2);
    }
	
	/**
	 * Asks only for the DATA column. A missing column or a null cursor throws, which the caller in
	 * onActivityResult catches, and the finally block closes any cursor that was opened.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = null;
        try { 
             String[] proj = { MediaStore.Images.Media.DATA };
             ContentResolver cr=getContentResolver();
             cursor = cr.query(contentUri, proj, null, null, null);
             int column_index = 
             cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
             cursor.moveToFirst(); 
             return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
            cursor.close();
            }
       }
	}
	
	/**
	 * Returns null when the file is missing; otherwise it passes the screen's pixel width and
	 * height to ImageDispose.readBitMap as the size limits.
	 */
	private Bitmap matrixImage(String f) {
		Bitmap bitmap = null;
		File file = new File(f);
		if (!file.exists()) {
			return null;
		} else {
			// 获得手机的尺寸
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			bitmap = ImageDispose.readBitMap(f, dm.widthPixels, dm.heightPixels);
		}
		return bitmap;
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	/**
	 * Back first closes an open extras panel and only finishes on the next press. The method
	 * returns false for every key without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (more.getVisibility() == View.VISIBLE) {
				more.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Own pictures are opened from the local chat folder when the file is there. Otherwise the
	 * server download key is looked up in ImageLoader's disc cache. A viewer opens only if the
	 * chosen file exists, through a SharedFileProvider URI with read permission granted.
	 */
	public void openImg(String filename, boolean isSelf) {
		String key = "http://203.0.113.20:80/SelfService/download/getOnLineShow?url="+filename;
		// 自己发的图片优先从本地读取
		boolean isLocal = false;
		if(isSelf){
			String localPic = FileUtils.SDCardRoot+ FileUtils.CHAT_SAVE_PATH+ File.separator+LibSelfSrvSDKUtils.userID+File.separator + filename;
			File fLocalPic = new File(localPic);
			if(fLocalPic.exists()){
				key = localPic;
				isLocal = true;
			}
		}
		Log.d(TAG, "--- openImg: "+key+", isSelf = "+isSelf+ " ---");
		File file = null;
		if(isLocal){
			file = new File(key);
		} else {
			file = ImageLoader.getInstance().getDiscCache().get(key);
		}        
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(SharedFileProvider.uriFor(this, file), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }
	
	/**
	 * Called after a picture's file upload succeeds. It registers the message with the server as
	 * type "2" carrying the uploaded file name, then queues it for the receipt check.
	 */
	public void sendPicMsg(MessageInfo msg, String tm, String fileName){
		String userAcct = LibSelfSrvSDKUtils.userID;
		String appId = LibSelfSrvSDKUtils.applicationID;
		String deviceNum = LibSelfSrvSDKUtils.deviceID;
		String content = fileName;
		String type = "2";
		String time = tm;
		consultationUpload(userAcct, appId, deviceNum, content, type, time, msg.getTime());
		
		sendMsgs.add(msg);
	}
	
	/**
	 * Builds voice markup from record_name and record_time, shows it as uploading and clears the
	 * input box. It reads selfInfo and target without checks.
	 */
	public MessageInfo addSelfVoice(){
		String msg ="<T=\"4\" FN=\""
						 + record_name
						 + "\" SZ=\"\" FORMAT=\"\" TL=\""
						 + record_time + "\" HOST=\"\"/>";
		MessageInfo messageInfo = new MessageInfo(0, 
					selfInfo.getId(), 
					selfInfo.getName(), 
					receiveID, 
					target.getName(), 
					msg, 
					getTime(), 
					selfInfo.getId(), 
					false, 
					(byte) 1);
		messageInfo.setSelfInfo(true);
		messageInfo.setUin(receiveID);
		messageInfo.setSendHeadid(selfInfo.getHeadID());
		messageInfo.setRandomNum(CommonUtils.createRandom());
		messageInfo.setMsgType(1);
		
		adapter.addItem(-1, messageInfo);
		// The markup string itself is the key that marks this item as uploading.
		adapter.addUploadingFile(msg);
		adapter.notifyDataSetChanged();
		chat_input.setText("");
		
		ScrollBottom();
    	return messageInfo;
	}
	
	public MessageInfo addSelfPicture(String time){
		byte type = 0;
		// The markup carries send_face as its file name, so sendPicture must set it first.
		// UploadFilesTask later uses the same markup string to clear the uploading mark.
		String msg = "<T=\"1\" ST=\"\" FP=\""+send_face+"\"/>";
		MessageInfo messageInfo = new MessageInfo(0, 
				LibSelfSrvSDKUtils.userID,
				LibSelfSrvSDKUtils.userID, 
				LibSelfSrvSDKUtils.customerId, 
				LibSelfSrvSDKUtils.customerName,
				msg, 
				time, 
				LibSelfSrvSDKUtils.userID, 
				false,
				type);
		messageInfo.setSelfInfo(true);
		messageInfo.setUin(LibSelfSrvSDKUtils.customerId);
		messageInfo.setRandomNum((CommonUtils.createRandom()));
		messageInfo.setMsgType(1);
		
		adapter.addItem(-1, messageInfo);
		adapter.addUploadingFile(msg);
		adapter.notifyDataSetChanged();
		chat_input.setText("");
		
		ScrollBottom();
		
		LibSelfSrvSDKUtils.saveMessage(messageInfo);
    	return messageInfo;
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the same toString() key that onResume registered.
        ChatEmotionBitmapManager.getInstance().setAlive(false,toString());
    }
    
    /**
     * Starting a new upload while one is still running uses a new logic and lets the earlier one
     * finish. Its callback writes the server consId into the stored history row that matches
     * msgTime, and into downConsId only while none is known, so that replies sent before it are
     * still pulled. The return value is always null.
     */
    public String consultationUpload(String userAcct, String appId, 
    		String deviceNum, String content, String type, String time, final String msgTime) {
		retValue = null;
		if (mConsultationUploadLogic == null) {
			mConsultationUploadLogic = new ConsultationUploadLogic();
		}
		if (mConsultationUploadLogic.isRequesting()) {
			Log.i(TAG, "-----busy, new logic-----");
			mConsultationUploadLogic = new ConsultationUploadLogic();
		}
		mConsultationUploadLogic.commit(userAcct, appId, deviceNum, content, type, time, new AbsCallback() {
            @Override
            protected void onResult(int id, Object data) {
            	if (1 == id) {
            			// The data on success must be a non-null Long.
            			long consId = (Long) data;
            			if (downConsId == -1) {
            				downConsId = consId;
            			}
            			String selfId = LibSelfSrvSDKUtils.userID;
            			String uId = LibSelfSrvSDKUtils.customerId;
            			int type = 1;
            			// The stored row is found by the message's display time and given the
            			// server consId.
            			DatabaseManager.getInstance().updateHistoryByConsId(String.valueOf(consId),
            					selfId, uId, type, msgTime);

            			// Carries only the consId and the time, which is all the adapter update
            			// receives for this send.
            			MessageInfo msg = new MessageInfo();
		    			msg.setConsId(consId);
		    			msg.setTime(msgTime);
		    			adapter.update(msg);
            	}
            }
        }, 1, -1);
		return retValue;
	}

	/**
	 * Returns null for an empty result, a parse failure, or a "rec" value other than "SUC". It
	 * also returns null when "reModel" is missing or any of its keys is malformed. Otherwise each
	 * list item is copied into a new HReModelItemInfo, and hasNext is true only when its text is
	 * exactly "true".
	 */
	protected Object dealWithDataAfterResponse(String result) {
		Log.d(TAG, "dealWithDataAfterResponse ------------- result = "+result);
		HConsultationQueryListInfo hCQListInfo = null;
		if (null == result || "".equals(result)) {
			return hCQListInfo;
		}
		JSONObject jsobj = null;
		String res = null;
		try {
			jsobj = new JSONObject(result);
			res = jsobj.get("rec").toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(null == res || !res.equals("SUC")){
			return hCQListInfo;
		}
		
		Gson gson = new Gson();
		hCQListInfo = new HConsultationQueryListInfo();
		ArrayList<HReModelItemInfo> reModelsList1 = new ArrayList<HReModelItemInfo>();
		reModelsList1.clear();
		if(!jsobj.isNull("reModel")){
			String reModelObject;
			try {
				reModelObject = jsobj.get("reModel").toString();
				if(null != reModelObject) {
					JSONObject jsobj1 = new JSONObject(reModelObject);
					Boolean hasNext = "true".equals(jsobj1.get("hasNext").toString());
					String reModelListObject = jsobj1.get("list").toString();
					ArrayList<HReModelItemInfo> reModelsList = (ArrayList<HReModelItemInfo>) gson
					.fromJson(
							reModelListObject,
							new TypeToken<ArrayList<HReModelItemInfo>>() {
							}.getType());
					for (int i=0; i<reModelsList.size();i++) {
						HReModelItemInfo h = reModelsList.get(i);
						HReModelItemInfo reModelItem = new HReModelItemInfo();
						
						reModelItem.setName(h.getName());
						reModelItem.setTime(h.getTime());
						reModelItem.setContent(h.getContent());
						reModelItem.setId(h.getId());
						reModelItem.setType(h.getType());
						reModelItem.setUrl(h.getUrl());
						Log.d(TAG, reModelItem.toString());
						reModelsList1.add(reModelItem);
					}
					hCQListInfo.setHasNext(hasNext);
					hCQListInfo.setReModelList(reModelsList1);
				}
				return hCQListInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
    
    /**
     * Inflates the rating layout and routes its three rating rows and its commit and abandon
     * buttons to this activity's onClick. The popup is full screen, focusable and has a
     * transparent background.
     */
    public void popUpWindow() {
    	View menu = View.inflate(this, MResource.getIdByName(this, "layout", "selfservicesdk_popup_consultation"), null);
    	pop_verysatisfied = (RelativeLayout) menu.findViewById(MResource.getIdByName(this, "id", "verysatisfied"));
    	pop_verysatisfied.setOnClickListener(this);
    	pop_satisfied = (RelativeLayout) menu.findViewById(MResource.getIdByName(this, "id", "satisfied"));
    	pop_satisfied.setOnClickListener(this);
    	pop_dissatisfied = (RelativeLayout) menu.findViewById(MResource.getIdByName(this, "id", "dissatisfied"));
    	pop_dissatisfied.setOnClickListener(this);
    	
    	pop_icon1 = (ImageView) pop_verysatisfied.findViewById(MResource.getIdByName(this, "id", "pop_icon1"));
    	pop_icon2 = (ImageView) pop_satisfied.findViewById(MResource.getIdByName(this, "id", "pop_icon2"));
    	pop_icon4 = (ImageView) pop_dissatisfied.findViewById(MResource.getIdByName(this, "id", "pop_icon4"));
        
    	pop_tx1 = (TextView) pop_verysatisfied.findViewById(MResource.getIdByName(this, "id", "pop_tx1"));
    	pop_tx2 = (TextView) pop_satisfied.findViewById(MResource.getIdByName(this, "id", "pop_tx2"));
    	pop_tx4 = (TextView) pop_dissatisfied.findViewById(MResource.getIdByName(this, "id", "pop_tx4"));
    	
        Button pop_commit = (Button) menu.findViewById(MResource.getIdByName(this, "id", "pop_commit"));
        Button pop_abandon = (Button) menu.findViewById(MResource.getIdByName(this, "id", "pop_abandon"));
      
        pop_commit.setOnClickListener(this);
    	pop_abandon.setOnClickListener(this);
    	
    	pp = new PopupWindow(menu, LinearLayout.LayoutParams.FILL_PARENT,
    			LinearLayout.LayoutParams.FILL_PARENT);
    	
        pp.setAnimationStyle(MResource.getIdByName(this, "style", "selfserivcesdk_AnimationFade"));
        pp.setFocusable(true);
        pp.setBackgroundDrawable(this.getResources().getDrawable(MResource.getIdByName(this, "drawable", "selfserivcesdk_trans")));
    }
    
	/**
	 * Builds the popup on first use and shows it centered on the root layout. Each time it
	 * appears, the very-satisfied choice is highlighted to match the default score.
	 */
	public void showWin() {
		if(pp == null){
			popUpWindow();
		}
		if (pp!= null && !pp.isShowing()) {
			pp.showAtLocation((View) findViewById(MResource.getIdByName(this, "id", "root")), 
					Gravity.CENTER, 0, 0);
			pop_icon1.setVisibility(View.VISIBLE);
    		pop_icon2.setVisibility(View.GONE);
    		pop_icon4.setVisibility(View.GONE);
            pop_tx1.setTextColor(0xFF68CA33); //非常满意
            pop_tx2.setTextColor(0xFF000000);
            pop_tx4.setTextColor(0xFF000000);
		}
	}
	
	/**
	 * Dropping the reference makes the next showWin inflate fresh views and rebind the pop_
	 * fields.
	 */
	public void closeWin(){
		pp.dismiss();
		pp = null;
	}

    /**
     * Takes the local path and the target URL as its two parameters. It copies the picture into
     * the chat folder under send_face and uploads it there. The result is "2" for the picture URL,
     * "1" for the voice URL, and "0" for a failed copy, a failed upload or an exception.
     */
    public class UploadFilesTask extends AsyncTask<String, Integer, String> {
        String fileName;
        String time;
        private MessageInfo msgInfo;
        String tm;

        public UploadFilesTask(MessageInfo m) {
            msgInfo = m;
            tm = msgInfo.getTime();
        }

        /**
         * Posts a single file to the fixed upload endpoint with the message's compact time, and
         * keeps its name for sendPicMsg. Returns false when the post reports failure or anything
         * throws.
         */
        public boolean uploadFile(File voiceFile, String target) {
            try {
                fileName = voiceFile.getName();
                File[] files = new File[1];
                File tF = voiceFile;
                files[0] = tF;
                String url = HttpSelfSrvUploader.url;
                String requestUrl = "http://203.0.113.20:80/SelfService/upload/consultationUpload";
                if (files != null && files.length != 0) {
                    String tm1 = new String(tm);
                    tm1 = tm1.replace("-", "");
                    tm1 = tm1.replace(":", "");
                    tm1 = tm1.replace(" ", "");
                    time = tm1;
                    if (!HttpSelfSrvUploader.post(requestUrl, time, files, null)) {
                        Log.d("!!!!!", "---- HttpSelfSrvUploader.post fail! -----");
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected String doInBackground(String... filenames) {
            try {
                File file = new File(filenames[0]);
                // 先复制到聊天目录再上传
                File tF = new File(FileUtils.SDCardRoot + FileUtils.CHAT_SAVE_PATH + File.separator
                        + LibSelfSrvSDKUtils.userID + File.separator + send_face);
                // A failed copy ends the task with "0" before any network call is made.
                if (!FileUtils.copyFile(file, tF)) {
                    return "0";
                }
                if (tF.exists() && uploadFile(tF, filenames[1])) {
                    if (filenames[1].equals("http://203.0.113.10:7000/voice/up")) {
                        return "1";
                    }
                    if (filenames[1].equals("http://203.0.113.10:7000/picture/up")) {
                        return "2";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            // The uploading mark is cleared for every result. "2" then announces the picture
            // through sendPicMsg, "0" marks the message unsent and hands it to the adapter, and
            // "1" does nothing more.
            adapter.removeUploadingFile(msgInfo.getMsg());
            if (!"1".equals(result)) {
                if ("2".equals(result)) {
                    String tm1 = new String(tm);
                    tm1 = tm1.replace("-", "");
                    tm1 = tm1.replace(":", "");
                    tm1 = tm1.replace(" ", "");
                    time = tm1;
                    Log.d(TAG, "--- SendPicMsg: time = " + time + ", msgTime = " + msgInfo.getTime() + " ---");
                    sendPicMsg(msgInfo, time, fileName);
                } else {
                    // 发送失败
                    Log.d(TAG, "--- 发送图片失败 ---");
                    msgInfo.setIssend(false);
                    Message m = handler.obtainMessage();
                    m.obj = msgInfo;
                    handler.sendMessage(m);
                }
            }
        }
    }

    /**
     * Inserts an emotion marker of the form <img src='id'> followed by a space at the cursor,
     * which is the form addSelfMessage parses. For id 7 that is 14 characters, and nothing is
     * inserted if the total would exceed 400.
     */
    class gridClickListener implements AdapterView.OnItemClickListener {
        String[] con;

        public gridClickListener(String[] chat) {
            con = chat;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            String ids = con[arg2];
            int index = chat_input.getSelectionStart();
            String text = "<img src='" + ids + "'> ";
            Editable edit = chat_input.getEditableText();
            if (text.length() + edit.length() <= 400) {
                // A cursor inside the text inserts there. A cursor at the end, or no selection
                // (-1), appends instead.
                if (index >= 0 && index < edit.length()) {
                    edit.insert(index, text);
                    index += text.length();
                } else {
                    edit.append(text);
                    index = edit.length();
                }
                try {
                    ChatEmotion.TextAsStaticGif(chat_input, chat_input.getText().toString());
                    // After the text is re-rendered, the cursor is set just after the inserted
                    // marker, or clamped to the end if that index falls out of range.
                    if (index < 0 || index >= edit.length()) {
                        index = edit.length();
                    }
                    chat_input.setSelection(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
