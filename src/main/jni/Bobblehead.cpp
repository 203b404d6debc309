#include <jni.h>
#include <opencv2/core.hpp>

extern "C" {

/*
 * 拡大した顔(src)を台座(dst)に貼り付ける。黒(B,G,R が全て 0)は透過色。
 * src, dst は同じサイズの CV_8UC4。dst のアルファはそのまま。
 */
JNIEXPORT void JNICALL Java_jp_co_weltatia_android_bobblehead_ocv_OCVUtils_merge(JNIEnv*, jclass, jlong src, jlong dst)
{
	cv::Mat& s = *(cv::Mat*) src;
	cv::Mat& d = *(cv::Mat*) dst;
	for (int y = 0; y < s.rows && y < d.rows; y++) {
		const cv::Vec4b* ps = s.ptr<cv::Vec4b>(y);
		cv::Vec4b* pd = d.ptr<cv::Vec4b>(y);
		for (int x = 0; x < s.cols && x < d.cols; x++) {
			if (ps[x][0] != 0 || ps[x][1] != 0 || ps[x][2] != 0) {
				pd[x][0] = ps[x][0];
				pd[x][1] = ps[x][1];
				pd[x][2] = ps[x][2];
			}
		}
	}
}

}
