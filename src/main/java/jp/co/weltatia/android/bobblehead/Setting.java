/*
 * Preference screen built from R.xml.settings, with static getters that read stored values and
 * fall back to 5, 50, 1.1 and 2 when a value is missing.
 */
package jp.co.weltatia.android.bobblehead;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import jp.co.weltatia.android.bobblehead.util.PreferenceUtils;

public class Setting extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.settings);
		this.initialize();
	}

	@Override
	protected void onPause() {
		// Reapplies the settings through Constants.initSetting whenever the screen is left, so
		// edits take effect.
		Constants.initSetting(this);
		super.onPause();
	}

	
	private void initialize(){
		// Only the two GIF animation preferences are initialized; scaleFactor and minNeighbors are
		// only read.
		PreferenceUtils.initEditTextPref(this, "gif_anime_angle");
		PreferenceUtils.initEditTextPref(this, "gif_anime_delay");
	}
	
	public static int getGifAnimeAngle(Context context){
		return PreferenceUtils.getInt(context, "gif_anime_angle", 5);
	}

	public static int getGifAnimeDelay(Context context){
		return PreferenceUtils.getInt(context, "gif_anime_delay", 50);
	}

	public static double getScaleFactor(Context context){
		return PreferenceUtils.getDouble(context, "scaleFactor", 1.1);
	}
	
	public static int getMinNeighbors(Context context){
		return PreferenceUtils.getInt(context, "minNeighbors", 2);
	}

}
