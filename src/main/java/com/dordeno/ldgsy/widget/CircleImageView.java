package com.dordeno.ldgsy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dordeno.ldgsy.tools.RoundImageView;

/**
 * Round avatar: an ImageView whose picture shows only inside the largest circle centred in the
 * view. {@link com.dordeno.ldgsy.tools.CircleImage} is the same view under the name other
 * screens use.
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, int width, int height) {
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
	}
}
