/*
 * Supplies images for Html text: each absolute image URL gets a placeholder URLDrawable at once,
 * later filled with the real picture and the TextView text reset so it lays out again. The picture
 * is keyed by a file path made from the URL's md5 under external storage. A memory-cache hit in
 * DrawableLoader is used directly. An existing file not in memory is decoded by sdAsyncTask.
 * Otherwise webAsyncTask downloads it, saves it as PNG and decodes it. Both background paths cache
 * a URLDrawable under that path.
 */
package com.dordeno.ldgsy.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyImageGetter implements Html.ImageGetter {
	
	private TextView tv;
	private Context context;

	private URI uri;
	// 手机基本配置
	DisplayMetrics mDm;
	DrawableLoader drawableLoader = null;

	public MyImageGetter(Context con, TextView tv, DisplayMetrics metrics) {
		this.context = con;
		this.tv = tv;
		this.mDm = metrics;
		drawableLoader = DrawableLoader.getInstance();

	}
	
	/**
	 * Wraps another Drawable and draws only that one, so the placeholder can be swapped in place
	 * after the TextView already holds this object.
	 */
	public class URLDrawable extends BitmapDrawable {
		private Drawable drawable;
		
		public URLDrawable(Drawable defaultDraw) {
			setDrawable(defaultDraw);
		}
		private void setDrawable(Drawable nDrawable) {
			drawable = nDrawable;
			
			// Images narrower than tvW (screen width less 30 scaled pixels) are scaled by
			// scaledDensity; wider ones are fit to that width keeping the aspect ratio. With
			// widthPixels 1080 and scaledDensity 3, tvW is 990: a 200-wide image becomes 600 wide,
			// while a 400×300 one draws 970×727 inside bounds 990 wide.
			int tvW = (int) (mDm.widthPixels - 30 * mDm.scaledDensity);
			if (drawable.getIntrinsicWidth() * mDm.scaledDensity < tvW) {
				drawable.setBounds(
						0,
						0,
						(int) (drawable.getIntrinsicWidth() * mDm.scaledDensity),
						(int) (drawable.getIntrinsicHeight() * mDm.scaledDensity));
				setBounds(
						0,
						0,
						(int) (drawable.getIntrinsicWidth() * mDm.scaledDensity),
						(int) (drawable.getIntrinsicHeight() * mDm.scaledDensity));
			} else {
				
				drawable.setBounds(0, 0, tvW - 20, drawable.getIntrinsicHeight()
						* (tvW - 20) / drawable.getIntrinsicWidth());
				setBounds(0, 0, tvW, drawable.getIntrinsicHeight()
						* (tvW - 20) / drawable.getIntrinsicWidth());
			}
		}
		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}
	}
	public Drawable getDrawable(String source) {

		URLDrawable drawable = null;
		try {
			// An unparsable source returns null; an empty source or a relative URI also leaves the
			// result null.
			uri = new URI(source);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
		if (!source.equals("") && !source.equals(null)) {
			if (uri.isAbsolute()) {
					final String imageName = Common.md5(source);// 得到名字的地址
					String sdcardPath = Environment.getExternalStorageDirectory()
							.toString();
					String savePath = sdcardPath + "/DownLoad/cache_images/"
							+ imageName;
					Resources res = this.context.getResources();
					// This placeholder is returned right away, and the async tasks later fill this
					// same object.
					drawable = new URLDrawable(res.getDrawable(R.drawable.empty_photo));

				File file = new File(savePath);
				// The memory cache is consulted only when the file exists, so a missing file is
				// downloaded again even if memory still holds its image.
				if (file.exists()	&& drawableLoader.getBitmapFromMemoryCache(savePath) != null) {
					drawable = drawableLoader
							.getBitmapFromMemoryCache(savePath);
				} else if (file.exists()&& drawableLoader.getBitmapFromMemoryCache(savePath) == null) {
					sdAsyncTask sdTask = new sdAsyncTask(context, drawable);
					sdTask.registerCallback(new UserTask.TaskCallback<String, Integer, Drawable>() {
										@Override
										public Drawable call(
												UserTask<String, Integer, Drawable> task,
												String[] params)throws Exception {
											String savePath = params[0];
											Drawable drawable = Drawable.createFromPath(savePath);
											URLDrawable uDrawable = new URLDrawable(drawable);
											// The cache keeps its own URLDrawable, while the raw
											// drawable returned goes into this request's
											// placeholder.
											drawableLoader	.addBitmapToMemoryCache(savePath,uDrawable);
											return drawable;
										}
									});
					sdTask.execute(savePath);
				} else {
					webAsyncTask webtask = new webAsyncTask(context, drawable);
					webtask.registerCallback(new UserTask.TaskCallback<String, Integer, Drawable>() {
										@Override
										public Drawable call(
												UserTask<String, Integer, Drawable> task,
												String[] params)throws Exception {
											HttpClient client = new DefaultHttpClient();
											// params[1] is the image URL and params[0] the target
											// file, matching the execute(savePath, source) call.
											HttpGet httpGet = new HttpGet(params[1]);
											HttpResponse response = client.execute(httpGet);
											byte[] data = EntityUtils.toByteArray(response.getEntity());
											String savePath = params[0];
											Bitmap bitmap = null;
											File file = new File(savePath);
											// Creates the cache directory if missing; the output
											// file exists as soon as the stream opens.
											file.getParentFile().mkdirs();
											try {
												FileOutputStream bos = new FileOutputStream(file);
												// PNG is lossless, so the quality 70 has no effect;
												// data that does not decode leaves no file and no image.
												if ((bitmap = BitmapFactory.decodeByteArray(data,0, data.length)) != null) {
															bitmap.compress(
																	Bitmap.CompressFormat.PNG,
																	70, bos);
												}
												bos.close();
												if (bitmap == null) {
													file.delete();
													return null;
												}
											} catch (Exception E) {
												E.printStackTrace();
												return null;
											}
											// The image is read back from the saved PNG, not from
											// the downloaded bytes.
											Drawable d = Drawable.createFromPath(savePath);
											URLDrawable uDrawable = new URLDrawable(	d);
											drawableLoader.addBitmapToMemoryCache(savePath,uDrawable);
											return d;
										}
	
								
					});
					webtask.execute(savePath,source);
				}
				}
		}
		return drawable;
	}
	private class sdAsyncTask extends UserTask<String, Integer, Drawable> {
		private URLDrawable drawable;
		public sdAsyncTask(Context context, URLDrawable nDrawable) {
			super(context);
			drawable = nDrawable;
		}
		@Override
		protected void onErrorHandle(Context context, Exception error) {
		}
		@Override
		protected void onTaskFinished(Context context, Drawable result) {
			// A null result leaves the placeholder shown; resetting the same text makes the
			// TextView measure the new bounds and redraw.
			if (result != null) {
				drawable.setDrawable(result);
				tv.setText(tv.getText());
			}
		}
	};
	private class webAsyncTask extends UserTask<String, Integer, Drawable> {
		private URLDrawable drawable;
		public webAsyncTask(Context context, URLDrawable nDrawable) {
			super(context);
			drawable = nDrawable;
		}
		@Override
		protected void onErrorHandle(Context context, Exception error) {

		}
		@Override
		protected void onTaskFinished(Context context, Drawable result) {
			// As in the file-based task, only a non-null download replaces the placeholder.
			if (result != null) {
				drawable.setDrawable(result);
				tv.setText(tv.getText());
			}
		}
	};
}
