package org.opencv.android;

/**
 * Stand-in for OpenCV Manager's callback interface (the OpenCV Manager service is not
 * available here). Only the members that the app uses.
 */
public interface LoaderCallbackInterface {

	/** OpenCV initialization finished successfully. */
	int SUCCESS = 0;
	/** OpenCV library initialization failed. */
	int INIT_FAILED = 0xff;

	void onManagerConnected(int status);
}
