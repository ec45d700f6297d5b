/*
 * Builds a grid of the device's videos for the chat. onCreate reads them from the media store into
 * mList once, and the adapter draws each one as a thumbnail loaded by the ImageResizer, with its
 * title and length. Once the grid is laid out, a layout listener gets the column width and passes
 * it to setItemHeight, which reshapes all the cells. A tap hands the video to the hosting
 * ChatActivity.
 */
package com.dordeno.ldgsy.activity.message;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.video.ImageResizer;
import com.dordeno.ldgsy.util.video.VideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The chat's video picker: a grid of the device's videos (thumbnail, title, length); the one tapped
 * is sent in the chat of ChatActivity, which hosts it.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * These fields are package-private, so the listener classes in this package, which are handed
	 * this fragment, can reach them.
	 */
	int mImageThumbSize;
	int mImageThumbSpacing;
	ImageAdapter mAdapter;
	ImageResizer mImageResizer;
	private List<VideoEntity> mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		mList = new ArrayList<VideoEntity>();
		// Runs before the adapter exists, so the adapter sees the full list from its first count;
		// getActivity is already set during onCreate.
		getVideoFile();
		mAdapter = new ImageAdapter(getActivity());
		// Set here, before any view exists, because getView loads every thumbnail through it.
		mImageResizer = new ImageResizer(mImageThumbSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
		final GridView mGridView = (GridView) v.findViewById(R.id.gridView);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(new ImageGridFragmentScrollListener(this));
		// the columns are known once the grid is laid out; the rows are then made square
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageGridFragmentLayoutListener(this, mGridView));
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageResizer.setPauseWork(false);
	}

	/**
	 * The host must be ChatActivity or the cast throws ClassCastException; sendVideo also hides
	 * the grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((ChatActivity) getActivity()).sendVideo(mList.get(position));
	}

	/** Reads the device's videos from the media store, newest first. */
	private void getVideoFile() {
		// Reads all columns, newest modified first; a null cursor leaves the list empty and the
		// grid blank.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				VideoEntity entity = new VideoEntity();
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks any
				// of these columns.
				entity.ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				entity.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				entity.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				entity.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				entity.size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				mList.add(entity);
			}
		} finally {
			// Being in the finally, the close also runs if reading a row throws.
			cursor.close();
		}
	}

	class ImageAdapter extends BaseAdapter {

		private final Context mContext;
		/**
		 * Stays 0 until the layout listener reports a height; until then the cells fill the
		 * parent.
		 */
		private int mItemHeight = 0;
		private GridView.LayoutParams mImageViewLayoutParams;

		ImageAdapter(Context context) {
			mContext = context;
			mImageViewLayoutParams = new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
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
		public View getView(int position, View convertView, ViewGroup container) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.image_grid_item, container, false);
			}
			// Set on every call, recycled views included, so cells drawn before and after a height
			// change all take the current size.
			view.setLayoutParams(mImageViewLayoutParams);
			VideoEntity entity = mList.get(position);
			((TextView) view.findViewById(R.id.video_title)).setText(entity.title);
			// e.g. 125000 ms becomes 125 s, shown as "2:05"; Locale.US keeps the digits ASCII.
			int seconds = entity.duration / 1000;
			((TextView) view.findViewById(R.id.video_duration))
					.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
			mImageResizer.loadImage(entity.filePath, (ImageView) view.findViewById(R.id.imageView));
			return view;
		}

		/** Makes every row this tall (the column width, so the cells are square). */
		public void setItemHeight(int height) {
			// An unchanged height returns at once, which spares a redraw of the whole grid on each
			// layout pass.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			// A new params object replaces the old one, and notifyDataSetChanged then makes
			// getView apply it to every visible cell.
			mImageViewLayoutParams = new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}
	}
}
