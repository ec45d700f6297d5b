/*
 * Lists each folder under the external storage path that directly holds image files, and opens the
 * tapped one in PicSelectActivity. onCreate sets up the folder list, the strip of pictures already
 * chosen (the shared WaitUploadImgList) and the done and back buttons, then calls loadFolders.
 * loadFolders scans the directory tree through AbTaskQueue, fills local lists in get, and copies
 * them into folders and folderPictures only in update. FolderAdapter reads both of those lists by
 * the same index. A RESULT_OK from PicSelectActivity closes this screen with RESULT_OK as well;
 * any other result only refreshes the strip.
 */
package com.dordeno.ldgsy.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.ImgSelectedAdapterForAlbumActivity;
import com.dordeno.ldgsy.util.NativeImageLoader;
import com.dordeno.ldgsy.util.Util;
import com.dordeno.ldgsy.util.WaitUploadImgList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The photo album: the folders of external storage that hold pictures, each opening its pictures
 * in PicSelectActivity. Extra "action": none picks pictures for a post, "goods_img" for goods
 * (both into WaitUploadImgList, shown in the strip below with delete buttons); "pic" picks one
 * picture as the avatar. "完成" (or PicSelectActivity's) closes with RESULT_OK.
 */
public class AlbumActivity extends BaseActivity {

	/**
	 * Request code sent with startActivityForResult. onActivityResult handles only results that
	 * come back with this code.
	 */
	private static final int PICK_PICTURES = 1;
	/**
	 * These suffixes are matched against the lowercased file name, so "IMG.JPG" counts. A name
	 * such as "a.webp" matches none of them and is skipped.
	 */
	private static final String[] IMAGE_TYPES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };

	private String action;
	/**
	 * Index i of folderPictures holds the picture paths of folders[i]. collect adds to both lists
	 * together, and FolderAdapter relies on that pairing.
	 */
	private final ArrayList<File> folders = new ArrayList<File>();
	private final ArrayList<List<String>> folderPictures = new ArrayList<List<String>>();
	private FolderAdapter folderAdapter;
	private ImgSelectedAdapterForAlbumActivity selectedAdapter;
	private TextView doneText;
	/**
	 * The same singleton PicSelectActivity edits, so its ticks show here once delPic runs again.
	 */
	private WaitUploadImgList waitList = WaitUploadImgList.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.album_layout);
		// A missing extra becomes "", so the "pic" checks and the extra passed on to
		// PicSelectActivity never see null.
		action = getIntent().getStringExtra("action") == null ? "" : getIntent().getStringExtra("action");

		ListView folderList = (ListView) findViewById(R.id.album_list);
		folderAdapter = new FolderAdapter();
		folderList.setAdapter(folderAdapter);
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumActivity.this, PicSelectActivity.class);
				// Only the folder's path is passed on. PicSelectActivity lists its pictures again
				// itself through pictures().
				intent.putExtra("folder", folders.get(position).getAbsolutePath());
				intent.putExtra("action", action);
				startActivityForResult(intent, PICK_PICTURES);
				overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
		});

		GridView selectedGrid = (GridView) findViewById(R.id.album_selected);
		selectedAdapter = new ImgSelectedAdapterForAlbumActivity(this, waitList.getList(), selectedGrid);
		selectedGrid.setAdapter(selectedAdapter);
		doneText = (TextView) findViewById(R.id.album_done);
		doneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if ("pic".equals(action)) {
			// The avatar is one picture, picked in PicSelectActivity: no strip, no "完成".
			selectedGrid.setVisibility(View.GONE);
			doneText.setVisibility(View.GONE);
		}
		// Must come after selectedAdapter and doneText are assigned, because delPic uses both. It
		// shows whatever the wait list already holds.
		delPic();
		loadFolders();
	}

	/** Finds the picture folders off the main thread. */
	private void loadFolders() {
		// The scan writes to these locals, so the adapter's lists stay unchanged until update
		// copies the results across.
		final ArrayList<File> found = new ArrayList<File>();
		final ArrayList<List<String>> foundPictures = new ArrayList<List<String>>();
		AbTaskItem item = new AbTaskItem();
		item.callback = new AbTaskCallback() {
			@Override
			public void get() {
				// The scan starts at depth 0. With the "depth > 6" cut-off it covers the root plus
				// six levels below it, and a folder at depth 7 is never read.
				collect(new File(Util.getInstance().getExtPath()), 0, found, foundPictures);
			}

			@Override
			public void update() {
				folders.addAll(found);
				folderPictures.addAll(foundPictures);
				folderAdapter.notifyDataSetChanged();
				// The empty hint is visible only when the whole scan found no folder with
				// pictures.
				findViewById(R.id.album_empty).setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
		AbTaskQueue.getInstance().execute(item);
	}

	/** Every folder under dir (hidden ones skipped, 6 levels deep at most) that holds pictures. */
	private static void collect(File dir, int depth, List<File> found, List<List<String>> foundPictures) {
		File[] files = dir.listFiles();
		// listFiles gives null for a path it cannot list, such as a missing or unreadable
		// directory. Depth is checked here, so a call at depth 7 returns before doing any work.
		if (files == null || depth > 6) {
			return;
		}
		// Sorting by pathname makes subfolders visited, and so listed, in name order.
		Arrays.sort(files);
		// A folder is added before its subfolders are scanned, so a parent always comes before its
		// children in the list. A folder with no pictures is left out, but its subfolders are
		// still scanned.
		List<String> pictures = pictures(dir);
		if (!pictures.isEmpty()) {
			found.add(dir);
			foundPictures.add(pictures);
		}
		for (File f : files) {
			// A directory whose name starts with "." is skipped along with everything under it.
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				collect(f, depth + 1, found, foundPictures);
			}
		}
	}

	/** The pictures directly in dir, newest first. */
	public static List<String> pictures(File dir) {
		List<File> files = new ArrayList<File>();
		File[] all = dir.listFiles();
		for (int i = 0; all != null && i < all.length; i++) {
			if (all[i].isFile() && isImage(all[i].getName())) {
				files.add(all[i]);
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Arguments are swapped to get newest first. For example, a modified at 2000 and b
				// at 1000 gives compare(1000, 2000) = -1, so a comes first. Equal times fall back
				// to ascending name.
				int byTime = Long.compare(b.lastModified(), a.lastModified());
				return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
			}
		});
		List<String> paths = new ArrayList<String>();
		for (File f : files) {
			paths.add(f.getAbsolutePath());
		}
		return paths;
	}

	private static boolean isImage(String name) {
		// Locale.ROOT keeps lowercasing the same on every device locale, for example a Turkish
		// one.
		String lower = name.toLowerCase(Locale.ROOT);
		for (String type : IMAGE_TYPES) {
			if (lower.endsWith(type)) {
				return true;
			}
		}
		return false;
	}

	/** Shows the selected pictures again (after one was deleted from the strip or picked). */
	public void delPic() {
		selectedAdapter.myNotify(waitList.getList());
		// The done label shows how many pictures are in the wait list.
		doneText.setText(getString(R.string.writing_done, waitList.getList().size()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK means a picture was picked or the avatar was uploaded there. Any other result,
		// such as Back, may still have changed the wait list, so the strip is redrawn.
		if (requestCode == PICK_PICTURES) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				delPic();
			}
		}
	}

	private class FolderAdapter extends BaseAdapter {
		/**
		 * One Point is shared by every row and set from that row's cover before each load.
		 */
		private final Point size = new Point(0, 0);

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_item, parent, false);
			final ImageView cover = (ImageView) view.findViewById(R.id.album_cover);
			List<String> pictures = folderPictures.get(position);
			((TextView) view.findViewById(R.id.album_name)).setText(folders.get(position).getName());
			((TextView) view.findViewById(R.id.album_count)).setText(String.valueOf(pictures.size()));
			// Every list stored by collect has at least one path, so get(0) always has an item.
			final String first = pictures.get(0);
			// The tag records which path this cover is waiting for. The callback sets the bitmap
			// only if the tag still matches.
			cover.setTag(first);
			// The size requested from the loader is the cover's layout width and height.
			size.set(cover.getLayoutParams().width, cover.getLayoutParams().height);
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(first, size,
					new NativeImageLoader.NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							if (bitmap != null && first.equals(cover.getTag())) {
								cover.setImageBitmap(bitmap);
							}
						}
					});
			// A bitmap returned right away is shown now; otherwise the callback sets it when it
			// arrives.
			if (bitmap != null) {
				cover.setImageBitmap(bitmap);
			}
			return view;
		}
	}
}
