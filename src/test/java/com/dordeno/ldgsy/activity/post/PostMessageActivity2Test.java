/*
 * Tests posting a new thread from the editor, from choosing a board through to the thread on the
 * backend. The helpers follow the user's path: editorFromPicker opens the editor from the board
 * picker, addPicture answers the album step, and write fills the title and content. Pictures are
 * real PNG files under external storage, so the upload carries real bytes. Each test starts signed
 * in as reefer on site jinyu, via signIn.
 */
package com.dordeno.ldgsy.activity.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.AlbumActivity;
import com.dordeno.ldgsy.activity.forum.ForumSelectActivity;
import com.dordeno.ldgsy.bean.ForumsContentInfo;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.WaitUploadImgList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PostMessageActivity2Test {

	private Application app;

	@Before
	public void signIn() {
		// Runs before each test, so every test works with that test's application.
		app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
		TestSupport.login(app, "reefer");
	}

	/** A real PNG in dir under external storage. */
	public static String picture(String dir, String name) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		// mkdirs returns false when the folder already exists; that result is ignored because only
		// the folder being there matters.
		folder.mkdirs();
		File file = new File(folder, name);
		// Writes a black 40×30 RGB PNG, so the file is a valid image of a known size.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	/** Board 金鱼综合 picked in ForumSelectActivity; the editor it opens. */
	static PostMessageActivity2 editorFromPicker() {
		ForumSelectActivity picker = Robolectric.buildActivity(ForumSelectActivity.class).setup().get();
		ListView boards = (ListView) picker.findViewById(R.id.forum_select_list);
		// The board list's adapter is set only once loading ends, so the helper waits for it
		// before counting boards.
		TestSupport.idleUntil(() -> boards.getAdapter() != null);
		assertEquals(2, boards.getAdapter().getCount());
		// Item 0 is the board 金鱼综合, which the next checks expect to be FID "2" with three entries
		// in fishList.
		shadowOf(boards).performItemClick(0);
		Intent intent = shadowOf(picker).getNextStartedActivity();
		assertEquals(PostMessageActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("FID"));
		assertEquals(3, ((ArrayList<?>) intent.getSerializableExtra("fishList")).size());
		// The editor is built from the intent the picker started, so it gets exactly the extras
		// the picker put there.
		return Robolectric.buildActivity(PostMessageActivity2.class, intent).setup().get();
	}

	/** Taps the picture grid's add cell and answers as the album does, with path picked. */
	static void addPicture(PostMessageActivity2 editor, String path) {
		RecyclerView pictures = (RecyclerView) editor.findViewById(R.id.pm_pictures);
		TestSupport.idleUntil(() -> pictures.getChildCount() > 0);
		// The add cell is taken as the child second from the end; with three children that is
		// index 1.
		int add = pictures.getChildCount() - 2;
		pictures.getChildAt(add).findViewById(R.id.rl_add).performClick();
		Intent album = shadowOf(editor).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		// The album's result intent is passed as null, so the chosen path goes into the
		// WaitUploadImgList singleton for the editor to read.
		WaitUploadImgList.getInstance().addPath(path);
		shadowOf(editor).receiveResult(album, Activity.RESULT_OK, null);
	}

	static void write(PostMessageActivity2 editor, String title, String content) {
		((EditText) editor.findViewById(R.id.pm_title)).setText(title);
		((EditText) editor.findViewById(R.id.pm_content)).setText(content);
	}

	/** Board and category, title, content and a picture; the thread opens and is in its board's list. */
	@Test
	public void postANewThreadWithAPicture() throws Exception {
		PostMessageActivity2 editor = editorFromPicker();
		// Nothing is filled in yet, so publishing is refused with the empty-title message; the
		// category is checked only after the title is there.
		editor.findViewById(R.id.pm_publish).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		write(editor, "新缸开缸第一周", "水已经养了七天");
		editor.findViewById(R.id.pm_publish).performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		// Picks the category at position 1, which the thread later records as bid "22".
		shadowOf((ListView) editor.findViewById(R.id.pm_category)).performItemClick(1);
		String tank = picture("DCIM/Camera", "tank.png");
		addPicture(editor, tank);
		// With one picture added, the grid's adapter reports three items.
		assertEquals(3, ((RecyclerView) editor.findViewById(R.id.pm_pictures)).getAdapter().getItemCount());

		editor.findViewById(R.id.pm_publish).performClick();
		// Publishing first uploads the picture and then adds the thread; this waits until the
		// editor starts the next screen and returns that intent.
		Intent opened = TestSupport.idleUntilStarted(editor);
		assertEquals(PostWebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		JSONObject thread = Backend.find(TestSupport.backend().core("threads"), "tid", opened.getStringExtra("tid"));
		assertEquals("2", thread.optString("fid"));
		assertEquals("22", thread.optString("bid"));
		assertEquals("reefer", thread.optString("author"));
		assertEquals("水已经养了七天", thread.optString("message"));
		// The upload is sent as the form field Filedata and keeps the file's own name.
		assertEquals("tank.png", TestSupport.backend().calls("upload/pic").get(0).file("Filedata").filename);
		// the opening post shows the uploaded picture, served by the backend
		JSONObject first = Backend.find(TestSupport.backend().data("thread").optJSONArray("posts"), "tid", thread.optString("tid"));
		String image = first.optJSONArray("images").optString(0);
		assertEquals(thread.optJSONArray("attachments").optString(0), image);
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// Fetches the picture from the URL in the opening post and copies it byte by byte until
		// read returns -1.
		try (InputStream in = new URL(image).openStream()) {
			for (int b; (b = in.read()) >= 0;) {
				served.write(b);
			}
		}
		// The bytes served must match the file on disk exactly, so the picture passed through
		// unchanged.
		assertArrayEquals(Files.readAllBytes(new File(tank).toPath()), served.toByteArray());

		// The board's list is sorted by lastpost, so the new thread is expected first.
		List<ForumsContentInfo> board = Get_Data_Util.parseForumContentJSON(
				API_ADDRESS.TIEZI_LIST + "2&sitemark=jinyu&sort=lastpost", app);
		assertEquals("新缸开缸第一周", board.get(0).getSubject());
		// After a successful post the saved draft title is empty again.
		assertEquals("", app.getSharedPreferences("PostMessage", Context.MODE_PRIVATE).getString("title", ""));
	}

	/** A picture the server refuses stops the post; the next try sends the picture again. */
	@Test
	public void aRefusedPictureIsSentAgain() throws Exception {
		PostMessageActivity2 editor = editorFromPicker();
		shadowOf((ListView) editor.findViewById(R.id.pm_category)).performItemClick(1);
		write(editor, "换水记录", "今天换了三分之一");
		addPicture(editor, picture("DCIM/Camera", "water.png"));
		// Revokes the token of a fresh login, so the picture upload is refused.
		TestSupport.backend().revokeToken(TestSupport.login(app, "reefer"));
		editor.findViewById(R.id.pm_publish).performClick();
		TestSupport.idleUntil(() -> "发布失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// No thread/add call means the post stopped at the refused picture, before any thread was
		// created.
		assertEquals(0, TestSupport.backend().calls("thread/add").size());

		// A new login brings a valid token; the picture has to be uploaded again on this try.
		TestSupport.login(app, "reefer");
		editor.findViewById(R.id.pm_publish).performClick();
		Intent opened = TestSupport.idleUntilStarted(editor);
		JSONObject thread = Backend.find(TestSupport.backend().core("threads"), "tid", opened.getStringExtra("tid"));
		// The thread has exactly one attachment, so the picture was not counted twice.
		assertEquals(1, thread.optJSONArray("attachments").length());
	}

	/** A left editor keeps its draft; opened again for the board it comes back, category and picture too. */
	@SuppressWarnings("unchecked")
	@Test
	public void theDraftIsRestored() throws Exception {
		// Opens the editor as if from the board 兰寿专区 (FID "3"); the same intent is used again
		// later to restore the draft.
		Intent fromBoard = new Intent(app, PostMessageActivity2.class).putExtra("FID", "3").putExtra("fname", "兰寿专区")
				.putExtra("enterfromforum", true);
		PostMessageActivity2 editor = Robolectric.buildActivity(PostMessageActivity2.class, fromBoard).setup().get();
		ListView categories = (ListView) editor.findViewById(R.id.pm_category);
		TestSupport.idleUntil(() -> categories.getAdapter().getCount() == 2);
		shadowOf(categories).performItemClick(1);
		write(editor, "兰寿繁殖记录", "第一批鱼苗");
		addPicture(editor, picture("Pictures", "fry.png"));
		// Leaving through the back button keeps the title, content, category and picture as a
		// draft.
		editor.findViewById(R.id.pm_back).performClick();
		assertTrue(editor.isFinishing());

		PostMessageActivity2 again = Robolectric.buildActivity(PostMessageActivity2.class, fromBoard).setup().get();
		ListView restored = (ListView) again.findViewById(R.id.pm_category);
		TestSupport.idleUntil(() -> restored.getAdapter().getCount() == 2);
		assertEquals("兰寿繁殖记录", ((EditText) again.findViewById(R.id.pm_title)).getText().toString());
		assertEquals("第一批鱼苗", ((EditText) again.findViewById(R.id.pm_content)).getText().toString());
		// Each category row is a map, and the restored selection shows as isselect true on row 1.
		assertEquals(true, ((Map<String, Object>) restored.getAdapter().getItem(1)).get("isselect"));
		// The restored picture is back in the WaitUploadImgList singleton, as its only path.
		assertEquals(1, WaitUploadImgList.getInstance().getList().size());
		assertTrue(WaitUploadImgList.getInstance().getList().get(0).endsWith("fry.png"));
	}
}
