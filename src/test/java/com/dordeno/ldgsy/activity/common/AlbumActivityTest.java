/*
 * Drives picking pictures under Robolectric from end to end. It writes three pictures in two
 * folders with PostMessageActivity2Test.picture, opens AlbumActivity, and clicks the AlbumA
 * folder. It then builds PicSelectActivity from the Intent the album started. The
 * WaitUploadImgList singleton is the state that both screens and the assertions read: ticks add to
 * it and the strip's delete removes from it. The result is handed back to the album with
 * receiveResult so that the album's own result handling runs.
 */
package com.dordeno.ldgsy.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.post.PostMessageActivity2Test;
import com.dordeno.ldgsy.util.WaitUploadImgList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	/** The album lists the picture folders; pictures of one are ticked, one dropped from the strip, 完成. */
	@Test
	public void pickPicturesFromAFolder() throws Exception {
		PostMessageActivity2Test.picture("AlbumA", "a.png");
		PostMessageActivity2Test.picture("AlbumA", "b.png");
		PostMessageActivity2Test.picture("AlbumB", "c.png");
		WaitUploadImgList waitList = WaitUploadImgList.getInstance();
		// The list is a singleton, so picks left over from earlier use are cleared before any
		// count is asserted.
		waitList.reset();

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		ListView folders = (ListView) album.findViewById(R.id.album_list);
		// Waits until the folder list has filled; at least the two folders written above must
		// show, and others may be listed as well.
		TestSupport.idleUntil(() -> folders.getAdapter().getCount() >= 2);
		int a = -1;
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			// Keeps the index of the item whose folder name is AlbumA, so the test does not depend
			// on the order of the folders.
			a = "AlbumA".equals(((File) folders.getAdapter().getItem(i)).getName()) ? i : a;
		}
		shadowOf(folders).performItemClick(a);
		Intent intent = shadowOf(album).getNextStartedActivity();
		assertEquals(PicSelectActivity.class.getName(), intent.getComponent().getClassName());

		PicSelectActivity pick = Robolectric.buildActivity(PicSelectActivity.class, intent).setup().get();
		GridView grid = (GridView) pick.findViewById(R.id.pic_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicks positions 0 and 1 with a null view; the done label counts the ticks, for example
		// two ticks give "完成(2)".
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("完成(2)", ((TextView) pick.findViewById(R.id.pic_done)).getText().toString());
		assertEquals(2, waitList.getList().size());

		// the strip's delete button drops a picture and unticks it
		GridView strip = (GridView) pick.findViewById(R.id.pic_selected);
		String dropped = (String) strip.getAdapter().getItem(0);
		// The strip's items are path strings, and a row built fresh from its adapter carries the
		// delete button that is clicked here.
		strip.getAdapter().getView(0, null, strip).findViewById(R.id.del_btn).performClick();
		assertEquals("完成(1)", ((TextView) pick.findViewById(R.id.pic_done)).getText().toString());
		assertFalse(waitList.isContains(dropped));
		// The grid's order need not match the strip's, so this finds the grid row holding the
		// dropped path before its checkbox is read.
		int at = dropped.equals(grid.getAdapter().getItem(0)) ? 0 : 1;
		assertFalse(((CheckBox) grid.getAdapter().getView(at, null, grid).findViewById(R.id.pic_check)).isChecked());

		pick.findViewById(R.id.pic_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		shadowOf(album).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(1, waitList.getList().size());
	}
}
