/*
 * Holds app-wide values: the storage folder and temporary GIF file, GIF angle and delay, output
 * scale sizes and face-detection parameters. GIF_ANGLE and GIF_DELAY start as defaults, and
 * initSetting overwrites them from Setting, so it must run before they are read.
 */
package jp.co.weltatia.android.bobblehead;

import android.content.Context;

import java.io.File;

import jp.co.weltatia.android.bobblehead.util.FileUtils;

public class Constants {


	public static final File DIR_BASE = FileUtils.getSDCardDir("Bobblehead");

	/**
	 * ImageActivity deletes this temporary file in onDestroy.
	 */
	public static final File FILE_TMP_GIF = new File(DIR_BASE,"tmp.gif");

	public static int GIF_ANGLE = 5;
	public static int GIF_DELAY = 50;


	// スケール
	public static final int SCALE_LARGE = 600;
	public static final int SCALE_MEDIUM = 300;
	public static final int SCALE_SMALL = 100;
	public static final int SCALE_180 = 180;
	public static final int SCALE_250 = 250;
	public static final double SCALE_BOTTOM = 1.05;

	public static final int MAX_LOAD_IMAGE_WIDTH = 2000;

	// Face Detect param
	public static double DETECT_SCALEFACTOR = 1.1;
	public static int DETECT_MINNEIGHBORS = 2;

	public static void initSetting(Context context) {
		GIF_ANGLE = Setting.getGifAnimeAngle(context);
		GIF_DELAY = Setting.getGifAnimeDelay(context);
	}
}
