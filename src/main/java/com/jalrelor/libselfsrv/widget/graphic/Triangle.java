/*
 * A View that draws a triangle from three vertices given as dimension attributes, filled with one
 * color and outlined with another. The constructor reads the attributes and builds the closed path
 * once. onDraw fills the path and then strokes it with a single Paint.
 */
package com.jalrelor.libselfsrv.widget.graphic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jalrelor.libselfsrv.activity.MResource;

public class Triangle extends View {
	private Paint mPaint;
	private Path mPath;
	private int mStrokeColor, mSolidColor;
	private float mSrokeWidth;

	public Triangle(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The attribute array and its indexes are looked up by name through MResource; unset
		// colors default to 0x01 and unset sizes to 0.
		TypedArray a = context.obtainStyledAttributes(attrs,
				MResource.getIdsByName(context, "styleable", "Triangle"));
		mStrokeColor = a.getColor(MResource.getIdByName(context, "styleable", "Triangle_stroke"), 0x01);
		mSolidColor = a.getColor(MResource.getIdByName(context, "styleable", "Triangle_solid"), 0x01);

		// Vertex coordinates are pixels relative to the view and are not scaled to the view's
		// size.
		final float a_x = a.getDimensionPixelSize(MResource.getIdByName(context, "styleable", "Triangle_point_a_x"), 0);
		final float a_y = a.getDimensionPixelSize(MResource.getIdByName(context, "styleable", "Triangle_point_a_y"), 0);
		final float b_x = a.getDimensionPixelSize(MResource.getIdByName(context, "styleable", "Triangle_point_b_x"), 0);
		final float b_y = a.getDimensionPixelSize(MResource.getIdByName(context, "styleable", "Triangle_point_b_y"), 0);
		final float c_x = a.getDimensionPixelSize(MResource.getIdByName(context, "styleable", "Triangle_point_c_x"), 0);
		final float c_y = a.getDimensionPixelSize(MResource.getIdByName(context, "styleable", "Triangle_point_c_y"), 0);

		mSrokeWidth = a.getDimensionPixelSize(MResource.getIdByName(context, "styleable", "Triangle_stroke_width"), 0);

		mPath = new Path();
		mPath.moveTo(a_x, a_y);
		mPath.lineTo(b_x, b_y);
		mPath.lineTo(c_x, c_y);
		mPath.close();
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The Paint is created on the first draw and reused afterward.
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
		}

		mPaint.setColor(mSolidColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(mPath, mPaint);

		// The stroke is drawn after the fill so the outline sits on top, and half the stroke width
		// falls outside the path.
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mSrokeWidth);
		canvas.drawPath(mPath, mPaint);
	}
}
