/*
 * Robolectric tests for the own-profile editor MySelfInfoActivity and the screens it starts: the
 * avatar menu (camera or album), ChangeSexActivity and QianMingActivity. Activities started for a
 * result are not run automatically. A test builds the target from the captured Intent, then hands
 * its result back with receiveResult. The observed outputs are toasts, the progress dialog's
 * state, and the backend's stored user fields and recorded upload calls. Failures are produced by
 * removed storage, an HTML-only api.php answer, or a camera folder that cannot be created.
 */
package com.dordeno.ldgsy.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.AlbumActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

/** Avatar, gender, signature: MySelfInfoActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Always opens uid 1 (鱼友甲) with the bio "养鱼十年". Only the gender code varies.
	 */
	private static MySelfInfoActivity profile(String gender) {
		Intent intent = new Intent().putExtra("uid", "1").putExtra("username", "鱼友甲").putExtra("gender", gender).putExtra("bio", "养鱼十年");
		return Robolectric.buildActivity(MySelfInfoActivity.class, intent).setup().get();
	}

	/** Opens the avatar menu and takes a photo (the camera answers with a small bitmap), storage in that state. */
	private static void takePhoto(MySelfInfoActivity a, String storage) {
		// Storage state is set before the menu opens, so the activity's storage check sees it when
		// the photo result arrives.
		ShadowEnvironment.setExternalStorageState(storage);
		a.findViewById(R.id.rl_myself_icon).performClick();
		// The menu is a PopupWindow outside the activity's view tree, so it is fetched from the
		// application shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.camera_userpop).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 4×4 bitmap returned under the "data" extra is the camera's thumbnail result. It is
		// enough to be saved and uploaded.
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	@Test
	public void aPhotoBecomesTheAvatarAndTheAlbumOpensThePicker() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		MySelfInfoActivity a = profile("1");
		// Gender code "1" is shown as "男".
		assertEquals("男", ((TextView) a.findViewById(R.id.tv_myself_sex)).getText().toString());
		takePhoto(a, Environment.MEDIA_MOUNTED);
		TestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend b = TestSupport.backend();
		// After upload, the stored avatar points at avatar.php for uid 1 at size middle.
		assertTrue(b.user("1").optString("avatar").endsWith("avatar.php?uid=1&size=middle"));
		assertTrue(b.data("ucenter").optJSONObject("avatars").has("1"));
		// The photo is sent as the multipart field "Filedata" with a .jpg file name.
		assertTrue(b.calls("upload/avatar").get(0).file("Filedata").filename.endsWith(".jpg"));

		a.findViewById(R.id.rl_myself_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xiangce_userpop).performClick();
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("pic", album.getStringExtra("action"));
	}

	@Test
	public void theAvatarNeedsLoginStorageAndAnAnswer() {
		// Signed out: the avatar row must send the user to login instead of opening the menu.
		MySelfInfoActivity a = profile("1");
		a.findViewById(R.id.rl_myself_icon).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login(a, "鱼友甲");
		takePhoto(a, Environment.MEDIA_REMOVED);
		// With storage removed, the photo is refused with a toast, and the progress dialog is not
		// left showing.
		assertEquals("请插入SD卡！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// From here every api.php request gets an HTML error page, so the upload must report
		// failure.
		TestSupport.backend().onPath("/api.php", call -> "<html>502 Bad Gateway</html>");
		takePhoto(a, Environment.MEDIA_MOUNTED);
		TestSupport.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The photo cannot be saved (the camera folder is a file), so its upload fails before any answer. */
	@Test
	public void aFailedUploadClosesTheDialog() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		MySelfInfoActivity a = profile("1");
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// DCIM is created first so that createNewFile can place "Camera" inside it as a plain file
		// rather than a folder.
		dcim.mkdirs();
		new File(dcim, "Camera").createNewFile();
		takePhoto(a, Environment.MEDIA_MOUNTED);
		TestSupport.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void genderIsChangedAndShownOnTheProfile() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		MySelfInfoActivity a = profile("1");
		a.findViewById(R.id.rl_myself_sex).performClick();
		Intent toSex = shadowOf(a).getNextStartedActivityForResult().intent;
		// The current gender code is passed on to ChangeSexActivity.
		assertEquals("1", toSex.getStringExtra("gender"));

		ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class, toSex).setup().get();
		// Choosing girl stores gender code "2" in the backend and finishes with RESULT_OK.
		sex.findViewById(R.id.sex_girl).performClick();
		TestSupport.idleUntil(sex::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("2", TestSupport.backend().user("1").optString("gender"));
		assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
		// The result Intent is handed back by hand, after which the profile row reads "女".
		shadowOf(a).receiveResult(toSex, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
		assertEquals("女", ((TextView) a.findViewById(R.id.tv_myself_sex)).getText().toString());
	}

	@Test
	public void theSignatureIsSavedAndItsRowStaysHidden() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		// reefer's profile hides the signature row entirely (GONE).
		assertEquals(android.view.View.GONE, profile("2").findViewById(R.id.rl_myself_qianming).getVisibility());

		QianMingActivity q = Robolectric.buildActivity(QianMingActivity.class, new Intent().putExtra("bio", "未填写")).setup().get();
		EditText input = (EditText) q.findViewById(R.id.input_signature);
		assertEquals("请输入签名", input.getHint().toString());
		input.setText("海缸三年");
		// The counter shows characters left out of 30: four typed leaves 26.
		assertEquals("26", ((TextView) q.findViewById(R.id.txt_num)).getText().toString());
		q.findViewById(R.id.tv_ok).performClick();
		TestSupport.idleUntil(q::isFinishing);
		assertEquals("海缸三年", TestSupport.backend().user("2").optString("sign"));
		assertEquals("海缸三年", shadowOf(q).getResultIntent().getStringExtra("sign"));
	}

	@Test
	public void aRefusedChangeStopsTheSpinner() {
		ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class, new Intent().putExtra("gender", "1")).setup().get();
		sex.findViewById(R.id.sex_girl).performClick();
		TestSupport.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal toast, the spinner is hidden and the screen stays open so the user can
		// retry.
		assertEquals(android.view.View.GONE, sex.findViewById(R.id.pb_lg).getVisibility());
		assertFalse(sex.isFinishing());
	}

	@Test
	public void theSignatureIsSentWhole() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		QianMingActivity q = Robolectric.buildActivity(QianMingActivity.class, new Intent().putExtra("bio", "未填写")).setup().get();
		((EditText) q.findViewById(R.id.input_signature)).setText("草缸 & 鱼#1");
		q.findViewById(R.id.tv_ok).performClick();
		TestSupport.idleUntil(q::isFinishing);
		assertEquals("草缸 & 鱼#1", TestSupport.backend().user("2").optString("sign"));
	}

	@Test
	public void theSignatureKeepsThirtyCharacters() {
		QianMingActivity q = Robolectric.buildActivity(QianMingActivity.class, new Intent().putExtra("bio", "养鱼")).setup().get();
		EditText input = (EditText) q.findViewById(R.id.input_signature);
		assertEquals("养鱼", input.getText().toString());
		// Appending 30 characters to the 2-character bio would make 32. Only the first 30 are kept
		// ("养鱼" plus 28), a limit toast is shown, and the counter drops to 0.
		input.append("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		assertEquals("养鱼一二三四五六七八九十一二三四五六七八九十一二三四五六七八", input.getText().toString());
		assertEquals("最多输入30个字", ShadowToast.getTextOfLatestToast());
		assertEquals("0", ((TextView) q.findViewById(R.id.txt_num)).getText().toString());
	}
}
