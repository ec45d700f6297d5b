package com.dordeno.ldgsy.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.dordeno.ldgsy.widget.CircleImageView;

/**
 * The round avatar view under the name used by the post, letter and user-centre screens; it is
 * {@link CircleImageView}.
 */
public class CircleImage extends CircleImageView {

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
