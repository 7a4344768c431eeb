/*
 * Shows the help page: a list of questions that expand to show their answers, read from a raw XML
 * resource. The constructor sets up the title bar, then calls initData, which parses the XML into
 * two parallel lists and sizes a boolean array with one flag per question. After that it builds
 * the adapter from those same lists and array. A group click flips that group's flag and its arrow
 * image. Platform action results take the same path as on other pages: a Message with a code of 1,
 * 2 or 3, passed through UIHandler to handleMessage, which shows a toast. Back toggles the menu
 * and then hides the keyboard.
 */
package com.jalrelor.libselfsrv.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalrelor.libselfsrv.R;
import com.jalrelor.libselfsrv.adapter.SelfServiceHelerAdapter;
import com.jalrelor.libselfsrv.widget.SlidingMenu;
import com.mob.tools.utils.UIHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SelfServiceHelperPage extends SelfServiceSlidingMenuPage
		implements View.OnClickListener,PlatformActionListener{
	protected static final String ImageView = null;
	private ExpandableListView listView;
	private SelfServiceMainMenuActivity mainMenuActivity;
	private RelativeLayout rlTitle;
	private LinearLayout llBack;
	/**
	 * question and answer are parallel: index i in both lists belongs to the same question
	 * element.
	 */
	private ArrayList<String> question=new ArrayList<String>();
	private ArrayList<String> answer=new ArrayList<String>();
	private SelfServiceHelerAdapter adapter;
	/**
	 * One flag per group, true after a click has switched its arrow to "up". It is created in
	 * initData and shared with the adapter by reference.
	 */
	private boolean[] state;
	@Override
	protected View initPage() {
		// 设置Page内容
		View view=LayoutInflater.from(getContext()).
				inflate(MResource.getIdByName(getContext(), "layout", "selfservicesdk_activity_helper"), null);
		return view;
	}
	 public SelfServiceHelperPage(SlidingMenu menu) {
		super(menu);
		View page = getPage();
		getApplication();
		// Taken from a static field. It must be set before initData, which opens the raw resource
		// through it.
		mainMenuActivity = SelfServiceMainMenuActivity.activity;
		rlTitle = (RelativeLayout)page.findViewById(MResource.getIdByName(getContext(), "id", "top_bar"));
		TextView nameView = (TextView)rlTitle.findViewById(MResource.getIdByName(getContext(), "id", "name"));
		nameView.setText("使用帮助");
		llBack = (LinearLayout)rlTitle.findViewById(MResource.getIdByName(getContext(), "id", "back"));
		llBack.setOnClickListener(this);
		
		// Must run before the adapter is created and before any group click, since state only
		// exists after initData; without it, state stays null and the click handler fails.
		initData();
		
		listView = (ExpandableListView)page.findViewById(MResource.getIdByName(getContext(), "id", "list_id"));
		// Hides the built-in group indicator; the per-row arrow image below stands in for it.
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				ImageView view=(ImageView) v.findViewById(MResource.getIdByName(getContext(), "id", "arrow"));
				// Flips the flag and swaps the arrow. For example, the first click on group 0
				// finds false, shows the up arrow and stores true.
				if (state[groupPosition]) {
                    view.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_arrow_down"));
					state[groupPosition]=false;
				} else {
                    view.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_arrow_up"));
					state[groupPosition]=true;
				}
				// Returning false lets ExpandableListView carry out its default expand or
				// collapse.
				return false;
			}
		});
		 adapter = new SelfServiceHelerAdapter(mainMenuActivity, question, answer, state);  
		listView.setAdapter(adapter);
	}
	private void initData(){
		// Cleared first so that running initData again does not append duplicate pairs.
		question.clear();
		answer.clear();
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// the handler compares localName, which the parser fills only when namespace-aware
		factory.setNamespaceAware(true);
		try {
			InputStream inputStream=mainMenuActivity.getResources().openRawResource(R.raw.questions);
			SAXParser parser=factory.newSAXParser();
			XMLReader xmlReader=parser.getXMLReader();
			RiverHandler handler = new RiverHandler(question,answer);
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(inputStream));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sized after parsing, so its length always equals the number of questions collected,
		// which is 0 if nothing parsed.
		state=new boolean[question.size()];
	}
	/**
	 * A SAX handler that gathers text into content, reset at every start tag. At the end of title
	 * or answer it keeps that text, and at the end of question it appends the pair. For example,
	 * <question><title>A</title><answer>B</answer></question> adds "A" to the titles and "B" to
	 * the answers.
	 */
	static class RiverHandler extends DefaultHandler {
		   //最终收集的结构
		   
		   private ArrayList<String> title;
		   private ArrayList<String> answer;
		   private String myTitle;
		   private String myAnswer;
		    //当前内容
		   private String content = "";
		   
		   private boolean flag = false;
		   
			//构造方法
		   public RiverHandler (ArrayList<String> title,ArrayList<String> answer) {
		   	  super();
		      this.title = title;
		      this.answer = answer;
		   }

		   // 收集元素文本
		   public void characters (char[] ch, int start, int length) throws SAXException {
		       super.characters(ch, start, length);
		       // The parser may deliver one element's text in several chunks, so chunks are
		       // appended rather than assigned.
		       String tmp = new String(ch, start, length);
		       content += tmp;
		   }
		   public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
		       super.startElement(uri, localName, qName, attributes);
		       
		       if ("question".equals(localName)) {
		       	//发现question元素后，重置标题和答案
		       	myTitle = "";
		       	// Reset for each question, so a question with no title or answer element stores ""
		       	// rather than the previous question's value.
		       	myAnswer ="";
		       }
		       flag = true;
		       // Because this runs for every start tag, content at an end tag holds only the text
		       // since the most recent start tag.
		       content = "";
		   }
		   
		   public void endElement (String uri, String localName, String qName) throws SAXException {
		      super.endElement(uri, localName, qName);
		      flag = false;
              if ("title".equals(localName)) {
		      	  myTitle = content;
		      }else if ("answer".equals(localName)) {
		      	  myAnswer = content; 
		      }else if ("question".equals(localName)) {
		         // 到达</question>元素的时候，保存标题和答案
		         title.add(myTitle);
		         answer.add(myAnswer);
		      }
		   }
		}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Code 1 marks success, 3 marks cancel and 2 marks error; handleMessage reads these codes.
		Message msg = new Message();
	    msg.arg1 = 1;
	    msg.arg2 = action;
	    msg.obj = plat;
	    UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onCancel(Platform palt, int action) {
		Message msg = new Message();
	    msg.arg1 = 3;
	    msg.arg2 = action;
	    msg.obj = palt;
	    UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform palt, int action, Throwable t) {
		t.printStackTrace();

        // 错误状态通知
        Message msg = new Message();
	    msg.arg1 = 2;
	    msg.arg2 = action;
	    msg.obj = palt;
	    UIHandler.sendMessage(msg, this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
	      String text = SelfServiceMainMenuActivity.actionToString(msg.arg2);
	      // An arg1 other than 1 to 3 leaves only the action text in the toast.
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

	      return false;
	}
	@Override
	public void onClick(View v) {
		int vId=v.getId();
		int backId=MResource.getIdByName(getContext(), "id", "back");
		
		// Only the back button is registered with this listener on this page.
		if (vId==backId) {
			back(v);
		}
		
	}
	public void back(View backView) {
		if (isMenuShown()) {
			hideMenu();
		} else {
			showMenu();
		}
		
		// Runs after the menu toggles in either direction, through the static activity reference.
		SelfServiceMainMenuActivity.activity.hideKeyboard(); 
    }	
}
