/*
 * Produces the still, unrotated bobble-head preview. It pads the filtered source so that enlarged
 * faces overhanging its left, top or right edge fit, then pastes each non-ignored face, enlarged
 * and ellipse-masked, into a copy of the padded image. It crops the padding back off and stores
 * the result as the output image, and it registers each face's enlarged rectangle, in view
 * coordinates, with the image view. The margin pass and cropping match the GIF task, without the
 * per-face side margins or rotation.
 */
package jp.co.weltatia.android.bobblehead.task;

import android.content.Context;

import jp.co.weltatia.android.bobblehead.Constants;
import jp.co.weltatia.android.bobblehead.ImageInfo;
import jp.co.weltatia.android.bobblehead.ImageViewCustom;
import jp.co.weltatia.android.bobblehead.ocv.OCVUtils;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ExpandFaceTask extends TaskBase {

	// 変形量調整用
	private double detectWidth;
	private double detectHeight;
	private double resizeWidth;
	private double resizeHeight;

	public ExpandFaceTask(ImageInfo info, Context context, double detectWidth, double detectHeight, double resizeWidth, double resizeHeight) {

		super(context, info);
		this.detectWidth  = detectWidth;
		this.detectHeight = detectHeight;
		this.resizeWidth  = resizeWidth;
		this.resizeHeight = resizeHeight;
	}

	@Override
    protected void execute() {

      // 前処理
      Mat src = info.getSrcFilterd();
      ImageViewCustom imgView = (ImageViewCustom) info.getImageView();
      imgView.initFaceRect(info);

        int leftPosition   = 0;
        int rightPosition  = src.width();
        int topPosition    = 0;

        // Margins come from every detected face, ignored ones included, using the unclamped
        // rectangles, since only those can overhang. Positions start at the image bounds, so a
        // face inside the image adds no margin.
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
        // Each face's source is read from expandMat while pastes go to this clone, so overlapping
        // faces are not enlarged twice.
        Mat expandMatDst = expandMat.clone();

        for (Rect face : info.getFaceRect()) {
        	// チェックを外した顔はスキップ
        	if (info.getIgnoreFaces().contains(face)) continue;

        	// 変形量調整用の矩形
              Rect tmp = OCVUtils.resize(face, src, detectWidth, detectHeight, Constants.SCALE_BOTTOM);
              Rect tmp2 = OCVUtils.resizeKeepBottom(tmp, src, resizeWidth, resizeHeight);

              // The displayed rectangle is computed on the unpadded source, while the paste below
              // uses the face shifted by the margins.
              imgView.addFaceRect(OCVUtils.convert(src, tmp2, imgView), face);

        	// 顔領域
        	Rect face1 = new Rect(face.x + leftMargin, face.y + topMargin, face.width, face.height);

        	// 顔領域を台座分拡張
            expand(expandMat, expandMatDst, face1);

        }

        // 拡張した画像からマージンを削除
        Mat result = expandMatDst.submat(rectSrcMat);

        // 領域の解放
        expandMat.release();
        expandMatDst.release();

        // 結果をImageInfoに格納
        info.setDst(result);
    }

    private void expand(Mat src, Mat dst, Rect face) {

    	// 変形量調整用の矩形
    	Rect rect = OCVUtils.resize(face, src, detectWidth, detectHeight, Constants.SCALE_BOTTOM);

        Mat faceBase = src.submat(rect);
        Rect  revice  = OCVUtils.resizeKeepBottom(rect, src, resizeWidth, resizeHeight);

        Imgproc.resize(faceBase, faceBase, new Size(revice.width, revice.height));

        OCVUtils.ellipseMask(faceBase);

        // 台座に貼り付け
        Mat dstSub = dst.submat(revice);
        // The paste lands exactly on the redrawn rectangle, with no extra side margin.
        OCVUtils.merge(faceBase.getNativeObjAddr(), dstSub.getNativeObjAddr());
    }

}
