/*
 * A Drawable that paints a bitmap through a shader into a rounded rectangle with a settable corner
 * radius. The bitmap is scaled uniformly to fit the bounds and centered. onBoundsChange computes
 * the scale and the centering offset, and draw applies them.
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

public class CircleRectDrawable extends Drawable {

	private final RectF mRect = new RectF();
	private final BitmapShader bitmapShader;
	private final Paint mPaint = new Paint();
	private float mSx;
	private float mSy;
	private float mTx;
	private float mTy;
	/**
	 * The corner radius is in bitmap pixels because draw scales it along with the bitmap; until
	 * setRadius is called it stays 0, giving square corners.
	 */
	private int mRadius;

	public CircleRectDrawable(Bitmap bitmap) {
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mRect.right = bitmap.getWidth();
		mRect.bottom = bitmap.getHeight();
		mPaint.setShader(bitmapShader);
	}

	public void setRadius(int r) {
		mRadius = r;
	}

	@Override
	public void draw(Canvas c) {
		c.save();
		c.scale(mSx, mSy);
		c.translate(mTx, mTy);
		c.drawRoundRect(mRect, mRadius, mRadius, mPaint);
		c.restore();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		float bw = bounds.right - bounds.left;
		float bh = bounds.bottom - bounds.top;
		float rw = mRect.right - mRect.left;
		float rh = mRect.bottom - mRect.top;

		mSx = bw / rw;
		mSy = bh / rh;

		// The smaller factor is used on both axes, so the whole bitmap fits and keeps its aspect
		// ratio.
		if (mSx > mSy) {
			mSx = mSy;
		} else {
			mSy = mSx;
		}

		// The offsets are in bitmap units because draw translates after scaling. A 200x100 bitmap
		// in 100x100 bounds gives scale 0.5, mTx 0 and mTy 50, which is a 25 px margin at top and
		// bottom.
		mTx = (bw / mSx - rw) / 2;
		mTy = (bh / mSy - rh) / 2;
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
