package org.opencv.android;

import android.content.Context;

import org.opencv.core.Core;

/**
 * Stand-in for the OpenCV Manager service that OpenCV's OpenCVLoader binds to: it loads
 * OpenCV's native library (Debian's OpenCV 4.6 Java binding) and reports the result to
 * the callback, as the service does once it has the library.
 */
public class OpenCVLoader {

	public static final String OPENCV_VERSION_2_4_5 = "2.4.5";

	public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
		int status = LoaderCallbackInterface.SUCCESS;
		try {
			System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
		} catch (UnsatisfiedLinkError e) {
			status = LoaderCallbackInterface.INIT_FAILED;
		}
		// Called before returning, unlike OpenCV's asynchronous loader; version ignored.
		callback.onManagerConnected(status);
		return status == LoaderCallbackInterface.SUCCESS;
	}
}
