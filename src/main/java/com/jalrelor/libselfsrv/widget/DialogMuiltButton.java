/*
 * Bottom-sheet style dialog that builds a vertical stack of buttons from a list of labels and
 * reports each tap by index to a subclass through OnBtnClick. The constructor inflates the layout
 * and wires taps on the outside view, setBtns fills the container, and show starts a background
 * fade and a slide-up of the container. Visibility is kept in the mIsShowing flag, which show sets
 * and dismiss clears, and isShowing returns that flag instead of the framework's state.
 */
package com.jalrelor.libselfsrv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.utils.CommonUtils;

import java.util.List;

public abstract class DialogMuiltButton extends Dialog {

	private Context mContext;
	/**
	 * Own visibility flag; true only between show and dismiss, and returned by isShowing.
	 */
	private boolean mIsShowing;
	private View mOutside;

	/**
	 * Mirrors setCanceledOnTouchOutside, because outside taps arrive as clicks on the layout's
	 * outside view and clickOutSide reads this flag to decide whether to dismiss.
	 */
	private boolean mCanCanelOutSide = true;

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		mCanCanelOutSide = cancel;
	}

	public DialogMuiltButton(Context context) {
		// The theme style is resolved by resource type and name; initView runs here so the content
		// view exists before any call to setBtns.
		super(context, MResource.getIdByName(context, "style", "selfserivcesdk_Dialog_No_Title"));
		mContext = context;
		initView();
	}

	/**
	 * Rebuilds the button stack. A null list leaves the current buttons in place, and an empty one
	 * clears them. For three labels the container gets button 0, an indented divider, button 1, a
	 * full-width divider, then button 2, which alone uses the red text and cancel-style background
	 * selectors.
	 */
	public void setBtns(List<String> btnTexts){
		if (null != btnTexts) {
			final Context cxt = getContext();
			ViewGroup content = (ViewGroup) findViewById(MResource.getIdByName(cxt,"id", "custom_dialog_container"));
			// Clears earlier buttons and dividers so repeated calls don't stack them.
			content.removeAllViews();
			final int t = btnTexts.size();
			for (int i = 0; i < t; i++) {
				String s = btnTexts.get(i);
				final Button b = new Button(getContext());
				b.setText(s);
				b.setTextSize(18);
				ColorStateList csl = getContext().getResources().getColorStateList(i == t - 1 ? MResource.getIdByName(cxt,"color", "selfserivcesdk_dialog_text_red_selector") : MResource.getIdByName(cxt,"color", "selfserivcesdk_dialog_text_nor_selector"));
				b.setTextColor(csl);
				b.setBackgroundResource(i == t - 1 ? MResource.getIdByName(cxt,"drawable", "selfserivcesdk_custom_dialog_btn_can_selector") : MResource.getIdByName(cxt,"drawable", "selfserivcesdk_custom_dialog_btn_nor_selector"));
				b.setGravity(Gravity.CENTER);
				// Each button fills the width and is a fixed 50dp tall, converted to pixels.
				content.addView(b, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getContext(), 50)));
				// Dividers go only between buttons, never after the last one.
				if (i != t - 1) {
					View line = new View(getContext());
					line.setBackgroundColor(Color.parseColor("#e1e1e1"));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					// Only the divider just above the last button spans the full width; the others
					// get 20dp side margins.
					if (i != t - 2) {
						final int px = CommonUtils.dip2px(getContext(), 20);
						lp.leftMargin = px;
						lp.rightMargin = px;
					}
					content.addView(line, lp);
				}
				// Copied into a final local so the listener reports this button's position in the
				// list.
				final int index = i;
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OnBtnClick(index);
					}
				});
			}
		}
	}

	private void initView() {
		final Context cxt = getContext();
		setContentView(MResource.getIdByName(cxt,"layout", "selfserivcesdk_custom_dialog_muilt"));
		mOutside = findViewById(MResource.getIdByName(cxt,"id", "custom_dialog_outside"));
		mOutside.setOnClickListener(mClickLis);
	}

	/**
	 * Dismisses only when outside taps are allowed by setCanceledOnTouchOutside.
	 */
	private void clickOutSide() {
		if (mCanCanelOutSide) {
			dismiss();
		}
	}

	/**
	 * Both setTitle overloads are empty, so titles passed to this dialog have no effect.
	 */
	@Override
	public void setTitle(int titleId) {
	}

	@Override
	public void setTitle(CharSequence title) {
	}


	/**
	 * Shared click handler; it compares the clicked view's id with the outside view's id, which is
	 * resolved by name on each click.
	 */
	private View.OnClickListener mClickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			int idoutside = MResource.getIdByName(getContext(),"id", "custom_dialog_outside");
			if (idoutside == id) {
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
	 * Routes cancel to dismiss only, without calling super.cancel.
	 */
	@Override
	public void cancel() {
		dismiss();
	}


	@Override
	public void show() {
		// super.show runs first so the dialog window and its views exist before the animations
		// start.
		super.show();
		// The background fades from transparent to opaque over 1000ms after a 400ms delay.
		AlphaAnimation ap = new AlphaAnimation(0f, 1f);
		ap.setDuration(1000);
		ap.setStartOffset(400);
		ap.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
		final Context cxt = getContext();
		final View bg = findViewById(MResource.getIdByName(cxt,"id", "bg"));
		bg.startAnimation(ap);

		View content = findViewById(MResource.getIdByName(cxt,"id", "custom_dialog_container"));
		content.setVisibility(View.VISIBLE);
		// Slides the container from one of its own heights below its resting place up into it over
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
	 * Receives the zero-based index of the tapped label in the list given to setBtns.
	 */
	protected abstract void OnBtnClick(int index);
}
