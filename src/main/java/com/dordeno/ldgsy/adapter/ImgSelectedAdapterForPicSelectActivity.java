/*
 * Shows the photos selected in PicSelectActivity as a grid of local file paths, each with a delete
 * button. NativeImageLoader's direct return is shown at once, and its callback later updates the
 * cell it finds by the path tag. A delete updates the shared WaitUploadImgList and then calls the
 * activity's delPic. The list shown here is replaced only through myNotify.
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
import com.dordeno.ldgsy.activity.common.PicSelectActivity;
import com.dordeno.ldgsy.util.NativeImageLoader;
import com.dordeno.ldgsy.util.Util;
import com.dordeno.ldgsy.util.WaitUploadImgList;
import com.dordeno.ldgsy.widget.MyImageView;

import java.util.ArrayList;

public class ImgSelectedAdapterForPicSelectActivity extends BaseAdapter {
	private PicSelectActivity mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mList;
	/**
	 * Shared by every cell. It holds the size reported by the most recently measured image view
	 * and serves as the loader's target size.
	 */
	private Point mPoint = new Point(0, 0);
	private WaitUploadImgList waitList = WaitUploadImgList.getInstance();
	private Util util = Util.getInstance();
	private GridView gridView;

	public ImgSelectedAdapterForPicSelectActivity(PicSelectActivity context,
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
		// Every call inflates a new view and ignores convertView.
		View view = mInflater.inflate(R.layout.select_grid_item, null);
		final String imgPath = mList.get(position);
		MyImageView imgView = (MyImageView) view
				.findViewById(R.id.select_image);
		ImageView delBtn = (ImageView) view.findViewById(R.id.del_btn);
		// Tagging with the path is what lets the loader callback look this view up again later.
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
						// A null lookup means the cell is no longer in the grid, so the late
						// bitmap is discarded.
						if (imageview != null && bitmap != null) {
							imageview.setImageBitmap(bitmap);
						}
					}
				});
		imgView.setImageBitmap(bitmap);

		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the photo from the wait list by path and by image name and cancels its
				// selection, and only then calls the activity's delPic.
				waitList.delPath(imgPath);
				waitList.removePath(util.getImageName(imgPath));
				waitList.cancelSelectImg(imgPath);
				mContext.delPic();
			}
		});
		return view;
	}
}
