/*
 * Thin wrappers around android.util.Log that give every message one fixed tag, so output from all
 * callers can be filtered together.
 */
package jp.co.weltatia.android.bobblehead.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "Bobblehead";
	
	/**
	 * エラー内容をログに出力
	 */
	public static void e(Throwable tr) {
		Log.e(TAG, tr.getMessage(), tr);
	}

	/**
	 * メッセージをログに出力
	 */
	public static void e(String message) {
		Log.e(TAG, message);
	}

	/**
	 * メッセージをログに出力
	 */
	public static void e(String message, Throwable tr) {
		Log.e(TAG, message, tr);
	}

	/**
	 * 情報メッセージをログに出力
	 */
	public static void i(String message) {
		Log.i(TAG, message);
	}
}
