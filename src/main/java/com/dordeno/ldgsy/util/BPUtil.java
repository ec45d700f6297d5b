/*
 * Draws a 100x40 captcha: each call picks a fresh 4-character code and draws every character with
 * its own colour, boldness, skew and offset, then crosses it with 4 random lines. The code lives
 * in the one shared instance, so getCode matches only the latest picture.
 */
package com.dordeno.ldgsy.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture captcha: createBitmap() draws a new random code over noise lines; getCode() is the
 * code of the last picture drawn.
 */
public class BPUtil {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 100, HEIGHT = 40, FONT_SIZE = 26, LINES = 4;

	private static BPUtil bpUtil;

	private final Random random = new Random();
	private String code = "";

	public static BPUtil getInstance() {
		if (bpUtil == null) {
			bpUtil = new BPUtil();
		}
		return bpUtil;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.rgb(0xee, 0xee, 0xee));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// nextInt(11) gives 0 to 10, so the skew runs from -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// Characters sit 22 px apart from x 10 plus up to 5 px jitter, so the 4th starts at 76
			// to 81; baselines fall between 28 and 35.
			c.drawText(String.valueOf(code.charAt(i)), 10 + i * 22 + random.nextInt(6), 28 + random.nextInt(8), paint);
		}
		paint.setStrokeWidth(1.5f);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bp;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Channels under 160 keep text and lines dark against the light grey background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
