/*
 * String helpers for timestamps, blank checks, resources, clipboard access, marker-based substring
 * extraction and the file path of a media image. Timestamps use a fixed yyyyMMdd_HHmmss pattern or
 * one the caller supplies. Blank checks ignore surrounding whitespace. The two substring methods
 * differ in whether the start marker is kept and in what a missing start marker yields.
 * getDomainByUrl is built on substring.
 */
package jp.co.weltatia.android.bobblehead.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	
    /**
     * This formatter is shared by the no-argument and millisecond overloads. It gives a
     * 15-character string: the zero-padded year, month and day, an underscore, then hour, minute
     * and second, in the default time zone.
     */
    private final static SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("yyyyMMdd_HHmmss");
    
	/**
	 * 現在日時文字列を取得する
	 * @return String / 現在日時文字列
	 */
	public static String getDateTimeString() {
		Date now = new Date(System.currentTimeMillis());
		return FORMAT_TIME.format(now);
    }
	
    /**
     * 日時文字列を取得する
     * @param format String / フォーマット
     * @return String / 現在日時文字列
     */
    public static String getDateTimeString(String format) {
        Date now = new Date(System.currentTimeMillis());
        // A new formatter is built for each call, so an invalid pattern throws
        // IllegalArgumentException here.
        return new SimpleDateFormat(format).format(now);
    }
	
    /**
     * 日時文字列を取得する
     * @param time time / ミリ秒
     * @return String / 日時文字列
     */
    public static String getDateTimeString(long time) {
        Date d = new Date(time);
        return FORMAT_TIME.format(d);
    }
	
	/**
	 * 文字列が未入力かチェック
	 */
	public static boolean isEmpty(String str) {
		// trim makes whitespace-only strings count as empty. E.g. "  " is empty but " a " is not.
		return (str == null || str.trim().length() == 0);
	}

	/**
	 * 可変引数の中に未入力があるかチェック
	 */
	public static boolean isEmptyAny(String... args) {
	    boolean result = false;
	    // The loop stops at the first blank argument. With no arguments the result is false.
	    for (String ss : args) {
	        if (isEmpty(ss)) {
	            result = true;
	            break;
	        }
	    }
	    return result;
	}
	
	/**
	 * values.xml に定義されたリソース文字列を取得する
	 * @return String
	 */
    public static String getResource(Context context, int resId, String[] formatArgs) {
        // formatArgs fill the resource's format placeholders in order.
        return context.getString(resId, formatArgs);
    }

    public static String getResource(Context context, int resId, String formatArg) {
        return context.getString(resId, formatArg);
    }

    public static String[] getResourceStringArray(Context context, int resId) {
        Resources resources = context.getResources();
        return resources.getStringArray(resId);
    }
    
    /**
     * ファイル名を取得する
     * @return String
     */
    public static String getFileName(String fullPath) {
        // Takes the text after the last slash. A path without a slash is returned whole, and one
        // ending in a slash yields an empty string. E.g. "a/b/c.png" gives "c.png".
        int idx = fullPath.lastIndexOf('/');
        String fileName = fullPath;
        if (idx != -1) {
            fileName = fullPath.substring(idx + 1, fullPath.length());
        }
        return fileName;
    }
    
    /**
     * 指定のテキストをクリップボードに保存する
     * @param text 貼り付け文字列
     */
	public static void copyClipboard(Context context, String text) {
	    ClipboardManager cm =
	            (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The given text replaces the current clipboard content.
        cm.setText(text);	    
	}
	
	
    /**
     * 切抜き文字列の取得
     * @param target 切抜き対象文字列
     * @param fIndex 切抜き開始文字列
     * @param tIndex 切抜き終了文字列
     */
    public static String substring(String target, String fIndex, String tIndex) {
    	// 開始・終了位置を取得
    	int fPos = 0;
    	// With a null or absent start marker, the cut begins at index 0. Otherwise it begins just
    	// after the first occurrence of the marker, which is left out of the result.
    	if(fIndex != null) {
			fPos = target.indexOf(fIndex);
			fPos = (fPos == -1)? 0: (fPos + fIndex.length());
    	}
		int eIndex = target.length();
    	if(tIndex != null) {
			// The end marker is searched from fPos, so an occurrence before the start is ignored.
			// A null or absent end marker makes the cut run to the end of target.
			eIndex = target.indexOf(tIndex, fPos);
			eIndex = (eIndex == -1)? target.length(): eIndex;
        }
		// 文字列を切抜き
        String result = target.substring(fPos, eIndex);
        return result;
    }

    /**
     * 切抜き文字列の取得
     * @param target 切抜き対象文字列(htmlデータ「&lt;a href="http://img.example/images/test.jpg"&gt;画像&lt;/a&gt;」
     * @param fWord 切抜き開始文字列(「http」)
     * @param tWord 切抜き終了文字列(「"」)
     */
    public static String substringIncludeStartWord(String target, String fWord, String tWord) {
        // 開始位置を取得
        int fPos = target.indexOf(fWord);
        // Unlike substring, a missing start marker yields an empty string, and the marker itself
        // is kept in the result.
        if(fPos == -1) return "";
        // 終了位置を取得
        int tPos = target.indexOf(tWord, fPos + fWord.length());
        // The end search begins after the start marker. E.g. "ab[cd]ef" with "[" and "]" gives
        // start 2 and end 5, so the result is "[cd".
        tPos = (tPos == -1)? target.length(): tPos;
        // 文字列を切抜き
        String result =target.substring(fPos, tPos);
        return result;
    }
    
    /**
     * URLアドレスからドメインのみを抽出
     * @param targetUrl 対象URL
     */
    public static String getDomainByUrl(String targetUrl) {
        return substring(targetUrl, "//", "/");
    }
    
    /**
     * イメージURIから絶対パスを取得する
     * @param contentUri イメージURI
     */
    public static String getImageMediaPath(Context context, Uri contentUri) {
        ContentResolver cr = context.getContentResolver();
        String[] columns = { MediaStore.Images.Media.DATA };
        // Only the DATA column is requested, so column index 0 below is that column.
        Cursor cursor = cr.query(contentUri, columns, null, null, null);
        String path = null;
        try {
            // path stays null when the query returns no rows, and the cursor is closed either way.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return path;
    }
}
