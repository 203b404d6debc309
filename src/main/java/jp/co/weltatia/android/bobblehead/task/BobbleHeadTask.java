/*
 * Renders a looping bobble-head GIF in the background. For each of twelve swing angles,
 * faceExpandRotation enlarges every face that is not ignored, rotates it by that angle and pastes
 * it back onto a padded copy of the filtered source. addGifFrame then crops and scales that frame
 * and appends it to an encoder that writes the temporary GIF file. The detect and resize factors,
 * crop rectangle and scale are shared by all frames, and a successful run ends by offering to save
 * the result under a date-time name.
 */
package jp.co.weltatia.android.bobblehead.task;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.weltatia.android.bobblehead.Constants;
import jp.co.weltatia.android.bobblehead.ImageInfo;
import jp.co.weltatia.android.bobblehead.R;
import jp.co.weltatia.android.bobblehead.dialog.SaveConfirmDialog;
import jp.co.weltatia.android.bobblehead.gif.AnimatedGifEncoder;
import jp.co.weltatia.android.bobblehead.ocv.OCVUtils;
import jp.co.weltatia.android.bobblehead.util.Logger;
import jp.co.weltatia.android.bobblehead.util.StringUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class BobbleHeadTask extends TaskBase{

	private static final File DIR      = Constants.DIR_BASE;
	private static final File FILE_GIF = Constants.FILE_TMP_GIF;

	// 変形量調整用
	private double detectWidth;
	private double detectHeight;
	private double resizeWidth;
	private double resizeHeight;
	// 回転時の左端右端の調整用
	private Rect rect;

	private int scale;

	public BobbleHeadTask(ImageInfo info, Context context, double detectWidth, double detectHeight, double resizeWidth, double resizeHeight, Rect rect, int scale) {

		super(context, info);
		this.detectWidth  = detectWidth ;
		this.detectHeight = detectHeight;
		this.resizeWidth  = resizeWidth ;
		this.resizeHeight = resizeHeight;
		this.rect = rect;
		this.scale = scale;
	}

	@Override
	protected void execute() {

		if (!DIR.exists()) {
			DIR.mkdir();
		}

        try {
            FileOutputStream outputStream = new FileOutputStream(FILE_GIF);
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(outputStream);
            encoder.setRepeat(0);
            encoder.setDelay(Constants.GIF_DELAY);

            int angle = Constants.GIF_ANGLE;
            // The twelve frames swing out three steps one way, back through 0, then three steps
            // the other way (360 minus n steps). With a step of 5 the angles are
            // 0,5,10,15,10,5,0,355,350,345,350,355, and when the GIF repeats, the last frame leads
            // back into the first.
            addGifFrame(info, 0,         encoder);
            addGifFrame(info, angle,     encoder);
            addGifFrame(info, angle * 2, encoder);
            addGifFrame(info, angle * 3, encoder);
            addGifFrame(info, angle * 2, encoder);
            addGifFrame(info, angle,     encoder);
            addGifFrame(info, 0,         encoder);
            addGifFrame(info, 360 - angle,     encoder);
            addGifFrame(info, 360 - angle * 2, encoder);
            addGifFrame(info, 360 - angle * 3, encoder);
            addGifFrame(info, 360 - angle * 2, encoder);
            addGifFrame(info, 360 - angle,     encoder);

            // 作成
            encoder.finish();
            
            // クローズ
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger.e(e);
            }
        } catch (FileNotFoundException e) {
            Logger.e(e);
            throw new RuntimeException(e);
        }
		
	}

	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);

		// 保存ダイアログ表示
		if (result) {
			showSaveConfirmDialog();
		}
	}

	private void addGifFrame(ImageInfo info, double angle, AnimatedGifEncoder encoder) {

		Mat dst;

		try {
			dst = faceExpandRotation(info, angle);
		} catch (Exception e) {
			Logger.e(e);
			throw new RuntimeException(e);
		}

		// A zero width or height means no crop was chosen, so the whole frame is kept.
		if (rect.width != 0 && rect.height != 0) {
			// 画像の切り抜き
			dst = dst.submat(rect);
		}

		int maxSize = Constants.SCALE_MEDIUM;
		
		switch (scale) {
			case 0:
				maxSize = Constants.SCALE_LARGE;
				break;
			case 1:
				maxSize = Constants.SCALE_MEDIUM;
				break;
			case 2:
				maxSize = Constants.SCALE_SMALL;
				break;
			case 3:
				maxSize = Constants.SCALE_180;
				break;
			case 4:
				maxSize = Constants.SCALE_250;
				break;
		}
		Size resize;
		// Scales 0 to 2 keep the aspect ratio through adjustSize, and a null result leaves the
		// frame unscaled. Scales 3 and 4 force a square of maxSize on each side. Any other scale
		// falls through with the medium default.
		if (scale < 3) {
			// リサイズ（最大幅・高さMAX_SIZE）
			resize = OCVUtils.adjustSize(dst, maxSize);
		} else {
			resize = new Size(maxSize, maxSize); 
		}
		if (resize != null) {
			Mat mat = new Mat();
			Imgproc.resize(dst, mat, resize);
			dst.release();
			dst = mat;
		}
        // ビットマップに変換
        Bitmap bmp = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dst, bmp);

        // フレーム追加
        encoder.addFrame(bmp);
        bmp.recycle();
	    dst.release();
	    System.gc();
	}

    /**
     * 顔領域を拡大して回転
     */
    private Mat faceExpandRotation(ImageInfo info, double angle) {

    	Mat src = info.getSrcFilterd();

        int leftPosition   = 0;
        int rightPosition  = src.width();
        int topPosition    = 0;

        // The first pass measures how far the unclamped enlarged rectangles of all faces, ignored
        // ones included, stick out past the left, top and right edges. Positions start at the
        // image bounds, so only overhang changes them. For example, a 400-wide image with one
        // rectangle at x=-30 and another ending at x=450 gives margins of 30 left and 50 right.
        for(Rect face : info.getFaceRect()) {

        	face   = OCVUtils.resizeNoAdjust(face, src, detectWidth, detectHeight, Constants.SCALE_BOTTOM);
        	Rect revice = OCVUtils.resizeKeepBottomNoAdjust(face, src, resizeWidth, resizeHeight);

        	// ベース画像の横幅の調整
        	if (revice.x < leftPosition) leftPosition = revice.x;
        	if (revice.y < topPosition)  topPosition = revice.y;
        	if (rightPosition < (revice.x + revice.width)) rightPosition = (revice.x + revice.width);
        }

        // マージンを広げる
        int leftMargin   = Math.abs(leftPosition);
        int rightMargin  = rightPosition - src.width();
        int topMargin    = Math.abs(topPosition);

        // ベース画像の切り取り用の矩形作成
        Rect rectSrcMat = new Rect(leftMargin, topMargin, src.width(), src.height());

        // ベース画像の拡張
        Mat expandMat = OCVUtils.expandMat(src, leftMargin, rightMargin, topMargin, 0);
        // Faces are read from the unmodified expandMat and pasted into this copy, so a face pasted
        // earlier never feeds into the next face's source region.
        Mat expandMatDst = expandMat.clone();

        for (Rect face : info.getFaceRect()) {
        	// チェックを外した顔はスキップ
        	if (info.getIgnoreFaces().contains(face)) continue;

        	// 顔領域
        	Rect face1 = new Rect(face.x + leftMargin, face.y + topMargin, face.width, face.height);

        	// 顔領域を台座分拡張
            expandRotation(expandMat, expandMatDst, face1, angle);

        }

        // 拡張した画像からマージンを削除
        Mat result = expandMatDst.submat(rectSrcMat);

        // 領域の解放
        expandMat.release();
        expandMatDst.release();

        return result;
	}

    private void expandRotation(Mat src, Mat dst, Rect face, double angle) {

    	// 変形量調整用の矩形
    	Rect rect = OCVUtils.resize(face, src, detectWidth, detectHeight, Constants.SCALE_BOTTOM);

        Mat faceMat = src.submat(rect);
        Rect  revice  = OCVUtils.resizeKeepBottom(rect, src, resizeWidth, resizeHeight);
        Imgproc.resize(faceMat, faceMat, new Size(revice.width, revice.height));
        OCVUtils.ellipseMask(faceMat);

        // 左右のマージンの調整
        int leftMargin  = revice.width * 2 / 10;
        // Each side gets 20% of the redrawn width as room for the rotation (width 150 gives 30).
        // If that pushes the paste origin left of 0, the left margin shrinks by the overshoot:
        // x=10 gives xMargin -20, so leftMargin becomes 10 and xMargin 0.
        int rightMargin = leftMargin;
        int xMargin = revice.x - leftMargin;

        if (xMargin < 0) {
        	leftMargin += xMargin;
        	xMargin     = 0;
        }

        // 画像が台座に収まるようにマージンを調整
        if (src.width() < leftMargin + revice.width + rightMargin + xMargin) {
        	// If the padded face would run past the right edge, the right margin is cut to the
        	// space left after the face. With width 400, x 300, face width 90 and margins of 18
        	// the total is 408, so rightMargin becomes 10.
        	rightMargin = src.width() - (revice.x + revice.width);
        }

        // 台座分マージンを広げる
        Mat faceWithMargin = OCVUtils.expandMat(faceMat, leftMargin, rightMargin, 0, 0);
        OCVUtils.rotationBottom(faceWithMargin, faceWithMargin, angle, 1);

        // 台座に貼り付け
        Rect rectMarginMat = new Rect(xMargin, revice.y, faceWithMargin.width(), faceWithMargin.height());
        // The submatrix shares dst's pixels, so merging into it updates dst in place.
        Mat dstSub = dst.submat(rectMarginMat);
        OCVUtils.merge(faceWithMargin.getNativeObjAddr(), dstSub.getNativeObjAddr());

        faceWithMargin.release();
    }

	private void showSaveConfirmDialog() {

		File gifFile = new File(DIR, StringUtils.getDateTimeString() + ".gif");
		SaveConfirmDialog d = new SaveConfirmDialog(context, R.layout.dialog_save_confirm, gifFile);
		d.show();
	}
}
