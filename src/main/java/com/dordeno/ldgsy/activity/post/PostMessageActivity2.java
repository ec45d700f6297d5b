/*
 * Holds the draft in fields and views, and the pictures in the process-wide WaitUploadImgList,
 * which this screen, the album and publishing all use. pictureItems is only an on-screen copy of
 * that list plus two trailing action cells. onCreate resets the shared list before restoreDraft
 * refills it from prefs, so that order must stay. Other screens report back through
 * onActivityResult by request code: board change, bounty, album, and camera followed by crop. Both
 * network calls run as AbTaskQueue items whose get() makes the request and whose update() applies
 * the result to the views.
 */
package com.dordeno.ldgsy.activity.post;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.AlbumActivity;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.CropImageActivity;
import com.dordeno.ldgsy.activity.common.ProgressDialog;
import com.dordeno.ldgsy.activity.forum.ForumSelectActivity;
import com.dordeno.ldgsy.adapter.PostSelectTypeAdapter;
import com.dordeno.ldgsy.adapter.recyclerAdapter.ShowPictureAdapter;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.PicUploadUtil;
import com.dordeno.ldgsy.util.Shared;
import com.dordeno.ldgsy.util.ToastUtil;
import com.dordeno.ldgsy.util.Util;
import com.dordeno.ldgsy.util.WaitUploadImgList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The new-thread editor for board "FID" ("fname"): its sub-category (extra "fishList" from the
 * board picker, or fetched with getFishSelectData when "enterfromforum"), the type 帖子 / 悬赏 (the
 * bounty set in XuanShangActivity), title, content and pictures (album, or a photo cropped and
 * uploaded by CropImageActivity). Publishing uploads the pictures not yet uploaded (PicUploadUtil),
 * appends their [attachimg] tags and sends Get_Data_Util.publishPost; the new thread then opens.
 * Leaving unpublished keeps the draft in prefs PostMessage and waitphoto, restored next time.
 */
public class PostMessageActivity2 extends BaseActivity implements ShowPictureAdapter.OnItemClickListener {

	/**
	 * Request codes told apart in onActivityResult; each must differ from the others.
	 */
	private static final int CHANGE_FORUM = 1;
	private static final int SET_REWARD = 2;
	private static final int PICK_ALBUM = 3;
	private static final int TAKE_PHOTO = 4;
	private static final int CROP_PHOTO = 5;

	private String fid;
	private String fname;
	/**
	 * The chosen sub-category's bmsid, empty while none is chosen; publish requires it only when
	 * the board has sub-categories.
	 */
	private String bid = "";
	/**
	 * The bounty amount, set only from XuanShangActivity's result and emptied again when the
	 * ordinary type is chosen.
	 */
	private String money = "";
	/**
	 * Each map holds bmsid and bmsname plus an isselect flag that this screen sets.
	 * CategoryAdapter reads this field on every call, so a replaced list shows after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<Map<String, Object>> fishList = new ArrayList<Map<String, Object>>();
	/**
	 * Index 0 is an ordinary thread and index 1 a bounty; exactly one is true, and publish reads
	 * index 1.
	 */
	private boolean[] typeSelected = { true, false };
	private String siteMark;
	/**
	 * The saved camera picture, kept between the TAKE_PHOTO result and the CROP_PHOTO result.
	 */
	private String photoPath;

