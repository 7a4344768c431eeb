/*
 * Setters for a loading layout's labels in the pull, release, refreshing and last-updated states,
 * plus its loading drawable and text typeface.
 */
package com.jalrelor.libselfsrv.widget.pullretofreshlistview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setLoadingDrawable(Drawable drawable);

	public void setTextTypeface(Typeface tf);

	public void setLastUpdatedLabel(CharSequence label);

}
