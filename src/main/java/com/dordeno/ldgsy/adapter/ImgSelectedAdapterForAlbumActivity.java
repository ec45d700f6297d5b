/*
 * Shows the photos selected in AlbumActivity as a grid of local file paths, each with a delete
 * button. NativeImageLoader supplies the thumbnails: the bitmap it returns is shown at once, and
 * its callback later finds the cell again by the path stored as the view's tag. Deleting a photo
 * updates the shared WaitUploadImgList and then calls the activity's delPic. The adapter's own
 * list changes only when myNotify supplies a new one.
 */
package com.dordeno.ldgsy.adapter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.AlbumActivity;
import com.dordeno.ldgsy.util.NativeImageLoader;
import com.dordeno.ldgsy.util.Util;
import com.dordeno.ldgsy.util.WaitUploadImgList;
import com.dordeno.ldgsy.widget.MyImageView;

import java.util.ArrayList;

public class ImgSelectedAdapterForAlbumActivity extends BaseAdapter {
	private AlbumActivity mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mList;
	/**
	 * One size shared by all cells. Whichever image view was measured last overwrites it, and it
	 * is passed to the loader as the target size.
	 */
	private Point mPoint = new Point(0, 0);
	private WaitUploadImgList waitList = WaitUploadImgList.getInstance();
	private Util util = Util.getInstance();
	private GridView gridView;

	public ImgSelectedAdapterForAlbumActivity(AlbumActivity context,
			ArrayList<String> list, GridView gridView) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		this.gridView = gridView;
	}

	public void myNotify(ArrayList<String> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call; recycled views are not reused.
		View view = mInflater.inflate(R.layout.select_grid_item, null);
		final String imgPath = mList.get(position);
		MyImageView imgView = (MyImageView) view
				.findViewById(R.id.select_image);
		ImageView delBtn = (ImageView) view.findViewById(R.id.del_btn);
		// The path tag lets the async callback find this exact view within the grid.
		imgView.setTag(imgPath);
		imgView.setOnMeasureListener(new MyImageView.OnMeasureListener() {

			@Override
			public void onMeasureSize(int width, int height) {
				mPoint.set(width, height);
			}
		});
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
				imgPath, mPoint, new NativeImageLoader.NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView imageview = (ImageView) gridView
								.findViewWithTag(imgPath);
						// If the cell has left the grid or been replaced, findViewWithTag returns
						// null and the bitmap is dropped.
						if (imageview != null && bitmap != null) {
							imageview.setImageBitmap(bitmap);
						}
					}
				});
		imgView.setImageBitmap(bitmap);

		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the photo from the wait list by full path and by image name and cancels
				// its selection, all before the activity's delPic runs.
				waitList.delPath(imgPath);
				waitList.removePath(util.getImageName(imgPath));
				waitList.cancelSelectImg(imgPath);
				mContext.delPic();
			}
		});
		return view;
	}
}
