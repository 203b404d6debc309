package jp.co.weltatia.android.bobblehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Pick from album and take with camera: the host's picker and camera are played by the test. */
@RunWith(RobolectricTestRunner.class)
public class IntakeTest {

	/**
	 * The host's media store: scanning a file (as the platform asks when an app hands the
	 * camera a file: Uri) indexes it under one content Uri, which reads and writes that file.
	 */
	private static class MediaProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself. The test reaches its
		 * state only through these fields.
		 */
		static String path;
		static Cursor cursor;
		static final Uri ITEM = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the scanned path and hands back ITEM, the one Uri this store ever gives out.
			path = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ITEM);
			return out;
		}
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// With path unset, the cursor is empty, like a media store with no row for the Uri.
			if (path != null) c.addRow(new Object[] { path });
			// Kept so the test can check that the app closes it.
			return cursor = c;
		}
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Every Uri reads and writes the last recorded file.
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ShadowActivity shadow;

	@Before
	public void setUp() {
		// Registered under the media store authority so the app's lookups and the camera's writes
		// reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		shadow = shadowOf(main);
	}

	@Test
	public void albumPickOpensImageScreenOnlyForImages() {
		Intent pick = click(R.id.button_album);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// A file: Uri opens the image screen with its path as is.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a/b.jpg")));
		assertOpensImage("/sdcard/a/b.jpg");

		// A non-image extension is rejected with a toast and starts nothing.
		shadow.receiveResult(click(R.id.button_album), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/a/notes.txt")));
		assertEquals(main.getString(R.string.warn_image_type_invalid), ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivity());

		// A content: Uri is resolved through the DATA column. The uppercase extension is still
		// accepted.
		MediaProvider.path = "/sdcard/DCIM/photo.PNG";
		shadow.receiveResult(click(R.id.button_album), Activity.RESULT_OK, new Intent().setData(MediaProvider.ITEM));
		assertOpensImage("/sdcard/DCIM/photo.PNG");

		// the media store has no row for the picked image
		ShadowToast.reset();
		MediaProvider.path = null;
		// With no row, the pick is rejected, and the cursor must still have been closed.
		shadow.receiveResult(click(R.id.button_album), Activity.RESULT_OK, new Intent().setData(MediaProvider.ITEM));
		assertTrue(MediaProvider.cursor.isClosed());
		assertEquals(main.getString(R.string.warn_image_type_invalid), ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void cameraShotOpensImageScreenUnlessCanceled() throws Exception {
		// Removed so the check below shows the camera start creates the folder again.
		Constants.DIR_BASE.delete();
		Intent capture = click(R.id.button_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertTrue(Constants.DIR_BASE.isDirectory());
		// the platform handed the file: Uri to the media store; the camera writes through what it got
		try (OutputStream os = main.getContentResolver().openOutputStream(
				(Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			// Any four bytes will do; only the length is checked below.
			os.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		}
		File out = new File(MediaProvider.path);
		assertEquals(Constants.DIR_BASE.getAbsolutePath(), out.getParent());
		assertTrue(out.getName().endsWith(".jpg"));
		assertEquals(4, out.length());
		// the system recreates the start screen while the camera app is in front
		controller.recreate();
		main = controller.get();
		shadow = shadowOf(main);
		// No data intent, as a camera returns when it was given EXTRA_OUTPUT.
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		assertOpensImage(out.getPath());

		// A canceled shot starts nothing.
		shadow.receiveResult(click(R.id.button_camera), Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
	}

	/** Clicks a start-screen button and returns the intent it started for a result. */
	private Intent click(int button) {
		main.findViewById(button).performClick();
		Intent started = shadow.getNextStartedActivityForResult().intent;
		// Robolectric also records a start for result in the plain list. Draining it keeps the
		// assertNull checks meaningful.
		shadow.getNextStartedActivity(); // the same start, also kept in the plain list
		return started;
	}

	private void assertOpensImage(String path) {
		Intent next = shadow.getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(path, next.getStringExtra("path"));
		// Exactly one activity is started per accepted image.
		assertNull(shadow.getNextStartedActivity());
	}
}
