package com.dordeno.ldgsy.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cut to a shape: a rectangle with rounded corners here, a circle in
 * subclasses that override {@link #drawMask}. The picture is drawn into a layer that keeps only
 * the pixels under the mask, so edges stay smooth.
 */
public class RoundImageView extends ImageView {

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mImagePaint = new Paint();
	private final float mRadius;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int count = canvas.saveLayer(0, 0, w, h, null);
		drawMask(canvas, mMaskPaint, w, h);
		canvas.saveLayer(0, 0, w, h, mImagePaint);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}

	/** Paints the area the picture may show in. */
	protected void drawMask(Canvas canvas, Paint paint, int width, int height) {
		canvas.drawRoundRect(0, 0, width, height, mRadius, mRadius, paint);
	}
}
