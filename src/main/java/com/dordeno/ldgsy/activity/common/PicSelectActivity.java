/*
 * Shows the images of one folder in a grid, in the order from AlbumActivity.pictures. A tapped
 * image is either ticked or unticked in the shared WaitUploadImgList, or, in avatar mode, uploaded
 * at once. toggle edits the wait list through several calls, then delPic redraws the checkboxes,
 * the strip and the count from it, so the grid follows the list. The upload sends the file with
 * the auth token and site mark through OkHttpClientManager and cancels the progress dialog on
 * either outcome. It closes with RESULT_OK only when the JSON status is 1, which AlbumActivity
 * passes on.
 */
package com.dordeno.ldgsy.activity.common;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.ImgSelectedAdapterForPicSelectActivity;
import com.dordeno.ldgsy.tools.OkHttpClientManager;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.NativeImageLoader;
import com.dordeno.ldgsy.util.ToastUtil;
import com.dordeno.ldgsy.util.Util;
import com.dordeno.ldgsy.util.WaitUploadImgList;
import com.dordeno.ldgsy.widget.MyImageView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * The pictures of one album folder (extra "folder"), three a row. A tap ticks or unticks a picture
 * in WaitUploadImgList, the strip below shows the ticked ones, "完成" closes with RESULT_OK. With
 * extra action "pic" a tap instead uploads that picture as the avatar (UPLOAD_PIC_HEAD) and closes
 * with RESULT_OK once the server took it.
 */
public class PicSelectActivity extends BaseActivity {

	private String action;
	private List<String> pictures;
	private PictureAdapter pictureAdapter;
	private ImgSelectedAdapterForPicSelectActivity selectedAdapter;
	private TextView doneText;
	private WaitUploadImgList waitList = WaitUploadImgList.getInstance();
	private Util util = Util.getInstance();
	/**
	 * Created anew for each upload; both upload callbacks cancel it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.pic_select_layout);
		action = getIntent().getStringExtra("action") == null ? "" : getIntent().getStringExtra("action");
		// The folder extra is required: new File with a null path throws NullPointerException.
		File folder = new File(getIntent().getStringExtra("folder"));
		((TextView) findViewById(R.id.pic_title)).setText(folder.getName());
		// The list is read once here, so files added while the screen is open do not appear.
		pictures = AlbumActivity.pictures(folder);

		final GridView grid = (GridView) findViewById(R.id.pic_grid);
		pictureAdapter = new PictureAdapter(grid);
		grid.setAdapter(pictureAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter serves pictures in list order, so position indexes the same list.
				String path = pictures.get(position);
				if ("pic".equals(action)) {
					uploadAvatar(new File(path));
				} else {
					toggle(path);
				}
			}
		});

		GridView selectedGrid = (GridView) findViewById(R.id.pic_selected);
		selectedAdapter = new ImgSelectedAdapterForPicSelectActivity(this, waitList.getList(), selectedGrid);
		selectedGrid.setAdapter(selectedAdapter);
		doneText = (TextView) findViewById(R.id.pic_done);
		doneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.pic_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// In avatar mode a tap uploads right away, so the strip and the done button are hidden.
		if ("pic".equals(action)) {
			selectedGrid.setVisibility(View.GONE);
			doneText.setVisibility(View.GONE);
		}
		// Must come after pictureAdapter, selectedAdapter and doneText are assigned, because
		// delPic uses all three.
		delPic();
	}

	private boolean isSelected(String path) {
		// Membership in the wait list decides both the checkbox state and whether a tap adds or
		// removes.
		return waitList.isContains(path);
	}

	/** Ticks an unticked picture, unticks a ticked one (forgetting an aid it was uploaded as). */
	private void toggle(String path) {
		// Unticking removes the entries added by both addPath and putPath, then calls
		// cancelSelectImg on the path.
		if (isSelected(path)) {
			waitList.delPath(path);
			waitList.removePath(util.getImageName(path));
			waitList.cancelSelectImg(path);
		} else {
			waitList.addPath(path);
			waitList.putPath(util.getImageName(path), true);
		}
		// Redraws after either branch, so the checkbox, the strip and the count all match the
		// list.
		delPic();
	}

	/** Shows the ticks and the strip of selected pictures again. */
	public void delPic() {
		selectedAdapter.myNotify(waitList.getList());
		// notifyDataSetChanged makes getView run again, which resets each checkbox from
		// isSelected.
		pictureAdapter.notifyDataSetChanged();
		doneText.setText(getString(R.string.writing_done, waitList.getList().size()));
	}

	private void uploadAvatar(File file) {
		progressDialog = new ProgressDialog(this, getString(R.string.writing_uploading));
		progressDialog.show();
		SharedPreferences sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
		// Sends the auth token and the site mark. The site mark falls back to default_sitemark, as
		// in MainActivity.
		OkHttpClientManager.Param[] params = {
				new OkHttpClientManager.Param("auth", LoginStatus.getInstance(getApplicationContext()).getAuth()),
				new OkHttpClientManager.Param("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark))) };
		// The file is sent under the form field "Filedata".
		OkHttpClientManager.getUploadDelegate().postAsyn(API_ADDRESS.UPLOAD_PIC_HEAD, "Filedata", file, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						progressDialog.cancel();
						ToastUtil.show(PicSelectActivity.this, getString(R.string.writing_upload_failed));
					}

					@Override
					public void onResponse(String response) {
						progressDialog.cancel();
						try {
							JSONObject job = new JSONObject(response);
							ToastUtil.show(PicSelectActivity.this, job.getString("msg"));
							// Only status 1 closes the screen. With any other status the server's
							// msg is shown and the user can pick again.
							if (job.getInt("status") == 1) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							ToastUtil.show(PicSelectActivity.this, getString(R.string.writing_upload_failed));
						}
					}
				}, this);
	}

	private class PictureAdapter extends BaseAdapter {
		private final GridView grid;
		/**
		 * One Point is shared by all cells and set by whichever cell was measured last. It is (0,
		 * 0) before any cell has been measured.
		 */
		private final Point size = new Point(0, 0);

		PictureAdapter(GridView grid) {
			this.grid = grid;
		}

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused, so the tag, the placeholder and the checkbox state are all reset
			// below for the new path.
			View view = convertView != null ? convertView
					: LayoutInflater.from(PicSelectActivity.this).inflate(R.layout.pic_select_item, parent, false);
			final String path = pictures.get(position);
			MyImageView image = (MyImageView) view.findViewById(R.id.pic_image);
			CheckBox check = (CheckBox) view.findViewById(R.id.pic_check);
			// The grid's item click does the ticking; the box only shows it.
			check.setClickable(false);
			check.setFocusable(false);
			check.setChecked(isSelected(path));
			check.setVisibility("pic".equals(action) ? View.GONE : View.VISIBLE);
			// Showing the placeholder first stops a reused cell from showing its previous picture
			// while this one loads.
			image.setTag(path);
			image.setImageResource(R.drawable.empty_photo);
			image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					size.set(width, height);
				}
			});
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, size,
					new NativeImageLoader.NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String p) {
							// The cell is looked up by tag when the bitmap arrives. A reused cell
							// now tagged with another path is not overwritten, and a cell scrolled
							// out of view is not found.
							View shown = grid.findViewWithTag(path);
							if (bitmap != null && shown instanceof MyImageView) {
								((MyImageView) shown).setImageBitmap(bitmap);
							}
						}
					});
			// A bitmap returned right away is shown now; otherwise the callback sets it when it
			// arrives.
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
			return view;
		}
	}
}
