package com.dordeno.ldgsy.util.video;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads video thumbnails of one size into ImageViews off the main thread; the work waits while
 * paused (the grid pauses it during a fling).
 */
public class ImageResizer {

	private final int mImageSize;
	private final Object mPauseWorkLock = new Object();
	private boolean mPauseWork = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "video-thumbnails");
			t.setDaemon(true);
			return t;
		}
	});

	public ImageResizer(int imageSize) {
		mImageSize = imageSize;
	}

	/** Shows the thumbnail of the video file in imageView, unless the view has moved on to another file. */
	public void loadImage(final String filePath, final ImageView imageView) {
		imageView.setTag(filePath);
		imageView.setImageBitmap(null);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseWorkLock) {
					while (mPauseWork) {
						try {
							mPauseWorkLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
				final Bitmap bitmap = thumb == null ? null : ThumbnailUtils.extractThumbnail(thumb, mImageSize, mImageSize);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && filePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}
}
