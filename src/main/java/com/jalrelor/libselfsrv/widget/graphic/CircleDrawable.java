/*
 * A Drawable that paints a bitmap through a clamping shader inside a rounded rectangle whose
 * corner radius is half the bitmap width, so a square bitmap appears as a circle. draw scales the
 * bitmap-sized rectangle by factors that onBoundsChange computes.
 */
package com.jalrelor.libselfsrv.widget.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {

	private final RectF mRect = new RectF();
	private final BitmapShader bitmapShader;
	private final Paint mPaint = new Paint();
	private float mSx;
	private float mSy;
	private final int mRadius;

	public CircleDrawable(Bitmap bitmap) {
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mRect.right = bitmap.getWidth();
		mRect.bottom = bitmap.getHeight();
		mPaint.setShader(bitmapShader);
		mRadius = bitmap.getWidth() / 2;
	}

	@Override
	public void draw(Canvas c) {
		c.save();
		c.scale(mSx, mSy);
		c.drawRoundRect(mRect, mRadius, mRadius, mPaint);
		c.restore();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Each axis scales separately, so a 200x200 bitmap in 100x50 bounds gets factors 0.5 and
		// 0.25 and is drawn as an ellipse.
		mSx = (bounds.right - bounds.left) / (mRect.right - mRect.left);
		mSy = (bounds.bottom - bounds.top) / (mRect.bottom - mRect.top);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

}
