/*
 * Tests CropImageActivity against the backend replacement. One test follows a camera photo from
 * the post editor through cropping and upload and back into the editor's picture list. Three tests
 * use crop() to open a saved PNG directly: one uploads after the screen is left and resumed, and
 * two make the upload fail, which failsToUpload checks. The last test opens a path that does not
 * exist. Each test signs in reefer first, because the upload runs as a signed-in user.
 */
package com.dordeno.ldgsy.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.post.PostMessageActivity2;
import com.dordeno.ldgsy.util.WaitUploadImgList;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

	/** A photo taken from the editor is cropped, saved, uploaded, and its AID goes back to the editor. */
	@Test
	public void cropAndUploadAPhoto() {
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		PostMessageActivity2 editor = Robolectric.buildActivity(PostMessageActivity2.class,
				new Intent().putExtra("FID", "2").putExtra("fname", "金鱼综合")).setup().get();
		RecyclerView pictures = (RecyclerView) editor.findViewById(R.id.pm_pictures);
		// Waits for the editor's picture list to lay out two rows; the row at index 1 holds the
		// add button that opens the camera.
		TestSupport.idleUntil(() -> pictures.getChildCount() == 2);
		pictures.getChildAt(1).findViewById(R.id.rl_add).performClick();
		Intent camera = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// The camera's answer carries a 60x40 bitmap under "data". The editor then starts the crop
		// screen, and the file it saved is named by the "PATH" extra.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Intent cropIntent = shadowOf(editor).getNextStartedActivity();
		String path = cropIntent.getStringExtra("PATH");

		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		assertNotNull(((ImageView) crop.findViewById(R.id.n_crop_image)).getDrawable());
		crop.findViewById(R.id.n_okBtn).performClick();
		// The upload answer arrives on another thread, so the main looper runs until the crop
		// screen finishes.
		TestSupport.idleUntil(crop::isFinishing);
		String aid = shadowOf(crop).getResultIntent().getStringExtra("AID");
		// The backend's "writing" data keeps the uploaded attachments; the first one's aid must
		// equal the AID that the crop returned.
		JSONObject kept = TestSupport.backend().data("writing").optJSONArray("attachments").optJSONObject(0);
		assertEquals(kept.optString("aid"), aid);
		assertTrue(kept.optString("filename").endsWith(".png"));

		// Giving the crop's result back to the editor adds one picture, so the count goes from 2
		// to 3. The list then maps the path to the aid and marks that path as uploaded.
		shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertEquals(3, pictures.getAdapter().getItemCount());
		assertEquals(aid, WaitUploadImgList.getInstance().getOneAid(path));
		assertTrue(WaitUploadImgList.getInstance().isUpload(path));
	}

	/** A photo file opened for cropping, as reefer. */
	private static ActivityController<CropImageActivity> crop() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		// The PNG goes into the app's cache directory. setup() returns the controller, so tests
		// can still drive the screen's lifecycle.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Robolectric.buildActivity(CropImageActivity.class, new Intent().putExtra("PATH", photo.getPath())).setup();
	}

	/** OK taps the upload; it fails: the waiting dialog closes and says so. */
	private static void failsToUpload(CropImageActivity a) {
		a.findViewById(R.id.n_okBtn).performClick();
		// The toast shows only after the failed answer has been handled. A closed dialog and an
		// unfinished screen leave the user free to tap OK again.
		TestSupport.idleUntil(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	/** Back from another app, OK still uploads the photo. */
	@Test
	public void uploadAfterLeavingTheScreen() throws Exception {
		ActivityController<CropImageActivity> c = crop();
		// Goes through pause and stop and back to resume, as happens when the user returns from
		// another app.
		c.pause().stop().restart().start().resume();
		c.get().findViewById(R.id.n_okBtn).performClick();
		TestSupport.idleUntil(c.get()::isFinishing);
		assertNotNull(shadowOf(c.get()).getResultIntent().getStringExtra("AID"));
	}

	/** An answer that is no upload's. */
	@Test
	public void theServerFailsTheUpload() throws Exception {
		CropImageActivity a = crop().get();
		// Every answer for /api.php becomes this HTML body, which the app cannot read as an upload
		// result.
		TestSupport.backend().onPath("/api.php", call -> "<html>502 Bad Gateway</html>");
		failsToUpload(a);
	}

	/** Storage where the photo cannot be saved. */
	@Test
	public void thePhotoCannotBeSaved() throws Exception {
		CropImageActivity a = crop().get();
		// a file stands where the saved photos' folder goes
		File folder = new File(Environment.getExternalStorageDirectory(), "Download/cache_images");
		folder.getParentFile().mkdirs();
		// createNewFile returns true only if nothing was at that path yet, so the plain file is
		// known to block the photos' folder.
		assertTrue(folder.createNewFile());
		failsToUpload(a);
	}

	@Test
	public void anUnreadablePathIsNotFound() {
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
				new Intent().putExtra("PATH", "/nowhere/none.jpg")).setup().get();
		// A path with no file behind it shows this toast and closes the screen during setup.
		assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
		assertTrue(crop.isFinishing());
	}
}
