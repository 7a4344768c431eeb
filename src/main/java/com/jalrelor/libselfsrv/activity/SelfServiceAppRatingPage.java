/*
 * Shows a five-star rating page inside a sliding menu, tracks the score as stars are tapped, and
 * sends it when the title bar's commit button is pressed. Each star tap updates both mRating and
 * five per-star flags. Commit takes the highest lit flag as the score and falls back to mRating
 * when no flag is set. The commit button stays disabled while a submit is running. The callback
 * enables it again and, on result id 1, shows a thank-you popup whose button dismisses and
 * discards it. Share-platform results are posted through UIHandler so handleMessage can toast them
 * on the UI thread.
 */
package com.jalrelor.libselfsrv.activity;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.SubmitAppRatingLogic;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.jalrelor.libselfsrv.widget.SlidingMenu;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class SelfServiceAppRatingPage extends SelfServiceSlidingMenuPage implements View.OnClickListener,
		PlatformActionListener {
	private static final String TAG = SelfServiceAppRatingPage.class.getSimpleName();

	/**
	 * Static, so each page that is constructed overwrites the one reference shared by every
	 * instance of this class.
	 */
	private static SlidingMenu menu;

	private RelativeLayout rlTitle;
	private LinearLayout llBack;
	private TextView commit;
	private ImageView rating_icon1, rating_icon2, rating_icon3, rating_icon4, rating_icon5;

	/**
	 * Created on the first commit, and replaced whenever an earlier request is still running.
	 */
	private SubmitAppRatingLogic mSubmitAppRatingLogic;
	/**
	 * Current score from 1 to 5. The star handlers keep it in that range: tapping the lit top star
	 * only lowers it by one, and star 1 never clears.
	 */
	private int mRating = 1;
	/**
	 * The flags mirror which star images are lit. They all start false even though star 1 is drawn
	 * lit, so a commit before any tap falls back to mRating and sends 1.
	 */
	private boolean mbIsCheckRatingIcon1 = false;
	private boolean mbIsCheckRatingIcon2 = false;
	private boolean mbIsCheckRatingIcon3 = false;
	private boolean mbIsCheckRatingIcon4 = false;
	private boolean mbIsCheckRatingIcon5 = false;

	/**
	 * Thank-you popup. It is set to null when dismissed and rebuilt by showResultDialog on the
	 * next success.
	 */
	private PopupWindow pp;
	private Button dialogButton;

	public SelfServiceAppRatingPage(SlidingMenu menu) {
		super(menu);
		SelfServiceAppRatingPage.menu = menu;

		View pageView = getPage();
		// Views and resources are looked up by name through MResource rather than through
		// generated id constants, here and throughout the class.
		rlTitle = (RelativeLayout) pageView.findViewById(MResource.getIdByName(getContext(), "id", "top_bar"));
		((TextView) rlTitle.findViewById(MResource.getIdByName(getContext(), "id", "name")))
				.setText("用户评分");
		llBack = (LinearLayout) rlTitle.findViewById(MResource.getIdByName(getContext(), "id", "back"));
		llBack.setOnClickListener(this);
		commit = (TextView) rlTitle.findViewById(MResource.getIdByName(getContext(), "id", "commit"));
		commit.setOnClickListener(this);

		LinearLayout llapprate = (LinearLayout) pageView.findViewById(MResource.getIdByName(getContext(), "id",
				"ll_ratingbar"));
		RelativeLayout rlrating1 = (RelativeLayout) llapprate.findViewById(MResource.getIdByName(getContext(), "id",
				"rating1"));
		rlrating1.setOnClickListener(this);
		RelativeLayout rlrating2 = (RelativeLayout) llapprate.findViewById(MResource.getIdByName(getContext(), "id",
				"rating2"));
		rlrating2.setOnClickListener(this);
		RelativeLayout rlrating3 = (RelativeLayout) llapprate.findViewById(MResource.getIdByName(getContext(), "id",
				"rating3"));
		rlrating3.setOnClickListener(this);
		RelativeLayout rlrating4 = (RelativeLayout) llapprate.findViewById(MResource.getIdByName(getContext(), "id",
				"rating4"));
		rlrating4.setOnClickListener(this);
		RelativeLayout rlrating5 = (RelativeLayout) llapprate.findViewById(MResource.getIdByName(getContext(), "id",
				"rating5"));
		rlrating5.setOnClickListener(this);
		rating_icon1 = (ImageView) llapprate.findViewById(MResource.getIdByName(getContext(), "id", "rating1_icon"));
		rating_icon2 = (ImageView) llapprate.findViewById(MResource.getIdByName(getContext(), "id", "rating2_icon"));
		rating_icon3 = (ImageView) llapprate.findViewById(MResource.getIdByName(getContext(), "id", "rating3_icon"));
		rating_icon4 = (ImageView) llapprate.findViewById(MResource.getIdByName(getContext(), "id", "rating4_icon"));
		rating_icon5 = (ImageView) llapprate.findViewById(MResource.getIdByName(getContext(), "id", "rating5_icon"));

		// Built up front so the popup and dialogButton exist before the first submit result
		// arrives.
		initDialog();

		// The page starts with one star lit and the flags left false; see the field comments.
		mRating = 1;
		rating_icon1.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
	}

	@Override
	protected View initPage() {
		return LayoutInflater.from(getContext()).inflate(
				MResource.getIdByName(getContext(), "layout", "selfservicesdk_page_apprating"), null);
	}

	/** 回送按钮的响应动作 */
	public void back(View view) {
		// Toggles the sliding menu rather than leaving the page: a shown menu is hidden and a
		// hidden one is shown.
		if (isMenuShown()) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on every click and compared in order. The popup button is
		// matched by reference instead, so the match still holds after the popup is rebuilt.
		final int id = v.getId();
		final int idBack = MResource.getIdByName(getContext(), "id", "back");
		final int idcommit = MResource.getIdByName(getContext(), "id", "commit");

		final int idrating1 = MResource.getIdByName(getContext(), "id", "rating1");
		final int idrating2 = MResource.getIdByName(getContext(), "id", "rating2");
		final int idrating3 = MResource.getIdByName(getContext(), "id", "rating3");
		final int idrating4 = MResource.getIdByName(getContext(), "id", "rating4");
		final int idrating5 = MResource.getIdByName(getContext(), "id", "rating5");

		if (id == idBack) {
			TextView view = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "name"));
			back(v);
		} else if (id == idrating1) {
			// Star 1 always sets the score to 1 and never toggles off, so the score cannot drop
			// below 1.
			mbIsCheckRatingIcon1 = true;
			mRating = 1;
			Log.d(TAG, "rating_icon1:选中");

			rating_icon1.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));

			rating_icon2.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon2 = false;

			rating_icon3.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon3 = false;

			rating_icon4.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon4 = false;

			rating_icon5.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon5 = false;
		} else if (id == idrating2) {
			// Tapping the star that is already the top lit one lowers the score by one; any other
			// tap moves the score to this star. Lower stars are then lit and higher ones cleared.
			if (mRating == 2) {
				mbIsCheckRatingIcon2 = false;
				mRating = 1;
				Log.d(TAG, "rating_icon3:取消");
				rating_icon2.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			} else {
				mbIsCheckRatingIcon2 = true;
				mRating = 2;
				Log.d(TAG, "rating_icon3:选中");
				rating_icon2.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			}

			rating_icon1.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon1 = true;

			rating_icon3.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon3 = false;

			rating_icon4.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon4 = false;

			rating_icon5.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon5 = false;
		} else if (id == idrating3) {
			// Example: at score 3, tapping star 3 again sets mRating to 2 and darkens star 3,
			// while stars 1 and 2 stay lit, so a commit sends 2.
			if (mRating == 3) {
				mbIsCheckRatingIcon3 = false;
				mRating = 2;
				Log.d(TAG, "rating_icon3:取消");
				rating_icon3.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			} else {
				mbIsCheckRatingIcon3 = true;
				mRating = 3;
				Log.d(TAG, "rating_icon3:选中");
				rating_icon3.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			}

			rating_icon1.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon1 = true;

			rating_icon2.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon2 = true;

			rating_icon4.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon4 = false;

			rating_icon5.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon5 = false;
		} else if (id == idrating4) {
			if (mRating == 4) {
				mbIsCheckRatingIcon4 = false;
				mRating = 3;
				Log.d(TAG, "rating_icon4:取消");
				rating_icon4.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			} else {
				mbIsCheckRatingIcon4 = true;
				mRating = 4;
				Log.d(TAG, "rating_icon4:选中");
				rating_icon4.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			}

			rating_icon1.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon1 = true;

			rating_icon2.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon2 = true;

			rating_icon3.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon3 = true;

			rating_icon5.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			mbIsCheckRatingIcon5 = false;
		} else if (id == idrating5) {
			// Tapping star 5 at score 5 drops the score to 4. Stars 1 to 4 stay lit either way.
			if (mRating == 5) {
				mbIsCheckRatingIcon5 = false;
				mRating = 4;
				Log.d(TAG, "rating_icon4:取消");
				rating_icon5.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star"));
			} else {
				mbIsCheckRatingIcon5 = true;
				mRating = 5;
				Log.d(TAG, "rating_icon4:选中");
				rating_icon5.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			}

			rating_icon1.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon1 = true;

			rating_icon2.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon2 = true;

			rating_icon3.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon3 = true;

			rating_icon4.setImageResource(MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_star_c"));
			mbIsCheckRatingIcon4 = true;
		} else if (id == idcommit) {
			// Commit is disabled before sending and enabled again when the result arrives.
			disableCommit();
			TextView view = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "name"));

			// The highest lit flag wins, and mRating is used only when no flag is set, as before
			// the first tap. After any tap the two agree, because each handler sets them together.
			int iAppRate = mRating;
			if (mbIsCheckRatingIcon5) {
				iAppRate = 5;
			} else if (mbIsCheckRatingIcon4) {
				iAppRate = 4;
			} else if (mbIsCheckRatingIcon3) {
				iAppRate = 3;
			} else if (mbIsCheckRatingIcon2) {
				iAppRate = 2;
			} else if (mbIsCheckRatingIcon1) {
				iAppRate = 1;
			}

			if (mSubmitAppRatingLogic == null) {
				mSubmitAppRatingLogic = new SubmitAppRatingLogic();
			}
			// If an earlier submit is still running, it is cancelled and a fresh logic object
			// takes the new submit, so a busy object is not reused.
			if (mSubmitAppRatingLogic.isRequesting()) {
				mSubmitAppRatingLogic.cancel();
				mSubmitAppRatingLogic = new SubmitAppRatingLogic();
			}

			// The identity values are read from static fields on LibSelfSrvSDKUtils, and the score
			// is sent as a decimal string.
			String userAcct = LibSelfSrvSDKUtils.userID;
			String appId = LibSelfSrvSDKUtils.applicationID;
			String deviceNum = LibSelfSrvSDKUtils.deviceID;
			String startTime = CommonUtils.getTimeForHTTP();
			String score = String.valueOf(iAppRate);
			mSubmitAppRatingLogic.commit(userAcct, appId, deviceNum, startTime, score, new AbsCallback() {
				@Override
				protected void onResult(int id, Object data) {
					// The button is enabled again for every result id, so a submit that did not
					// succeed can be retried. Only id 1 shows the thank-you popup.
					enableCommit();
					if (1 == id) {
						showResultDialog();
					}
				}
			}, 1, -1);
		} else if (v == dialogButton) {
			// Dismissing also discards the popup, so the next success builds a new one.
			hidenDialog();
		}
	}

	/** 提示框 */
	private void initDialog() {
		// Inflates the shared dialog layout, sets the thank-you text, and registers this page as
		// the button's listener so onClick can close the popup.
		View dialog = View.inflate(getContext(),
				MResource.getIdByName(getContext(), "layout", "selfservicesdk_public_dialog"), null);
		((TextView) dialog.findViewById(MResource.getIdByName(getContext(), "id", "dialogText")))
				.setText("感谢您的评价！");
		dialogButton = (Button) dialog.findViewById(MResource.getIdByName(getContext(), "id", "button"));
		dialogButton.setOnClickListener(this);

		// The popup fills the whole screen and is focusable, so it receives key events while
		// shown.
		pp = new PopupWindow(dialog, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pp.setFocusable(true);
		pp.setBackgroundDrawable(getResources().getDrawable(
				MResource.getIdByName(getContext(), "drawable", "selfserivcesdk_trans")));
	}

	public void showResultDialog() {
		// Rebuilds the popup if hidenDialog cleared it. The isShowing check keeps a repeated
		// result from showing it twice.
		if (null == pp) {
			initDialog();
		}

		if (!pp.isShowing()) {
			// Centered over the root_layout view found in this page.
			pp.showAtLocation(findViewById(MResource.getIdByName(getContext(), "id", "root_layout")), Gravity.CENTER, 0,
					0);
		}
	}

	public void hidenDialog() {
		// Does nothing if the popup was already dismissed.
		if (pp != null) {
			pp.dismiss();
			pp = null;
		}
	}

	private void disableCommit() {
		// The disabled state is shown by greying the text; enableCommit restores the active
		// colour.
		commit.setEnabled(false);
		commit.setTextColor(0xff888888);
	}

	private void enableCommit() {
		commit.setEnabled(true);
		commit.setTextColor(0xff68ca33);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Platform callbacks become messages: arg1 holds the outcome (1 complete, 2 error, 3
		// cancel), arg2 the action and obj the platform. UIHandler delivers them to handleMessage.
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
		// The stack trace is printed before the error is posted as outcome 2.
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		// Starts as the action name alone, so an arg1 outside 1 to 3 toasts only that name.
		String text = SelfServiceMainMenuActivity.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: // 成功
		{
			text = plat.getName() + " completed at " + text;
		}
			break;
		case 2: // 失败
		{
			text = plat.getName() + " caught error at " + text;
		}
			break;
		case 3: // 取消
		{
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}

		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		return false;
	}

}
