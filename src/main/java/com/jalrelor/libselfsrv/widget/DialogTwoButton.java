/*
 * Dialog with a title, a body text and two buttons, whose taps are handed to a subclass through
 * OnLeftBtnClick and OnRightBtnClick. Each constructor applies the named style and calls initView,
 * which inflates the layout, caches its text views and attaches one shared click listener to both
 * buttons and the outside view. The constructors that take text then fill in the title, the
 * content and the button labels. show plays a background fade and a slide-up of the container, and
 * mIsShowing, which isShowing returns, tracks visibility.
 */
package com.jalrelor.libselfsrv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.jalrelor.libselfsrv.activity.MResource;

public abstract class DialogTwoButton extends Dialog {

	private Context mContext;
	private TextView mTitle;
	private TextView mContent;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private boolean mIsShowing;
	private View mOutside;

	/**
	 * Mirrors setCanceledOnTouchOutside; outside taps arrive as clicks on the outside view, and
	 * clickOutSide checks this flag.
	 */
	private boolean mCanCanelOutSide = true;

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		mCanCanelOutSide = cancel;
	}

	public DialogTwoButton(Context context) {
		super(context, MResource.getIdByName(context,"style", "selfserivcesdk_Dialog_No_Title"));
		mContext = context;
		initView();
	}

	public DialogTwoButton(Context context, int titleId, int contentId) {
		super(context, MResource.getIdByName(context,"style", "selfserivcesdk_Dialog_No_Title"));
		mContext = context;
		// initView must run before setTitle and setContent, because those write into text views
		// that it looks up; until then the fields are null.
		initView();
		setTitle(titleId);
		setContent(contentId);
	}

	/**
	 * The title, the content and both labels are all string resource ids.
	 */
	public DialogTwoButton(Context context, int titleId, int contentId, int leftBtnid, int rightBtnId) {
		super(context, MResource.getIdByName(context,"style", "selfserivcesdk_Dialog_No_Title"));
		mContext = context;
		initView();
		setTitle(titleId);
		setContent(contentId);
		setBtnsText(leftBtnid, rightBtnId);
	}

	/**
	 * Same as the resource-id constructor, but with literal title and body text.
	 */
	public DialogTwoButton(Context context, String title, String content) {
		super(context,  MResource.getIdByName(context,"style", "selfserivcesdk_Dialog_No_Title"));
		mContext = context;
		initView();
		setTitle(title);
		setContent(content);
	}

	/**
	 * Inflates the layout and caches its views; every setter in this class depends on the fields
	 * assigned here.
	 */
	private void initView() {
		final Context cxt = getContext();
		setContentView(MResource.getIdByName(cxt,"layout", "selfserivcesdk_custom_dialog_two"));
		mTitle = (TextView) findViewById(MResource.getIdByName(cxt,"id", "custom_dialog_title"));
		mContent = (TextView) findViewById(MResource.getIdByName(cxt,"id", "custom_dialog_content"));
		mLeftBtn = (TextView) findViewById(MResource.getIdByName(cxt,"id", "custom_dialog_left_btn"));
		mRightBtn = (TextView) findViewById(MResource.getIdByName(cxt,"id", "custom_dialog_right_btn"));
		mOutside = findViewById(MResource.getIdByName(cxt,"id", "custom_dialog_outside"));
		mOutside.setOnClickListener(mClickLis);
		mLeftBtn.setOnClickListener(mClickLis);
		mRightBtn.setOnClickListener(mClickLis);
	}

	private void clickOutSide() {
		if (mCanCanelOutSide) {
			dismiss();
		}
	}

	@Override
	public void setTitle(int titleId) {
		// The text goes into the layout's title view rather than a window title.
		mTitle.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setContent(CharSequence c) {
		mContent.setText(c);
	}

	public void setContent(int resid) {
		mContent.setText(resid);
	}

	/**
	 * Sets the left and right labels together from string resource ids.
	 */
	public void setBtnsText(int lid, int rid) {
		mLeftBtn.setText(lid);
		mRightBtn.setText(rid);
	}

	/**
	 * Sets both labels from literal strings.
	 */
	public void setBtnsText(String leftText, String rightText) {
		mLeftBtn.setText(leftText);
		mRightBtn.setText(rightText);
	}

	/**
	 * Single listener for the three clickable views. The clicked id is compared with each id,
	 * resolved by name on every click, in the order left, right, outside; any other id is ignored.
	 */
	private View.OnClickListener mClickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			int idLeft = MResource.getIdByName(getContext(),"id", "custom_dialog_left_btn");
			int idRight = MResource.getIdByName(getContext(),"id", "custom_dialog_right_btn");
			int idOutside = MResource.getIdByName(getContext(),"id", "custom_dialog_outside");
			if (id == idLeft) {
				OnLeftBtnClick();
			} else if (id == idRight) {
				OnRightBtnClick();
			} else if (id == idOutside) {
				clickOutSide();
			}
		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		mIsShowing = false;
	}

	/**
	 * Dismisses first, which clears mIsShowing, then runs the framework cancel.
	 */
	@Override
	public void cancel() {
		dismiss();
		super.cancel();
	}


	@Override
	public void show() {
		super.show();
		// The background fades in over 500ms after a 400ms delay, so it starts just as the 400ms
		// slide-up below ends.
		AlphaAnimation ap = new AlphaAnimation(0f, 1f);
		ap.setDuration(500);
		ap.setStartOffset(400);
		ap.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
		final View bg = findViewById(MResource.getIdByName(getContext(),"id", "bg"));
		bg.startAnimation(ap);

		View content = findViewById(MResource.getIdByName(getContext(),"id", "custom_dialog_container"));
		content.setVisibility(View.VISIBLE);
		// The container slides from one of its own heights below its resting place up into it over
		// 400ms.
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(400);
		ta.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
		content.startAnimation(ta);
		mIsShowing = true;
	}

	@Override
	public boolean isShowing() {
		return mIsShowing;

	}

	/**
	 * The listener calls these callbacks without dismissing the dialog, so each subclass decides
	 * what its buttons do.
	 */
	protected abstract void OnLeftBtnClick();

	protected abstract void OnRightBtnClick();
}
