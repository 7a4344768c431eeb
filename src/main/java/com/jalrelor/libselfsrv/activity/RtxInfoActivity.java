/*
 * Shows a list of consultation records and lets the user rate a consultation or open its detail.
 * onCreate installs an empty adapter and starts an asynchronous query, and a non-empty result
 * reaches the adapter through a WHAT_UPDATE message on mHandler. A WHAT_GRADE message builds the
 * grade object and opens the rating popup, where clicks set the score and a commit or abandon
 * sends it. A successful send deletes the matching range of local history. A WHAT_DETAIL message
 * opens RtxHistoryActivity with the record's id range.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrelor.data.infos.ConsultaionGradeObj;
import com.jalrelor.data.infos.ConsultationInfoObj;
import com.jalrelor.libselfsrv.adapter.ConsultaionInfoAdapter;
import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.ConsultationGradeLogic;
import com.jalrelor.libselfsrv.logic.ConsultationInfoLogic;
import com.jalrelor.libselfsrv.tools.DatabaseManager;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.util.ArrayList;
import java.util.List;

public class RtxInfoActivity extends Activity implements View.OnClickListener {

	private ListView listView;

	private ConsultaionInfoAdapter adapter;

	/**
	 * Assigned only in the query callback, and only for a non-empty result; read when the handler
	 * applies WHAT_UPDATE.
	 */
	private List<ConsultationInfoObj> list;

	private ConsultationInfoLogic mConsultationInfoLogic;
	private ConsultationGradeLogic mconsultationGradeLogic;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * activity, which is the main thread, so all three message kinds run there. WHAT_GRADE and
	 * WHAT_DETAIL senders must put long values "infoId", "startConsId" and "endConsId" in the
	 * message Bundle.
	 */
	public Handler mHandler = new MyHandler(this);

	public static final int WHAT_UPDATE = 1;//更新完成
	public static final int WHAT_GRADE = 2;//点击评价按钮
	public static final int WHAT_DETAIL = 3;//点击详情按钮

	// 弹窗整体
	private PopupWindow pp;
	// 评价相关
	private RelativeLayout pop_verysatisfied;
	private RelativeLayout pop_satisfied;
	private RelativeLayout pop_dissatisfied;
	// 分别是选中后的3个对号
	private ImageView pop_icon1;
	private ImageView pop_icon2;
	private ImageView pop_icon4;
	// 3个字体状态
	private TextView pop_tx1;
	private TextView pop_tx2;
	private TextView pop_tx4;

	/**
	 * Replaced on each WHAT_GRADE message, changed by the rating clicks in onClick, and read when
	 * the popup is committed or abandoned.
	 */
	private ConsultaionGradeObj grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(MResource.getIdByName(this, "layout",
				"selfservicesdk_activity_chat_info"));

		initView();

		initData();

		// The list starts empty, and records appear only after the query callback posts
		// WHAT_UPDATE.
		adapter = new ConsultaionInfoAdapter(RtxInfoActivity.this,
				new ArrayList<ConsultationInfoObj>());
		listView.setAdapter(adapter);

	}

	private void initView() {
		final RelativeLayout rlTitle = (RelativeLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "top_bar"));
		final TextView name = (TextView) rlTitle.findViewById(MResource
				.getIdByName(getApplication(), "id", "name"));

		listView = (ListView) findViewById(MResource.getIdByName(
				getApplication(), "id", "listView"));

		name.setText("咨询记录");
	}

	private void initData() {

		if (mConsultationInfoLogic == null) {
			mConsultationInfoLogic = new ConsultationInfoLogic();
		}

		// A callback id of 1 counts as success; any other id, or a null or empty list, leaves list
		// and adapter unchanged.
		mConsultationInfoLogic.query(LibSelfSrvSDKUtils.userID,
				LibSelfSrvSDKUtils.applicationID, LibSelfSrvSDKUtils.deviceID,
				new AbsCallback() {
					@Override
					protected void onResult(int id, Object data) {
						if (id == 1) {
							List<ConsultationInfoObj> datas = (List<ConsultationInfoObj>) data;
							if (datas != null && datas.size() > 0) {
								list = datas;
								// The callback only stores the data and posts a message, so the
								// adapter itself is updated on the handler's thread.
								mHandler.sendEmptyMessage(RtxInfoActivity.WHAT_UPDATE);
							}
						}
					}
				}, 1, -1);

	}

	public void back(View view) {
		this.finish();
	}

	/**
	 * Static nested class, but it keeps a strong reference to the activity and reads its private
	 * fields directly.
	 */
	private static class MyHandler extends Handler {
		private RtxInfoActivity activity;

		public MyHandler(RtxInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_UPDATE) {
				activity.adapter.update(activity.list);
			} else if (msg.what == WHAT_GRADE) {
				Bundle data = msg.getData();
				long infoId = data.getLong("infoId");
				long startConsId = data.getLong("startConsId");
				long endConsId = data.getLong("endConsId");
				activity.grade = new ConsultaionGradeObj();
				activity.grade.setInfoId(infoId);
				// Score "3" matches the "very satisfied" state that showWin displays each time the
				// popup opens.
				activity.grade.setScore("3");
				activity.grade.setStartId(startConsId);
				activity.grade.setEndId(endConsId);
				activity.showWin();
			} else if (msg.what == WHAT_DETAIL) {
				Bundle data = msg.getData();
				long infoId = data.getLong("infoId");
				long startConsId = data.getLong("startConsId");
				long endConsId = data.getLong("endConsId");
				Intent intent = new Intent(activity,
						RtxHistoryActivity.class);
				// The extras use the keys "startId" and "endId", not the Bundle's "startConsId"
				// and "endConsId".
				intent.putExtra("infoId", infoId);
				intent.putExtra("startId", startConsId);
				intent.putExtra("endId", endConsId);
				activity.startActivity(intent);
			}
		}
	};

	// 评价的功能
	@Override
	public void onClick(View v) {
		// Popup ids are looked up by name on every click and compared with the clicked view's id;
		// clicks from views that match none of them do nothing.
		int id = v.getId();
		int idpop_verysatisfied = MResource.getIdByName(this, "id", "verysatisfied");
		int idpop_satisfied = MResource.getIdByName(this, "id", "satisfied");
		int idpop_dissatisfied = MResource.getIdByName(this, "id", "dissatisfied");
		int idpop_commit = MResource.getIdByName(this, "id", "pop_commit");
		int idpop_abandon = MResource.getIdByName(this, "id", "pop_abandon");
		if (id == idpop_verysatisfied) {// 非常满意
			pop_icon1.setVisibility(View.VISIBLE);
			pop_icon2.setVisibility(View.GONE);
			pop_icon4.setVisibility(View.GONE);
			// Colors are opaque ARGB: the chosen option gets 0xFF68CA33 and the other two get
			// black.
			pop_tx1.setTextColor(0xFF68CA33);
			pop_tx2.setTextColor(0xFF000000);
			pop_tx4.setTextColor(0xFF000000);
			// Scores are strings: "3" very satisfied, "2" satisfied, "1" dissatisfied, and abandon
			// sends "0".
			grade.setScore("3");
		} else if (id == idpop_satisfied) {// 满意
			pop_icon1.setVisibility(View.GONE);
			pop_icon2.setVisibility(View.VISIBLE);
			pop_icon4.setVisibility(View.GONE);
			pop_tx1.setTextColor(0xFF000000);
			pop_tx2.setTextColor(0xFF68CA33);
			pop_tx4.setTextColor(0xFF000000);
			grade.setScore("2");
		} else if (id == idpop_dissatisfied) {// 不满意
			pop_icon1.setVisibility(View.GONE);
			pop_icon2.setVisibility(View.GONE);
			pop_icon4.setVisibility(View.VISIBLE);
			pop_tx1.setTextColor(0xFF000000);
			pop_tx2.setTextColor(0xFF000000);
			pop_tx4.setTextColor(0xFF68CA33);
			grade.setScore("1");
		} else if (id == idpop_commit) {// 提交
			if (mconsultationGradeLogic == null) {
				mconsultationGradeLogic = new ConsultationGradeLogic();
			}
			// A request still in flight is cancelled, and this commit goes through a new logic
			// object.
			if (mconsultationGradeLogic.isRequesting()) {
				mconsultationGradeLogic.cancel();
				mconsultationGradeLogic = new ConsultationGradeLogic();
			}
			// With no grade, nothing is sent, but the popup is still closed.
			if (grade != null) {
				final ConsultaionGradeObj committed = grade;
				mconsultationGradeLogic.commit(grade.getInfoId(),
						grade.getScore(), new AbsCallback() {
							@Override
							protected void onResult(int id, Object data) {
								if (1 == id) {
									// On success (id 1), the locally stored history from startId
									// to endId is removed for this user and customer. The grade
									// is the one captured when the commit was sent.
									DatabaseManager.getInstance()
											.deletePartHistory(
													LibSelfSrvSDKUtils.userID,
													LibSelfSrvSDKUtils.customerId,
													1, committed.getStartId(),
													committed.getEndId());
								}
							}
						}, 1, -1);
			}
			// closeWin clears pp, so the next showWin inflates a fresh popup and rebinds all the
			// popup fields.
			this.closeWin();
		} else if (id == idpop_abandon) {// 放弃
			if (mconsultationGradeLogic == null) {
				mconsultationGradeLogic = new ConsultationGradeLogic();
			}
			if (mconsultationGradeLogic.isRequesting()) {
				mconsultationGradeLogic.cancel();
				mconsultationGradeLogic = new ConsultationGradeLogic();
			}
			if (grade != null) {
				// The local copy keeps this grade's start and end ids for the callback, even if a
				// later WHAT_GRADE message replaces the grade field first.
				final ConsultaionGradeObj abandoned = grade;
				// Abandoning still sends a request, with score "0" in place of the chosen one, and
				// on success deletes the same local history range as a commit.
				mconsultationGradeLogic.commit(grade.getInfoId(),
						"0", new AbsCallback() {
							@Override
							protected void onResult(int id, Object data) {
								if (1 == id) {
									DatabaseManager.getInstance()
											.deletePartHistory(
													LibSelfSrvSDKUtils.userID,
													LibSelfSrvSDKUtils.customerId,
													1, abandoned.getStartId(),
													abandoned.getEndId());
								}
							}
						}, 1, -1);
			}
			this.closeWin();
		}

	}

	// 弹出窗口
	public void popUpWindow() {
		// Inflates the popup layout, stores its option rows, check icons and labels in fields, and
		// registers this activity as the click listener for the three options and both buttons.
		View menu = View.inflate(
				RtxInfoActivity.this,
				MResource.getIdByName(RtxInfoActivity.this, "layout",
						"selfservicesdk_popup_consultation"), null);
		// 评价
		pop_verysatisfied = (RelativeLayout) menu.findViewById(MResource
				.getIdByName(RtxInfoActivity.this, "id", "verysatisfied"));
		pop_verysatisfied.setOnClickListener(RtxInfoActivity.this);
		pop_satisfied = (RelativeLayout) menu.findViewById(MResource
				.getIdByName(RtxInfoActivity.this, "id", "satisfied"));
		pop_satisfied.setOnClickListener(RtxInfoActivity.this);
		pop_dissatisfied = (RelativeLayout) menu.findViewById(MResource
				.getIdByName(RtxInfoActivity.this, "id", "dissatisfied"));
		pop_dissatisfied.setOnClickListener(RtxInfoActivity.this);
		pop_icon1 = (ImageView) pop_verysatisfied.findViewById(MResource
				.getIdByName(RtxInfoActivity.this, "id", "pop_icon1"));
		pop_icon2 = (ImageView) pop_satisfied.findViewById(MResource
				.getIdByName(RtxInfoActivity.this, "id", "pop_icon2"));
		pop_icon4 = (ImageView) pop_dissatisfied.findViewById(MResource
				.getIdByName(RtxInfoActivity.this, "id", "pop_icon4"));
		pop_tx1 = (TextView) pop_verysatisfied.findViewById(MResource
				.getIdByName(RtxInfoActivity.this, "id", "pop_tx1"));
		pop_tx2 = (TextView) pop_satisfied.findViewById(MResource.getIdByName(
				RtxInfoActivity.this, "id", "pop_tx2"));
		pop_tx4 = (TextView) pop_dissatisfied.findViewById(MResource
				.getIdByName(RtxInfoActivity.this, "id", "pop_tx4"));
		Button pop_commit = (Button) menu.findViewById(MResource.getIdByName(
				RtxInfoActivity.this, "id", "pop_commit"));
		Button pop_abandon = (Button) menu.findViewById(MResource.getIdByName(
				RtxInfoActivity.this, "id", "pop_abandon"));
		pop_commit.setOnClickListener(RtxInfoActivity.this);
		pop_abandon.setOnClickListener(RtxInfoActivity.this);

		// The popup fills the screen and is focusable, so it takes input while shown; its
		// animation style and background drawable are looked up by name.
		pp = new PopupWindow(menu, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pp.setAnimationStyle(MResource
				.getIdByName(this, "style", "selfserivcesdk_AnimationFade"));
		pp.setFocusable(true);
		pp.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(this, "drawable", "selfserivcesdk_trans")));
	}

	public void showWin() {
		// pp is null on first use and after each closeWin, so the view is built again here.
		if (pp == null) {
			popUpWindow();
		}
		// If the popup is already showing, it is neither shown again nor reset.
		if (pp != null && !pp.isShowing()) {
			pp.showAtLocation((View) findViewById(MResource.getIdByName(this, "id",
					"root")), Gravity.CENTER, 0, 0);
			// 每次弹出时重置为“非常满意”的选中状态
			pop_icon1.setVisibility(View.VISIBLE);
			pop_icon2.setVisibility(View.GONE);
			pop_icon4.setVisibility(View.GONE);
			pop_tx1.setTextColor(0xFF68CA33);
			pop_tx2.setTextColor(0xFF000000);
			pop_tx4.setTextColor(0xFF000000);
		}
	}
	
	public void closeWin() {
		// Clearing pp makes the next showWin rebuild the popup rather than reuse this one.
		pp.dismiss();
		pp = null;
	}
}
