/*
 * Checks the screen listing saved GIFs. setUp fills Constants.DIR_BASE with three .gif files and
 * one .jpg, each holding the same bytes, and each test opens the list through the start screen's
 * View button. The tests cover order and filtering by extension, an absent folder, the preview and
 * share intent of a tapped row, and the delete confirmation. Dialogs are read through
 * Robolectric's shadows.
 */
package jp.co.weltatia.android.bobblehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The list of made GIFs, opened through View on the start screen, and its view/send/delete dialog. */
@RunWith(RobolectricTestRunner.class)
public class ImageListTest {

	/**
	 * Fixed bytes shared by every file written in setUp. Only names, counts and sizes are
	 * asserted, not image content.
	 */
	private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

	private ImageListActivity list;
	private ListView listView;

	@Before
	public void setUp() throws Exception {
		Constants.DIR_BASE.mkdirs();
		// Clears files left by other tests so the counts below hold.
		for (File f : Constants.DIR_BASE.listFiles()) {
			f.delete();
		}
		// The names are written out of order, and the .jpg must not appear, so both the list's
		// sorting and its filtering are exercised.
		for (String name : new String[] { "20240101_000000.gif", "20250101_000000.gif", "20230101_000000.gif", "20260101_000000.jpg" }) {
			try (FileOutputStream os = new FileOutputStream(new File(Constants.DIR_BASE, name))) {
				os.write(GIF);
			}
		}
	}

	@Test
	public void listShowsGifsNewestNameFirst() {
		openList();
		// Descending by name: 2025 before 2024 before 2023, with the .jpg dropped.
		String[] names = { "20250101_000000.gif", "20240101_000000.gif", "20230101_000000.gif" };
		assertEquals(names.length, listView.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.list_item_path)).getText().toString());
			assertTrue(((TextView) row.findViewById(R.id.list_item_note)).getText().toString().endsWith(" KB"));
		}
	}

	@Test
	public void missingFolderShowsEmptyList() {
		for (File f : Constants.DIR_BASE.listFiles()) {
			f.delete();
		}
		// delete succeeds only on an empty directory, hence the loop above.
		assertTrue(Constants.DIR_BASE.delete());
		openList();
		assertEquals(0, listView.getAdapter().getCount());
	}

	@Test
	public void tappedGifIsShownAndSent() {
		openList();
		// Position 1 is the 2024 file, because the list is sorted newest first.
		Dialog dialog = tap(1);
		WebView webView = dialog.findViewById(R.id.webview_preview);
		// The preview is loaded as HTML through loadDataWithBaseURL, so the file name appears in
		// that data.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("20240101_000000.gif"));

		dialog.findViewById(R.id.button_send).performClick();
		// Send starts a chooser wrapping an ACTION_SEND intent, which is unwrapped next.
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/gif", send.getType());
		assertEquals(Uri.fromFile(new File(Constants.DIR_BASE, "20240101_000000.gif")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksFirstThenRemovesFileAndRow() {
		openList();
		File file = new File(Constants.DIR_BASE, "20240101_000000.gif");
		Dialog dialog = tap(1);

		// A negative answer must leave both the file and the row count of 3 in place.
		answerDelete(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(file.exists());
		assertEquals(3, listView.getCount());

		answerDelete(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals(list.getString(R.string.msg_deleted), ShadowToast.getTextOfLatestToast());
		// After a positive answer, one row is gone and the item dialog is closed.
		assertEquals(2, listView.getCount());
		assertFalse(dialog.isShowing());
	}

	/** Clicks View on the start screen and opens the list with the intent it started. */
	private void openList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_view).performClick();
		// The list activity is built from the intent the start screen actually started, so its
		// extras match real use.
		Intent intent = shadowOf(main).getNextStartedActivity();
		list = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
		listView = list.getListView();
	}

	private Dialog tap(int position) {
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		// Robolectric's showDialog asks only onCreateDialog(int), not the (int, Bundle) form the
		// platform calls and the app overrides: create and show the dialog the app asked for as the platform does
		list.onCreateDialog(shadowOf(list).getLastShownDialogId(), null).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void answerDelete(Dialog dialog, int button) {
		dialog.findViewById(R.id.button_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(button).performClick();
		// Runs work posted to the main thread by the button handler before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
