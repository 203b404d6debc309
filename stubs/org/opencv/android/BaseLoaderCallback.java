package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OpenCV's BaseLoaderCallback (the OpenCV Manager service is not available
 * here): a failed connection is logged and the calling Activity is finished.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

	protected Context mAppContext;

	public BaseLoaderCallback(Context appContext) {
		mAppContext = appContext;
	}

	@Override
	public void onManagerConnected(int status) {
		// No error dialog here, unlike OpenCV's.
		if (status != SUCCESS) {
			Log.e("OpenCVLoader", "OpenCV initialization failed: " + status);
			if (mAppContext instanceof Activity) {
				((Activity) mAppContext).finish();
			}
		}
	}
}
