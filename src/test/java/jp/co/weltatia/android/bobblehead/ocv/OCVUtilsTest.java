/*
 * Checks OCVUtils's size and rectangle helpers against fixed inputs, loading OpenCV's native
 * library once for the whole class.
 */
package jp.co.weltatia.android.bobblehead.ocv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;

/** The size and rectangle rules that the GIF sizes and the head enlargement rest on. */
public class OCVUtilsTest {

	@BeforeClass
	public static void loadOpenCV() {
		// Mat construction calls native code, so this must run before any test.
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
	}

	@Test
	public void adjustSizeScalesTheLongestSideDownToTheLimitOnly() {
		// The 548-wide side shrinks to 300, and 342 × 300 / 548 = 187.2 becomes 187.
		assertEquals(new Size(300, 187), OCVUtils.adjustSize(new Mat(342, 548, CvType.CV_8UC4), 300));
		assertEquals(new Size(187, 300), OCVUtils.adjustSize(new Mat(548, 342, CvType.CV_8UC4), 300));
		// A limit above the longest side gives null, so images are never enlarged.
		assertNull(OCVUtils.adjustSize(new Mat(342, 548, CvType.CV_8UC4), 600));
	}

	@Test
	public void enlargedRectKeepsItsBottomAndIsClippedToTheImage() {
		Mat image = new Mat(100, 100, CvType.CV_8UC4);
		Rect face = new Rect(40, 10, 20, 20);
		// Width 20 × 1.5 = 30, centred at x 35. Height 20 × 2 = 40 keeps the bottom at 30, so y =
		// -10, which is clipped to 0 with height 30.
		assertEquals(new Rect(35, 0, 30, 30), OCVUtils.resizeKeepBottom(face, image, 1.5, 2.0));
		assertEquals(new Rect(35, -10, 30, 40), OCVUtils.resizeKeepBottomNoAdjust(face, image, 1.5, 2.0));
		// The right edge, 110, is clipped to the image's 100.
		assertEquals(new Rect(90, 0, 10, 20), OCVUtils.resize(new Rect(90, 0, 20, 20), image, 1.0, 1.0));
	}
}
