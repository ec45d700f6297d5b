/*
 * Html tag handler that, at each img tag, records the sources of image spans on the last output
 * character and makes that character clickable to open PictureViewActivity.
 */
package com.dordeno.ldgsy.util;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.dordeno.ldgsy.activity.post.PictureViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {

	private Context context;
	private List<String> imgList;

	public MyTagHandler(Context context) {
		this.context = context;
		imgList = new ArrayList<String>();
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.toLowerCase().equals("img")) {
			// Every call for an img tag, opening or closing, runs this, and all ImageClick spans
			// share the one imgList, so a click passes every source collected so far by this
			// handler.
			int len = output.length();
			ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
			for (int i = 0; i < images.length; i++) {
				imgList.add(images[i].getSource());
			}
			output.setSpan(new ImageClick(context, imgList), len - 1, len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
	}

	private class ImageClick extends ClickableSpan {
		private Context context;
		private List<String> url;

		public ImageClick(Context context, List<String> url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context, PictureViewActivity.class);
			intent.putStringArrayListExtra("imglist", (ArrayList) url);
			// The cast works because the list is created as an ArrayList; imglist1 always holds
			// the first source collected, not the clicked one.
			intent.putExtra("imglist1", url.get(0));

			context.startActivity(intent);
		}
	}
}
