/*
 * Holds the image being edited: the original Mat src, a display Mat dst cloned from it, an
 * optional rotated copy, and face and eye rectangles detected on demand. Loading a new source or
 * changing the angle releases the Mats this class owns and clears the cached faces, eyes and
 * ignore list, so the next getFaceRect detects again. setImageView must be called before either
 * initMat, because both draw into the view.
 */
package jp.co.weltatia.android.bobblehead;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltatia.android.bobblehead.ocv.OCVDetector;
import jp.co.weltatia.android.bobblehead.ocv.OCVUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

public class ImageInfo {

	/** コンテキスト */
	private Context context;
	/** パス */
	private String path;
	/** BMP */
	private Bitmap bmp;
	/** イメージビュー */
	private ImageView imageView;
	/** 表示用顔リスト */
	private List<Rect> faces;
	/** 目検出リスト */
	private List<Rect> eyes;
	/** 除外する顔リスト */
	private List<Rect> ignoreFaces = new ArrayList<Rect>();
	/** 回転角度 */
	private int angle = 0;
	/** フィルタ後の画像 */
	private Mat matFilterd;
	/** 原本画像 */
	private Mat src;
	/** 表示画像 */
	private Mat dst;

	/**
	 * 画像情報初期処理
	 * @param bmp
	 * @param path
	 */
	public void initMat(Bitmap bmp, String path, Context context) {
		this.context =  context;
		this.path = path;
		this.bmp = bmp;
		// matImageを初期化
		release(src);
		src = new Mat();
		Utils.bitmapToMat(bmp, src);
		// dstの初期化
		resetDst();
		// The cached results are cleared so that the next getFaceRect detects on the new image.
		faces = null;
		eyes = null;
		ignoreFaces.clear();
		// ビュー表示
		imageView.setImageBitmap(bmp);
	}
	/**
	 * 画像情報初期処理
	 * @param src
	 */
	public void initMat(Mat src) {
		// matImageを初期化
		release(this.src);
		// The passed Mat becomes owned here, after the previous src has been released.
		this.src = src;
		// setAngle(0) drops any rotated copy, and it does nothing when the angle is already 0.
		setAngle(0);
		// dstの初期化
		resetDst();
		faces = null;
		eyes = null;
		ignoreFaces.clear();
		// ビュー表示
		refleshView();
	}

	/**
	 * Matを解放
	 * @param mat
	 */
	private void release(Mat mat) {
		if (mat != null) {
			mat.release();
		}
	}
	/**
	 * 表示用画像の初期化
	 */
	private void resetDst() {
		release(dst);
		// dst is a separate clone, so changes to dst leave src untouched.
		dst = src.clone();
	}
	/**
	 * 画面表示更新
	 * @param mat
	 * @param view
	 */
	private void refleshView(Mat mat, ImageView view) {
		if (bmp != null ) {
			// The previous bitmap is recycled and replaced by a new ARGB_8888 bitmap the size of
			// the Mat.
			bmp.recycle();
			System.gc();
		}
		bmp = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(mat, bmp);
		view.setImageBitmap(bmp);
	}
	/**
	 * 画面表示更新
	 */
	public void refleshView() {
		refleshView(dst, imageView);
	}
	/**
	 * @return faces
	 */
	public List<Rect> getFaceRect() {
		if (faces==null) {
			// Detection runs once on the rotated or original source, and the list is cached until
			// the image or angle changes.
			faces = OCVDetector.detectFace(context, getSrcFilterd());
		}
		return faces;
	}

	/**
	 * @return eyes
	 */
	public List<Rect> getEyeList() {
		if (eyes==null) {
			// Eye detection needs the face list, so getFaceRect runs first when faces are not yet
			// known.
			eyes = OCVDetector.detectEye(context, getSrcFilterd(), getFaceRect());
		}
		return eyes;
	}

	/**
	 * @return 回転済み画像（回転なしの場合は原本画像）
	 */
	public Mat getSrcFilterd() {
		// At angle 0 matFilterd is null, so src is returned in its place.
		return (angle == 0) ? src : matFilterd;
	}
	/**
	 * 回転をリセット
	 */
	public void resetRotation(){
		setAngle(0);
	}
	/**
	 * フィルタ済みImageを作成
	 * 回転
	 * @param angle
	 */
	public void setAngle(int angle) {
		// Setting the same angle does nothing and keeps the cached faces.
		if (this.angle != angle) {
			release(matFilterd);
			this.angle = angle;
			faces = null;
			eyes = null;
			ignoreFaces.clear();
			if (this.angle == 0) {
				matFilterd = null;
			} else {
				matFilterd = new Mat();
				// src is rotated at scale 1.0 into matFilterd, and later face detection uses this
				// copy.
				OCVUtils.rotation(src, matFilterd, angle, 1.0);
			}
		}
	}

	/**
	 * @return src
	 */
	public Mat getSrc() {
		return src;
	}

	/**
	 * @return dst
	 */
	public Mat getDst() {
		return dst;
	}

	/**
	 * @param dst セットする dst
	 */
	public void setDst(Mat dst) {
		// The previous dst is released, so the caller hands over ownership and must pass a Mat
		// other than the current dst.
		release(this.dst);
		this.dst = dst;
	}

	/**
	 * @return imageView
	 */
	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * @param imageView セットする imageView
	 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	/**
	 * @return path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return ignoreFaces
	 */
	public List<Rect> getIgnoreFaces() {
		// The live list is returned, so changes made by callers are kept here until the next reset
		// clears it.
		return ignoreFaces;
	}
	/**
	 * @return angle
	 */
	public int getAngle() {
		return angle;
	}



}
