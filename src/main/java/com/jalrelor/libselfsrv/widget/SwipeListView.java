/*
 * A ListView whose rows can be swiped left to reveal a panel. Each row finds its panel by the view
 * id read from the right_id attribute. onInterceptTouchEvent records where a touch starts, closes
 * an open panel when the user touches elsewhere, and claims horizontal drags. onTouchEvent then
 * scrolls the panel with the finger and, on release, snaps it open or closed through MoveHandler.
 * mIsShown and mCurrentItemView are the state these paths share.
 */
package com.jalrelor.libselfsrv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrelor.libselfsrv.activity.MResource;

public class SwipeListView extends ListView {
	private final int mDuration = 40;
	private final int mDurationStep = 10;

	private float mFirstX;
	private float mFirstY;
	private float mLastX;
	/**
	 * True while a panel is open or animating open; the close-on-touch checks depend on it.
	 */
	private boolean mIsShown;
	/**
	 * Null until a drag is classified as horizontal or vertical; reset on each ACTION_DOWN.
	 */
	private Boolean mIsHorizontal;
	private View mPreItemView;
	private View mCurrentItemView;
	private int mRightViewId;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
			MResource.getIdsByName(context, "styleable", "swipelistviewstyle"));
		mRightViewId = mTypedArray.getResourceId(
				MResource.getIdByName(context, "styleable", "swipelistviewstyle_right_id"), 0);
		mTypedArray.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsHorizontal = null;
			mFirstX = x;
			mFirstY = y;
			mLastX = mFirstX;
			// The child index is the adapter position minus the first visible position; a negative
			// position means the touch missed every row.
			int motionPosition = this.pointToPosition((int) mFirstX, (int) mFirstY);
			if (motionPosition >= 0) {
				View currentItemView = getChildAt(motionPosition - getFirstVisiblePosition());
				mPreItemView = mCurrentItemView;
				mCurrentItemView = currentItemView;
				// A touch on the open row, left of its panel, closes that panel; a touch on a
				// different row closes the panel that was open before.
				if (mIsShown && isHitCurItemLeft(x) && (mPreItemView == mCurrentItemView)) {
					hiddenRight(mCurrentItemView);
				} else if (mIsShown && (mPreItemView != mCurrentItemView)) {
					hiddenRight(mPreItemView);
				}
			} else {
				mPreItemView = mCurrentItemView;
				mCurrentItemView = null;
				if (mIsShown) {
					hiddenRight(mPreItemView);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - mFirstX);
			float dy = Math.abs(y - mFirstY);
			// Intercept once the finger has moved at least 5 px sideways, and no less than it
			// moved vertically, so the rest of the gesture goes to onTouchEvent.
			if (dx >= 5 && dx >= dy) {
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsShown && isHitCurItemLeft(x)) {
				hiddenRight(mCurrentItemView);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * With a list width of 720 and a panel width of 120, any x below 600 counts as a hit left of
	 * the panel.
	 */
	private boolean isHitCurItemLeft(float x) {
		return x < this.getWidth() - getRightWidth(mCurrentItemView);
	}

	/**
	 * Decides only when one axis passes 30 px and is more than twice the other. For example, dx 40
	 * and dy 15 gives horizontal, while dx 20 stays undecided and returns false.
	 */
	private boolean judgeScrollDirection(float dx, float dy) {
		boolean canJudge = true;
		if ((Math.abs(dx) > 30) && (Math.abs(dx) > Math.abs(dy) * 2)) {
			mIsHorizontal = true;
		} else if ((Math.abs(dy) > 30) && (Math.abs(dy) > Math.abs(dx) * 2)) {
			mIsHorizontal = false;
		} else {
			canJudge = false;
		}
		return canJudge;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			mLastX = x;

			if (mIsHorizontal == null) {
				// Until the direction is known, the event falls through to normal ListView
				// handling.
				if (!judgeScrollDirection(x - mFirstX, y - mFirstY)) {
					break;
				}
			}
			if (mIsHorizontal && mCurrentItemView != null) {
				final View rv = mCurrentItemView.findViewById(mRightViewId);
				// The panel's scroll runs from -rw (hidden) to 0 (fully open); a panel that is not
				// visible is shown and treated as starting fully hidden.
				int cx = rv.getScrollX();
				int rw = getRightWidth(rv);

				if (rv.getVisibility() != View.VISIBLE) {
					rv.setVisibility(View.VISIBLE);
					rw = getRightWidth(rv);
					cx = -rw;
				}

				// A leftward finger move (negative dx) raises tx toward 0 and reveals more of the
				// panel; the clamp keeps tx within -rw to 0.
				float tx = cx - dx;
				if (tx <= -rw) {
					tx = -rw;
				} else if (tx >= 0) {
					tx = 0;
				}
				rv.scrollTo((int) tx, 0);
				handled = true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			clearPressedState();
			if (mIsHorizontal != null && mIsHorizontal && mCurrentItemView != null) {
				final View rv = mCurrentItemView.findViewById(mRightViewId);
				int cx = rv.getScrollX();
				// Snaps open when more than half is revealed: with a width of 120, cx -50 is above
				// -60 and opens, while cx -80 closes.
				if (cx > (-getRightWidth(mCurrentItemView) / 2)) {
					showRight(mCurrentItemView);
				} else {
					hiddenRight(mCurrentItemView);
				}
				handled = true;
			}
			break;

		default:
			break;
		}
		if (!handled)
			handled = super.onTouchEvent(ev);
		return handled;
	}

	/**
	 * Clears the pressed state on the row and the list so a swiped row does not stay highlighted.
	 */
	private void clearPressedState() {
		if (mCurrentItemView != null) {
			mCurrentItemView.setPressed(false);
			setPressed(false);
			refreshDrawableState();
		}
	}

	/**
	 * Animates to scroll 0, the fully open position; each call creates its own MoveHandler.
	 */
	private void showRight(View view) {
		Message msg = new MoveHandler().obtainMessage();
		msg.obj = view;
		msg.arg2 = 0;
		msg.sendToTarget();
		mIsShown = true;
	}

	/**
	 * Closes the current row's panel at once, with no animation, and hides it.
	 */
	public void hiddenRight() {
		if (mCurrentItemView != null) {
			mIsShown = false;
			View rv = mCurrentItemView.findViewById(mRightViewId);
			rv.scrollTo(-getRightWidth(mCurrentItemView), 0);
			rv.setVisibility(View.GONE);
		}
	}

	/**
	 * Animates the panel to minus its width; the handler sets it GONE when the animation finishes.
	 */
	private void hiddenRight(View view) {
		if (view != null) {
			Message msg = new MoveHandler().obtainMessage();
			msg.obj = view;
			msg.arg2 = -getRightWidth(view);
			msg.sendToTarget();
			mIsShown = false;
		}
	}

	/**
	 * Sums the widths of the panel's direct children, so the result is 0 before layout.
	 */
	public int getRightWidth(View v) {
		int w = 0;
		ViewGroup p = (ViewGroup) v.findViewById(mRightViewId);
		for (int i = 0, c = p.getChildCount(); i < c; ++i) {
			w += p.getChildAt(i).getWidth();
		}
		return w;
	}

	/**
	 * The first message sets fromX and toX and a step of a quarter of the distance. Each later
	 * message moves one step and schedules the next one 10 ms later.
	 */
	@SuppressLint("HandlerLeak")
	class MoveHandler extends Handler {
		int stepX = 0;
		int fromX, toX;
		View view;
		View rv;
		private boolean mIsInAnimation = false;

		private void animatioOver() {
			mIsInAnimation = false;
			stepX = 0;
			// A nonzero target means the panel was closing, so it is hidden at the end.
			if (toX != 0) {
				rv.setVisibility(View.GONE);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (stepX == 0) {
				if (mIsInAnimation) {
					return;
				}
				mIsInAnimation = true;
				view = (View) msg.obj;
				rv = view.findViewById(mRightViewId);
				fromX = rv.getScrollX();
				toX = msg.arg2;
				// From -120 to 0, stepX = 10*120/40 = 30. The panel goes to -90, -60, -30 and 0,
				// then 30, which passes toX and is clamped to 0.
				stepX = (int) (mDurationStep * (toX - fromX) * 1.0 / mDuration);
				// Distances under 10 px jump straight to the target.
				if (Math.abs(toX - fromX) < mDurationStep) {
					rv.scrollTo(toX, 0);
					animatioOver();
					return;
				}
			}

			fromX += stepX;
			boolean isLastStep = (stepX > 0 && fromX > toX) || (stepX < 0 && fromX < toX);
			if (isLastStep) {
				fromX = toX;
			}
			rv.scrollTo(fromX, 0);
			if (!isLastStep) {
				this.sendEmptyMessageDelayed(0, mDurationStep);
			} else {
				animatioOver();
			}
		}
	}
}