	private TextView forumText;
	private TextView categoryLabel;
	private TextView bountyText;
	private EditText titleEdit;
	private EditText contentEdit;
	private CategoryAdapter categoryAdapter;
	private PostSelectTypeAdapter typeAdapter;
	private ShowPictureAdapter pictureAdapter;
	/**
	 * The pictures' paths followed by the markers smiles and takephoto, rebuilt only by
	 * showPictures.
	 */
	private ArrayList<String> pictureItems = new ArrayList<String>();
	private ProgressDialog progressDialog;
	/**
	 * A singleton, so its contents outlive this activity and are shared with the album screen and
	 * PicUploadUtil.
	 */
	private WaitUploadImgList waitList = WaitUploadImgList.getInstance();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.post_message_layout);
		SharedPreferences sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
		siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
		Intent intent = getIntent();
		fid = intent.getStringExtra("FID");
		fname = intent.getStringExtra("fname");
		// Without the extra the list stays empty and the category label stays hidden until
		// loadCategories fills it.
		if (intent.getSerializableExtra("fishList") != null) {
			fishList = (ArrayList<Map<String, Object>>) intent.getSerializableExtra("fishList");
		}

		forumText = (TextView) findViewById(R.id.pm_forum_name);
		categoryLabel = (TextView) findViewById(R.id.pm_category_label);
		bountyText = (TextView) findViewById(R.id.pm_bounty);
		titleEdit = (EditText) findViewById(R.id.pm_title);
		contentEdit = (EditText) findViewById(R.id.pm_content);

		ListView categoryList = (ListView) findViewById(R.id.pm_category);
		categoryAdapter = new CategoryAdapter();
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single choice: every flag is cleared before the tapped row's flag is set.
				for (Map<String, Object> fish : fishList) {
					fish.put("isselect", false);
				}
				fishList.get(position).put("isselect", true);
				// String.valueOf matches the way showForum compares bmsid with bid, whatever type
				// the map holds.
				bid = String.valueOf(fishList.get(position).get("bmsid"));
				categoryAdapter.notifyDataSetChanged();
			}
		});

		ListView typeList = (ListView) findViewById(R.id.pm_type);
		typeAdapter = new PostSelectTypeAdapter(this, typeSelected);
		typeList.setAdapter(typeAdapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 switches to ordinary at once and drops the bounty. Row 1 switches only
				// when XuanShangActivity returns a nonzero amount.
				if (position == 0) {
					money = "";
					setType(0);
				} else {
					Intent reward = new Intent(PostMessageActivity2.this, XuanShangActivity.class);
					reward.putExtra("fid", fid);
					startActivityForResult(reward, SET_REWARD);
				}
			}
		});

		RecyclerView pictures = (RecyclerView) findViewById(R.id.pm_pictures);
		pictures.setLayoutManager(new GridLayoutManager(this, 4));
		pictureAdapter = new ShowPictureAdapter(this, pictureItems);
		pictureAdapter.setOnItemClickListener(this);
		pictures.setAdapter(pictureAdapter);

		findViewById(R.id.pm_change_forum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent change = new Intent(PostMessageActivity2.this, ForumSelectActivity.class);
				change.putExtra("fid", fid);
				startActivityForResult(change, CHANGE_FORUM);
			}
		});
		findViewById(R.id.pm_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.pm_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});

		// Emptied first so only the saved draft's pictures come back, with no duplicates left from
		// an earlier visit.
		waitList.reset();
		restoreDraft();
		showForum();
		showPictures();
		// Opened from a board, no sub-category list is passed in, so it is fetched.
		if (intent.getBooleanExtra("enterfromforum", false)) {
			loadCategories();
		}
	}

	private void showForum() {
		forumText.setText(getString(R.string.writing_forum, fname));
		for (Map<String, Object> fish : fishList) {
			// Reselects the kept bid. After a board change bid is empty, so no row is marked.
			fish.put("isselect", String.valueOf(fish.get("bmsid")).equals(bid));
		}
		// Boards without sub-categories hide the label, and publish then skips the category check.
		categoryLabel.setVisibility(fishList.isEmpty() ? View.GONE : View.VISIBLE);
		categoryAdapter.notifyDataSetChanged();
	}

	private void setType(int position) {
		// A new array is built, so it must be handed to the adapter with setB; publish reads this
		// field.
		typeSelected = new boolean[] { position == 0, position == 1 };
		typeAdapter.setB(typeSelected);
		typeAdapter.notifyDataSetChanged();
		// The bounty text is formatted even for type 0, but it is hidden then.
		bountyText.setText(getString(R.string.writing_bounty_set, money));
		bountyText.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
	}

	/** The board's sub-categories, when the editor was opened from the board itself. */
	private void loadCategories() {
		AbTaskItem item = new AbTaskItem();
		item.callback = new AbTaskCallback() {
			private List<Map<String, Object>> fish;

			@Override
			public void get() {
				// key and values are paired by index, seven each.
				String[] key = { "url", "sitemark", "version", "mod", "act", "fid", "auth" };
				String[] values = { API_ADDRESS.API_PATH, siteMark, API_ADDRESS.VERSION, "thread", "add", fid,
						LoginStatus.getInstance(getApplicationContext()).getAuth() };
				fish = Get_Data_Util.getFishSelectData(key, values, PostMessageActivity2.this);
			}

			@Override
			public void update() {
				// update() replaces the field, and the adapter reads the field, so showForum's
				// notify displays the new rows.
				fishList = new ArrayList<Map<String, Object>>(fish);
				showForum();
			}
		};
		AbTaskQueue.getInstance().execute(item);
	}

	/** The selected pictures, then the add and take-photo cells. */
	private void showPictures() {
		pictureItems.clear();
		pictureItems.addAll(waitList.getList());
		// Marker entries after the pictures for the add and take-photo cells, so picture positions
		// equal their indices in waitList.getList().
		pictureItems.add("smiles");
		pictureItems.add("takephoto");
		pictureAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAddClilck() {
		startActivityForResult(new Intent(this, AlbumActivity.class), PICK_ALBUM);
		overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
	}

	@Override
	public void onTakePhotoClick() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	@Override
	public void onDeleteClick(int position) {
		// Every record the shared list keeps for this picture is cleared, by path and by image
		// name, before the grid is rebuilt from it.
		String path = pictureItems.get(position);
		waitList.delPath(path);
		waitList.removePath(Util.getInstance().getImageName(path));
		waitList.cancelSelectImg(path);
		waitList.cancelHasUpload(path);
		showPictures();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PICK_ALBUM:
			// The album changes the shared list itself, also when left with the back key.
			showPictures();
			break;
		case CHANGE_FORUM:
			if (resultCode == RESULT_OK) {
				// bid is cleared because it was picked from the previous board's list.
				fid = data.getStringExtra("fid");
				fname = data.getStringExtra("fname");
				fishList = (ArrayList<Map<String, Object>>) data.getSerializableExtra("fishList");
				bid = "";
				showForum();
			}
			break;
		case SET_REWARD:
			// An empty or 0 amount leaves the type unchanged; money 5 switches to bounty and shows
			// 5.
			if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("money"))
					&& !"0".equals(data.getStringExtra("money"))) {
				money = data.getStringExtra("money");
				setType(1);
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				// The small bitmap ACTION_IMAGE_CAPTURE returns when no output file is given is
				// written to a file first, because CropImageActivity takes a path.
				photoPath = savePhoto((Bitmap) data.getExtras().get("data"));
				if (photoPath != null) {
					Intent crop = new Intent(this, CropImageActivity.class);
					crop.putExtra("PATH", photoPath);
					startActivityForResult(crop, CROP_PHOTO);
				}
			}
			break;
		case CROP_PHOTO:
			if (resultCode == RESULT_OK && photoPath != null) {
				// Already uploaded: publishing sends its aid without uploading it again.
				waitList.addPath(photoPath);
				waitList.putPath(Util.getInstance().getImageName(photoPath), true);
				waitList.addHasUpImg(photoPath);
				// The AID extra from CropImageActivity is the uploaded picture's id.
				waitList.setAid(photoPath, data.getStringExtra("AID"));
				showPictures();
			}
			break;
		default:
			break;
		}
	}

	/** The camera's picture as a JPEG in DCIM/Camera; null when it cannot be written. */
	private String savePhoto(Bitmap bitmap) {
		File dir = new File(Util.getInstance().getExtPath() + "/DCIM/Camera");
		dir.mkdirs();
		// Named after the current time in milliseconds, so successive photos get separate files.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void publish() {
		final String subject = titleEdit.getText().toString().trim();
		final String content = contentEdit.getText().toString().trim();
		// Title, content and category are checked in that order, and only the first failure is
		// shown.
		if (subject.length() == 0) {
			ToastUtil.show(this, getString(R.string.writing_title_empty));
			return;
		}
		if (content.length() == 0) {
			ToastUtil.show(this, getString(R.string.writing_content_empty));
			return;
		}
		if (!fishList.isEmpty() && bid.length() == 0) {
			ToastUtil.show(this, getString(R.string.writing_category_empty));
			return;
		}
		// Read once at tap time, so the request uses the type shown then.
		final boolean reward = typeSelected[1];
		progressDialog = new ProgressDialog(this, getString(R.string.writing_publishing));
		progressDialog.show();
		AbTaskItem item = new AbTaskItem();
		item.callback = new AbTaskCallback() {
			private Map<String, Object> result;

			@Override
			public void get() {
				String auth = LoginStatus.getInstance(getApplicationContext()).getAuth();
				// Pictures go up before the thread is sent, so their aids exist for the message.
				if (!PicUploadUtil.UploadImage(auth, waitList.getList(), "post")) {
					// a picture did not reach the server: nothing is published, the editor stays
					result = new HashMap<String, Object>();
					return;
				}
				// Fourteen pairs. A bounty sends act special_add, special 3 and the money as
				// price; an ordinary thread sends add, 0 and an empty price. getAid() is appended
				// to the content and getAidStr() fills attachnew.
				String[] key = { "url", "sitemark", "version", "mod", "act", "auth", "fid", "bid", "subject",
						"message", "attachnew", "topicsubmit", "special", "price" };
				String[] values = { API_ADDRESS.API_PATH, siteMark, API_ADDRESS.VERSION, "thread",
						reward ? "special_add" : "add", auth, fid, bid, subject, content + waitList.getAid(),
						waitList.getAidStr(), "yes", reward ? "3" : "0", reward ? money : "" };
				result = Get_Data_Util.publishPost(key, values, PostMessageActivity2.this);
			}

			@Override
			public void update() {
				progressDialog.dismiss();
				// No tid means failure, including the empty map left by a failed upload, which
				// shows writing_publish_failed.
				String tid = (String) result.get("tid");
				if (tid == null) {
					Object msg = result.get("msg");
					ToastUtil.show(PostMessageActivity2.this,
							msg == null ? getString(R.string.writing_publish_failed) : msg.toString());
					return;
				}
				ToastUtil.show(PostMessageActivity2.this, getString(R.string.writing_publish_ok));
				// The draft and the shared list are cleared only on success; a failure keeps both
				// for another try.
				clearDraft();
				waitList.reset();
				Intent thread = new Intent(PostMessageActivity2.this, PostWebViewActivity.class);
				thread.putExtra("tid", tid);
				thread.putExtra("sitemark", siteMark);
				startActivity(thread);
				finish();
			}
		};
		AbTaskQueue.getInstance().execute(item);
	}

	@Override
	public void onBackPressed() {
		// The in-screen back button also comes here, so both ways of leaving save the draft.
		saveDraft();
		super.onBackPressed();
	}

	/** Keeps what was written; the category only for the same board. */
	private void saveDraft() {
		Shared.setPostMessage_title(this, titleEdit.getText().toString());
		Shared.setPostMessage_content(this, contentEdit.getText().toString());
		Shared.setPostMessage_fid(this, fid);
		Shared.setPostMessage_bid(this, bid);
		// Joined with commas so that restoreDraft can split them.
		Shared.setWaitPhotolist(this, TextUtils.join(",", waitList.getList()));
	}

	private void clearDraft() {
		Shared.setPostMessage_title(this, "");
		Shared.setPostMessage_content(this, "");
		Shared.setPostMessage_fid(this, "");
		Shared.setPostMessage_bid(this, "");
		Shared.setWaitPhotolist(this, "");
	}

	private void restoreDraft() {
		titleEdit.setText(Shared.getPostMessage_title(this, ""));
		contentEdit.setText(Shared.getPostMessage_content(this, ""));
		// bid comes back only when the draft was for this board; a draft for board 12 opened on
		// board 7 keeps bid empty.
		if (fid != null && fid.equals(Shared.getPostMessage_fid(this, ""))) {
			bid = Shared.getPostMessage_bid(this, "");
		}
		String paths = Shared.getWaitPhotolist(this, "");
		// Empty pieces, such as the one an empty pref splits into, are skipped, and so are files
		// that no longer exist.
		for (String path : paths.split(",")) {
			if (path.length() > 0 && new File(path).exists()) {
				waitList.addPath(path);
				waitList.putPath(Util.getInstance().getImageName(path), true);
			}
		}
	}

	private class CategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return fishList.size();
		}

		@Override
		public Object getItem(int position) {
			return fishList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call and convertView is not reused.
			View view = LayoutInflater.from(PostMessageActivity2.this).inflate(R.layout.posttype_item, parent, false);
			TextView nameText = (TextView) view.findViewById(R.id.name_tv_posttype);
			ImageView okImage = (ImageView) view.findViewById(R.id.ok_img_posttype);
			Map<String, Object> fish = fishList.get(position);
			// Boolean.TRUE.equals treats a missing flag as not selected.
			boolean selected = Boolean.TRUE.equals(fish.get("isselect"));
			nameText.setText(String.valueOf(fish.get("bmsname")));
			nameText.setTextColor(Color.parseColor(selected ? "#5796fd" : "#454545"));
			okImage.setVisibility(selected ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
