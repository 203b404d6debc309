/*
 * Checks the settings screen. The start screen's options menu opens Setting, and values typed into
 * the angle and delay preferences reach Constants.GIF_ANGLE and GIF_DELAY after a pause. Blank
 * input falls back to 5 and 50.
 */
package jp.co.weltatia.android.bobblehead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The GIF swing angle and frame delay settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void settingsMenuOpensSettingScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Calls the menu callback directly with a fake item, as tapping the Settings entry would.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_settings));
		assertEquals(Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enteredValuesAreUsedAndBlankGivesDefaults() {
		ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
		Setting setting = controller.get();
		EditTextPreference angle = (EditTextPreference) setting.findPreference("gif_anime_angle");
		EditTextPreference delay = (EditTextPreference) setting.findPreference("gif_anime_delay");
		assertEquals("5", angle.getSummary());

		enter(angle, "10");
		enter(delay, "100");
		// Constants are asserted only after pause, the point by which the test expects the entered
		// values to be applied.
		controller.pause();
		assertEquals("10", angle.getSummary());
		assertEquals(10, Constants.GIF_ANGLE);
		assertEquals(100, Constants.GIF_DELAY);

		controller.resume();
		enter(angle, "");
		// A lone space counts as blank too and gives the default delay of 50.
		enter(delay, " ");
		controller.pause();
		assertEquals(5, Constants.GIF_ANGLE);
		assertEquals(50, Constants.GIF_DELAY);
	}

	/** as the preference's dialog does when it is closed with OK */
	private static void enter(EditTextPreference pref, String text) {
		// Mirrors the platform: the text is stored only when the change listener accepts it.
		if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, text)) {
			pref.setText(text);
		}
	}
}
