package jp.co.weltatia.android.bobblehead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import jp.co.weltatia.android.bobblehead.dialog.SaveConfirmDialog;
import jp.co.weltatia.android.bobblehead.ocv.OCVUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The editing screen on a photo with a face, from detection to the saved GIF. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private ImageActivity activity;
	private ImageInfo info;
	private ImageViewCustom view;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Robolectric.buildActivity(MainActivity.class).setup();
		Constants.DIR_BASE.mkdirs();
		File photo = new File(Constants.DIR_BASE.getParentFile(), "messi5.jpg");
		try (InputStream in = getClass().getResourceAsStream("/messi5.jpg")) {
			Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Intent intent = new Intent().putExtra(ImageActivity.INTENT_PATH, photo.getPath());
		activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		info = ReflectionHelpers.getField(activity, "info");
		view = activity.findViewById(R.id.image);
		runTasks();
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	/** runs the queued AsyncTasks as the background thread would, then their onPostExecute */
	private int runTasks() {
		int count = 0;
		shadowOf(Looper.getMainLooper()).idle();
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			count++;
		}
		return count;
	}

	/** bounds of the blue face frames drawn on the image view, or null */
	private android.graphics.Rect blueFrame() {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		android.graphics.Rect r = null;
		for (int y = 0; y < bmp.getHeight(); y++) {
			for (int x = 0; x < bmp.getWidth(); x++) {
				if (bmp.getPixel(x, y) == 0xff0000ff) {
					if (r == null) r = new android.graphics.Rect(x, y, x, y);
					r.union(x, y);
				}
			}
		}
		return r;
	}

	private void tap(int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void stopTracking(SeekBar seek, int progress) {
		seek.setProgress(progress);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
	}

	private static double diff(Mat a, Mat b) {
		return Core.norm(a, b, Core.NORM_L1);
	}

	/** Next, Next and Create, as a user would */
	private Dialog createGif() {
		activity.onClickNext(null);
		activity.onClickNext(null);
		activity.onClickCreateGif(null);
		runTasks();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void facesAreFramedAndTappingAFrameLeavesThatFaceOut() {
		assertEquals(1, info.getFaceRect().size());
		android.graphics.Rect frame = blueFrame();
		tap(frame.centerX(), frame.centerY());
		assertEquals(info.getFaceRect(), info.getIgnoreFaces());
		assertNull(blueFrame());
	}

	@Test
	public void aCascadeThatDoesNotLoadFindsNoFaces() throws Exception {
		// the copied face cascade holds no classifier
		Files.write(new File(activity.getDir("cascade", 0), "haarcascade_frontalface_alt.xml").toPath(),
				"<?xml version=\"1.0\"?>\n<opencv_storage>\n</opencv_storage>\n".getBytes("US-ASCII"));
		activity.onClickRotation90(null);
		runTasks();
		assertEquals(0, info.getFaceRect().size());
	}

	@Test
	public void rotate90SwapsWidthAndHeightAndDetectsAgain() {
		rotateByDialog(30);
		Size size = info.getSrc().size();
		activity.onClickRotation90(null);
		assertEquals(1, runTasks());
		assertEquals(new Size(size.height, size.width), info.getSrc().size());
		assertEquals(info.getSrc().size(), info.getDst().size());
		assertEquals((int) size.height, view.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void rotationDialogPreviewsAppliesAndCancels() {
		activity.onClickRotation(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		stopTracking((SeekBar) dialog.findViewById(R.id.seek_angle), 30);
		assertTrue(diff(info.getSrc(), info.getDst()) > 0);
		assertEquals(0, info.getAngle());

		dialog.findViewById(R.id.button_ok).performClick();
		assertEquals(30, info.getAngle());
		assertEquals(1, runTasks());
		assertEquals(0, diff(info.getSrcFilterd(), info.getDst()), 0);
		assertEquals(0, info.getFaceRect().size());

		// back to 0 by Cancel, then by OK at 0: the upright photo's face is framed again
		activity.onClickRotation(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
		runTasks();
		assertEquals(0, info.getAngle());
		assertEquals(1, info.getFaceRect().size());
		assertNotNull(blueFrame());

		rotateByDialog(30);
		assertNull(blueFrame());
		rotateByDialog(0);
		assertEquals(1, info.getFaceRect().size());
		assertNotNull(blueFrame());
	}

	private void rotateByDialog(int angle) {
		activity.onClickRotation(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seek_angle)).setProgress(angle);
		dialog.findViewById(R.id.button_ok).performClick();
		runTasks();
	}

	@Test
	public void step2EnlargesTheHeadOnly() {
		Rect face = info.getFaceRect().get(0);
		activity.onClickNext(null);
		stopTracking((SeekBar) activity.findViewById(R.id.seek_resize), 50);
		assertEquals(2, runTasks());

		Mat src = info.getSrc();
		Mat dst = info.getDst();
		Rect head = OCVUtils.resizeKeepBottom(OCVUtils.resize(face, src, 1.0, 1.0, 1.05), src, 1.5, 1.5);
		assertTrue(diff(src.submat(face), dst.submat(face)) > 0);
		// black outside the head's ellipse lets the photo through
		assertEquals(0, diff(src.submat(head.y, head.y + 3, head.x, head.x + 3), dst.submat(head.y, head.y + 3, head.x, head.x + 3)), 0);
		assertEquals(0, diff(src.rowRange(head.y + head.height, src.rows()), dst.rowRange(head.y + head.height, src.rows())), 0);
		assertEquals(0, diff(src.colRange(0, head.x), dst.colRange(0, head.x)), 0);
	}

	@Test
	public void createMakesALoopingGifOf12RockingFrames() throws Exception {
		createGif();
		byte[] gif = Files.readAllBytes(Constants.FILE_TMP_GIF.toPath());
		assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
		assertTrue(new String(gif, "ISO-8859-1").contains("NETSCAPE2.0\u0003\u0001\u0000\u0000"));
		ImageReader reader = gifReader();
		assertEquals(12, reader.getNumImages(true));
		assertEquals(300, reader.getWidth(0));
		assertEquals(187, reader.getHeight(0));
		IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0)
				.getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
		assertEquals(String.valueOf(Constants.GIF_DELAY / 10), control.getAttribute("delayTime"));
		BufferedImage still = reader.read(0);
		BufferedImage rocked = reader.read(3);
		assertFalse(Arrays.equals(still.getRGB(0, 0, 300, 187, null, 0, 300), rocked.getRGB(0, 0, 300, 187, null, 0, 300)));

		((Spinner) activity.findViewById(R.id.spinner_size)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		activity.onClickCreateGif(null);
		runTasks();
		reader = gifReader();
		assertEquals(180, reader.getWidth(0));
		assertEquals(180, reader.getHeight(0));
	}

	private static ImageReader gifReader() throws Exception {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(Constants.FILE_TMP_GIF));
		return reader;
	}

	@Test
	public void saveDialogSavesTheGifAndCancelSavesNothing() throws Exception {
		FilenameFilter saved = (dir, name) -> name.matches("\\d{8}_\\d{6}\\.gif");
		Dialog dialog = createGif();
		assertTrue(dialog instanceof SaveConfirmDialog && dialog.isShowing());
		dialog.findViewById(R.id.button_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, Constants.DIR_BASE.list(saved).length);

		activity.onClickCreateGif(null);
		runTasks();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_save).performClick();
		File[] files = Constants.DIR_BASE.listFiles(saved);
		assertEquals(1, files.length);
		assertArrayEquals(Files.readAllBytes(Constants.FILE_TMP_GIF.toPath()), Files.readAllBytes(files[0].toPath()));
		assertEquals(activity.getString(R.string.msg_saved), ShadowToast.getTextOfLatestToast());
	}
}
