/*
 * Starts the app as a launcher would: it asks the package manager for this package's MAIN/LAUNCHER
 * activity and builds whatever class that entry names. It then checks that the class is
 * MainActivity with all three start buttons enabled. It also calls the native merge through
 * OCVUtils to show that the app's native library is loaded.
 */
package jp.co.weltatia.android.bobblehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import java.util.Arrays;

import jp.co.weltatia.android.bobblehead.ocv.OCVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: opens the manifest's launcher activity as a launcher would and
 * prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensStartScreenWithOpenCvConnected() throws Exception {
		// setPackage limits the query to this app, so get(0) is its own launcher entry.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		// The class is loaded by name from the manifest entry, so the test follows the manifest
		// rather than a fixed class.
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		assertEquals(MainActivity.class, activity.getClass());
		System.out.println("Started " + cls.getSimpleName());
		for (int id : new int[] { R.id.button_camera, R.id.button_album, R.id.button_view }) {
			Button button = activity.findViewById(id);
			// Printed for a reader of the test log; the assertion below is what is checked.
			System.out.println("  [" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
			assertTrue(button.isEnabled());
		}
		// the Bobblehead library is loaded: its native merge runs
		Mat src = new Mat(1, 1, CvType.CV_8UC4, new Scalar(1, 2, 3, 4));
		Mat dst = new Mat(1, 1, CvType.CV_8UC4, new Scalar(0, 0, 0, 9));
		// Merge takes src's first three channels into dst and keeps dst's fourth, so 0,0,0,9
		// becomes 1,2,3,9.
		OCVUtils.merge(src.getNativeObjAddr(), dst.getNativeObjAddr());
		assertEquals("[1.0, 2.0, 3.0, 9.0]", Arrays.toString(dst.get(0, 0)));
	}
}
