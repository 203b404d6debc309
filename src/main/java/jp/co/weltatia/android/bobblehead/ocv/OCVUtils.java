/*
 * Static OpenCV helpers for an Android image app: loading and saving images, colour and edge
 * effects, rectangle scaling clipped to an image, rotation, masking, padding, and mapping
 * coordinates between a Mat and an ImageView. The effects either overwrite their target or fill a
 * caller-supplied destination. Temporary Mats they create are released before returning. The
 * rectangle resizers share the private adjust step, which clips a box to the target Mat's bounds.
 * Several methods are native and take long handles in place of Mat objects.
 */
package jp.co.weltatia.android.bobblehead.ocv;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltatia.android.bobblehead.util.ImageViewUtils;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class OCVUtils {
	/**
	 * A private constructor keeps the class static-only.
	 */
	private OCVUtils(){}

	/**
	 * ファイルのパスから読み込む
	 * OpenCVのHighguiのラップ
	 */

	public static Mat load(String path) {		
		Mat mat = Imgcodecs.imread(path);
		// imread gives an empty Mat for an unreadable file, so callers get null and must check for
		// it.
		if (mat.empty()) {
			mat = null;
		}
		return mat;
	}
	/**
	 * ファイルに書き出す
	 * OpenCVのHighguiのラップ
	 */
	public static boolean write(String filepath, Mat mat) {
		Mat rgba = new Mat();
		// The input is converted from BGR to four-channel RGBA in a temporary Mat, so the caller's
		// mat is left unchanged.
		Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_BGR2RGBA, 0);
		boolean ret = Imgcodecs.imwrite(filepath, rgba);
		rgba.release();
		return ret;
	}
	/**
	 * 白黒
	 */
	public static void gray(Mat mat){
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY);
		// Converting back from one gray channel gives four channels holding the same gray value,
		// so later four-channel drawing still works.
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_GRAY2BGRA, 4);
	}
	/**
	 * ポスタリゼーション
	 */
	public static void posterize(Mat src, Mat dst, double threshold1, double threshold2,double alpha){
		Mat tmp = new Mat();
		Imgproc.Canny(src, tmp, threshold1, threshold2);
		// Canny edges act as a mask, so only edge pixels of dst are painted opaque black.
		dst.setTo(new Scalar(0,0,0,255), tmp);
		// Dividing and then multiplying by alpha, with 8-bit rounding and saturation each time,
		// quantises values: with alpha 64, 200 becomes 3 and then 192.
		Core.convertScaleAbs(dst, tmp, 1.0 / alpha, 0.0);
		Core.convertScaleAbs(tmp, dst, alpha, 0.0);
		tmp.release();
	}
	/**
	 * モザイク
	 */
	public static Mat pixelize(Mat target){
		return OCVUtils.pixelize(target, 0.1);
	}

	public static Mat pixelize(Mat target, double factor){
		Mat tmp = new Mat();
		// With factor 0.1, a 640x480 image shrinks to 64x48 using nearest neighbour, and enlarging
		// it back repeats each sample over about a 10x10 block.
		Imgproc.resize(target, tmp, new Size(0,0), factor, factor, Imgproc.INTER_NEAREST);
		Imgproc.resize(tmp, target, target.size(), 0, 0, Imgproc.INTER_NEAREST);
		tmp.release();				
		
		return target;
	}
	/**
	 * セピア
	 */
	public static Mat sepia(Mat target){
		// Core.transform computes each output channel as the dot product of a matrix row with the
		// pixel's four channels, so target needs four channels; the last row passes channel 3
		// through unchanged and 8-bit results saturate at 255.
		Mat effector = new Mat(4, 4, CvType.CV_32F); 
		effector.put(0, 0, 0.189f, 0.769f, 0.393f, 0f); 
		effector.put(1, 0, 0.168f, 0.686f, 0.349f, 0f); 
		effector.put(2, 0, 0.131f, 0.534f, 0.272f, 0f); 
		effector.put(3, 0, 0.000f, 0.000f, 0.000f, 1f); 
		Core.transform(target, target, effector);
		effector.release();
		return target;
	}
	/**
	 * Cannyのデフォルトバージョン
	 */
	public static void canny(Mat src, Mat dst){
		canny(src, dst, 80.0, 90.0);
	}

	/**
	 * Canny
	 */
	public static void canny(Mat src, Mat dst, double threshold1, double threshold2){
		Mat tmp = new Mat();
		Imgproc.Canny(src, tmp, threshold1, threshold2);
		// The single-channel edge map is widened to four channels in dst.
		Imgproc.cvtColor(tmp, dst, Imgproc.COLOR_GRAY2BGRA, 4);
		tmp.release();
	}

	/**
	 * Sobel
	 */
	public static Mat sobel(Mat target){
		Mat tmp = new Mat();
		Mat gray = new Mat();
		Imgproc.cvtColor(target, gray, Imgproc.COLOR_RGB2GRAY);
		// dx=1, dy=1 gives the mixed derivative stored as 8-bit; the scaling by 10 then makes weak
		// responses visible, for example 20 becomes 200 and 30 saturates at 255.
		Imgproc.Sobel(gray, tmp, CvType.CV_8U, 1, 1);
		Core.convertScaleAbs(tmp, tmp, 10, 0);
		Imgproc.cvtColor(tmp, target, Imgproc.COLOR_GRAY2BGRA, 4);
		tmp.release();
		gray.release();
		return target;
	}
	/**
	 * 白(255,255,255)とのAND
	 */
	public static void andWhiteMat(Mat src){
		Mat tmp = src.clone();
		// A three-value Scalar leaves the fourth channel at 0, so the AND keeps the first three
		// channels and zeroes a fourth if src has one.
		tmp.setTo(new Scalar(255, 255, 255));
		Core.bitwise_and(src, tmp, src);

		tmp.release();
	}

	/**
	 * サイズ変更 下端を固定
	 */
	public static Rect resizeKeepBottom(Rect in, Mat target, double powX, double powY, boolean adjust){
		double w = in.width*powX;
		double h = in.height*powY;
		// in.width/2 is integer division; for in (100,100,40,60) with powX 1.5 and powY 2: w=60,
		// h=120, x2=90, y2=40, keeping the bottom at y=160.
		double x2 = in.x+in.width/2-w/2;
		double y2 = in.y+in.height-h;
		return adjust ? adjust(x2, y2, w, h, target) : new Rect((int)x2, (int)y2, (int)w, (int)h);
	}

	public static Rect resizeKeepBottom(Rect in, Mat target, double powX, double powY){
		return resizeKeepBottom(in, target, powX, powY, true);
	}

	public static Rect resizeKeepBottomNoAdjust(Rect in, Mat target, double powX, double powY){
		return resizeKeepBottom(in, target, powX, powY, false);
	}

	public static Rect resize(Rect in, Mat target, double powX, double powY){
		double w = in.width*powX;
		double h = in.height*powY;
		double x2 = in.x+in.width/2-w/2;
		// The box is scaled about its centre and always clipped.
		double y2 = in.y+in.height/2-h/2;
		return adjust(x2, y2, w, h, target);
	}

	public static Rect resize(Rect in, Mat target, double powX, double powYTop, double powYBottom, boolean adjust){
		double w = in.width*powX;
		double x2 = in.x+in.width/2-w/2;
		// The top moves up by height*powYTop from the bottom, and the bottom sits at
		// y+height*powYBottom: for y=100, height 50, powYTop 1.2 and powYBottom 1.0, y2=90 and
		// h=60.
		double y2 = in.y+in.height-in.height*powYTop;
		double h = in.y+in.height*powYBottom-y2;
		return adjust ? adjust(x2, y2, w, h, target) : new Rect((int)x2, (int)y2, (int)w, (int)h);
	}

	public static Rect resize(Rect in, Mat target, double powX, double powYTop, double powYBottom){
		return resize(in, target, powX, powYTop, powYBottom, true);
	}

	public static Rect resizeNoAdjust(Rect in, Mat target, double powX, double powYTop, double powYBottom){
		return resize(in, target, powX, powYTop, powYBottom, false);
	}

	/**
	 * 画像の範囲内に収める
	 */
	private static Rect adjust(double x2, double y2, double w, double h, Mat target){
		// A negative left edge shrinks the width by the overhang before x moves to 0; the top edge
		// is handled the same way.
		if(x2 < 0){
			w += x2;
			x2 = 0;
		}

		if(y2 < 0){
			h += y2;
			y2 = 0;
		}

		// Right and bottom edges are clipped to the target size, and the int casts truncate toward
		// zero.
		w = (target.width() < x2+w) ? target.width() - x2 : w;
		h = (target.height() < y2+h) ? target.height() - y2 : h;
		return new Rect((int)x2, (int)y2, (int)w, (int)h);
	}

	/**
	 * 赤四角
	 */
	public static void rectangleRed(List<Rect> result_vector, Mat source){		
		// (255,0,0,255) is opaque red when the channels are in RGBA order; lines are 3 pixels
		// thick.
		rectangle(result_vector, source, new Scalar(255, 0, 0, 255), 3);
	}

	/**
	 * 四角
	 */
	public static void rectangle(List<Rect> result_vector, Mat source, Scalar color, int thickness){
		for(Rect r : result_vector){
			Imgproc.rectangle(source, r.tl(), r.br(),  color, thickness);
		}
	}
	/**
	 * ぼかし
	 */
	public static void blur(Mat target, Mat destination, int strength){
		// This is a box filter over a strength x strength window, so strength must be positive.
		Imgproc.blur(target, destination, new Size(strength, strength));
	}
	/**
	 * チャンネル分割
	 */
	public static List<Mat> split(Mat source){
		List<Mat> input_data = new ArrayList<Mat>();
		// Each channel becomes its own single-channel Mat, which the caller must release.
		Core.split(source, input_data);
		return input_data;
	}	
	/**
	 * 輪郭を描く
	 */
	public static void drawContours(Mat src, Mat dst){
		Mat gray = new Mat();
		Mat thresh = new Mat();
		Imgproc.cvtColor(src, gray, Imgproc.COLOR_RGB2GRAY);
		// Otsu picks the threshold itself, so 0.0 is ignored and the result is binary 0/255.
		Imgproc.threshold(gray, thresh, 0.0, 255.0, Imgproc.THRESH_OTSU);

		// 輪郭点を見つける
		List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
		Mat mat = new Mat();
		// RETR_LIST returns every contour without nesting, and CHAIN_APPROX_NONE keeps every
		// boundary point; the hierarchy in mat is not used.
		Imgproc.findContours(thresh, contours, mat, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);

		// 輪郭線を描く
		Imgproc.drawContours(thresh, contours, -1, new Scalar(255, 0, 0, 255), 1);
		// Contours are drawn on the one-channel thresh, where only the first Scalar value counts,
		// so the lines are white before the four-channel conversion.
		Imgproc.cvtColor(thresh, dst, Imgproc.COLOR_GRAY2BGRA, 4);

		gray.release();
		thresh.release();		
		mat.release();		
	}	

	/**
	 * しきい値処理
	 */
	public static void threshold(Mat source, Mat destination, int thresholdType){
		Imgproc.cvtColor(source, destination, Imgproc.COLOR_RGB2GRAY);
		// The caller's type is OR'd with Otsu, so it chooses binary or inverted output while Otsu
		// chooses the level.
		Imgproc.threshold(destination, destination, 0.0, 255.0, thresholdType | Imgproc.THRESH_OTSU);
		Imgproc.cvtColor(destination, destination, Imgproc.COLOR_GRAY2BGRA, 4);
	}

	/**
	 * 適応的しきい値処理
	 */
	public static void adaptiveThreshold(Mat source, Mat destination, int adaptiveThresholdType, int blockSize, int c){
		Imgproc.cvtColor(source, destination, Imgproc.COLOR_RGB2GRAY);
		// Each pixel is compared with its blockSize neighbourhood mean minus c; OpenCV requires
		// blockSize to be odd and greater than 1.
		Imgproc.adaptiveThreshold(destination, destination, 255, adaptiveThresholdType, Imgproc.THRESH_BINARY, blockSize, c);
		Imgproc.cvtColor(destination, destination, Imgproc.COLOR_GRAY2BGRA, 4);
	}

	/**
	 * 回転
	 */
	public static void rotation(Mat src, Mat dest, double angle, double scale){
		// The centre uses integer division of width and height.
		Point center = new Point(src.width()/2, src.height()/2);
		rotation(src, dest, center, angle, scale);
	}

	/**
	 * 下端を中心に回転
	 */
	public static void rotationBottom(Mat src, Mat dest, double angle, double scale){
		// The pivot is the bottom-centre point of the image.
		Point center = new Point(src.width()/2, src.height());
		rotation(src, dest, center, angle, scale);
	}

	public static void rotation(Mat src, Mat dest, Point center, double angle, double scale){		
		Mat affine_trans = Imgproc.getRotationMatrix2D(center, angle, scale);
		// The angle is in degrees, positive meaning counter-clockwise; the output takes dest's
		// current size.
		Imgproc.warpAffine(src, dest, affine_trans, dest.size());
		affine_trans.release();
	}

	/**
	 * マスク
	 */
	public static void ellipseMask(Mat source){
		Mat dest = source.clone();
		Point center = new Point(dest.width()/2, dest.height()/2);
		Size axes = new Size(dest.width()/2, dest.height()/2);
		Scalar color = new Scalar(0, 0, 0, 255);
		// 塗りつぶし
		Imgproc.ellipse(dest, center, axes, 0, 0, 360, color, -1);
		// Outside the filled ellipse both Mats are equal, so XOR gives zero there; inside, the
		// colour channels are kept and the fourth channel is inverted.
		Core.bitwise_xor(source, dest, source);
		
		dest.release();
	}
	/**
	 * 余白を付けて拡張する
	 */
	public static Mat expandMat(Mat source, int left, int right, int top, int bottom){		
		Size destinationSize = new Size(source.width() + left + right, source.height() + top + bottom);
		Rect insideRect = new Rect(left, top, source.width(), source.height());
		// The new Mat is opaque black, and the submat is a view, so copyTo writes the source into
		// the padded interior.
		Mat destination = new Mat(destinationSize, source.type(), new Scalar(0, 0, 0, 255));
		Mat inside = destination.submat(insideRect);
		source.copyTo(inside);
		return destination;
	}
	
	/**
	 * A native library providing these methods must be loaded before any of them is called.
	 */
	public static native int[] average(long src);
	public static native int[] averageWithoutWhite(long src);
	public static native int[] averageWithoutBlack(long src);
	public static native void merge(long src, long dst);
	public static native void maskColor(long src, long dst, int xstart, int ystart, int xend, int yend, boolean first);
	public static native void updateColor(long src, long dst, int huetarget, int rgb, int color, int blend, int x, int y, int first);
	public static native void changeColor(long src, long dst, int hmin, int hmax, int smin, int smax, int vmin, int vmax,int rgb, int color, int blend);
	public static native void fastFeatureDetect(long dst);
	
	/**
	 * 座標の拡大縮小
	 */
	public static android.graphics.Rect convert(Mat in, Rect rect, ImageView view){
		//Viewに収まる表示サイズを計算
		android.graphics.Rect drawableRect = view.getDrawable().getBounds();
		float scaleX = (float) view.getWidth() / drawableRect.width();
		float scaleY = (float) view.getHeight() / drawableRect.height();
		// This is fit-centre scaling: for a 1080x1200 view and a 540x800 drawable, the scale is
		// min(2, 1.5)=1.5, giving 810x1200.
		float scale = Math.min(scaleX, scaleY);
		float width = scale * drawableRect.width();
		float height = scale * drawableRect.height();
		
		//View座標系に変換 Rect→android.graphics.Rect
		float left = rect.x * width / in.width();
		float top = rect.y * height / in.height();
		float right = (rect.x + rect.width) * width / in.width();
		float bottom = (rect.y + rect.height) * height / in.height();
		return new android.graphics.Rect((int) left, (int) top, (int) right, (int) bottom);

	}
	/**
	 * 座標の拡大縮小
	 */
	public static Rect convert(Mat in, android.graphics.Rect rect, ImageView view){
		//本来のサイズを取得
		android.graphics.Rect trimingBound = ImageViewUtils.realSize(view);
		
		//OpenCV座標系に変換 android.graphics.Rect→Rect
		return new Rect(in.width()*rect.left/trimingBound.width(), in.height()*rect.top/trimingBound.height(),
				in.width()*rect.width()/trimingBound.width(), in.height()*rect.height()/trimingBound.height());

	}
	
	public static Point convert(Mat in, android.graphics.Point location, ImageView view){
		//本来のサイズを取得
		android.graphics.Rect trimingBound = ImageViewUtils.realSize(view);		
		// Integer arithmetic multiplies before dividing: x 300 with 2000 columns and a display
		// width of 600 gives 1000.
		int x = location.x*in.cols()/trimingBound.width();
		int y = location.y*in.rows()/trimingBound.height();
		return new Point(x, y);
	}
	
	public static Mat rotationWithResize(Mat src, double angle){
		int long_length = src.width();
		int short_length = src.height();
		// long_length gets the larger side and short_length the smaller.
		if(long_length < src.height()){
			long_length = src.height();
			short_length = src.width();
		}
		
		// The canvas is long_length wide and long_length+short_length high, so the quarter-turned
		// image fits below the copied original.
		Size destinationSize = new Size(long_length, long_length + short_length);
		Mat destination = new Mat(destinationSize, src.type(), new Scalar(0, 0, 0, 255));
		Rect insideRect = new Rect(0, 0, src.width(), src.height());
		Mat inside = destination.submat(insideRect);
		src.copyTo(inside);
		
		// The rotation is about the bottom-left corner of the copied src.
		OCVUtils.rotation(destination, destination, new Point(0, src.height()), angle, 1.0);
		// The crop is src.height wide and src.width high, with swapped sides. As a submat it
		// shares data, so releasing destination's header leaves the result valid.
		Mat result = destination.submat(new Rect(0, src.height(), src.height(), src.width()));
		destination.release();
		return result;
	}

	/**
	 * 長辺がlimitを超える場合に縮小後のサイズを返す。超えなければnull
	 */
	public static Size adjustSize(Mat mat, int limit){
		int w = mat.width();
		int h = mat.height();
		Size size = null;
		// A square image takes the first branch; for 4000x3000 with limit 1920, w=1920 and
		// h=round(3000*0.48)=1440.
		if(h<=w && limit < w){
			w = limit;		
			h = (int)Math.round(h * ((double)w / (double)mat.width()));
			size = new Size(w, h);
		}else if(w<h && limit < h){
			h = limit;
			w = (int)Math.round(w * ((double)h / (double)mat.height()));			
			size = new Size(w, h);
		} 
		
		return size;
	}	
}
